/*
 * Describes a community with its id, names, images, announcement, description, payment provider,
 * configuration and an extent flag, each mapped to a JSON key through SerializedName. JSON
 * conversion goes through the generated Gson adapter, and create builds a parcelable instance
 * directly.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcelable;

import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@AutoValue
public abstract class Community implements Parcelable {
  @SerializedName("id")
  public abstract CommunityId id();

  @SerializedName("name")
  public abstract String name();

  @SerializedName("displayName")
  public abstract String displayName();

  @SerializedName("mainImage")
  public abstract List<ImageMeta> mainImage();

  @SerializedName("announcement")
  public abstract Announcement announcement();

  @SerializedName("description")
  public abstract String description();

  @SerializedName("paymentProvider")
  public abstract PaymentProvider paymentProvider();

  @SerializedName("communityConfig")
  public abstract CommunityConfig communityConfig();

  /**
   * Boxed Boolean, so a value read from JSON can be null, unlike the FALSE set by create.
   */
  @SerializedName("hasExtent")
  public abstract Boolean hasExtent();

  public static TypeAdapter<Community> typeAdapter(Gson gson) {
    return new $AutoValue_Community.GsonTypeAdapter(gson);
  }

  /**
   * The parameter order puts description before mainImage, while the constructor below takes
   * mainImage first, matching the accessor order.
   */
  public static Community create(CommunityId id, String name, String displayName, String description, List<ImageMeta> mainImage, PaymentProvider paymentProvider, CommunityConfig config) {
    // No announcement is supplied here, and hasExtent is fixed to FALSE.
    return new ParcelableCommunity(id, name, displayName, mainImage, null, description, paymentProvider, config, Boolean.FALSE);
  }
}
