/*
 * Holds the two result lists of AboValidityCheck.validateAbos and keeps the lists exactly as
 * passed in, without copying them.
 */
package ch.quaberen.mobile.android.sdk.abo.model;

import java.util.List;

public class AboExpirations {

    private final List<AboResponse> expiringAbos;
    private final List<AboResponse> expiredAbos;

    public AboExpirations(List<AboResponse> expiringAbos, List<AboResponse> expiredAbos) {
        this.expiringAbos = expiringAbos;
        this.expiredAbos = expiredAbos;
    }

    public List<AboResponse> getExpiredAbos() {
        return expiredAbos;
    }

    public List<AboResponse> getExpiringAbos() {
        return expiringAbos;
    }
}
