/*
 * Immutable value for a half-fare pass that holds seven attributes: an identifier, a tariff, a
 * pass type, a class level and three instants. The constructor sets every field once and rejects a
 * null type or class level. equals, hashCode and toString all walk the same seven fields in the
 * same order, so instances that compare equal also hash equal. Each accessor overrides the
 * parent's declaration and is annotated with a SerializedName key equal to its own name.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.PassType;
import com.zalririx.sdk.api.domains.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.annotations.SerializedName;

abstract class AbstractHalfFarePassRest extends HalfFarePassRest
{
    private final String id;
    private final TariffId tariffId;
    private final PassType type;
    private final ClassLevel classLevel;
    private final Instant validFrom;
    private final Instant validTo;
    private final Instant createdAt;

    /**
     * Package-private, so only a subclass in this package can call it. A null type or classLevel
     * fails at once with a NullPointerException that names the field. id, tariffId and the three
     * instants are stored unchecked and may be null.
     */
    AbstractHalfFarePassRest(
        String id,
        com.zalririx.sdk.api.domains.TariffId tariffId,
        PassType type,
        ClassLevel classLevel,
        Instant validFrom,
        Instant validTo,
        Instant createdAt)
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
        // Accepts any HalfFarePassRest, not just this subclass, and reads the other side through
        // its accessors, so another implementation holding the same values compares equal.
        // Nullable fields match when both sides are null. type and classLevel are dereferenced
        // directly because the constructor guarantees they are set.
        if (o instanceof HalfFarePassRest  )
        {
            HalfFarePassRest that = (HalfFarePassRest) o;
            return ((this.id == null) ? (that.id() == null) : this.id.equals(that.id()))
                 && ((this.tariffId == null) ? (that.tariffId() == null) : this.tariffId.equals(that.tariffId()))
                 && this.type.equals(that.type())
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
        // Each step multiplies by 1000003 and then XORs in one field's hash, with null
        // contributing 0, so swapping two fields changes the result. Example with a null id: h
        // goes from 1 to 1000003, the XOR with 0 leaves it there, and the next multiply wraps in
        // int arithmetic to -721379959.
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
        // The label is the parent type's name, the same type that equals accepts. Null fields
        // print as the text null.
        return "HalfFarePassRest{"
            + "id=" + this.id + ", " 
            + "tariffId=" + this.tariffId + ", " 
            + "type=" + this.type + ", " 
            + "classLevel=" + this.classLevel + ", " 
            + "validFrom=" + this.validFrom + ", " 
            + "validTo=" + this.validTo + ", " 
            + "createdAt=" + this.createdAt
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
