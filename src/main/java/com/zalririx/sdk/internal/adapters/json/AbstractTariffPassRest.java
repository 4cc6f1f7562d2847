/*
 * Immutable value for a tariff pass that stores an identifier, a tariff, a pass type, a class
 * level and three instants. The constructor requires only type and classLevel to be non-null.
 * equals compares against any TariffPassRest, and hashCode and toString use the same seven fields
 * in the same order. Accessors override the parent's declarations, each annotated with a
 * SerializedName key equal to the method name.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.PassType;
import com.zalririx.sdk.api.domains.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.annotations.SerializedName;

abstract class AbstractTariffPassRest extends TariffPassRest
{
    private final String id;
    private final TariffId tariffId;
    private final PassType type;
    private final ClassLevel classLevel;
    private final Instant validFrom;
    private final Instant validTo;
    private final Instant createdAt;

    /**
     * Only type and classLevel are checked. Passing null for id, tariffId, validFrom, validTo or
     * createdAt yields an object whose accessors return null for those fields.
     */
    AbstractTariffPassRest(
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
        // Compares field by field against the other object's accessors, so the result does not
        // depend on which concrete TariffPassRest the other object is. Optional fields treat two
        // nulls as equal and a null against a value as unequal.
        if (o instanceof TariffPassRest  )
        {
            TariffPassRest that = (TariffPassRest) o;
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
        // Builds the hash as seven rounds, each multiplying by the odd constant 1000003 and XORing
        // in one field. A null field adds 0. Because equal objects have equal fields here, they
        // always produce the same value.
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
        // Output starts with TariffPassRest{ and lists the fields separated by a comma and a
        // space.
        return "TariffPassRest{"
            + "id=" + this.id + ", " 
            + "tariffId=" + this.tariffId + ", " 
            + "type=" + this.type + ", " 
            + "classLevel=" + this.classLevel + ", " 
            + "validFrom=" + this.validFrom + ", " 
            + "validTo=" + this.validTo + ", " 
            + "createdAt=" + this.createdAt
            + "}";
    }

    /**
     * Never null, because the constructor enforces it.
     */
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
