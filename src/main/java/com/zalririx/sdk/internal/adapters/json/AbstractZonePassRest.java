/*
 * Immutable value for a zone pass that adds a required list of zone identifiers to the shared pass
 * attributes. The constructor rejects null for type, classLevel and zoneIds and accepts null for
 * the rest. equals and hashCode use all eight fields in declaration order, so zone lists with the
 * same elements in a different order make two passes unequal. toString lists the fields in that
 * order.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.PassType;
import com.zalririx.sdk.api.domains.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

abstract class AbstractZonePassRest extends ZonePassRest
{
    private final String id;
    private final TariffId tariffId;
    private final PassType type;
    private final ClassLevel classLevel;
    private final Instant validFrom;
    private final Instant validTo;
    private final Instant createdAt;
    private final List<String> zoneIds;

    /**
     * zoneIds must be non-null but may be empty. The list reference is stored as passed.
     */
    AbstractZonePassRest(
        String id,
        com.zalririx.sdk.api.domains.TariffId tariffId,
        PassType type,
        ClassLevel classLevel,
        Instant validFrom,
        Instant validTo,
        Instant createdAt,
        List<String> zoneIds)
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
        if (zoneIds == null) throw new NullPointerException("Null zoneIds");
        this.zoneIds = zoneIds;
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
        // Matches any ZonePassRest through its accessors. zoneIds is compared with List.equals,
        // element by element in order, without a null guard because the constructor requires it.
        if (o instanceof ZonePassRest  )
        {
            ZonePassRest that = (ZonePassRest) o;
            return ((this.id == null) ? (that.id() == null) : this.id.equals(that.id()))
                 && ((this.tariffId == null) ? (that.tariffId() == null) : this.tariffId.equals(that.tariffId()))
                 && this.type.equals(that.type())
                 && this.classLevel.equals(that.classLevel())
                 && ((this.validFrom == null) ? (that.validFrom() == null) : this.validFrom.equals(that.validFrom()))
                 && ((this.validTo == null) ? (that.validTo() == null) : this.validTo.equals(that.validTo()))
                 && ((this.createdAt == null) ? (that.createdAt() == null) : this.createdAt.equals(that.createdAt()))
                 && this.zoneIds.equals(that.zoneIds());
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // The last round XORs in List.hashCode of zoneIds, so element order affects the result. An
        // empty list contributes 1, per the List contract, rather than 0.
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
        h$ ^= this.zoneIds.hashCode();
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
        // zoneIds prints through the list's own toString, after the seven shared fields.
        return "ZonePassRest{"
            + "id=" + this.id + ", " 
            + "tariffId=" + this.tariffId + ", " 
            + "type=" + this.type + ", " 
            + "classLevel=" + this.classLevel + ", " 
            + "validFrom=" + this.validFrom + ", " 
            + "validTo=" + this.validTo + ", " 
            + "createdAt=" + this.createdAt + ", " 
            + "zoneIds=" + this.zoneIds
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

    /**
     * Never null. Returns the same list instance the constructor received.
     */
    @Override
    @SerializedName("zoneIds")
    public List<String> zoneIds()
    {
        return this.zoneIds;
    }

}
