/*
 * Immutable value for a pass whose kind is not one of the specific variants. It holds an
 * identifier, a tariff, a class level and three instants, but no pass type. Only classLevel is
 * required at construction. equals, hashCode and toString use these six fields in one shared
 * order, so a type value plays no part in comparing two such passes.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.annotations.SerializedName;

abstract class AbstractUnknownPassRest extends UnknownPassRest
{
    private final String id;
    private final TariffId tariffId;
    private final ClassLevel classLevel;
    private final Instant validFrom;
    private final Instant validTo;
    private final Instant createdAt;

    /**
     * classLevel is the only argument checked; a null there throws a NullPointerException naming
     * it. Every other argument, including all three instants, may be null.
     */
    AbstractUnknownPassRest(
        String id,
        com.zalririx.sdk.api.domains.TariffId tariffId,
        ClassLevel classLevel,
        Instant validFrom,
        Instant validTo,
        Instant createdAt)
    {
        this.id = id;
        this.tariffId = tariffId;
        if (classLevel == null) throw new NullPointerException("Null classLevel");
        this.classLevel = classLevel;
        this.validFrom = validFrom;
        this.validTo = validTo;
        this.createdAt = createdAt;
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
        // Accepts any UnknownPassRest and reads the other object through accessors. Unlike the
        // typed variants there is no type clause, so two unknown passes with equal remaining
        // fields compare equal.
        if (o instanceof UnknownPassRest  )
        {
            UnknownPassRest that = (UnknownPassRest) o;
            return ((this.id == null) ? (that.id() == null) : this.id.equals(that.id()))
                 && ((this.tariffId == null) ? (that.tariffId() == null) : this.tariffId.equals(that.tariffId()))
                 && this.classLevel.equals(that.classLevel())
                 && ((this.validFrom == null) ? (that.validFrom() == null) : this.validFrom.equals(that.validFrom()))
                 && ((this.validTo == null) ? (that.validTo() == null) : this.validTo.equals(that.validTo()))
                 && ((this.createdAt == null) ? (that.createdAt() == null) : this.createdAt.equals(that.createdAt()));
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Six multiply-and-XOR rounds, one per field, with null mapped to 0. With id and tariffId
        // both null, h is -721379959 after the second multiply and stays there after the XOR with
        // 0.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (id == null) ? 0 : this.id.hashCode();
        h$ *= 1000003;
        h$ ^= (tariffId == null) ? 0 : this.tariffId.hashCode();
        h$ *= 1000003;
        h$ ^= this.classLevel.hashCode();
        h$ *= 1000003;
        h$ ^= (validFrom == null) ? 0 : this.validFrom.hashCode();
        h$ *= 1000003;
        h$ ^= (validTo == null) ? 0 : this.validTo.hashCode();
        h$ *= 1000003;
        h$ ^= (createdAt == null) ? 0 : this.createdAt.hashCode();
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
        // Has no type entry, matching the fields this class stores.
        return "UnknownPassRest{"
            + "id=" + this.id + ", " 
            + "tariffId=" + this.tariffId + ", " 
            + "classLevel=" + this.classLevel + ", " 
            + "validFrom=" + this.validFrom + ", " 
            + "validTo=" + this.validTo + ", " 
            + "createdAt=" + this.createdAt
            + "}";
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
