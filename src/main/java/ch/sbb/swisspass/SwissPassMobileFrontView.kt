package ch.sbb.swisspass

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import ch.sbb.spc.swisspass.SwissPassFrontBinding

/**
 * Front of the SwissPass Mobile card: photo, name, numbers and the QR code, or a notice while the
 * card is not valid. A tap turns the card to its back.
 */
class SwissPassMobileFrontView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val binding = SwissPassFrontBinding.inflate(LayoutInflater.from(context), this, true)
    private var toggleListener: ToggleListener? = null

    init {
        setOnClickListener { toggleListener?.onToggled(true) }
    }

    fun setParent(listener: ToggleListener) {
        toggleListener = listener
    }

    fun setCustomerData(customerData: CustomerData) {
        val element = customerData.securityElement
        binding.firstname.text = element?.firstName
        binding.lastname.text = element?.lastName
        binding.birthdayGender.text = listOfNotNull(element?.birthDate, element?.gender).joinToString(", ")
        binding.customerNumber.text = element?.customerNumber
        binding.baseCardNumber.text = element?.cardNumber
        binding.customerImage.setImageBitmap(customerData.customerBitmap)
        binding.qrcodeImage.setImageBitmap(customerData.qrBitmap)
        binding.qrcodeImage.visibility = if (customerData.swissPassAvailable) VISIBLE else INVISIBLE
        binding.qrcodeError.visibility = if (customerData.swissPassAvailable) GONE else VISIBLE
    }
}
