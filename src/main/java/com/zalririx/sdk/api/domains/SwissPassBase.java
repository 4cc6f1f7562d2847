/*
 * Stores the eight properties of a SwissPass: its id, tariff id, pass type, class level, the
 * validFrom, validTo and createdAt Instants, and its CkmNumber. Equality and hashing cover all
 * eight, so two passes with the same id but a different validTo are unequal.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import java.util.Objects;

/**
 * Holds the properties of SwissPass and compares its values by them.
 */
abstract class SwissPassBase extends SwissPass {

    private final String id;
    private final String tariffId;
    private final PassType type;
    private final ClassLevel classLevel;
    private final Instant validFrom;
    private final Instant validTo;
    private final Instant createdAt;
    private final CkmNumber ckmNumber;

    /**
     * Arguments must come in this order; id and tariffId are both Strings and the three Instants
     * share one type, so swapped arguments still compile and are stored under the wrong property.
     */
    SwissPassBase(String id, String tariffId, PassType type, ClassLevel classLevel, Instant validFrom, Instant validTo, Instant createdAt, CkmNumber ckmNumber) {
        this.id = id;
        this.tariffId = tariffId;
        this.type = type;
        this.classLevel = classLevel;
        this.validFrom = validFrom;
        this.validTo = validTo;
        this.createdAt = createdAt;
        this.ckmNumber = ckmNumber;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public String tariffId() {
        return tariffId;
    }

    @Override
    public PassType type() {
        return type;
    }

    @Override
    public ClassLevel classLevel() {
        return classLevel;
    }

    @Override
    public Instant validFrom() {
        return validFrom;
    }

    @Override
    public Instant validTo() {
        return validTo;
    }

    @Override
    public Instant createdAt() {
        return createdAt;
    }

    @Override
    public CkmNumber ckmNumber() {
        return ckmNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SwissPass)) {
            return false;
        }
        SwissPass that = (SwissPass) o;
        // Compared against any SwissPass through its accessors; with InstantValue the Instants
        // match by toEpochMilli(), so distinct Instant objects for the same millisecond are equal.
        return Objects.equals(id, that.id())
                && Objects.equals(tariffId, that.tariffId())
                && Objects.equals(type, that.type())
                && Objects.equals(classLevel, that.classLevel())
                && Objects.equals(validFrom, that.validFrom())
                && Objects.equals(validTo, that.validTo())
                && Objects.equals(createdAt, that.createdAt())
                && Objects.equals(ckmNumber, that.ckmNumber());
    }

    @Override
    public int hashCode() {
        // Uses the same eight fields as equals(), keeping equal passes in the same hash bucket.
        return Objects.hash(id, tariffId, type, classLevel, validFrom, validTo, createdAt, ckmNumber);
    }
}
