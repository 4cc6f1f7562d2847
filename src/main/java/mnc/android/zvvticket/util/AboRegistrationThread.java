/*
 * Loads the customer's personal data on a worker thread with the given access token, then acts on
 * the result on the UI thread. A positive status closes the dialog and shows an alert for that
 * status. Any other status marks the transit identity provider as used, starts a merge sync and
 * reports the event. It then hands the dialog to the mobile account check or finishes the
 * activity, depending on the login target that SwisspassAuth remembered.
 */
package mnc.android.zvvticket.util;

import android.app.Activity;
import android.app.AlertDialog;

import mnc.android.zvvticket.ZvvApi;
import mnc.android.zvvticket.model.NovaCustomer;

public final class AboRegistrationThread extends Thread {
    final Activity activity;
    final String token;
    final AlertDialog dialog;

    AboRegistrationThread(Activity activity,  String token, AlertDialog dialog) {
        this.activity = activity;
        this.token = token;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        NovaCustomer customer = new NovaCustomer();
        DataHolder<NovaCustomer> customerHolder = new DataHolder<>(customer);
        // Blocking network call, which is why this runs on its own thread; all UI work after it is
        // posted back with runOnUiThread.
        int status = ZvvApi.loadPersonalData(this.activity, token, customerHolder);
        this.activity.runOnUiThread((Runnable)(new Runnable() {
            @Override
            public final void run() {
                if (status > 0) {
                    CommonUtils.dismissSafely(AboRegistrationThread.this.dialog);
                    CommonUtils.showAlertRes(AboRegistrationThread.this.activity, status);
                } else {
                    Util.setTransitIdpUsed(AboRegistrationThread.this.activity, true);
                    AccessTokenHelper.INSTANCE.startMergeSync(AboRegistrationThread.this.activity);
                    ZvvApi.sendInfoAsync("abo registration end swisspass set from Transit SSO", null);
                    // returnTo is the static value set by the latest SwisspassAuth.startLogin
                    // call.
                    if (SwisspassAuth.INSTANCE.getReturnTo() == SwissPassHelper.LoginTarget.SwisspassMobile) {
                        SwissPassHelper.INSTANCE.checkMobileAccountStatus(AboRegistrationThread.this.activity, AboRegistrationThread.this.dialog);
                    } else {
                        AboRegistrationThread.this.activity.finish();
                    }

                }
            }
        }));
    }
}
