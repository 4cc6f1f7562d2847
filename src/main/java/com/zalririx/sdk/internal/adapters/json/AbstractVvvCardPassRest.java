/*
 * Immutable value for a card pass that adds a card number, a list of names and a user image
 * identifier to the shared pass attributes. The constructor requires type, classLevel and number
 * and lets every other field be null. equals and hashCode cover all ten fields in declaration
 * order. toString prints them in the same order. Accessors override the parent's declarations and
 * use SerializedName keys equal to their names.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.ImageId;
import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.PassType;
import com.zalririx.sdk.api.domains.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

abstract class AbstractVvvCardPassRest extends VvvCardPassRest
{
    private final String id;
    private final TariffId tariffId;
    private final PassType type;
    private final ClassLevel classLevel;
    private final Instant validFrom;
    private final Instant validTo;
    private final Instant createdAt;
    private final String number;
    private final List<String> dominoNames;
    private final ImageId userImageId;

    /**
     * Checks run in parameter order (type, then classLevel, then number), so the first null among
     * them is the one reported. dominoNames and userImageId are stored without a check, and the
     * list is kept as the reference passed in.
     */
    AbstractVvvCardPassRest(
        String id,
        com.zalririx.sdk.api.domains.TariffId tariffId,
        PassType type,
        ClassLevel classLevel,
        Instant validFrom,
        Instant validTo,
        Instant createdAt,
        String number,
        List<String> dominoNames,
        ImageId userImageId)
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
        if (number == null) throw new NullPointerException("Null number");
        this.number = number;
        this.dominoNames = dominoNames;
        this.userImageId = userImageId;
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

    /**
     * May return null, since the constructor accepts a null list. Otherwise this is the list
     * instance given at construction.
     */
    @Override
    @SerializedName("dominoNames")
    public List<String> dominoNames()
    {
        return this.dominoNames;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        // Accepts any VvvCardPassRest. The list is compared with List.equals, which needs the same
        // elements in the same order. A null list matches only a null list, and number is compared
        // unguarded because it is required.
        if (o instanceof VvvCardPassRest  )
        {
            VvvCardPassRest that = (VvvCardPassRest) o;
            return ((this.id == null) ? (that.id() == null) : this.id.equals(that.id()))
                 && ((this.tariffId == null) ? (that.tariffId() == null) : this.tariffId.equals(that.tariffId()))
                 && this.type.equals(that.type())
                 && this.classLevel.equals(that.classLevel())
                 && ((this.validFrom == null) ? (that.validFrom() == null) : this.validFrom.equals(that.validFrom()))
                 && ((this.validTo == null) ? (that.validTo() == null) : this.validTo.equals(that.validTo()))
                 && ((this.createdAt == null) ? (that.createdAt() == null) : this.createdAt.equals(that.createdAt()))
                 && this.number.equals(that.number())
                 && ((this.dominoNames == null) ? (that.dominoNames() == null) : this.dominoNames.equals(that.dominoNames()))
                 && ((this.userImageId == null) ? (that.userImageId() == null) : this.userImageId.equals(that.userImageId()));
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Ten rounds of multiply by 1000003 then XOR. The list contributes its List.hashCode,
        // which depends on element order, or 0 when null. An empty list contributes 1 instead, so
        // an empty list and a null list hash differently, just as they compare unequal.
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
        h$ ^= this.number.hashCode();
        h$ *= 1000003;
        h$ ^= (dominoNames == null) ? 0 : this.dominoNames.hashCode();
        h$ *= 1000003;
        h$ ^= (userImageId == null) ? 0 : this.userImageId.hashCode();
        return h$;
    }

    @Override
    @SerializedName("id")
    public String id()
    {
        return this.id;
    }

    /**
     * Never null, because the constructor enforces it, so callers can use it without a check.
     */
    @Override
    @SerializedName("number")
    public String number()
    {
        return this.number;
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
        // The list prints through its own toString, and a null list or image id prints as null.
        return "VvvCardPassRest{"
            + "id=" + this.id + ", " 
            + "tariffId=" + this.tariffId + ", " 
            + "type=" + this.type + ", " 
            + "classLevel=" + this.classLevel + ", " 
            + "validFrom=" + this.validFrom + ", " 
            + "validTo=" + this.validTo + ", " 
            + "createdAt=" + this.createdAt + ", " 
            + "number=" + this.number + ", " 
            + "dominoNames=" + this.dominoNames + ", " 
            + "userImageId=" + this.userImageId
            + "}";
    }

    @Override
    @SerializedName("type")
    public PassType type()
    {
        return this.type;
    }

    /**
     * Nullable; equals and hashCode treat a null image id as matching only another null.
     */
    @Override
    @SerializedName("userImageId")
    public ImageId userImageId()
    {
        return this.userImageId;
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
