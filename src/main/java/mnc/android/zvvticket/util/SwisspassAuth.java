/*
 * Singleton that drives login to the app's own identity provider through AppAuth and supplies that
 * provider's tokens to the SwissPass mobile SDK. Shared state consists of the static
 * AuthorizationService, the static login target returnTo, and the serialized AuthState stored
 * through Util, which each step reads, updates and writes back. A login runs startLogin,
 * AuthorizationThread, the browser, handleActivityResult, performTokenExchange and
 * TokenExchangeCallback. It continues through performAuthorization and FreshTokenCallback, and
 * ends in AboRegistrationThread, passing one progress dialog along the chain. initialize must run
 * before any method that uses the service.
 */
package mnc.android.zvvticket.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import ch.sbb.swisspass.SwissPassMobileClient;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import mnc.android.zvvticket.activity.AboYesSwisspassQuestionActivity;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;

public final class SwisspassAuth {
    public static final SwisspassAuth INSTANCE = new SwisspassAuth();
    /**
     * Null until initialize is called.
     */
    private static AuthorizationService authService;
    /**
     * Set by startLogin and read by AboRegistrationThread to choose what follows a successful
     * registration.
     */
    private static SwissPassHelper.LoginTarget returnTo;

    private SwisspassAuth() {
    }

    /**
     * Precondition for performTokenExchange, requestAccessToken, performAuthorization, the token
     * client and AuthorizationThread. Of these, only requestAccessToken checks for null itself.
     */
    public final void initialize(Application application) {
        authService = new AuthorizationService(application);
    }

    /**
     * Exchanges the authorization code in resp for tokens, authenticating the client with
     * AppState.clientSecret; TokenExchangeCallback receives the reply.
     */
    public final void performTokenExchange(Activity activity, AuthorizationResponse resp, AlertDialog dialog) {
        ClientSecretAuth clientAuth = new ClientSecretAuth(AppState.clientSecret);
        AuthorizationService service = authService;

        service.performTokenRequest(resp.createTokenExchangeRequest(), clientAuth, new TokenExchangeCallback(activity, dialog));
    }

    public final AuthorizationService getAuthService() {
        return authService;
    }

    /**
     * Asynchronously supplies a current access token. The stored auth state is deserialized on
     * each call, refreshed by AppAuth if needed, and saved back by AccessTokenCallback, which then
     * calls one of the two callbacks.
     */
    public final void requestAccessToken(Activity activity, Function1<? super String, Unit> onSuccess, Function1<? super String, Unit> onError) {
        try {
            AuthorizationService service = authService;
            // Without a service, onError is called at once on the caller's thread with "not
            // initialized yet".
            if (service == null) {
                Logger2.warn("failure, not initialized yet");
                onError.invoke("not initialized yet");
            } else {
                ClientSecretAuth clientAuth = new ClientSecretAuth(AppState.clientSecret);
                AuthState authState = AuthState.jsonDeserialize(Util.getTransitIdpAuthState(activity));
                authState.performActionWithFreshTokens(service, clientAuth, new AccessTokenCallback(activity, authState, onError, onSuccess));
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public final SwissPassHelper.LoginTarget getReturnTo() {
        return returnTo;
    }

    /**
     * Endpoints come straight from AppState; no discovery document is fetched.
     */
    public final AuthorizationServiceConfiguration buildServiceConfiguration() {
        return new AuthorizationServiceConfiguration(Uri.parse(AppState.authorizeUrl), Uri.parse(AppState.tokenUrl));
    }

    /**
     * Ensures an auth state is stored, creating an empty one for the configured endpoints on first
     * use. It then initializes the SwissPass mobile client with a SwisspassTokenClient, so the
     * SDK's token requests go through requestToken below.
     */
    public final void refreshAuthState(Context context, AlertDialog dialog) {
        try {
            String authStateS = Util.getTransitIdpAuthState(context);
            AuthState authState = authStateS != null ? AuthState.jsonDeserialize(authStateS) : new AuthState(buildServiceConfiguration());
            // Written only when nothing was stored, so an existing login state is kept.
            if (authStateS == null) {
                Util.setTransitIdpAuthState(context, authState.jsonSerializeString());
            }

            SwisspassTokenClient helper = new SwisspassTokenClient(context, dialog);
            SwissPassMobileClient.initialize(context, helper);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Signs out of the app's own identity provider: its tokens are forgotten. The caller's
     * progress dialog stays for the caller to close.
     */
    public final void logout(Activity activity, AlertDialog dialog) {
        Util.setTransitIdpAuthState(activity, null);
        Util.setTransitIdpUsed(activity, false);
    }

    /**
     * Registration makes a network call, so it runs on a new thread and the caller returns at
     * once.
     */
    public final void startAboRegistration(Activity activity, String token, AlertDialog dialog) {
        (new AboRegistrationThread(activity, token, dialog)).start();
    }

    /**
     * Only the request code of AboYesSwisspassQuestionActivity is handled; any other code is only
     * logged.
     */
    public final void handleActivityResult(Activity activity, int requestCode, Intent data, AlertDialog dialog) {
        try {
            if (requestCode == AboYesSwisspassQuestionActivity.Companion.getRequestCode()) {
                AuthorizationResponse resp = AuthorizationResponse.fromIntent(data);
                AuthorizationException ex = AuthorizationException.fromIntent(data);
                String authStateS = Util.getTransitIdpAuthState(activity);
                AuthState authState = AuthState.jsonDeserialize(authStateS);
                // The response or error is folded into the stored state before branching, so the
                // stored state matches the outcome in every case.
                authState.update(resp, ex);
                Util.setTransitIdpAuthState(activity, authState.jsonSerializeString());
                // A response moves on to the token exchange with the dialog still open.
                if (resp != null) {
                    this.performTokenExchange(activity, resp, dialog);
                } else if (ex != null) {
                    Logger2.warn("auth not completed : " + ex);
                    CommonUtils.dismissSafely(dialog);
                    // In AppAuth, type 0 with code 1 is the general error for a user who cancelled
                    // the flow. A cancel therefore only closes the dialog, while any other error
                    // also shows a message.
                    if (!(ex.type == 0 && ex.code == 1)) {
                        CommonUtils.showEmbeddedTextDialog(activity, "Authorisation fehlgeschlagen");
                    }
                } else {
                    // Neither a response nor an error came back.
                    CommonUtils.dismissSafely(dialog);
                    CommonUtils.showEmbeddedTextDialog(activity, "Autorisation fehlgeschlagen");
                }
            } else {
                Logger2.warn("");
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }

    }

    public final void startLogin(Activity activity, AlertDialog dialog, int requestCode, SwissPassHelper.LoginTarget returnTo) {
        Util.setSbbIdpUsed(activity, false);
        // Static, so if logins overlap only the latest target survives.
        SwisspassAuth.returnTo = returnTo;
        AuthorizationThread helper = new AuthorizationThread(activity, dialog, requestCode);
        helper.start();
    }

    /**
     * Refreshes the tokens if needed and hands the result to FreshTokenCallback, which starts abo
     * registration with the access token.
     */
    public final void performAuthorization(Activity activity, AuthState authState, AlertDialog dialog) {
        AuthorizationService service = authService;

        authState.performActionWithFreshTokens(service, new ClientSecretAuth(AppState.clientSecret), new FreshTokenCallback(activity, authState, dialog));
    }

    // rethrows checked exceptions unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the compiler sees no checked
        // exception, and the erased cast throws the original object unchanged. The method never
        // returns; its RuntimeException return type lets callers write "throw sneakyThrow(t)" so
        // the branch is known to end there.
        throw (T) thrown;
    }

    /**
     * AuthClient through which the SwissPass SDK asks for access tokens; they come from the stored
     * auth state of the app's identity provider. The dialog, when present, is used only to report
     * a failed refresh.
     */
    public static final class SwisspassTokenClient extends ch.sbb.swisspass.AuthClient {
        private final Context context;
        private final AlertDialog dialog;
        private final ch.sbb.swisspass.OAuthServer oAuthServer;

        public final Context getContext() {
            return this.context;
        }

        public final AlertDialog getDialog() {
            return this.dialog;
        }

        @Override
        public ch.sbb.swisspass.OAuthServer getOAuthServer() {
            return this.oAuthServer;
        }

        @Override
        public void requestToken(ch.sbb.swisspass.ResultListener2<ch.sbb.swisspass.TokenResponse> listener) {
            // The one-argument form asks without forcing a refresh.
            this.requestToken(false, listener);
        }

        @Override
        public void requestToken(boolean forceRefresh, ch.sbb.swisspass.ResultListener2<ch.sbb.swisspass.TokenResponse> listener) {
            try {
                String authStateS = Util.getTransitIdpAuthState(this.context);
                AuthState authState = AuthState.jsonDeserialize(authStateS);
                // Before any network call, the refresh token is parsed as a signed JWT and its exp
                // claim, in seconds, is compared with the current time in milliseconds. Example:
                // exp 1000 means expired once the clock passes 1,000,000 ms. In that case the
                // provider is marked unused and the listener gets code -1000 without a refresh
                // attempt.
                if (authState.getRefreshToken() != null) {
                    try {
                        com.nimbusds.jose.JOSEObject refreshToken = com.nimbusds.jwt.SignedJWT.parse(authState.getRefreshToken());
                        Number exp = (Number) refreshToken.getPayload().toJSONObject().get("exp");
                        if (System.currentTimeMillis() > (long) exp.intValue() * 1000L) {
                            Util.setTransitIdpUsed(this.context, false);
                            listener.onResult(
                                    new ch.sbb.swisspass.TokenResponse(-1000, "refresh token expired", "", null, null, null)
                            );
                            return;
                        }
                    } catch (Exception e) {
                        // A token that isn't a parsable JWT, or has no exp claim, is only logged;
                        // the refresh below is tried anyway.
                        Logger2.error("token parse error: " + e);
                    }
                }

                AuthorizationService service = SwisspassAuth.INSTANCE.getAuthService();
                authState.performActionWithFreshTokens(service, new ClientSecretAuth(AppState.clientSecret), new AuthState.AuthStateAction() {
                    @Override
                    public final void execute(String accessToken, String idToken, AuthorizationException ex) {
                        // Saved on every outcome, so a refreshed or failed state is kept.
                        Util.setTransitIdpAuthState(SwisspassTokenClient.this.getContext(), authState.jsonSerializeString());
                        if (ex != null) {
                            Logger2.warn("failed: " + ex.toJsonString());
                            // The failure message goes into a text dialog when the dialog has an
                            // owner activity; in every other case, including an exception while
                            // showing it, a toast is used.
                            AlertDialog dialog = SwisspassTokenClient.this.getDialog();
                            if (dialog != null) {
                                try {
                                    Activity activity = dialog.getOwnerActivity();
                                    CommonUtils.dismissSafely(SwisspassTokenClient.this.getDialog());
                                    if (activity != null) {
                                        CommonUtils.showEmbeddedTextDialog(activity, "Fresh token failed");
                                    } else {
                                        Toast.makeText(SwisspassTokenClient.this.getContext(), "Fresh token failed", Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    Logger2.warn("" + e);
                                    Toast.makeText(SwisspassTokenClient.this.getContext(), "Fresh token failed", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(SwisspassTokenClient.this.getContext(), "Fresh token failed", Toast.LENGTH_LONG).show();
                            }

                            // The listener always gets code 20000 after a failed refresh, once the
                            // user has been told.
                            listener.onResult(
                                    new ch.sbb.swisspass.TokenResponse(20000, "connection failed?", "Unexpected error. Please try again later.", null, null, null)
                            );
                        } else {
                            // Success is code 0 with the access token; no refresh or id token is
                            // passed on.
                            listener.onResult(
                                    new ch.sbb.swisspass.TokenResponse(0, "", "", accessToken, null, null)
                            );
                        }
                    }
                });
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }

        /** For the SDK, which builds the token provider anew from its class after a restart. */
        public SwisspassTokenClient(Context context, ch.sbb.swisspass.Environment environment) {
            // The environment comes from the SDK here, not from AppState, and with no dialog,
            // failures are shown as toasts.
            super(context, environment);
            this.context = context;
            this.dialog = null;
            this.oAuthServer = ch.sbb.swisspass.OAuthServer.ZVV;
        }

        public SwisspassTokenClient(Context context, AlertDialog dialog) {
            // Used by refreshAuthState, with the environment set in AppState.
            super(context, AppState.swisspassEnvironment);
            this.context = context;
            this.dialog = dialog;
            this.oAuthServer = ch.sbb.swisspass.OAuthServer.ZVV;
        }
    }
}
