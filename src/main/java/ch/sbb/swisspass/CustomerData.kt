/*
 * Holds the customer's security element, virtual card id and rendered bitmaps; every field
 * defaults to null, and swissPassAvailable defaults to false.
 */
package ch.sbb.swisspass

import android.graphics.Bitmap

data class CustomerData(
    val securityElement : SwissPassMobileSecurityElement? = null,
    val virtualCardId: SwissPassMobileVirtualCardId? = null,
    val customerBitmap: Bitmap? = null,
    val qrBitmap: Bitmap? = null,
    val sNumberQrBitmap: Bitmap? = null,
    val barcodeBitmap: Bitmap? = null,
    val swissPassAvailable : Boolean = false
)
