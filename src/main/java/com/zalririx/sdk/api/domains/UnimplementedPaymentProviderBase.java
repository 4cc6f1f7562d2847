package com.zalririx.sdk.api.domains;

/**
 * Holds the properties of UnimplementedPaymentProvider and compares its values by them.
 */
abstract class UnimplementedPaymentProviderBase extends UnimplementedPaymentProvider {

    UnimplementedPaymentProviderBase() {
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        return o instanceof UnimplementedPaymentProvider;
    }

    @Override
    public int hashCode() {
        return UnimplementedPaymentProvider.class.hashCode();
    }
}
