package ch.sbb.swisspass

/**
 * The SwissPass card data the backend issues for one virtual card: what the front and back of the
 * card show, the data of its codes and how long it is valid (validUntil, milliseconds since the
 * epoch). The barcode carries the time, so it is drawn anew every barcodeRenewalIntervalSeconds.
 */
data class SwissPassMobileSecurityElement(
    val virtualCardId: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val birthDate: String? = null,
    val gender: String? = null,
    val customerNumber: String? = null,
    val cardNumber: String? = null,
    val sNumber: String? = null,
    val barcodeData: String? = null,
    val qrCodeData: String? = null,
    val validUntil: Long = 0,
    val barcodeRenewalIntervalSeconds: Int = 0,
    val photo: Photo? = null,
) {
    /**
     * The customer photo, a base64 JPEG.
     */
    data class Photo(val photoData: String? = null)
}
