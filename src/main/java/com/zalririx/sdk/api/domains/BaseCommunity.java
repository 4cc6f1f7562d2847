/*
 * An immutable value holder for one community record. The constructor checks and stores nine
 * values, and each accessor returns one of them unchanged. equals, hashCode and toString are built
 * from all nine, in the same order. Only id and name are required; the other seven may be null and
 * are compared and hashed with null-safe branches. equals reads the other object only through
 * Community's accessors, so any Community with matching values counts as equal. Each accessor is
 * tagged with the JSON key it maps to.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.google.gson.annotations.SerializedName;

import java.util.List;

abstract class BaseCommunity extends Community {

    private final CommunityId id;
    private final String name;
    private final String displayName;
    private final List<ImageMeta> mainImage;
    private final Announcement announcement;
    private final String description;
    private final PaymentProvider paymentProvider;
    private final CommunityConfig communityConfig;
    private final Boolean hasExtent;

    BaseCommunity(
            CommunityId id,
            String name,
            String displayName,
            List<ImageMeta> mainImage,
            Announcement announcement,
            String description,
            PaymentProvider paymentProvider,
            CommunityConfig communityConfig,
            Boolean hasExtent) {
        // id and name are checked first because equals and hashCode call methods on them without a
        // null test. A null here would otherwise fail later, inside a hash lookup or a comparison,
        // far from where it came in.
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        this.id = id;
        if (name == null) {
            throw new NullPointerException("Null name");
        }
        this.name = name;
        // The remaining seven values are stored as given, null included. mainImage keeps the
        // caller's list reference, so later changes to that list show through this object and
        // change its hash.
        this.displayName = displayName;
        this.mainImage = mainImage;
        this.announcement = announcement;
        this.description = description;
        this.paymentProvider = paymentProvider;
        this.communityConfig = communityConfig;
        this.hasExtent = hasExtent;
    }

    @Override
    @SerializedName("announcement")
    public Announcement announcement() {
        return announcement;
    }

    @Override
    @SerializedName("communityConfig")
    public CommunityConfig communityConfig() {
        return communityConfig;
    }

    @Override
    @SerializedName("description")
    public String description() {
        return description;
    }

    @Override
    @SerializedName("displayName")
    public String displayName() {
        return displayName;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // The check accepts any Community, not only this class. Required fields come first, so a
        // different id ends the comparison before any nullable field is looked at.
        if (o instanceof Community) {
            Community that = (Community) o;
            return this.id.equals(that.id())
                    && this.name.equals(that.name())
                    && (this.displayName == null ? that.displayName() == null : this.displayName.equals(that.displayName()))
                    && (this.mainImage == null ? that.mainImage() == null : this.mainImage.equals(that.mainImage()))
                    && (this.announcement == null ? that.announcement() == null : this.announcement.equals(that.announcement()))
                    && (this.description == null ? that.description() == null : this.description.equals(that.description()))
                    && (this.paymentProvider == null ? that.paymentProvider() == null : this.paymentProvider.equals(that.paymentProvider()))
                    && (this.communityConfig == null ? that.communityConfig() == null : this.communityConfig.equals(that.communityConfig()))
                    && (this.hasExtent == null ? that.hasExtent() == null : this.hasExtent.equals(that.hasExtent()));
        }
        return false;
    }

    @Override
    @SerializedName("hasExtent")
    public Boolean hasExtent() {
        return hasExtent;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        // Each field is folded in by multiplying the running value by 1000003 and XOR-ing in the
        // field's hash, with null counting as 0; int overflow simply wraps. Starting from 1, after
        // id the value is 1000003 ^ id.hashCode(). The fields here must match those in equals: a
        // field added to one must be added to the other.
        h$ *= 1000003;
        h$ ^= this.id.hashCode();
        h$ *= 1000003;
        h$ ^= this.name.hashCode();
        h$ *= 1000003;
        h$ ^= (this.displayName == null) ? 0 : this.displayName.hashCode();
        h$ *= 1000003;
        h$ ^= (this.mainImage == null) ? 0 : this.mainImage.hashCode();
        h$ *= 1000003;
        h$ ^= (this.announcement == null) ? 0 : this.announcement.hashCode();
        h$ *= 1000003;
        h$ ^= (this.description == null) ? 0 : this.description.hashCode();
        h$ *= 1000003;
        h$ ^= (this.paymentProvider == null) ? 0 : this.paymentProvider.hashCode();
        h$ *= 1000003;
        h$ ^= (this.communityConfig == null) ? 0 : this.communityConfig.hashCode();
        h$ *= 1000003;
        h$ ^= (this.hasExtent == null) ? 0 : this.hasExtent.hashCode();
        return h$;
    }

    @Override
    @SerializedName("id")
    public CommunityId id() {
        return id;
    }

    @Override
    @SerializedName("mainImage")
    public List<ImageMeta> mainImage() {
        return mainImage;
    }

    @Override
    @SerializedName("name")
    public String name() {
        return name;
    }

    @Override
    @SerializedName("paymentProvider")
    public PaymentProvider paymentProvider() {
        return paymentProvider;
    }

    @Override
    public String toString() {
        // Null fields print as the text "null". The image list prints through its own toString.
        return "Community{"
                + "id=" + id + ", "
                + "name=" + name + ", "
                + "displayName=" + displayName + ", "
                + "mainImage=" + mainImage + ", "
                + "announcement=" + announcement + ", "
                + "description=" + description + ", "
                + "paymentProvider=" + paymentProvider + ", "
                + "communityConfig=" + communityConfig + ", "
                + "hasExtent=" + hasExtent
                + "}";
    }

}
