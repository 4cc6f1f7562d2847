/*
 * Defines the SMS login: phone numbers and one-time codes as checked value types with Gson
 * adapters, a listener told about each stage of the exchange, and user creation reported through a
 * dispatcher with one callback per refusal. PhoneNumber.create normalizes and checks its input,
 * while SmsCode.create checks only length. Both return package subclasses whose constructors
 * reject null.
 */
package com.zalririx.sdk.api.services.authentication;

import com.zalririx.sdk.api.domains.Language;
import com.zalririx.sdk.api.domains.user.UserDetails;
import com.zalririx.sdk.api.utils.DispatcherWithApiCall;
import com.zalririx.sdk.auth.ArgumentChecks;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

public interface SmsAuthenticator {

  void sendAuthRequest(SmsCode smsCode);

  /**
   * Creates a user with the given phone number and community language.
   * <br>
   * Reachable errors: community not allowed, entity already exists, personal info error, user creation limit exceeded
   *
   * @param phoneNumber the phone number
   * @param communityLanguage the community language
   * @param dispatcher defines how to manage the return types
   */
  void createUser(PhoneNumber phoneNumber, Language communityLanguage, CreateUserDispatcher dispatcher);

  interface Listener {

    void onRequesting(PhoneNumber phoneNumber);

    void onAwaitingCode(boolean newPhoneNumberRequest);

    void onValidatingCode(SmsCode smsCode);

    void onSuccess();

    void onFailure(AuthError error);
  }

  enum AuthError {
    USER_DOES_NOT_EXIST,
    USER_HAS_NO_PHONE_NUMBER,
    TOO_MANY_OTP_REQUEST,
    BLOCKED_USER,
    INVALID_CREDENTIALS,
    SERVER_OPERATION_ERROR,
    NETWORK_ERROR,
    UNKNOWN_ERROR,
    USER_CREATION_LIMIT_EXCEEDED_ERROR
  }

  @AutoValue
  abstract class PhoneNumber {

    /**
     * A null value throws NullPointerException at startsWith before any check runs.
     */
    public static PhoneNumber create(String value) {
      // international "00" prefix is normalized to "+"
      if (value.startsWith("00")) {
        value = "+" + value.substring(2);
      }

      final int len = value.length();
      // The number needs at least a plus sign and two digits: "+12" passes, "+1" fails, and "00"
      // alone becomes "+" and fails.
      if (value.length() < 3 || value.charAt(0) != '+') {
        throw new IllegalArgumentException("Invalid phone number.");
      }

      // Every character after the plus must be an ASCII digit, so "0041 79" becomes "+41 79" and
      // is rejected at the space, as are dashes or a second plus.
      for (int i = 1; i < len; i++) {
        char c = value.charAt(i);
        if (c < '0' || c > '9') {
          throw new IllegalArgumentException("Invalid phone number.");
        }
      }
      return new AutoValue_SmsAuthenticator_PhoneNumber(value);
    }

    public static TypeAdapter<PhoneNumber> typeAdapter(Gson gson) {
      return new AutoValue_SmsAuthenticator_PhoneNumber.GsonTypeAdapter(gson);
    }

    @SerializedName("value")
    public abstract String value();
  }

  @AutoValue
  abstract class SmsCode {
    public static SmsCode create(String value) {
      // Only length is checked here, with bounds 1 and 10 via ArgumentChecks.requireLength, and
      // characters are not restricted.
      ArgumentChecks.requireLength(value, 1, 10);
      return new AutoValue_SmsAuthenticator_SmsCode(value);
    }

    public static TypeAdapter<SmsCode> typeAdapter(Gson gson) {
      return new AutoValue_SmsAuthenticator_SmsCode.GsonTypeAdapter(gson);
    }

    @SerializedName("value")
    public abstract String value();
  }

  /**
   * Uses DispatcherWithApiCall rather than the authed variant and adds one callback for each error
   * listed on createUser.
   */
  interface CreateUserDispatcher extends DispatcherWithApiCall<UserDetails> {
    void onCommunityNotAllowed();

    void onEntityAlreadyExists();

    void onPersonalInfoError();

    void onUserCreationLimitExceeded();
  }
}
