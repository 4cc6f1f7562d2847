/*
 * Routes the outcome of a fresh-token action started by SwisspassAuth.requestAccessToken to
 * exactly one of two callbacks: onError gets a message text, onSuccess gets the access token.
 */
package mnc.android.zvvticket.util;

import android.app.Activity;

import kotlin.jvm.functions.Function1;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;

final class AccessTokenCallback implements AuthState.AuthStateAction {
    final Activity activity;
    final AuthState authState;
    final Function1 onError;
    final Function1 onSuccess;

    @Override
    public final void execute(String accessToken, String idToken, AuthorizationException ex) {
        // Saved before any branch, so whatever the refresh changed in the auth state is stored on
        // failure as well as success.
        Util.setTransitIdpAuthState(activity, authState.jsonSerializeString());
        if (ex != null) {
            Logger2.warn("failure: " + ex);
            Function1 callback = this.onError;
            String detail = ex.toJsonString();
            callback.invoke(detail);
        } else if (accessToken == null) {
            Logger2.warn("failure, no access token");
            this.onError.invoke("no access token");
        } else {
            this.onSuccess.invoke(accessToken);
        }

    }

    AccessTokenCallback(Activity activity, AuthState authState, Function1 onError, Function1 onSuccess) {
        this.activity = activity;
        this.authState = authState;
        this.onError = onError;
        this.onSuccess = onSuccess;
    }
}
