package ch.sbb.swisspass

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import ch.sbb.spc.swisspass.SwissPassBackBinding

/**
 * Back of the SwissPass Mobile card: the barcode for inspection and the S-number with its QR code,
 * with an info panel behind the info icon. A tap turns the card to its front.
 */
class SwissPassMobileBackView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val binding = SwissPassBackBinding.inflate(LayoutInflater.from(context), this, true)
    private var toggleListener: ToggleListener? = null

    init {
        setOnClickListener { toggleListener?.onToggled(false) }
        binding.infoIcon.setOnClickListener { binding.infoBorder.visibility = VISIBLE }
        binding.infoOk.setOnClickListener { binding.infoBorder.visibility = GONE }
    }

    fun setParent(listener: ToggleListener) {
        toggleListener = listener
    }

    fun setCustomerData(customerData: CustomerData) {
        val element = customerData.securityElement
        binding.firstname.text = element?.firstName
        binding.lastname.text = element?.lastName
        binding.birthdayGender.text = listOfNotNull(element?.birthDate, element?.gender).joinToString(", ")
        binding.sNumber.text = element?.sNumber
        binding.customerImage.setImageBitmap(customerData.customerBitmap)
        binding.qrcodeImage.setImageBitmap(customerData.sNumberQrBitmap)
        // Only a valid card shows a barcode that inspection accepts.
        binding.barcodeImage.setImageBitmap(if (customerData.swissPassAvailable) customerData.barcodeBitmap else null)
    }
}
