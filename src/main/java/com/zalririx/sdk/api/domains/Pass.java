/*
 * Base of every pass kind shown here, declaring the shared id, type, class level, validity window,
 * creation time and tariff fields. Each subclass overrides accept to call the Visitor overload for
 * its own type, so callers handle every pass kind without instanceof checks.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcelable;

import com.zalririx.sdk.api.domains.user.ClassLevel;

public abstract class Pass implements Parcelable {

    public interface Visitor<R> {

        R visit(TariffPass pass);

        R visit(ZonePass pass);

        R visit(ZvvNightSupplementPass pass);

        R visit(VvvCardPass pass);

        R visit(HalfFarePass pass);

        R visit(GenericPass pass);

        R visit(SwissPass pass);
    }

    public abstract String id();

    public abstract PassType type();

    public abstract ClassLevel classLevel();

    public abstract Instant validFrom();

    public abstract Instant validTo();

    public abstract Instant createdAt();

    @Deprecated()
    public abstract String tariffId();

    public TariffId tariffId2() {
        // Builds a new TariffId from the raw string on every call, so the TariffId.create check
        // runs here rather than when the pass is created.
        return TariffId.create(tariffId());
    }

    public abstract <R> R accept(Visitor<R> visitor);
}
