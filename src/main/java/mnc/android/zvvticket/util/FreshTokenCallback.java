/*
 * Last callback of the login chain: TokenExchangeCallback leads to
 * SwisspassAuth.performAuthorization, which runs this with fresh tokens. It saves the auth state
 * and then either closes the dialog with a failure message or passes the access token and dialog
 * on to abo registration.
 */
package mnc.android.zvvticket.util;

import android.app.Activity;
import android.app.AlertDialog;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;

final class FreshTokenCallback implements AuthState.AuthStateAction {
    final Activity activity;
    final AuthState authState;
    final AlertDialog dialog;

    @Override
    public final void execute(String accessToken, String idToken, AuthorizationException ex) {
        Util.setTransitIdpAuthState(activity, authState.jsonSerializeString());
        if (ex != null) {
            Logger2.warn("Failed: " + ex);
            CommonUtils.dismissSafely(dialog);
            CommonUtils.showEmbeddedTextDialog(activity, "Fresh token failed");
        } else {
            // The dialog stays open here; AboRegistrationThread closes or hands it on.
            SwisspassAuth.INSTANCE.startAboRegistration(activity, accessToken, dialog);
        }

    }

    FreshTokenCallback(Activity activity, AuthState authState, AlertDialog dialog) {
        this.activity = activity;
        this.authState = authState;
        this.dialog = dialog;
    }
}
