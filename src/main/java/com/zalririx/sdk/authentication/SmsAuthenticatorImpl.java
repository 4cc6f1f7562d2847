/*
 * Runs phone-number sign-in by SMS code and can also create a user by phone number. The
 * six-argument constructor immediately asks UserApi to send a one-time password. On success it
 * keeps the returned OTPResponse and tells the listener to wait for a code. The caller then passes
 * the received code to sendAuthRequest, which fills it into the response's token template and
 * verifies it with the phone number as the user id. Success saves the token, clears the stored
 * OTPResponse and calls onSuccess. An authentication failure re-prompts for a code up to three
 * times before reporting INVALID_CREDENTIALS. createUser is a separate path that reports only to
 * the dispatcher it is given.
 */
package com.zalririx.sdk.authentication;

import com.zalririx.sdk.api.domains.Language;
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken;
import com.zalririx.sdk.api.services.authentication.SmsAuthenticator;
import com.zalririx.sdk.auth.ApiErrorHandler;
import com.zalririx.sdk.auth.TokenStorage;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.http.api.UserApi;
import com.zalririx.sdk.internal.adapters.https.model.AuthResponse;
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseInternal;
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback;
import com.zalririx.sdk.internal.adapters.https.model.OTPResponse;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.user.UserDetailsImpl;

import retrofit2.Call;

public class SmsAuthenticatorImpl implements SmsAuthenticator {
    private static final String TAG = "d";

    public enum SmsState {
        REQUESTING,
        AWAITING_CODE,
        VALIDATING_CODE,
        SUCCESS,
        FAILURE
    }

    /**
     * Set in this class to AWAITING_CODE after an OTP arrives and to SUCCESS after verification;
     * failures leave it as it was.
     */
    SmsState state;
    private final PhoneNumber phoneNumber;
    private final Listener listener;
    private final LogWriter logger;
    private final UserApi service;
    private final String locale;
    private final TokenStorage<UserAuthorizationToken> tokenStorage;
    /**
     * Null until the OTP request succeeds, and null again after a successful verification;
     * sendAuthRequest refuses a code while it is null.
     */
    OTPResponse otpResponse;
    /**
     * Counts authentication failures across every code entered; nothing in this class resets it.
     */
    int attempts = 0;
    /**
     * Stays false within this class, so the first onAwaitingCode after the OTP request receives
     * false, while re-prompts from handleAuthError pass true.
     */
    private boolean resendAccess = false;


    /**
     * Only stores collaborators and logs; it sends nothing, and the listener must be non-null
     * because its hashCode is logged.
     */
    SmsAuthenticatorImpl(
            PhoneNumber phoneNumber,
            Listener listener,
            SmsState state,
            LogWriter logger,
            UserApi service,
            String locale,
            TokenStorage<UserAuthorizationToken> tokenStorage
    ) {
        this.phoneNumber = phoneNumber;
        this.listener = listener;
        this.logger = logger;
        this.service = service;
        this.locale = locale;
        this.tokenStorage = tokenStorage;
        logger.log(Log.create(Log.Level.debug, TAG, "SmsAuthenticatorImpl() listener=" + listener.hashCode()));
    }

    SmsAuthenticatorImpl(
            PhoneNumber phoneNumber,
            Listener listener,
            LogWriter logger,
            UserApi service,
            String locale,
            TokenStorage<UserAuthorizationToken> tokenStorage
    ) {
        this(phoneNumber, listener, SmsState.REQUESTING, logger, service, locale, tokenStorage);
        this.resendAccess = false;
        // The OTP request is sent last, so every field is set before its callback can run.
        sendRegistrationRequest();
    }

    /**
     * Uses the phoneNumber argument, not the field. A failure goes first to
     * ApiErrorHandler.handleError. Only when that returns false is the code matched to a
     * dispatcher method, and an unknown code is wrapped in an Exception with the error's message
     * and throwable.
     */
    @Override
    public void createUser(PhoneNumber phoneNumber, Language language, CreateUserDispatcher dispatcher) {
        service.createUser(UserDetailsImpl.Draft.of(phoneNumber.value(), language), new HttpCallback<UserDetailsImpl>() {
            @Override
            public void onSuccess(Call<UserDetailsImpl> call, UserDetailsImpl user) {
                dispatcher.onResult(user);
            }

            @Override
            public void onFailure(ErrorResponseInternal errorResponse) {
                if (!ApiErrorHandler.handleError(errorResponse, dispatcher)) {
                    switch(errorResponse.getCode()) {
                        case 17105409:
                            dispatcher.onPersonalInfoError();
                            break;
                        case 33619968:
                            dispatcher.onEntityAlreadyExists();
                            break;
                        case 67240448:
                            dispatcher.onCommunityNotAllowed();
                            break;
                        case 117538817:
                            dispatcher.onUserCreationLimitExceeded();
                            break;
                        default:
                            dispatcher.onUnknownError(new Exception(errorResponse.getMessage(), errorResponse.getThrowable()));
                    }
                }
            }
        });
    }


    @Override
    public void sendAuthRequest(SmsCode smsCode) {
        if (otpResponse != null) {
            // Every underscore in the template becomes the whole code, so a template "A_B_" and
            // code "1234" give "A1234B1234".
            String otpRequest = otpResponse.tokenTemplate.replaceAll("_", smsCode.value());

            SmsState smsState = SmsState.VALIDATING_CODE;
            // The phone number serves as the user id for verification.
            requestAccessToken(otpRequest, phoneNumber.value());
            listener.onValidatingCode(smsCode);
        } else {
            // A code sent before the OTP arrives, after the OTP request failed, or after a
            // successful sign-in is rejected with no network call.
            listener.onFailure(AuthError.INVALID_CREDENTIALS);
        }
    }

    private void sendRegistrationRequest() {
        logger.log(Log.create(Log.Level.debug, TAG, "sendRegistrationRequest() onRequesting"));
        listener.onRequesting(phoneNumber);
        // The locale is sent with the request alongside the phone number.
        service.requestOtp(phoneNumber.value(), locale, new HttpCallback<OTPResponse>() {
            @Override
            public void onSuccess(Call<OTPResponse> call, OTPResponse response) {
                logger.log(Log.create(Log.Level.debug, TAG, "sendRegistrationRequest() onSuccess"));
                otpResponse = response;
                state = SmsState.AWAITING_CODE;
                listener.onAwaitingCode(resendAccess);
            }

            @Override
            public void onFailure(ErrorResponseInternal errorResponse) {
                logger.log(Log.create(Log.Level.debug, TAG, "sendRegistrationRequest() onFailure: " + errorResponse.getMessage()));
                handleRegistrationError(errorResponse, listener);
            }
        });
    }

    /**
     * Passes locale as the third argument of verifyOtp.
     */
    void requestAccessToken(String otp, String userId) {
        service.verifyOtp(
                otp,
                userId,
                locale,
                new HttpCallback<AuthResponse>() {
                    @Override
                    public void onSuccess(Call<AuthResponse> call, AuthResponse response) {
                        tokenStorage.saveToken(response.token, response.expiresAt);
                        state = SmsState.SUCCESS;
                        // Clearing the response means the template cannot be reused: a later
                        // sendAuthRequest gets INVALID_CREDENTIALS.
                        otpResponse = null;
                        listener.onSuccess();
                    }

                    @Override
                    public void onFailure(ErrorResponseInternal errorResponse) {
                        handleAuthError(errorResponse, listener);
                    }
                });
    }

    <T extends Listener> void handleAuthError(ErrorResponseInternal errorResponse, T listener) {
        // Reports through the listener argument, not the field. Each call either re-prompts with
        // onAwaitingCode(true) or sends one onFailure.
        SmsState smsState = SmsState.FAILURE;
        switch (errorResponse.getKind()) {
            case AUTH_ERROR: {
                if(errorResponse.getCode() == 67207173) {
                    listener.onFailure(AuthError.BLOCKED_USER);
                    return;
                }
                // The comparison uses the value before incrementing. Failures one to three see 0,
                // 1 and 2 and re-prompt. The fourth sees 3 and gives INVALID_CREDENTIALS. Code
                // 67207173 returns above and is not counted.
                if (attempts++ < 3) {
                    SmsState retryState = SmsState.AWAITING_CODE;
                    listener.onAwaitingCode(true);
                } else {
                    listener.onFailure(AuthError.INVALID_CREDENTIALS);
                }
                break;
            }
            case WORKFLOW_ERROR:
                // Codes 17072129 and 17072130 give INVALID_CREDENTIALS; any other workflow code
                // gives UNKNOWN_ERROR.
                switch (errorResponse.getCode()) {
                    case 17072129:
                    case 17072130:
                        listener.onFailure(AuthError.INVALID_CREDENTIALS);
                        break;
                    default:
                        listener.onFailure(AuthError.UNKNOWN_ERROR);
                        break;
                }
                break;
            case NOT_FOUND_ERROR:
                listener.onFailure(AuthError.USER_DOES_NOT_EXIST);
                break;
            case SERVER_ERROR: {
                listener.onFailure(AuthError.SERVER_OPERATION_ERROR);
                break;
            }
            case NETWORK_ERROR: {
                listener.onFailure(AuthError.NETWORK_ERROR);
                break;
            }
            default:
                listener.onFailure(AuthError.UNKNOWN_ERROR);
                break;
        }
    }

    /**
     * Maps OTP request failures. AUTH_ERROR gives BLOCKED_USER for code 67207173 and
     * INVALID_CREDENTIALS otherwise. WORKFLOW_ERROR with code 67239936 gives
     * USER_HAS_NO_PHONE_NUMBER.
     */
    private <T extends Listener> void handleRegistrationError(ErrorResponseInternal errorResponse, T listener) {
        logger.log(Log.create(Log.Level.debug, TAG, "sendRegistrationRequest() errorResponse.getKind()=" + errorResponse.getKind().name()));
        SmsState smsState = SmsState.FAILURE;
        switch (errorResponse.getKind()) {
            case AUTH_ERROR:
                if(errorResponse.getCode() == 67207173)
                    listener.onFailure(AuthError.BLOCKED_USER);
                else
                    listener.onFailure(AuthError.INVALID_CREDENTIALS);
                break;
            case WORKFLOW_ERROR:
                if(errorResponse.getCode() == 67239936) {
                    listener.onFailure(AuthError.USER_HAS_NO_PHONE_NUMBER);
                    break;
                }
                // other workflow errors are handled like any other error
            default:
                // Java picks a case by its label, not its position, so NOT_FOUND_ERROR,
                // SERVER_ERROR and NETWORK_ERROR still reach their own cases below. This branch
                // handles unlisted kinds and the workflow fall-through: code 196865 gives
                // TOO_MANY_OTP_REQUEST, and anything else gives UNKNOWN_ERROR.
                if (errorResponse.getCode() == 196865)
                    listener.onFailure(AuthError.TOO_MANY_OTP_REQUEST);
                else listener.onFailure(AuthError.UNKNOWN_ERROR);
                break;
            case NOT_FOUND_ERROR:
                listener.onFailure(AuthError.USER_DOES_NOT_EXIST);
                break;
            case SERVER_ERROR:
                listener.onFailure(AuthError.SERVER_OPERATION_ERROR);
                break;
            case NETWORK_ERROR:
                listener.onFailure(AuthError.NETWORK_ERROR);
                break;
        }
    }
}
