/*
 * Signs a user in from a RmvSmartToken in two chained remote calls that start as soon as the
 * object is built. The constructor tells the listener a request is in progress and asks UserApi to
 * create a user from the token and language. On success it turns the token into a one-time
 * password and verifies it for the user id the server returned. A successful verification saves
 * the token and its expiry in TokenStorage before the listener hears onSuccess. A failure in
 * either step is turned into one AuthError, chosen by error kind and code, and passed to
 * listener.onFailure.
 */
package com.zalririx.sdk.authentication;

import com.zalririx.sdk.auth.TokenStorage;
import com.zalririx.sdk.api.domains.Language;
import com.zalririx.sdk.api.domains.user.RmvSmartUserCreationDetails;
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken;
import com.zalririx.sdk.api.services.authentication.RmvSmartAuthenticator;
import com.zalririx.sdk.api.services.authentication.RmvSmartToken;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.http.api.UserApi;
import com.zalririx.sdk.internal.adapters.https.model.AuthResponse;
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseInternal;
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback;
import com.zalririx.sdk.internal.domains.Log;

import retrofit2.Call;

public class RmvSmartAuthenticatorImpl implements RmvSmartAuthenticator {
    private static final String TAG = "c";

    /**
     * Assigned within this class only when verification succeeds, after the token is saved; it
     * stays null while requesting and after any failure.
     */
    RequestState state;
    private final RmvSmartAuthenticator.Listener listener;
    private final UserApi service;
    private final String clientId;
    private final TokenStorage<UserAuthorizationToken> tokenStorage;
    private final LogWriter logger;

    enum RequestState {
        /**
         * Either create user or request token is in progress
         */
        REQUESTING,
        /**
         * Create user and request token both succeeded
         */
        SUCCESS,
        /**
         * Either create user or request token failed
         */
        FAILURE
    }

    /**
     * The network flow starts inside the constructor, so the listener can receive onRequesting
     * before the constructor returns. The listener must be non-null, because its hashCode is read
     * for the log line.
     */
    public RmvSmartAuthenticatorImpl(
            RmvSmartToken token,
            Language language,
            RmvSmartAuthenticator.Listener listener,
            UserApi service,
            String clientId,
            TokenStorage<UserAuthorizationToken> tokenStorage,
            LogWriter logger
    ) {
        this.listener = listener;
        this.service = service;
        this.clientId = clientId;
        this.tokenStorage = tokenStorage;
        this.logger = logger;
        this.logger.log(Log.create(Log.Level.debug, TAG, "new RmvSmartAuthenticatorImpl() " +
                "rmvSmartAuthenticatorListeners=" + listener.hashCode()));
        // Called last, after every field is assigned, so the callbacks can use service, clientId,
        // tokenStorage and logger.
        this.requestUserCreation(token, language);
    }

    /**
     * Each call sends exactly one onFailure. WORKFLOW_ERROR with code 17072129 or 67240960 gives
     * INVALID_CREDENTIALS, and any other workflow code gives UNKNOWN_ERROR. SERVER_ERROR and
     * NETWORK_ERROR map to the like-named AuthError. Every other kind gives UNKNOWN_ERROR,
     * including AUTH_ERROR and NOT_FOUND_ERROR.
     */
    private void handleUserCreationError(ErrorResponseInternal errorResponse) {
        logger.log(Log.create(Log.Level.debug, TAG,
                "RmvSmartAuthenticatorImpl.handleRmvSmartUserCreationError errorResponse.getKind()=" + errorResponse.getKind().name()));
        RequestState requestState = RequestState.FAILURE;
        switch (errorResponse.getKind()) {
            case WORKFLOW_ERROR:
                switch (errorResponse.getCode()) {
                    case 17072129:
                    case 67240960:
                        listener.onFailure(RmvSmartAuthenticator.AuthError.INVALID_CREDENTIALS);
                        break;
                    default:
                        listener.onFailure(RmvSmartAuthenticator.AuthError.UNKNOWN_ERROR);
                        break;
                }
                break;
            case SERVER_ERROR:
                listener.onFailure(RmvSmartAuthenticator.AuthError.SERVER_OPERATION_ERROR);
                break;
            case NETWORK_ERROR:
                listener.onFailure(RmvSmartAuthenticator.AuthError.NETWORK_ERROR);
                break;
            default:
                listener.onFailure(RmvSmartAuthenticator.AuthError.UNKNOWN_ERROR);
                break;
        }
    }

    /**
     * First step of the chain; the second step, getAccessToken, runs only from this call's success
     * callback.
     */
    private void requestUserCreation(RmvSmartToken token, Language language) {
        RequestState requestState = RequestState.REQUESTING;
        listener.onRequesting(token);
        service.createRmvSmartUser(
                RmvSmartUserCreationDetails.create(token, language),
                new HttpCallback<RmvSmartUserCreationDetails>() {
                    @Override
                    public void onSuccess(Call<RmvSmartUserCreationDetails> call, RmvSmartUserCreationDetails response) {
                        // The password is a fixed prefix plus the raw token value, so a token
                        // value "abc" gives "EXT:rmvSmart-abc". The user id comes from the
                        // server's creation response, not from the token.
                        String otp = "EXT:rmvSmart-" + token.value();
                        getAccessToken(otp, response.userId());
                    }

                    @Override
                    public void onFailure(ErrorResponseInternal errorResponse) {
                        handleUserCreationError(errorResponse);
                    }
                });
    }

    /**
     * Second step: verifies the password for the created user, passing the clientId given to the
     * constructor as the third argument.
     */
    private void getAccessToken(String otp, String userId) {
        logger.log(Log.create(Log.Level.debug, TAG, "RmvSmartAuthenticatorImpl.getAccessToken() "));
        service.verifyOtp(
                otp,
                userId,
                clientId,
                new HttpCallback<AuthResponse>() {
                    @Override
                    public void onSuccess(Call<AuthResponse> call, AuthResponse response) {
                        logger.log(Log.create(Log.Level.debug, TAG, "RmvSmartAuthenticatorImpl.getAccessToken() SUCCESS!"));
                        // The token is stored before onSuccess, so a listener that reads
                        // TokenStorage in onSuccess finds the new token.
                        tokenStorage.saveToken(response.token, response.expiresAt);
                        state = RequestState.SUCCESS;
                        listener.onSuccess();
                    }

                    @Override
                    public void onFailure(ErrorResponseInternal errorResponse) {
                        handleAccessTokenError(errorResponse);
                    }
                });
    }

    /**
     * Uses a wider mapping than user creation. AUTH_ERROR gives BLOCKED_USER for code 67207173 and
     * INVALID_CREDENTIALS otherwise. WORKFLOW_ERROR gives INVALID_CREDENTIALS for codes 17072129
     * and 17072130 (the pair differs from the creation step) and UNKNOWN_ERROR for other codes.
     * NOT_FOUND_ERROR gives USER_DOES_NOT_EXIST.
     */
    private void handleAccessTokenError(ErrorResponseInternal errorResponse) {
        logger.log(Log.create(Log.Level.debug, TAG,
                "RmvSmartAuthenticatorImpl.handleAccessTokenResponseError errorResponse.getKind()=" + errorResponse.getKind().name()));
        RequestState requestState = RequestState.FAILURE;
        switch (errorResponse.getKind()) {
            case AUTH_ERROR:
                if(errorResponse.getCode() == 67207173)
                    listener.onFailure(RmvSmartAuthenticator.AuthError.BLOCKED_USER);
                else
                listener.onFailure(RmvSmartAuthenticator.AuthError.INVALID_CREDENTIALS);
                break;
            case WORKFLOW_ERROR:
                switch (errorResponse.getCode()) {
                    case 17072129:
                    case 17072130:
                        listener.onFailure(RmvSmartAuthenticator.AuthError.INVALID_CREDENTIALS);
                        break;
                    default:
                        listener.onFailure(RmvSmartAuthenticator.AuthError.UNKNOWN_ERROR);
                }
                break;
            case NOT_FOUND_ERROR:
                listener.onFailure(RmvSmartAuthenticator.AuthError.USER_DOES_NOT_EXIST);
                break;
            case SERVER_ERROR:
                listener.onFailure(RmvSmartAuthenticator.AuthError.SERVER_OPERATION_ERROR);
                break;
            case NETWORK_ERROR:
                listener.onFailure(RmvSmartAuthenticator.AuthError.NETWORK_ERROR);
                break;
            default:
                listener.onFailure(RmvSmartAuthenticator.AuthError.UNKNOWN_ERROR);
                break;
        }
    }

}
