/*
 * Holds the nine values shared by pass records and gives them value semantics: the constructor
 * rejects null for type, class level, meta id and display name, the accessors carry JSON key
 * names, and equals, hashCode and toString are built from the same nine values in the same order.
 * Subclasses supply any remaining members of GenericPassRest. Because equals reads the other
 * object through GenericPassRest accessors, equality is by value across any GenericPassRest, not
 * by concrete class.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.PassType;
import com.zalririx.sdk.api.domains.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;

abstract class BasePassRest extends GenericPassRest {

    /**
     * Nullable, like tariffId and the three instants; the constructor checks only passType,
     * classLevel, metaId and displayName.
     */
    private final String passId;
    private final TariffId tariffId;
    private final PassType passType;
    private final ClassLevel classLevel;
    private final Instant validFrom;
    private final Instant validTo;
    private final Instant createdAt;
    private final String metaId;
    private final String displayName;

    BasePassRest(String passId, TariffId tariffId, PassType passType, ClassLevel classLevel, Instant validFrom, Instant validTo, Instant createdAt, String metaId, String displayName) {
        this.passId = passId;
        this.tariffId = tariffId;
        // Each required value is checked before its field is assigned, so a null argument throws
        // NullPointerException naming that value and no instance is created.
        if (passType == null) {
            throw new NullPointerException("Null type");
        }
        this.passType = passType;
        if (classLevel == null) {
            throw new NullPointerException("Null classLevel");
        }
        this.classLevel = classLevel;
        this.validFrom = validFrom;
        this.validTo = validTo;
        this.createdAt = createdAt;
        if (metaId == null) {
            throw new NullPointerException("Null metaId");
        }
        this.metaId = metaId;
        if (displayName == null) {
            throw new NullPointerException("Null displayName");
        }
        this.displayName = displayName;
    }

    /**
     * The SerializedName keys on the accessors are the JSON names; "id" and "type" differ from the
     * field names passId and passType.
     */
    @Override
    @com.google.gson.annotations.SerializedName("id")
    public String id() {
        return passId;
    }

    @Override
    @com.google.gson.annotations.SerializedName("tariffId")
    public TariffId tariffId() {
        return tariffId;
    }

    @Override
    @com.google.gson.annotations.SerializedName("type")
    public PassType type() {
        return passType;
    }

    @Override
    @com.google.gson.annotations.SerializedName("classLevel")
    public ClassLevel classLevel() {
        return classLevel;
    }

    @Override
    @com.google.gson.annotations.SerializedName("validFrom")
    public Instant validFrom() {
        return validFrom;
    }

    @Override
    @com.google.gson.annotations.SerializedName("validTo")
    public Instant validTo() {
        return validTo;
    }

    @Override
    @com.google.gson.annotations.SerializedName("createdAt")
    public Instant createdAt() {
        return createdAt;
    }

    @Override
    @com.google.gson.annotations.SerializedName("metaId")
    public String metaId() {
        return metaId;
    }

    @Override
    @com.google.gson.annotations.SerializedName("displayName")
    public String displayName() {
        return displayName;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any GenericPassRest qualifies, so two objects of different concrete classes with the
        // same nine values are equal, and members a subclass adds play no part.
        if (o instanceof GenericPassRest) {
            GenericPassRest that = (GenericPassRest) o;
            // Nullable values use the null-or-equals pattern; type, classLevel, metaId and
            // displayName call equals directly because the constructor guarantees they are
            // non-null.
            return (this.passId == null ? that.id() == null : this.passId.equals(that.id()))
                    && (this.tariffId == null ? that.tariffId() == null : this.tariffId.equals(that.tariffId()))
                    && this.passType.equals(that.type())
                    && this.classLevel.equals(that.classLevel())
                    && (this.validFrom == null ? that.validFrom() == null : this.validFrom.equals(that.validFrom()))
                    && (this.validTo == null ? that.validTo() == null : this.validTo.equals(that.validTo()))
                    && (this.createdAt == null ? that.createdAt() == null : this.createdAt.equals(that.createdAt()))
                    && this.metaId.equals(that.metaId())
                    && this.displayName.equals(that.displayName());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies by 1000003 and XORs in each value's hash in the same order as equals, with
        // null contributing 0, so equal objects hash alike; int overflow wraps silently. With
        // passId null the first step gives 1 * 1000003 ^ 0 = 1000003.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.passId == null ? 0 : this.passId.hashCode();
        h$ *= 1000003;
        h$ ^= this.tariffId == null ? 0 : this.tariffId.hashCode();
        h$ *= 1000003;
        h$ ^= this.passType.hashCode();
        h$ *= 1000003;
        h$ ^= this.classLevel.hashCode();
        h$ *= 1000003;
        h$ ^= this.validFrom == null ? 0 : this.validFrom.hashCode();
        h$ *= 1000003;
        h$ ^= this.validTo == null ? 0 : this.validTo.hashCode();
        h$ *= 1000003;
        h$ ^= this.createdAt == null ? 0 : this.createdAt.hashCode();
        h$ *= 1000003;
        h$ ^= this.metaId.hashCode();
        h$ *= 1000003;
        h$ ^= this.displayName.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        // The label reads GenericPassRest whatever the concrete class, and null values print as
        // "null".
        return "GenericPassRest{"
                + "id=" + passId + ", "
                + "tariffId=" + tariffId + ", "
                + "type=" + passType + ", "
                + "classLevel=" + classLevel + ", "
                + "validFrom=" + validFrom + ", "
                + "validTo=" + validTo + ", "
                + "createdAt=" + createdAt + ", "
                + "metaId=" + metaId + ", "
                + "displayName=" + displayName
                + "}";
    }
}
