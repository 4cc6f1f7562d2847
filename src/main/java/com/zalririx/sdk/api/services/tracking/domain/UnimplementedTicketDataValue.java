package com.zalririx.sdk.api.services.tracking.domain;

/**
 * Holds the properties of UnimplementedTicketData and compares its values by them.
 */
abstract class UnimplementedTicketDataValue extends UnimplementedTicketData {

    UnimplementedTicketDataValue() {
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        return o instanceof UnimplementedTicketData;
    }

    @Override
    public int hashCode() {
        return UnimplementedTicketData.class.hashCode();
    }
}
