/*
 * Starts a browser login for the app's identity provider with the OAuth authorization code flow.
 * run first makes sure a stored auth state exists and the SwissPass mobile client is set up. It
 * then builds the request from the endpoints and client settings in AppState and gets the launch
 * intent from the service that SwisspassAuth.initialize created. Both dialogs and activity starts
 * are posted to the UI thread, since run itself is on a worker thread.
 */
package mnc.android.zvvticket.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import kotlin.jvm.internal.Ref;

import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationService;

public final class AuthorizationThread extends Thread {
    final Activity activity;
    final AlertDialog dialog;
    final int requestCode;

    AuthorizationThread(Activity activity, AlertDialog dialog, int requestCode) {
        this.activity = activity;
        this.dialog = dialog;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        SwisspassAuth helper = SwisspassAuth.INSTANCE;
        helper.refreshAuthState(activity, dialog);
        // The "code" response type asks for an authorization code, which
        // SwisspassAuth.performTokenExchange later trades for tokens.
        AuthorizationRequest.Builder builder = new AuthorizationRequest.Builder(helper.buildServiceConfiguration(), AppState.clientId, "code", Uri.parse(AppState.redirectUri));
        // A mutable holder, because the Runnable below can only capture final locals but the
        // intent is assigned inside the try.
        final Ref.ObjectRef request = new Ref.ObjectRef();

        try {
            AuthorizationService service = helper.getAuthService();
            AuthorizationRequest authRequest = builder.build();
            request.element = service.getAuthorizationRequestIntent(authRequest);

        } catch (ActivityNotFoundException e) {
            this.activity.runOnUiThread((Runnable) (new Runnable() {
                @Override
                public final void run() {
                    CommonUtils.showEmbeddedTextDialog(activity, "Suitable browser not found");
                }
            }));
            // On ActivityNotFoundException no activity is started, and the caller's dialog is left
            // open.
            return;
        }

        this.activity.runOnUiThread((Runnable) (new Runnable() {
            @Override
            public final void run() {
                // The result arrives in the activity's onActivityResult under this requestCode.
                activity.startActivityForResult((Intent) request.element, requestCode);
            }
        }));
    }
}
