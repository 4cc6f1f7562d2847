package ch.datatrans.payment.android;

/**
 * Told whether Samsung Pay can be used on this device.
 */
public interface WalletSetupCallback extends PaymentCallback, ReadyCallback {
}
