package com.zalririx.sdk.api.services;

/**
 * Told when the traveller seems to have left the vehicle without checking out.
 */
public interface CheckoutWarningListener {

  void onCheckoutWarning();
}
