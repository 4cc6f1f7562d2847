/*
 * Polls the security element manager in a loop and emits fresh CustomerData on each pass of a cold
 * flow, so every collector runs its own loop until its coroutine is cancelled. Each pass builds
 * full data from the current element, or empty data when there is none, and then sleeps for the
 * element's barcode renewal interval.
 */
package ch.sbb.swisspass

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive

/**
 * Periodically emits the current customer data while the collecting coroutine is active.
 * Emits empty customer data when no security element is available.
 */
class CustomerDataSource(
    private val manager: SecurityElementManager = SecurityElementManager.getInstance(),
    private val customerImageConverter: CustomerImageConverter = CustomerImageConverter()
) {

    val currentCustomerData: Flow<CustomerData> = flow {
        while (currentCoroutineContext().isActive) {
            // When the manager is not ready, nothing is emitted and the loop retries after one
            // second.
            if (!manager.isReady()) {
                delay(DELAY_UNTIL_READY)
                continue
            }

            val securityElement = manager.currentSecurityElement()
            var configuredDelay = DEFAULT_BARCODE_RENEWAL_INTERVAL_SECONDS

            if (securityElement != null) {
                val virtualCardId = manager.currentVirtualCardId()
                val validVirtualCard: Boolean = manager.isSecurityElementValid(securityElement, virtualCardId)
                // The data is still emitted when a check fails, but swissPassAvailable is true
                // only if the card validates for the current virtual card id, is not expired and
                // has barcode data.
                val isVirtualCardInvalid: Boolean =
                    !validVirtualCard || manager.isExpired(securityElement) || manager.getBarcodeData(securityElement).isEmpty()
                val customerData: CustomerData = CustomerData(
                    securityElement,
                    virtualCardId,
                    customerImageConverter.decodePhoto(securityElement),
                    manager.createQrBitmap(securityElement),
                    manager.createSNumberQrBitmap(securityElement),
                    manager.createBarcodeBitmap(securityElement, virtualCardId),
                    swissPassAvailable = !isVirtualCardInvalid
                )

                emit(customerData)
                // A non-positive interval keeps the default, so an interval of 10 waits 10 s and
                // an interval of 0 waits 30 s.
                if (securityElement.barcodeRenewalIntervalSeconds > 0) {
                    configuredDelay = securityElement.barcodeRenewalIntervalSeconds.toLong()
                }
            } else {
                emit(CustomerData())
            }

            delay(configuredDelay * 1_000L)
        }
    }

    private companion object {
        const val DELAY_UNTIL_READY: Long = 1_000L
        const val DEFAULT_BARCODE_RENEWAL_INTERVAL_SECONDS: Long = 30L
    }
}
