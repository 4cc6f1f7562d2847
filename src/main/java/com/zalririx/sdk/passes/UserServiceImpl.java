/*
 * Implements the User service by turning each call into one asynchronous UserApi request and
 * reporting the outcome to the dispatcher passed with that call. Every failure callback first
 * offers the error to ApiErrorHandler.handleError. Only when that returns false does the method
 * map the error kind or numeric code onto the dispatcher's specific callbacks, falling back to
 * onUnknownError with the error's message and throwable. Successful responses are forwarded
 * unchanged, mapped through PassMapper, or reduced to a null result. Token access and local logout
 * use the shared TokenStorage directly without a request. Fetching user details also fans the
 * response out to the optional client-options and community-ids listeners.
 */
package com.zalririx.sdk.passes;

import com.zalririx.sdk.auth.ApiErrorHandler;
import com.zalririx.sdk.auth.TokenStorage;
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
import com.zalririx.sdk.api.services.User;
import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.zalririx.sdk.api.utils.DispatcherWithAuthedApiCall;
import com.zalririx.sdk.http.api.UserApi;
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseInternal;
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback;
import com.zalririx.sdk.internal.adapters.https.model.PagedHttpCallback;
import com.zalririx.sdk.internal.adapters.json.PassRest;
import com.zalririx.sdk.internal.domains.user.NotificationSettingsImpl;
import com.zalririx.sdk.internal.domains.user.OriginalCommunityId;
import com.zalririx.sdk.internal.domains.user.UserDetailsImpl;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * All four fields are final and set once in the constructor, so every call on one instance shares
 * the same api, token storage and listeners.
 */
public class UserServiceImpl implements User {
    private final UserApi api;
    /**
     * Token store used only by getAuthorizationToken and localLogout; none of the request methods
     * read it.
     */
    private final TokenStorage session;
    /**
     * May be null; getUserDetails checks it before notifying and skips it otherwise.
     */
    private final UserClientOptionsCallback clientOptionsListener;
    /**
     * May be null; when present, every listener in it is told the additional community ids after
     * each successful getUserDetails.
     */
    private final List<CommunityIdsCallback> communityIdsListeners;

    /**
     * Stores the arguments by reference without checks, so later changes the caller makes to the
     * listener list are seen by getUserDetails.
     */
    public UserServiceImpl(UserApi api,
                           TokenStorage session,
                           UserClientOptionsCallback clientOptionsListener,
                           List<CommunityIdsCallback> communityIdsListeners) {
        this.api = api;
        this.session = session;
        this.clientOptionsListener = clientOptionsListener;
        this.communityIdsListeners = communityIdsListeners;
    }

    @Override
    public void createPass(Pass pass, CreatePassDispatcher dispatcher) {
        // Runs before any request, so a pass that already has an id throws here on the caller's
        // thread instead of being reported through the dispatcher.
        validateNewPass(pass);
        // The pass goes out in its REST form from PassToRestMapper, and the reply comes back
        // through PassMapper, so the dispatcher only ever sees Pass objects.
        api.updatePass(PassToRestMapper.toPassRest(pass), new HttpCallback<PassRest>() {
            @Override
            public void onSuccess(Call<PassRest> call, PassRest passRest) {
                Pass newPass = PassMapper.toPass(passRest);
                // PassMapper.toPass can yield null for a reply it cannot map; that case becomes an
                // unknown error instead of a null result.
                if (newPass == null) {
                    dispatcher.onUnknownError(new Exception("Received unknown pass response type"));
                    return;
                }
                dispatcher.onResult(newPass);
            }

            @Override
            public void onFailure(ErrorResponseInternal errorResponse) {
                // A true return means the shared handler has already dealt with the error, so none
                // of the branches below run.
                if (!ApiErrorHandler.handleError(errorResponse, dispatcher)) {
                    // The kind is checked first, so a NOT_FOUND error goes to onNotFound even if
                    // its code matches one of the numbers below.
                    if (errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR) {
                        dispatcher.onNotFound();
                    } else if (errorResponse.getCode() == 50561028) {
                        dispatcher.onZoneNotFound();
                    } else if (errorResponse.getCode() == 67207179) {
                        dispatcher.onPersonalDataNotMatchingCardData();
                    } else if (errorResponse.getCode() == 67207180) {
                        dispatcher.onPassActiveOnAnotherDevice();
                    } else if (errorResponse.getCode() == 67207181) {
                        dispatcher.onPassCannotBeCreated();
                    } else {
                        // Wrapping the message together with the throwable keeps the original
                        // cause reachable from the exception the dispatcher receives.
                        dispatcher.onUnknownError(new Exception(errorResponse.getMessage(), errorResponse.getThrowable()));
                    }
                }
            }
        });
    }

    @Override
    public void createPaymentMethod(PaymentProfileId id, PaymentMethod paymentMethod, CreatePaymentMethodDispatcher dispatcher) {
        // Sends the method under the given profile id; the dispatcher gets the PaymentMethod from
        // the reply, not the argument.
        api.updatePaymentMethod(id, paymentMethod, new HttpCallback<PaymentMethod>() {
            @Override
            public void onSuccess(Call<PaymentMethod> call, PaymentMethod paymentMethod) {
                // This paymentMethod is the callback parameter, which hides the method argument of
                // the same name.
                dispatcher.onResult(paymentMethod);
            }

            @Override
            public void onFailure(ErrorResponseInternal errorResponse) {
                if (!ApiErrorHandler.handleError(errorResponse, dispatcher)) {
                    if (errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR) {
                        dispatcher.onNotFound();
                    } else if (errorResponse.getCode() == 67240704) {
                        dispatcher.onPaymentMethodRejected();
                    } else {
                        dispatcher.onUnknownError(new Exception(errorResponse.getMessage(), errorResponse.getThrowable()));
                    }
                }
            }
        });
    }

    @Override
    public void createPaymentProfile(CreatePaymentProfileDispatcher dispatcher) {
        // Takes no input; the profile from the reply is passed on unchanged.
        api.refreshPaymentProfile(new HttpCallback<PaymentProfile>() {
            @Override
            public void onSuccess(Call<PaymentProfile> call, PaymentProfile paymentProfile) {
                dispatcher.onResult(paymentProfile);
            }

            @Override
            public void onFailure(ErrorResponseInternal errorResponse) {
                if (!ApiErrorHandler.handleError(errorResponse, dispatcher)) {
                    // Here a CONFLICT kind, not NOT_FOUND, has its own callback, onAlreadyExists;
                    // every other unhandled error is unknown.
                    if (errorResponse.getKind() == ErrorResponseInternal.Kind.CONFLICT_ERROR) {
                        dispatcher.onAlreadyExists();
                    } else {
                        dispatcher.onUnknownError(new Exception(errorResponse.getMessage(), errorResponse.getThrowable()));
                    }
                }
            }
        });
    }

    @Override
    public void deletePass(String passId, DeletePassDispatcher dispatcher) {
        // The response body is not read; success is reported as a null result.
        api.deleteUser(passId, new HttpCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, ResponseBody responseBody) {
                dispatcher.onResult(null);
            }

            @Override
            public void onFailure(ErrorResponseInternal errorResponse) {
                if (!ApiErrorHandler.handleError(errorResponse, dispatcher)) {
                    if (errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR) {
                        dispatcher.onNotFound();
                    } else {
                        dispatcher.onUnknownError(new Exception(errorResponse.getMessage(),
                            errorResponse.getThrowable()));
                    }
                }
            }
        });
    }

    @Override
    public void deletePaymentMethod(PaymentProfileId id, PaymentMethodId paymentMethodId, DeletePaymentMethodDispatcher dispatcher) {
        api.deletePaymentMethod(id, paymentMethodId, new HttpCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, ResponseBody responseBody) {
                dispatcher.onResult(null);
            }

            @Override
            public void onFailure(ErrorResponseInternal errorResponse) {
                if (!ApiErrorHandler.handleError(errorResponse, dispatcher)) {
                    // Unlike most methods here, not-found is decided only by the codes 50462720
                    // and 50397184; the kind is never checked. A NOT_FOUND error with any other
                    // code falls through to onUnknownError unless it is 67371524 or 67371521,
                    // which go to usedByUnsettledTransactions and userHasActiveTracker.
                    if ((errorResponse.getCode() == 50462720) ||
                        (errorResponse.getCode() == 50397184)) {
                        dispatcher.onNotFound();
                    } else if (errorResponse.getCode() == 67371524) {
                        dispatcher.usedByUnsettledTransactions();
                    } else if (errorResponse.getCode() == 67371521) {
                        dispatcher.userHasActiveTracker();
                    } else {
                        dispatcher.onUnknownError(new Exception(errorResponse.getMessage(),
                            errorResponse.getThrowable()));
                    }
                }
            }
        });
    }

    @Override
    public void enterPromoCode(PromoCodeEntry promoCode, EnterPromoCodeDispatcher dispatcher) {
        // On success the PromoCodeEntry from the reply, not the one sent, reaches the dispatcher.
        api.redeemPromoCode(promoCode, new HttpCallback<PromoCodeEntry>() {
            @Override
            public void onSuccess(Call<PromoCodeEntry> call, PromoCodeEntry promoCodeEntry) {
                dispatcher.onResult(promoCodeEntry);
            }

            @Override
            public void onFailure(ErrorResponseInternal errorResponse) {
                if (!ApiErrorHandler.handleError(errorResponse, dispatcher)) {
                    if (errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR) {
                        dispatcher.onNotFound();
                    } else {
                        // Reached only after the NOT_FOUND kind check. The consecutive codes
                        // 67240193 to 67240197 each have their own callback, 262657 goes to
                        // onPromoCodeRejected, and any other code goes to onUnknownError.
                        switch (errorResponse.getCode()) {
                            case 67240193: {
                                dispatcher.onPromoCodeDoesNotExist();
                                break;
                            }
                            case 67240194: {
                                dispatcher.onPromoCodeUsedMoreThanOnce();
                                break;
                            }
                            case 67240195: {
                                dispatcher.onInvalidInThisContext();
                                break;
                            }
                            case 67240196: {
                                dispatcher.onInvalidInCurrentCommunity();
                                break;
                            }
                            case 67240197: {
                                dispatcher.onPromoCodeAlreadyUsed();
                                break;
                            }
                            case 262657: {
                                dispatcher.onPromoCodeRejected();
                                break;
                            }
                            default: {
                                dispatcher.onUnknownError(new Exception(errorResponse.getMessage(), errorResponse.getThrowable()));
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public ZalririxAuthorizationToken getAuthorizationToken() {
        // Reads the token straight from the session store, synchronously and without a request.
        return session.loadToken();
    }

    @Override
    public void getNotificationSettings(final GetNotificationSettingsDispatcher dispatcher) {
        // The concrete NotificationSettingsImpl from the reply is handed on as it is.
        api.getNotificationSettings(new HttpCallback<NotificationSettingsImpl>() {
            @Override
            public void onSuccess(Call<NotificationSettingsImpl> call, NotificationSettingsImpl result) {
                dispatcher.onResult(result);
            }

            @Override
            public void onFailure(ErrorResponseInternal errorResponse) {
                if (!ApiErrorHandler.handleError(errorResponse, dispatcher)) {
                    if (errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR) {
                        dispatcher.onNotFound();
                    } else {
                        dispatcher.onUnknownError(new Exception(errorResponse.getMessage(),
                            errorResponse.getThrowable()));
                    }
                }
            }
        });
    }

    @Override
    public void getPasses(Page page, final GetPassesDispatcher dispatcher) {
        // Fetches one page. The dispatcher gets a new container whose items are converted to Pass,
        // while the next-page value is copied unchanged from the reply.
        api.getPasses(page, new PagedHttpCallback<PassRest>() {

            @Override
            public void onFailure(ErrorResponseInternal errorResponse) {
                if (!ApiErrorHandler.handleError(errorResponse, dispatcher)) {
                    if (errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR) {
                        dispatcher.onNotFound();
                    } else {
                        dispatcher.onUnknownError(new Exception(errorResponse.getMessage(),
                            errorResponse.getThrowable()));
                    }
                }
            }

            @Override
            public void onSuccess(PagedContainer<PassRest> result) {
                // Conversion of the whole item list is left to PassMapper.toPasses.
                List<Pass> passes = PassMapper.toPasses(result.getItems());
                PagedContainer<Pass> mappedResult = new PagedContainer<>(result.getNextPage(), passes);
                dispatcher.onResult(mappedResult);
            }
        });
    }

    @Override
    public void getPaymentMethod(GetPaymentMethodDispatcher dispatcher) {
        // No id is sent; the request asks the API for the default payment method, and the reply is
        // passed on unchanged.
        api.getDefaultPaymentMethod(new HttpCallback<PaymentMethod>() {
            @Override
            public void onSuccess(Call<PaymentMethod> call, PaymentMethod paymentMethod) {
                dispatcher.onResult(paymentMethod);
            }

            @Override
            public void onFailure(ErrorResponseInternal errorResponse) {
                if (!ApiErrorHandler.handleError(errorResponse, dispatcher)) {
                    if (errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR) {
                        dispatcher.onNotFound();
                    } else {
                        dispatcher.onUnknownError(new Exception(errorResponse.getMessage(),
                            errorResponse.getThrowable()));
                    }
                }
            }
        });
    }

    @Override
    public void getPaymentProfile(GetPaymentProfileDispatcher dispatcher) {
        // Reads the profile with no input and passes the reply on unchanged; only the NOT_FOUND
        // kind has its own callback.
        api.getPaymentProfile(new HttpCallback<PaymentProfile>() {
            @Override
            public void onSuccess(Call<PaymentProfile> call, PaymentProfile paymentProfile) {
                dispatcher.onResult(paymentProfile);
            }

            @Override
            public void onFailure(ErrorResponseInternal errorResponse) {
                if (!ApiErrorHandler.handleError(errorResponse, dispatcher)) {
                    if (errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR) {
                        dispatcher.onNotFound();
                    } else {
                        dispatcher.onUnknownError(new Exception(errorResponse.getMessage(), errorResponse.getThrowable()));
                    }
                }
            }
        });
    }

    @Override
    public void getUserDetails(final GetUserDetailsDispatcher dispatcher) {
        api.getUser(new HttpCallback<UserDetailsImpl>() {
            @Override
            public void onSuccess(Call<UserDetailsImpl> call, UserDetailsImpl response) {
                // The dispatcher is answered first, then the client-options listener, then each
                // community-ids listener in list order. An exception thrown by an earlier callback
                // stops the later ones from running.
                dispatcher.onResult(response);
                if (clientOptionsListener != null) {
                    clientOptionsListener.onClientOptions(response.clientOptions());
                }
                if (communityIdsListeners != null) {
                    // Each listener gets the same additionalCommunityIds value from this reply; an
                    // empty list notifies nobody.
                    for (CommunityIdsCallback listener : communityIdsListeners) {
                        listener.onCommunityIds(response.additionalCommunityIds());
                    }
                }
            }

            // On failure neither listener is called; only the dispatcher hears about the error.
            @Override
            public void onFailure(ErrorResponseInternal errorResponse) {
                if (!ApiErrorHandler.handleError(errorResponse, dispatcher)) {
                    if (errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR) {
                        dispatcher.onNotFound();
                    } else {
                        dispatcher.onUnknownError(new Exception(errorResponse.getMessage(),
                            errorResponse.getThrowable()));
                    }
                }
            }


        });
    }

    @Override
    public void localLogout() {
        // Only removes the stored token; no request is sent, so nothing is reported back to a
        // dispatcher.
        session.deleteToken();
    }

    @Override
    public void orderPaymentMethod(PaymentProfileId id, PaymentMethodsOrdering ordering, OrderPaymentMethodDispatcher dispatcher) {
        // Sends the wanted ordering for the profile and passes the list of method ids from the
        // reply to onResult.
        api.reorderPaymentMethods(id, ordering, new HttpCallback<List<PaymentMethodId>>() {
            @Override
            public void onSuccess(Call<List<PaymentMethodId>> call, List<PaymentMethodId> paymentMethods) {
                dispatcher.onResult(paymentMethods);
            }

            @Override
            public void onFailure(ErrorResponseInternal errorResponse) {
                if (!ApiErrorHandler.handleError(errorResponse, dispatcher)) {
                    // Either the NOT_FOUND kind or code 50397184 leads to onNotFound. Code
                    // 50462720, which deletePaymentMethod treats as plain not-found, maps here to
                    // paymentProfileDoesNotExist, and 50561031 maps to paymentMethodNotFound.
                    if ((errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR) ||
                        (errorResponse.getCode() == 50397184)) {
                        dispatcher.onNotFound();
                    } else if (errorResponse.getCode() == 50561031) {
                        dispatcher.paymentMethodNotFound();
                    } else if (errorResponse.getCode() == 50462720) {
                        dispatcher.paymentProfileDoesNotExist();
                    } else {
                        dispatcher.onUnknownError(new Exception(errorResponse.getMessage(),
                            errorResponse.getThrowable()));
                    }
                }

            }
        });
    }

    @Override
    public void setAcceptedGtcs(AcceptedGtcs acceptedGtcs, SetAcceptedGtcsDispatcher dispatcher) {
        // The AcceptedGtcs echoed in the reply is ignored; success reaches the dispatcher as a
        // null result.
        api.acceptGtcs(acceptedGtcs, new HttpCallback<AcceptedGtcs>() {
            @Override
            public void onSuccess(Call<AcceptedGtcs> call, AcceptedGtcs response) {
                dispatcher.onResult(null);
            }

            @Override
            public void onFailure(ErrorResponseInternal errorResponse) {
                if (!ApiErrorHandler.handleError(errorResponse, dispatcher)) {
                    if (errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR) {
                        dispatcher.onNotFound();
                    } else if (errorResponse.getCode() == 67207177) {
                        dispatcher.onLessRecentVersionOfGtcs();
                    } else {
                        dispatcher.onUnknownError(new Exception(errorResponse.getMessage(),
                            errorResponse.getThrowable()));
                    }
                }
            }
        });
    }

    @Override
    public void setAcceptedPp(AcceptedPp acceptedPp, SetAcceptedPpDispatcher dispatcher) {
        // Same flow as setAcceptedGtcs: the echoed AcceptedPp is dropped and success is reported
        // as null.
        api.acceptPrivacyPolicy(acceptedPp, new HttpCallback<AcceptedPp>() {
            @Override
            public void onSuccess(Call<AcceptedPp> call, AcceptedPp response) {
                dispatcher.onResult(null);
            }

            @Override
            public void onFailure(ErrorResponseInternal errorResponse) {
                if (!ApiErrorHandler.handleError(errorResponse, dispatcher)) {
                    if (errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR) {
                        dispatcher.onNotFound();
                    } else if (errorResponse.getCode() == 67207178) {
                        dispatcher.onLessRecentVersionOfPp();
                    } else {
                        dispatcher.onUnknownError(new Exception(errorResponse.getMessage(),
                            errorResponse.getThrowable()));
                    }
                }
            }
        });
    }

    @Override
    public void setOriginalCommunity(CommunityId communityId, final SetOriginalCommunityDispatcher dispatcher) {
        // The CommunityId value is rewrapped as an OriginalCommunityId for the request. The
        // reply's originalCommunity value is wrapped back into a CommunityId, so the result
        // reflects the reply rather than the argument.
        api.updateOriginalCommunity(OriginalCommunityId.create(communityId.value()), new HttpCallback<OriginalCommunityId>() {
            @Override
            public void onSuccess(Call<OriginalCommunityId> call, OriginalCommunityId response) {
                dispatcher.onResult(CommunityId.create(response.originalCommunity()));
            }

            @Override
            public void onFailure(ErrorResponseInternal errorResponse) {
                if (!ApiErrorHandler.handleError(errorResponse, dispatcher)) {
                    // There is no NOT_FOUND check here: only code 33619968 has its own callback,
                    // and every other unhandled error is unknown.
                    if (errorResponse.getCode() == 33619968) {
                        dispatcher.onOriginalCommunityAlreadyExist();
                    } else {
                        dispatcher.onUnknownError(new Exception(errorResponse.getMessage(),
                            errorResponse.getThrowable()));
                    }
                }
            }
        });
    }

    @Override
    public void setPaymentMethod(PaymentMethod paymentMethod, SetPaymentMethodDispatcher dispatcher) {
        // Unlike createPaymentMethod, no profile id is sent; the method from the reply is dropped
        // and onResult gets null.
        api.addPaymentMethod(paymentMethod, new HttpCallback<PaymentMethod>() {
            @Override
            public void onSuccess(Call<PaymentMethod> call, PaymentMethod paymentMethod) {
                dispatcher.onResult(null);
            }

            @Override
            public void onFailure(ErrorResponseInternal errorResponse) {
                if (!ApiErrorHandler.handleError(errorResponse, dispatcher)) {
                    if (errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR) {
                        dispatcher.onNotFound();
                    } else if (errorResponse.getCode() == 67240704) {
                        dispatcher.onPaymentMethodRejected();
                    } else {
                        dispatcher.onUnknownError(new Exception(errorResponse.getMessage(), errorResponse.getThrowable()));
                    }
                }
            }
        });
    }

    @Override
    public void setUserDetails(UserDetails user, final SetUserDetailsDispatcher dispatcher) {
        // The argument must be a UserDetailsImpl. Any other UserDetails implementation makes the
        // cast throw ClassCastException on the caller's thread before a request is made.
        api.updateUser((UserDetailsImpl) user, new HttpCallback<UserDetailsImpl>() {
            @Override
            public void onSuccess(Call<UserDetailsImpl> call, UserDetailsImpl response) {
                dispatcher.onResult(response);
            }

            @Override
            public void onFailure(ErrorResponseInternal errorResponse) {
                if (!ApiErrorHandler.handleError(errorResponse, dispatcher)) {
                    if (errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR) {
                        dispatcher.onNotFound();
                    } else if (errorResponse.getCode() == 17105409) {
                        dispatcher.onFirstOrLastNameMissing();
                    } else {
                        dispatcher.onUnknownError(new Exception(errorResponse.getMessage(),
                            errorResponse.getThrowable()));
                    }
                }
            }
        });
    }

    @Override
    public void updateNotificationSettings(NotificationSettings notificationSettings, UpdateNotificationSettingsDispatcher dispatcher) {
        // Same cast rule as setUserDetails: only a NotificationSettingsImpl reaches the request,
        // and any other implementation fails before sending.
        api.updateNotificationSettings((NotificationSettingsImpl) notificationSettings, new HttpCallback<NotificationSettingsImpl>() {
            @Override
            public void onSuccess(Call<NotificationSettingsImpl> call, NotificationSettingsImpl settings) {
                dispatcher.onResult(settings);
            }

            @Override
            public void onFailure(ErrorResponseInternal errorResponse) {
                if (!ApiErrorHandler.handleError(errorResponse, dispatcher)) {
                    if (errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR) {
                        dispatcher.onNotFound();
                    } else {
                        dispatcher.onUnknownError(new Exception(errorResponse.getMessage(),
                            errorResponse.getThrowable()));
                    }
                }
            }
        });
    }

    @Override
    public void updatePushNotificationToken(PushToken pushToken, final DispatcherWithAuthedApiCall<Void> dispatcher) {
        // Uses a generic Void dispatcher, so success is signalled with null. Failures have no
        // not-found or code-specific branch: anything the shared handler leaves becomes
        // onUnknownError.
        api.registerPushToken(pushToken, new HttpCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, ResponseBody responseBody) {
                dispatcher.onResult(null);
            }

            @Override
            public void onFailure(ErrorResponseInternal errorResponse) {
                if (!ApiErrorHandler.handleError(errorResponse, dispatcher)) {
                    dispatcher.onUnknownError(new Exception(errorResponse.getMessage(), errorResponse.getThrowable()));
                }
            }
        });
    }

    private void validateNewPass(Pass pass) {
        // Only a pass whose id is already set is rejected; a pass with a null id passes and the
        // request goes ahead.
        if (pass != null && pass.id() != null) {
            throw new RuntimeException("Passes can't be created if the ID is already set");
        }
    }
}
