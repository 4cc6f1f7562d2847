/*
 * Holds a user's details as an immutable value type, with a builder, a Gson type adapter and a
 * nested Draft type for phone and language. Every withUpdated method follows the same path.
 * toBuilder copies all twenty-one properties into a fresh builder, the changed properties are then
 * set again, and build() returns a new instance while this one stays as it was. typeAdapter() and
 * Draft.typeAdapter() let Gson use the hand-written adapters, which read and write keys matching
 * the serialized names on the accessors.
 */
package com.zalririx.sdk.internal.domains.user;

import com.zalririx.sdk.api.domains.Language;
import com.zalririx.sdk.api.domains.UserClientOption;
import com.zalririx.sdk.api.domains.user.AcceptedGtcs;
import com.zalririx.sdk.api.domains.user.AcceptedPp;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.zalririx.sdk.api.domains.user.UserDetails;
import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Set;

@AutoValue
public abstract class UserDetailsImpl implements UserDetails {

  // Copies every property of the given details into a fresh builder.
  private static Builder toBuilder(UserDetailsImpl userDetails) {
    // A property that is added later must also be copied here. If it is not, every withUpdated
    // call drops its value from the rebuilt object.
    Builder builder = new UserDetailsValue.UserDetailsBuilder();
    builder.setId(userDetails.id());
    builder.setPhone(userDetails.phone());
    builder.setEmail(userDetails.email());
    builder.setAccount(userDetails.account());
    builder.setInsolvent(userDetails.insolvent());
    builder.setBlocked(userDetails.blocked());
    builder.setArchived(userDetails.archived());
    builder.setPaymentMethodReminder(userDetails.paymentMethodReminder());
    builder.setReferralCode(userDetails.referralCode());
    builder.setClientOptions(userDetails.clientOptions());
    builder.setDefaultClassLevel(userDetails.defaultClassLevel());
    builder.setExtIds(userDetails.extIds());
    builder.setFirstName(userDetails.firstName());
    builder.setLastName(userDetails.lastName());
    builder.setOriginalCommunity(userDetails.originalCommunity());
    builder.setAdditionalCommunityIds(userDetails.additionalCommunityIds());
    builder.setFinanceEmail(userDetails.financeEmail());
    builder.setDateOfBirth(userDetails.dateOfBirth());
    builder.setLanguage(userDetails.language());
    builder.setAcceptedGtcs(userDetails.acceptedGtcs());
    builder.setAcceptedPp(userDetails.acceptedPp());
    return builder;
  }

  /**
   * Returns an empty builder for constructing details from scratch.
   */
  public static Builder builder() {
    return new UserDetailsValue.UserDetailsBuilder();
  }

  /**
   * Gives Gson the nested adapter, which resolves all of its delegate adapters from the same Gson
   * when it is created.
   */
  public static TypeAdapter<UserDetailsImpl> typeAdapter(Gson gson) {
    return new AutoValue_UserDetailsImpl.GsonTypeAdapter(gson);
  }

  /**
   * These serialized names mirror the key strings in the adapter, which does not read them. Both
   * places must be kept in step.
   */
  @Override
  @SerializedName("firstName")
  public abstract String firstName();

  @Override
  @SerializedName("lastName")
  public abstract String lastName();

  @Override
  @SerializedName("originalCommunity")
  public abstract String originalCommunity();

  @Override
  @SerializedName("additionalCommunityIds")
  public abstract List<CommunityId> additionalCommunityIds();

  @Override
  @SerializedName("phone")
  public abstract String phone();

  @SerializedName("email")
  public abstract String email();

  @Override
  @SerializedName("dateOfBirth")
  public abstract String dateOfBirth();

  @Override
  @SerializedName("language")
  public abstract String language();

  @Override
  @SerializedName("financeEmail")
  public abstract String financeEmail();

  @Override
  @SerializedName("paymentMethodReminder")
  public abstract String paymentMethodReminder();

  @Override
  @SerializedName("referralCode")
  public abstract String referralCode();

  @Override
  @SerializedName("defaultClassLevel")
  public abstract ClassLevel defaultClassLevel();

  @SerializedName("id")
  public abstract String id();

  @Override
  @SerializedName("account")
  public abstract String account();

  /**
   * insolvent is a primitive that is false when absent, while blocked and archived are Booleans
   * that may be null.
   */
  @SerializedName("insolvent")
  public abstract boolean insolvent();

  @SerializedName("blocked")
  public abstract Boolean blocked();

  @SerializedName("archived")
  public abstract Boolean archived();

  @Override
  @SerializedName("clientOptions")
  public abstract Set<UserClientOption> clientOptions();

  @SerializedName("extIds")
  public abstract List<String> extIds();

  @Override
  @SerializedName("acceptedGtcs")
  public abstract AcceptedGtcs acceptedGtcs();

  @Override
  @SerializedName("acceptedPp")
  public abstract AcceptedPp acceptedPp();

  @Override
  public UserDetailsImpl withUpdatedDefaultClassLevel(ClassLevel defaultClassLevel) {
    // Only the default class level differs in the result. All other properties are carried over by
    // toBuilder.
    return toBuilder(this).setDefaultClassLevel(defaultClassLevel).build();
  }

  @Override
  public UserDetailsImpl withUpdatedLanguage(String language) {
    return toBuilder(this).setLanguage(language).build();
  }

  @Override
  public UserDetailsImpl withUpdatedFinancialEmail(String financialEmail) {
    return toBuilder(this).setFinanceEmail(financialEmail).build();
  }

  @Override
  public UserDetailsImpl withUpdatedPersonalInfo(
      String firstName, String lastName, String dateOfBirth) {
    // The three personal fields are replaced together. Passing null for one of them stores null,
    // with no check here.
    return toBuilder(this)
        .setFirstName(firstName)
        .setLastName(lastName)
        .setDateOfBirth(dateOfBirth)
        .build();
  }

  @Override
  public UserDetails withUpdatedAcceptedGtcsAndPp(AcceptedGtcs acceptedGtcs, AcceptedPp acceptedPp) {
    // Both acceptance objects are replaced in one rebuild, and the other nineteen properties are
    // carried over.
    return toBuilder(this).setAcceptedGtcs(acceptedGtcs).setAcceptedPp(acceptedPp).build();
  }

  /**
   * Draft is a separate two-field value type, built only through of() or its Gson adapter, and
   * serialized as {"phone": ..., "language": ...}.
   */
  @AutoValue
  public abstract static class Draft {

    public static Draft of(String phone, Language language) {
      // The language is stored as the string returned by getLanguageTag(), so a null language
      // throws a NullPointerException here.
      return new AutoValue_UserDetailsImpl_Draft(phone, language.getLanguageTag());
    }

    public static TypeAdapter<Draft> typeAdapter(Gson gson) {
      return new AutoValue_UserDetailsImpl_Draft.GsonTypeAdapter(gson);
    }

    @SerializedName("phone")
    public abstract String phone();

    @SerializedName("language")
    public abstract String language();
  }

  /**
   * The setters return the builder for chaining. The concrete builder comes from another class, so
   * builder() and toBuilder() never construct this abstract type directly.
   */
  public abstract static class Builder {

    public abstract Builder setFirstName(String firstName);

    public abstract Builder setLastName(String lastName);

    public abstract Builder setOriginalCommunity(String originalCommunity);

    public abstract Builder setAdditionalCommunityIds(List<CommunityId> additionalCommunityIds);

    public abstract Builder setPhone(String phone);

    public abstract Builder setEmail(String email);

    public abstract Builder setDateOfBirth(String dateOfBirth);

    public abstract Builder setLanguage(String language);

    public abstract Builder setFinanceEmail(String financeEmail);

    public abstract Builder setPaymentMethodReminder(String paymentMethodReminder);

    public abstract Builder setReferralCode(String referralCode);

    public abstract Builder setDefaultClassLevel(ClassLevel defaultClassLevel);

    public abstract Builder setId(String id);

    public abstract Builder setAccount(String account);

    public abstract Builder setInsolvent(boolean insolvent);

    public abstract Builder setBlocked(Boolean blocked);

    public abstract Builder setArchived(Boolean archived);

    public abstract Builder setClientOptions(Set<UserClientOption> clientOptions);

    public abstract Builder setExtIds(List<String> extIds);

    public abstract UserDetailsImpl build();

    public abstract Builder setAcceptedGtcs(AcceptedGtcs acceptedGtcs);

    public abstract Builder setAcceptedPp(AcceptedPp acceptedPp);
  }
}
