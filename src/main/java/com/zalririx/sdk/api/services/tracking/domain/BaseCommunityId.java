/*
 * Holds one required string as an identifier and gives it equality, hashing and a text form based
 * on that string alone; ParcelableCommunityId builds on it to add Parcel support.
 */
package com.zalririx.sdk.api.services.tracking.domain;

abstract class BaseCommunityId extends CommunityId {

    private final String value;

    BaseCommunityId(String value) {
        // Rejecting null here is what lets equals and hashCode dereference value without checks.
        if (value == null) {
            throw new NullPointerException("Null value");
        }
        this.value = value;
    }

    @Override
    public String toString() {
        return "CommunityId{"
                + "value=" + value
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Reads the other side through value() rather than its field, so any CommunityId
        // implementation holding the same string compares equal.
        if (o instanceof CommunityId) {
            CommunityId that = (CommunityId) o;
            return (this.value.equals(that.value()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // For value "a", whose hash is 97, the result is 1000003 ^ 97 = 999970.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.value.hashCode();
        return h$;
    }

    @Override
    public String value() {
        return value;
    }

}
