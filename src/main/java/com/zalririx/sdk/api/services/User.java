package com.zalririx.sdk.api.services;

import com.zalririx.sdk.api.domains.Page;
import com.zalririx.sdk.api.domains.PagedContainer;
import com.zalririx.sdk.api.domains.Pass;
import com.zalririx.sdk.api.domains.user.AcceptedGtcs;
import com.zalririx.sdk.api.domains.user.AcceptedPp;
import com.zalririx.sdk.api.domains.user.ZalririxAuthorizationToken;
import com.zalririx.sdk.api.domains.user.NotificationSettings;
import com.zalririx.sdk.api.domains.user.PromoCodeEntry;
import com.zalririx.sdk.api.domains.user.PushToken;
import com.zalririx.sdk.api.domains.user.UserDetails;
import com.zalririx.sdk.api.domains.user.payment.PaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodId;
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodsOrdering;
import com.zalririx.sdk.api.domains.user.payment.PaymentProfile;
import com.zalririx.sdk.api.domains.user.payment.PaymentProfileId;
import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.zalririx.sdk.api.utils.Dispatcher;
import com.zalririx.sdk.api.utils.DispatcherWithAuthedApiCall;

import java.util.List;

/**
 * Operations on the current user's account. Most take a dispatcher whose extra callbacks name the
 * outcomes specific to that call, on top of the shared authed-call and not-found ones.
 */
public interface User {

  /**
   * Success delivers the stored UserDetails.
   */
  interface GetUserDetailsDispatcher extends DispatcherWithAuthedApiCall<UserDetails>, Dispatcher.NotFound {}

  /**
   * This method returns the details of the user.
   *
   * <p>Reachable errors: unauthorized
   *
   * @param dispatcher defines how to manage the reture types.
   */
  void getUserDetails(GetUserDetailsDispatcher dispatcher);

  /**
   * Success hands back UserDetails, so callers can take the stored state from the result instead
   * of their own input.
   */
  interface SetUserDetailsDispatcher extends DispatcherWithAuthedApiCall<UserDetails>, Dispatcher.NotFound {

    /**
     * Called when the submitted details lack a first or a last name.
     */
    void onFirstOrLastNameMissing();
  }

  /**
   * This method allows to create or update the information about the user such as his first name and last
   * name.
   *
   * <p>Reachable errors: first or last name missing, unauthorized, not found
   *
   * @param userDetails the user details
   * @param dispatcher defines how to manage the reture types.
   */
  void setUserDetails(UserDetails userDetails, SetUserDetailsDispatcher dispatcher);

  /**
   * Returns a single PaymentMethod, unlike the payment profile methods further down, which address
   * methods by profile id.
   */
  interface GetPaymentMethodDispatcher
      extends DispatcherWithAuthedApiCall<PaymentMethod>, Dispatcher.NotFound {}

  /**
   * This method returns the payment method the user has previously set up.
   *
   * <p>Reachable errors: unauthorized, not found
   *
   * @param dispatcher defines how to manage the reture types.
   */
  void getPaymentMethod(GetPaymentMethodDispatcher dispatcher);

  /**
   * Success carries no payload (Void), so callers must re-read the payment method to see the
   * stored result.
   */
  interface SetPaymentMethodDispatcher extends DispatcherWithAuthedApiCall<Void>, Dispatcher.NotFound {

    void onPaymentMethodRejected();
  }

  /**
   * This method allows to create or update the user payment method.
   *
   * <p>Reachable errors: payment method rejected, unauthorized, not found
   *
   * @param paymentMethod the payment method
   * @param dispatcher defines how to manage the reture types.
   */
  void setPaymentMethod(PaymentMethod paymentMethod, SetPaymentMethodDispatcher dispatcher);

  /**
   * Passes come back paged, in the same way as tariffs.
   */
  interface GetPassesDispatcher extends DispatcherWithAuthedApiCall<PagedContainer<Pass>>, Dispatcher.NotFound {}

  /**
   * This method returns the passes the user has previously set up.
   *
   * <p>Reachable errors: unauthorized, not found
   *
   * @param page defines how the returned list has to be paged
   * @param dispatcher to define how to manage the reture types
   */
  void getPasses(Page page, GetPassesDispatcher dispatcher);

  /**
   * Success returns the CommunityId that was set.
   */
  interface SetOriginalCommunityDispatcher
      extends DispatcherWithAuthedApiCall<CommunityId>, Dispatcher.NotFound {

    /**
     * Called when the user already has an original community, so this call cannot replace an
     * existing one.
     */
    void onOriginalCommunityAlreadyExist();
  }

  /**
   * This method allows to set a user original community.
   *
   * <p>Reachable errors: original community already exist, unauthorized, not found
   *
   * @param originalCommunity the original community
   * @param dispatcher to define how to manage the reture types
   */
  void setOriginalCommunity(
      CommunityId originalCommunity, SetOriginalCommunityDispatcher dispatcher);

  /**
   * Success returns the created Pass. The four extra callbacks below are outcomes distinct from
   * not found.
   */
  interface CreatePassDispatcher extends DispatcherWithAuthedApiCall<Pass>, Dispatcher.NotFound {

    /**
     * Reported when the pass is active on a different device.
     */
    void onPassActiveOnAnotherDevice();

    void onPassCannotBeCreated();

    /**
     * Reported when the user's personal data does not match the card data.
     */
    void onPersonalDataNotMatchingCardData();

    void onZoneNotFound();
  }

  /**
   * This method creates a pass.
   *
   * <p>Reachable errors: pass active on another device, pass cannot be created, personal data does not
   * match card data, zone not found, unauthorized, not found
   *
   * @param registerPass the pass
   * @param dispatcher to define how to manage the reture types
   */
  void createPass(Pass registerPass, CreatePassDispatcher dispatcher);

  /**
   * Used with a plain String pass id, not a typed id. Success carries no payload.
   */
  interface DeletePassDispatcher extends DispatcherWithAuthedApiCall<Void>, Dispatcher.NotFound {}

  /**
   * This method deletes a pass.
   *
   * <p>Reachable errors: unauthorized, not found
   *
   * @param passId the pass id
   * @param dispatcher to define how to manage the reture types
   */
  void deletePass(String passId, DeletePassDispatcher dispatcher);

  /**
   * Success carries no payload; the extra callback reports a PP version older than one already
   * accepted.
   */
  interface SetAcceptedPpDispatcher extends DispatcherWithAuthedApiCall<Void>, Dispatcher.NotFound {
    void onLessRecentVersionOfPp();
  }

  /**
   * This method allows triggering an update of the user accepted PP.
   *
   * <p>Reachable errors: less recent version of PP, unauthorized, not found
   *
   * @param acceptedPp the acceptedPp object
   * @param dispatcher to define how to manage the reture types
   */
  void setAcceptedPp(AcceptedPp acceptedPp, SetAcceptedPpDispatcher dispatcher);

  /**
   * Same pattern as SetAcceptedPpDispatcher, applied to GTCS.
   */
  interface SetAcceptedGtcsDispatcher extends DispatcherWithAuthedApiCall<Void>, Dispatcher.NotFound {

    void onLessRecentVersionOfGtcs();
  }

  /**
   * This method allows triggering an update of the user accepted GTCS.
   *
   * <p>Reachable errors: less recent version of GTCS, unauthorized, not found
   *
   * @param acceptedGtcs object of AcceptedGtcs
   * @param dispatcher to define how to manage the reture types
   */
  void setAcceptedGtcs(AcceptedGtcs acceptedGtcs, SetAcceptedGtcsDispatcher dispatcher);

  /**
   * Success returns the stored PromoCodeEntry. Each rejection reason has its own callback, so
   * handlers can tell them apart.
   */
  interface EnterPromoCodeDispatcher
      extends DispatcherWithAuthedApiCall<PromoCodeEntry>, Dispatcher.NotFound {

    /**
     * Invalid because of the user's current community.
     */
    void onInvalidInCurrentCommunity();

    /**
     * Invalid in this context, which is distinct from the community case above.
     */
    void onInvalidInThisContext();

    void onPromoCodeAlreadyUsed();

    void onPromoCodeDoesNotExist();

    void onPromoCodeRejected();

    /**
     * Distinct from onPromoCodeAlreadyUsed, which has its own callback.
     */
    void onPromoCodeUsedMoreThanOnce();
  }

  /**
   * This method allows to enter a PromoCodeEntry object.
   *
   * <p>Reachable errors: invalid (promo code in current community, in this context), code already
   * used, code does not exist, code rejected, code used more than once, unauthorized, not found
   *
   * @param enterPromoCodeEntry the promoCodeEntry
   * @param dispatcher to define how to manage the reture types
   */
  void enterPromoCode(PromoCodeEntry enterPromoCodeEntry, EnterPromoCodeDispatcher dispatcher);

  /**
   * Success returns NotificationSettings, which lets callers take the stored settings from the
   * result.
   */
  interface UpdateNotificationSettingsDispatcher
      extends DispatcherWithAuthedApiCall<NotificationSettings>, Dispatcher.NotFound {}

  /**
   * This method allows setting the notification settings of the current user.
   *
   * <p>Reachable errors: unauthorized, not found
   *
   * @param notificationSettings the notification settings
   * @param dispatcher to define how to manage the reture types
   */
  void updateNotificationSettings(
      NotificationSettings notificationSettings, UpdateNotificationSettingsDispatcher dispatcher);

  interface GetNotificationSettingsDispatcher
      extends DispatcherWithAuthedApiCall<NotificationSettings>, Dispatcher.NotFound {}

  /**
   * This method provides the notification settings of the current user.
   *
   * <p>Reachable errors: unauthorized, not found
   *
   * @param dispatcher to define how to manage the reture types
   */
  void getNotificationSettings(GetNotificationSettingsDispatcher dispatcher);

  /**
   * Fetches the existing profile; creating one goes through createPaymentProfile.
   */
  interface GetPaymentProfileDispatcher extends DispatcherWithAuthedApiCall<PaymentProfile>, Dispatcher.NotFound {}

  /**
   * This method allows to get the payment profile of the user.
   *
   * <p>Reachable errors: unauthorized, not found
   *
   * @param dispatcher to define how to manage the reture types
   */
  void getPaymentProfile(GetPaymentProfileDispatcher dispatcher);

  /**
   * Mixes in Dispatcher.WithAuthedApiCall rather than Dispatcher.NotFound, and takes no input
   * besides the dispatcher.
   */
  interface CreatePaymentProfileDispatcher extends DispatcherWithAuthedApiCall<PaymentProfile>, Dispatcher.WithAuthedApiCall {

    /**
     * Called when the user already has a payment profile.
     */
    void onAlreadyExists();
  }

  /**
   * This method allow to create a payment profile .
   *
   * <p>Reachable errors: unauthorized, already exist
   *
   * @param dispatcher to define how to manage the reture types
   */
  void createPaymentProfile(CreatePaymentProfileDispatcher dispatcher);

  /**
   * Needs both the profile id and the method id. The two extra callbacks below lack the "on"
   * prefix used elsewhere.
   */
  interface DeletePaymentMethodDispatcher extends DispatcherWithAuthedApiCall<Void>, Dispatcher.NotFound {

    /**
     * Deletion is refused while unsettled transactions still use this method.
     */
    void usedByUnsettledTransactions();

    /**
     * Deletion is refused while the user has an active tracker.
     */
    void userHasActiveTracker();
  }

  /**
   * This method allows to delete a specified payment method.
   *
   * <p>Reachable errors: unauthorized, not found, used by unsettled transactions, user has active tracker
   *
   * @param paymentProfileId the payment profile id
   * @param paymentMethodId the payment method id
   * @param dispatcher to define how to manage the reture types
   */
  void deletePaymentMethod(
      PaymentProfileId paymentProfileId,
      PaymentMethodId paymentMethodId,
      DeletePaymentMethodDispatcher dispatcher);

  /**
   * Success returns the created PaymentMethod within the given profile.
   */
  interface CreatePaymentMethodDispatcher
      extends DispatcherWithAuthedApiCall<PaymentMethod>, Dispatcher.NotFound {

    void onPaymentMethodRejected();
  }

  /**
   * This method allows to create a new payment method in a specific payment profile.
   *
   * <p>Reachable errors: unauthorized, not found, payment method rejected
   *
   * @param paymentProfileId the payment profile id
   * @param paymentMethod the paymentMethod to create
   * @param dispatcher to define how to manage the reture types
   */
  void createPaymentMethod(
      PaymentProfileId paymentProfileId,
      PaymentMethod paymentMethod,
      CreatePaymentMethodDispatcher dispatcher);

  /**
   * Success returns the resulting list of PaymentMethodIds in their new order.
   */
  interface OrderPaymentMethodDispatcher
      extends DispatcherWithAuthedApiCall<List<PaymentMethodId>>, Dispatcher.NotFound {

    /**
     * Raised for an unknown method id in the ordering, separately from the general NotFound
     * callbacks.
     */
    void paymentMethodNotFound();

    void paymentProfileDoesNotExist();
  }

  /**
   * This method allows to set the order of the payment methods for a specific payment profile.
   *
   * <p>Reachable errors: unauthorized, not found, payment method not found, payment profile does not exist
   *
   * @param paymentProfileId the payment Profile id
   * @param paymentMethodsOrdering the ordering of the payment methods
   * @param dispatcher to define how to manage the reture types
   */
  void orderPaymentMethod(
      PaymentProfileId paymentProfileId,
      PaymentMethodsOrdering paymentMethodsOrdering,
      OrderPaymentMethodDispatcher dispatcher);

  /**
   * This method allows to update the push notification token for the given user.
   *
   * <p>Reachable errors: unauthorized
   *
   * @param notificationToken the notification token to update
   * @param dispatcher defines how to manage the reture types
   */
  void updatePushNotificationToken(PushToken notificationToken, DispatcherWithAuthedApiCall<Void> dispatcher);

  /**
   * Synchronous, with no dispatcher and no error callback.
   */
  ZalririxAuthorizationToken getAuthorizationToken();

  /**
   * Takes no dispatcher, so it reports no outcome to the caller.
   */
  void localLogout();
}
