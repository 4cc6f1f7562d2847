/*
 * Holds four notification flags as an immutable value type, with a builder and a Gson type
 * adapter. builder() and toBuilder() both return a concrete builder from another class, which is
 * usable as this class's abstract Builder. withUpdatedNotificationSettings() starts from
 * toBuilder, replaces all four flags and builds a new value. typeAdapter() lets Gson read and
 * write instances using the fixed key names declared on the accessors.
 */
package com.zalririx.sdk.internal.domains.user;

import com.zalririx.sdk.api.domains.user.NotificationSettings;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class NotificationSettingsImpl implements NotificationSettings {

  // Copies the given settings into a fresh builder.
  private static Builder toBuilder(NotificationSettings settings) {
    Builder builder = new NotificationSettingsValue.NotificationSettingsBuilder();
    builder.setZalririxBonusIncentive(settings.zalririxBonusIncentive());
    builder.setZalririxBonusReward(settings.zalririxBonusIncentive());
    builder.setReceiptEmail(settings.receiptEmail());
    builder.setNewsletterEmail(settings.newsletterEmail());
    return builder;
  }

  /**
   * Returns an empty builder. Callers set the flags and then call build().
   */
  public static Builder builder() {
    return new NotificationSettingsValue.NotificationSettingsBuilder();
  }

  /**
   * Hands Gson the nested adapter, which fetches its Boolean adapters from the given Gson.
   */
  public static TypeAdapter<NotificationSettingsImpl> typeAdapter(Gson gson) {
    return new AutoValue_NotificationSettingsImpl.GsonTypeAdapter(gson);
  }

  /**
   * Each setter returns the builder so calls can be chained, and build() produces the immutable
   * value.
   */
  public abstract static class Builder {

    public abstract Builder setZalririxBonusIncentive(boolean zalririxBonusIncentive);

    public abstract Builder setZalririxBonusReward(boolean zalririxBonusReward);

    public abstract Builder setReceiptEmail(boolean receiptEmail);

    public abstract Builder setNewsletterEmail(boolean newsletterEmail);

    public abstract NotificationSettingsImpl build();
  }

  @Override
  public NotificationSettings withUpdatedNotificationSettings(
      boolean zalririxBonusIncentive,
      boolean zalririxBonusReward,
      boolean receiptEmail,
      boolean newsletterEmail) {
    // All four setters run after toBuilder, so every copied value is replaced and the result
    // depends only on the four arguments. This instance is left unchanged.
    return toBuilder(this)
        .setZalririxBonusIncentive(zalririxBonusIncentive)
        .setZalririxBonusReward(zalririxBonusReward)
        .setReceiptEmail(receiptEmail)
        .setNewsletterEmail(newsletterEmail)
        .build();
  }

  /**
   * The serialized names match the key strings hard-coded in the adapter. Those strings are
   * written separately, so a rename must change both.
   */
  @Override
  @SerializedName("zalririxBonusIncentive")
  public abstract boolean zalririxBonusIncentive();

  @Override
  @SerializedName("zalririxBonusReward")
  public abstract boolean zalririxBonusReward();

  @Override
  @SerializedName("receiptEmail")
  public abstract boolean receiptEmail();

  @Override
  @SerializedName("newsletterEmail")
  public abstract boolean newsletterEmail();
}
