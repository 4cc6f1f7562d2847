/*
 * Receives the token endpoint's reply to the code exchange started by
 * SwisspassAuth.performTokenExchange. The reply is folded into the stored auth state in every
 * case. A response continues to performAuthorization with the same dialog; anything else closes
 * the dialog and shows a failure message.
 */
package mnc.android.zvvticket.util;

import android.app.Activity;
import android.app.AlertDialog;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.TokenResponse;

public final class TokenExchangeCallback implements AuthorizationService.TokenResponseCallback {
   final Activity activity;
    final AlertDialog dialog;

    TokenExchangeCallback(Activity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onTokenRequestCompleted(TokenResponse response, AuthorizationException ex) {
        try {
            // The state is read anew from storage, not carried along, so it includes the
            // authorization response saved by handleActivityResult.
            String authStateS = Util.getTransitIdpAuthState(activity);
            AuthState authState = AuthState.jsonDeserialize(authStateS);
            authState.update(response, ex);
            Util.setTransitIdpAuthState(activity, authState.jsonSerializeString());
            if (response != null) {
                SwisspassAuth auth = SwisspassAuth.INSTANCE;
                Activity currentActivity = this.activity;
                // Hands over the updated in-memory state, so no second read of storage is needed.
                auth.performAuthorization(currentActivity, authState, this.dialog);
            } else if (ex != null) {
                Logger2.warn("exchange not succeeded: " + ex.toJsonString());
                CommonUtils.dismissSafely(this.dialog);
                CommonUtils.showEmbeddedTextDialog(this.activity, "Token exchange failed");
            } else {
                CommonUtils.dismissSafely(this.dialog);
                CommonUtils.showEmbeddedTextDialog(this.activity, "Token exchange failed");
            }
        } catch (Throwable t) {
            // Checked exceptions such as JSONException from deserializing are rethrown unchanged.
            throw sneakyThrow(t);
        }

    }

    // rethrows checked exceptions unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Same trick as in SwisspassAuth: the erased cast lets a checked throwable pass without a
        // throws clause.
        throw (T) thrown;
    }
}
