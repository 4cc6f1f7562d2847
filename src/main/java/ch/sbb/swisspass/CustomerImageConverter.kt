package ch.sbb.swisspass

import android.graphics.Bitmap
import android.util.Base64
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented

/**
 * Decodes base64-encoded customer photo data into Bitmap instances.
 */
@Instrumented
class CustomerImageConverter {

    /**
     * Converts the customer photo data contained in the security element.
     * Returns null when the photo data is missing or the image cannot be decoded.
     */
    fun decodePhoto(element: SwissPassMobileSecurityElement?): Bitmap? {
        val photoData = element?.photo?.photoData ?: return null

        // Only the text before the first '=' is decoded. Trailing base64 padding is therefore
        // dropped, which is why NO_PADDING is used.
        val custJpgBase64Array = photoData.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val byteArray: ByteArray = Base64.decode(custJpgBase64Array.firstOrNull() ?: return null, Base64.NO_PADDING) ?: return null

        // Fix corrupt image data
        return if (hasEoiMarker(byteArray)) {
            BitmapFactoryInstrumentation.decodeByteArray(byteArray, 0, byteArray.size)
        } else {
            val byteArrayWithEoi = appendEoiMarker(byteArray)
            BitmapFactoryInstrumentation.decodeByteArray(byteArrayWithEoi, 0, byteArrayWithEoi.size)
        }
    }

    private fun hasEoiMarker(data: ByteArray): Boolean {
        // Arrays shorter than two bytes count as having no marker.
        return data.size >= 2 &&
            data[data.size - 2] == 0xFF.toByte() &&
            data[data.size - 1] == 0xD9.toByte()
    }

    private fun appendEoiMarker(data: ByteArray): ByteArray {
        // copyOf pads with two zero bytes, which are then overwritten. For example, 100 bytes
        // become 102 bytes ending in FF D9.
        val dataWithEoi = data.copyOf(data.size + 2)
        dataWithEoi[data.size] = 0xFF.toByte()
        dataWithEoi[data.size + 1] = 0xD9.toByte()
        return dataWithEoi
    }
}
