package ch.datatrans.payment.android;

import ch.datatrans.payment.WalletOperation;

/**
 * Receives the card data Google Pay handed over, or null when it handed over none.
 */
public interface FormResultCallback {
    void onResult(WalletOperation selection);
}
