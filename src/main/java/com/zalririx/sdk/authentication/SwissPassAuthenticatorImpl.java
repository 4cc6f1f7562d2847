/*
 * Signs a user in from a SwissPassToken in two chained remote calls that start as soon as the
 * object is built. The constructor notifies the listener, then asks UserApi to create a user from
 * the token and language. On success it builds a one-time password from the token value and
 * verifies it for the user id the server returned, together with the client id. A verified login
 * stores the token and its expiry before the listener hears onSuccess. A failure in either step is
 * reduced to exactly one AuthError by error kind and code.
 */
package com.zalririx.sdk.authentication;

import com.zalririx.sdk.auth.TokenStorage;
import com.zalririx.sdk.api.domains.Language;
import com.zalririx.sdk.api.domains.user.SwissPassUserCreationDetails;
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken;
import com.zalririx.sdk.api.services.authentication.SwissPassAuthenticator;
import com.zalririx.sdk.api.services.authentication.SwissPassToken;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.http.api.UserApi;
import com.zalririx.sdk.internal.adapters.https.model.AuthResponse;
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseInternal;
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback;
import com.zalririx.sdk.internal.domains.Log;

import retrofit2.Call;

public class SwissPassAuthenticatorImpl implements SwissPassAuthenticator {
    private static final String TAG = "e";

    /**
     * Assigned within this class only after the token is saved on successful verification; it
     * stays null while requesting and after any failure.
     */
    SwissPassState state;
    private final SwissPassAuthenticator.Listener listener;
    private final UserApi service;
    private final String clientId;
    private final TokenStorage<UserAuthorizationToken> tokenStorage;
    private final LogWriter logger;

    enum SwissPassState {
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
     * The network flow starts inside the constructor, so onRequesting can arrive before the
     * constructor returns. A null listener throws here, because its hashCode is logged.
     */
    public SwissPassAuthenticatorImpl(
            SwissPassToken token,
            Language language,
            SwissPassAuthenticator.Listener listener,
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
        this.logger.log(Log.create(Log.Level.debug, TAG, "new SwissPassAuthenticatorImpl() " +
                "swissPassAuthenticatorListeners=" + listener.hashCode()));
        // Called last, after all fields are assigned, so the callbacks can use them.
        this.requestUserCreation(token, language);
    }

    /**
     * WORKFLOW_ERROR with code 17072129 or 67240960 gives INVALID_CREDENTIALS, and other workflow
     * codes give UNKNOWN_ERROR. SERVER_ERROR and NETWORK_ERROR keep their own AuthError. Every
     * other kind, AUTH_ERROR and NOT_FOUND_ERROR included, gives UNKNOWN_ERROR.
     */
    private void handleUserCreationError(ErrorResponseInternal errorResponse) {
        logger.log(Log.create(Log.Level.debug, TAG,
                "SwissPassAuthenticatorImpl.handleSwissPassUserCreationError errorResponse.getKind()=" + errorResponse.getKind().name()));
        SwissPassState swissPassState = SwissPassState.FAILURE;
        switch (errorResponse.getKind()) {
            case WORKFLOW_ERROR:
                switch (errorResponse.getCode()) {
                    case 17072129:
                    case 67240960:
                        listener.onFailure(SwissPassAuthenticator.AuthError.INVALID_CREDENTIALS);
                        break;
                    default:
                        listener.onFailure(SwissPassAuthenticator.AuthError.UNKNOWN_ERROR);
                        break;
                }
                break;
            case SERVER_ERROR:
                listener.onFailure(SwissPassAuthenticator.AuthError.SERVER_OPERATION_ERROR);
                break;
            case NETWORK_ERROR:
                listener.onFailure(SwissPassAuthenticator.AuthError.NETWORK_ERROR);
                break;
            default:
                listener.onFailure(SwissPassAuthenticator.AuthError.UNKNOWN_ERROR);
                break;
        }
    }

    /**
     * First step; getAccessToken runs only from this call's success callback, so the second step
     * never starts after a creation failure.
     */
    private void requestUserCreation(SwissPassToken token, Language language) {
        SwissPassState swissPassState = SwissPassState.REQUESTING;
        listener.onRequesting(token);
        service.createSwissPassUser(
                SwissPassUserCreationDetails.create(token, language),
                new HttpCallback<SwissPassUserCreationDetails>() {
                    @Override
                    public void onSuccess(Call<SwissPassUserCreationDetails> call, SwissPassUserCreationDetails response) {
                        // The fixed prefix is joined to the raw token value, so a token value
                        // "xyz" gives "EXT:swissPass-xyz". The user id comes from the creation
                        // response.
                        String otp = "EXT:swissPass-" + token.value();
                        getAccessToken(otp, response.userId());
                    }

                    @Override
                    public void onFailure(ErrorResponseInternal errorResponse) {
                        handleUserCreationError(errorResponse);
                    }
                });
    }

    /**
     * Verifies the built password for the created user, sending the constructor's clientId as the
     * third argument.
     */
    private void getAccessToken(String otp, String userId) {
        logger.log(Log.create(Log.Level.debug, TAG, "SwissPassAuthenticatorImpl.getAccessToken() "));
        service.verifyOtp(
                otp,
                userId,
                clientId,
                new HttpCallback<AuthResponse>() {
                    @Override
                    public void onSuccess(Call<AuthResponse> call, AuthResponse response) {
                        logger.log(Log.create(Log.Level.debug, TAG, "SwissPassAuthenticatorImpl.getAccessToken() SUCCESS!"));
                        // Saved before onSuccess, so the listener can already load the new token
                        // from storage.
                        tokenStorage.saveToken(response.token, response.expiresAt);
                        state = SwissPassState.SUCCESS;
                        listener.onSuccess();
                    }

                    @Override
                    public void onFailure(ErrorResponseInternal errorResponse) {
                        handleAccessTokenError(errorResponse);
                    }
                });
    }

    /**
     * AUTH_ERROR gives BLOCKED_USER for code 67207173 and INVALID_CREDENTIALS otherwise.
     * WORKFLOW_ERROR gives INVALID_CREDENTIALS for 17072129 and 17072130, a different pair from
     * user creation, and UNKNOWN_ERROR for other codes. NOT_FOUND_ERROR gives USER_DOES_NOT_EXIST.
     * Server, network and unlisted kinds map as in user creation.
     */
    private void handleAccessTokenError(ErrorResponseInternal errorResponse) {
        logger.log(Log.create(Log.Level.debug, TAG,
                "SwissPassAuthenticatorImpl.handleAccessTokenResponseError errorResponse.getKind()=" + errorResponse.getKind().name()));
        SwissPassState swissPassState = SwissPassState.FAILURE;
        switch (errorResponse.getKind()) {
            case AUTH_ERROR:
                if(errorResponse.getCode() == 67207173)
                    listener.onFailure(SwissPassAuthenticator.AuthError.BLOCKED_USER);
                else
                    listener.onFailure(SwissPassAuthenticator.AuthError.INVALID_CREDENTIALS);
                break;
            case WORKFLOW_ERROR:
                switch (errorResponse.getCode()) {
                    case 17072129:
                    case 17072130:
                        listener.onFailure(SwissPassAuthenticator.AuthError.INVALID_CREDENTIALS);
                        break;
                    default:
                        listener.onFailure(SwissPassAuthenticator.AuthError.UNKNOWN_ERROR);
                }
                break;
            case NOT_FOUND_ERROR:
                listener.onFailure(SwissPassAuthenticator.AuthError.USER_DOES_NOT_EXIST);
                break;
            case SERVER_ERROR:
                listener.onFailure(SwissPassAuthenticator.AuthError.SERVER_OPERATION_ERROR);
                break;
            case NETWORK_ERROR:
                listener.onFailure(SwissPassAuthenticator.AuthError.NETWORK_ERROR);
                break;
            default:
                listener.onFailure(SwissPassAuthenticator.AuthError.UNKNOWN_ERROR);
                break;
        }
    }

}
