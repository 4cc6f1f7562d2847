/*
 * Immutable value for a Swiss pass: the six shared pass attributes (identifier, tariff, type,
 * class level, three instants) plus a CKM number. The constructor requires type, classLevel and
 * ckmNumber and leaves the other five nullable. equals and hashCode cover all eight fields in
 * declaration order, which keeps them consistent with each other. toString prints the fields in
 * that same order. The accessors override the parent and carry SerializedName keys that match
 * their names.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.CkmNumber;
import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.PassType;
import com.zalririx.sdk.api.domains.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.annotations.SerializedName;

abstract class AbstractSwissPassRest extends SwissPassRest
{
    private final String id;
    private final TariffId tariffId;
    private final PassType type;
    private final ClassLevel classLevel;
    private final Instant validFrom;
    private final Instant validTo;
    private final Instant createdAt;
    private final CkmNumber ckmNumber;

    /**
     * Package-private and only reachable through a subclass in this package. Null checks run in
     * field order, so when both type and ckmNumber are null the exception names type. Fields
     * assigned before the failing check are never observable, because the object is not built.
     */
    AbstractSwissPassRest(
        String id,
        com.zalririx.sdk.api.domains.TariffId tariffId,
        PassType type,
        ClassLevel classLevel,
        Instant validFrom,
        Instant validTo,
        Instant createdAt,
        CkmNumber ckmNumber)
    {
        this.id = id;
        this.tariffId = tariffId;
        if (type == null) throw new NullPointerException("Null type");
        this.type = type;
        if (classLevel == null) throw new NullPointerException("Null classLevel");
        this.classLevel = classLevel;
        this.validFrom = validFrom;
        this.validTo = validTo;
        this.createdAt = createdAt;
        if (ckmNumber == null) throw new NullPointerException("Null ckmNumber");
        this.ckmNumber = ckmNumber;
    }

    /**
     * Never null, because the constructor rejects a null ckmNumber. equals and hashCode
     * dereference it without a guard for that reason.
     */
    @Override
    @SerializedName("ckmNumber")
    public CkmNumber ckmNumber()
    {
        return this.ckmNumber;
    }

    @Override
    @SerializedName("classLevel")
    public ClassLevel classLevel()
    {
        return this.classLevel;
    }

    @Override
    @SerializedName("createdAt")
    public Instant createdAt()
    {
        return this.createdAt;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        // Matches any SwissPassRest, including other implementations, by comparing this object's
        // fields against the other object's accessors. The && chain stops at the first mismatch,
        // so ckmNumber is only compared when the seven earlier fields agree.
        if (o instanceof SwissPassRest  )
        {
            SwissPassRest that = (SwissPassRest) o;
            return ((this.id == null) ? (that.id() == null) : this.id.equals(that.id()))
                 && ((this.tariffId == null) ? (that.tariffId() == null) : this.tariffId.equals(that.tariffId()))
                 && this.type.equals(that.type())
                 && this.classLevel.equals(that.classLevel())
                 && ((this.validFrom == null) ? (that.validFrom() == null) : this.validFrom.equals(that.validFrom()))
                 && ((this.validTo == null) ? (that.validTo() == null) : this.validTo.equals(that.validTo()))
                 && ((this.createdAt == null) ? (that.createdAt() == null) : this.createdAt.equals(that.createdAt()))
                 && this.ckmNumber.equals(that.ckmNumber());
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Same multiply-by-1000003-then-XOR scheme as the other pass values, with one more round
        // for ckmNumber. Null id, tariffId or instants contribute 0. Overflow wraps silently; for
        // example, two rounds starting from 1 give -721379959 when id is null.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (id == null) ? 0 : this.id.hashCode();
        h$ *= 1000003;
        h$ ^= (tariffId == null) ? 0 : this.tariffId.hashCode();
        h$ *= 1000003;
        h$ ^= this.type.hashCode();
        h$ *= 1000003;
        h$ ^= this.classLevel.hashCode();
        h$ *= 1000003;
        h$ ^= (validFrom == null) ? 0 : this.validFrom.hashCode();
        h$ *= 1000003;
        h$ ^= (validTo == null) ? 0 : this.validTo.hashCode();
        h$ *= 1000003;
        h$ ^= (createdAt == null) ? 0 : this.createdAt.hashCode();
        h$ *= 1000003;
        h$ ^= this.ckmNumber.hashCode();
        return h$;
    }

    @Override
    @SerializedName("id")
    public String id()
    {
        return this.id;
    }

    @Override
    @SerializedName("tariffId")
    public TariffId tariffId()
    {
        return this.tariffId;
    }

    @Override
    public String toString()
    {
        // Prints null for missing optional fields. ckmNumber appears last, mirroring its position
        // in equals and hashCode.
        return "SwissPassRest{"
            + "id=" + this.id + ", " 
            + "tariffId=" + this.tariffId + ", " 
            + "type=" + this.type + ", " 
            + "classLevel=" + this.classLevel + ", " 
            + "validFrom=" + this.validFrom + ", " 
            + "validTo=" + this.validTo + ", " 
            + "createdAt=" + this.createdAt + ", " 
            + "ckmNumber=" + this.ckmNumber
            + "}";
    }

    @Override
    @SerializedName("type")
    public PassType type()
    {
        return this.type;
    }

    @Override
    @SerializedName("validFrom")
    public Instant validFrom()
    {
        return this.validFrom;
    }

    @Override
    @SerializedName("validTo")
    public Instant validTo()
    {
        return this.validTo;
    }

}
