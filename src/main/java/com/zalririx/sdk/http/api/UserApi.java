/*
 * Asynchronous user-account calls, each passing its outcome to an HttpCallback or
 * PagedHttpCallback instead of returning it. They cover the user record itself, payment methods
 * grouped under a payment profile, push tokens and notification settings, the original community,
 * passes, one-time passwords, two provider-specific user creations, promo codes, and acceptance of
 * terms and privacy policy.
 */
package com.zalririx.sdk.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalririx.sdk.api.domains.Page;
import com.zalririx.sdk.api.domains.user.AcceptedGtcs;
import com.zalririx.sdk.api.domains.user.AcceptedPp;
import com.zalririx.sdk.api.domains.user.PromoCodeEntry;
import com.zalririx.sdk.api.domains.user.PushToken;
import com.zalririx.sdk.api.domains.user.RmvSmartUserCreationDetails;
import com.zalririx.sdk.api.domains.user.SwissPassUserCreationDetails;
import com.zalririx.sdk.api.domains.user.payment.PaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodId;
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodsOrdering;
import com.zalririx.sdk.api.domains.user.payment.PaymentProfile;
import com.zalririx.sdk.api.domains.user.payment.PaymentProfileId;
import com.zalririx.sdk.internal.adapters.https.model.AuthResponse;
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback;
import com.zalririx.sdk.internal.adapters.https.model.OTPResponse;
import com.zalririx.sdk.internal.adapters.https.model.PagedHttpCallback;
import com.zalririx.sdk.internal.adapters.json.PassRest;
import com.zalririx.sdk.internal.domains.user.NotificationSettingsImpl;
import com.zalririx.sdk.internal.domains.user.OriginalCommunityId;
import com.zalririx.sdk.internal.domains.user.UserDetailsImpl;

import java.util.List;

import okhttp3.ResponseBody;

public interface UserApi {

    /**
     * A Draft goes in and the full UserDetailsImpl comes back through the callback; of these four
     * calls, only deleteUser takes a plain String id, and it yields a raw ResponseBody.
     */
    void createUser(@NonNull UserDetailsImpl.Draft UserDetailsDraft, HttpCallback<UserDetailsImpl> httpCallback);
    void getUser( HttpCallback<UserDetailsImpl> httpCallback);
    void updateUser(@NonNull UserDetailsImpl UserDetails, HttpCallback<UserDetailsImpl> httpCallback);
    void deleteUser(@NonNull String UserId, HttpCallback<ResponseBody> res);

    /*
     * User payments
     */
    void addPaymentMethod(@NonNull PaymentMethod paymentmethod, HttpCallback<PaymentMethod> httpCallback);

    /**
     * Keyed by the PaymentProfileId, not by a PaymentMethodId; the updated PaymentMethod arrives
     * through the callback.
     */
    void updatePaymentMethod(@NonNull PaymentProfileId PaymentProfileId,
                             @NonNull PaymentMethod paymentmethod, HttpCallback<PaymentMethod> httpCallback);


    void getDefaultPaymentMethod( HttpCallback<PaymentMethod> httpCallback);

    /**
     * Deletion needs both the profile id and the method id and answers with a raw ResponseBody.
     */
    void deletePaymentMethod(@NonNull PaymentProfileId PaymentProfileId,
                             @NonNull PaymentMethodId paymentMethodId, HttpCallback<ResponseBody> httpCallback);

    /**
     * The callback receives a list of PaymentMethodId values.
     */
    void reorderPaymentMethods(@NonNull PaymentProfileId paymentProfileId,
                               @NonNull PaymentMethodsOrdering request,  HttpCallback<List<PaymentMethodId>> list);

    /**
     * getPaymentProfile and refreshPaymentProfile share one signature and both yield a
     * PaymentProfile.
     */
    void getPaymentProfile( HttpCallback<PaymentProfile> httpCallback);
    void refreshPaymentProfile( HttpCallback<PaymentProfile> httpCallback);

    /**
     * Push Notifications
     */
    void registerPushToken(@NonNull PushToken token, HttpCallback<ResponseBody> httpCallback);

    void getNotificationSettings( HttpCallback<NotificationSettingsImpl> httpCallback);
    /**
     * Sends a NotificationSettingsImpl and receives one back through the callback.
     */
    void updateNotificationSettings(@NonNull NotificationSettingsImpl settings,
                                    HttpCallback<NotificationSettingsImpl> httpCallback);

    void updateOriginalCommunity(@NonNull OriginalCommunityId initialCommunityId,
                          HttpCallback<OriginalCommunityId> httpCallback);

    void updatePass(@NonNull PassRest request, HttpCallback<PassRest> passRestHttpCallback);

    /**
     * Passes come back paged, while updatePass sends and receives a single PassRest.
     */
    void getPasses(@NonNull Page page,  PagedHttpCallback<PassRest> pagedHttpCallback);


    /**
     * Two one-time-password steps: requestOtp yields an OTPResponse, and verifyOtp adds the otp to
     * a uri and phone number and yields an AuthResponse.
     */
    void requestOtp(@NonNull String uri, @NonNull String phoneNumber, HttpCallback<OTPResponse> httpCallback);
    void verifyOtp(@NonNull String uri, @NonNull String phoneNumber, @NonNull String otp, HttpCallback<AuthResponse> httpCallback);

    /**
     * Each of the two creation calls returns its own details type through the callback.
     */
    void createSwissPassUser(@NonNull SwissPassUserCreationDetails userCreationDetails, HttpCallback<SwissPassUserCreationDetails> httpCallback);
    void createRmvSmartUser(@NonNull RmvSmartUserCreationDetails userCreationDetails, HttpCallback<RmvSmartUserCreationDetails> httpCallback);

    void redeemPromoCode(@NonNull PromoCodeEntry promoCode, HttpCallback<PromoCodeEntry> httpCallback);

    /**
     * Both acceptance calls send the accepted record and receive the same type back.
     */
    void acceptGtcs(@NonNull AcceptedGtcs gtCs, HttpCallback<AcceptedGtcs> httpCallback);

    void acceptPrivacyPolicy(@NonNull AcceptedPp acceptedPp,HttpCallback<AcceptedPp> acceptedPpHttpCallback);




}
