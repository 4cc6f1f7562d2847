/*
 * On a dialog click, clears the saved last-settings time, relaunches the main screen and closes
 * the activity reached through the result's thread.
 */
package mnc.android.zvvticket.util;

import android.content.DialogInterface;

import mnc.android.zvvticket.activity.MainActivity;

class ResyncDialogListener implements DialogInterface.OnClickListener {
    final PrecheckResultRunnable result;

    ResyncDialogListener(PrecheckResultRunnable result) {
        this.result = result;
    }

    /**
     * The button index is ignored, so every button given this listener acts the same.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Util.clearLastSettingsTime(result.thread.activity);
        MainActivity.Companion.launch(result.thread.activity);
        result.thread.activity.finish();
    }
}
