package ch.datatrans.payment.android;

import ch.datatrans.payment.WalletOperation;

/**
 * Receives the card data Samsung Pay handed over, or null when it handed over none.
 */
public interface WalletResultCallback extends PaymentCallback {
    void onResult(WalletOperation selection);
}
