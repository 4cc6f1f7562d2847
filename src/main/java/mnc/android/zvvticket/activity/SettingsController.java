/*
 * Drives a settings screen with four parts: the registered phone number, the payment password or
 * fingerprint lock, the receipt email and the payment method section. The payment method part is
 * delegated to a PaymentSection created without alias mode. bindListeners wires the views and
 * fills them from stored values. reload re-reads the stored state into the views, and
 * saveReceiptEmail writes the receipt field back. Each change to stored settings goes through Util
 * and is followed by AccessTokenHelper.startPlainSync. Dialogs are registered with Util.setDialog
 * so later code can fetch and dismiss the current one. Phone removal is the only step run off the
 * UI thread.
 */
package mnc.android.zvvticket.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;


import mnc.android.zvvticket.R;
import mnc.android.zvvticket.ZvvApi;
import mnc.android.zvvticket.util.AccessTokenHelper;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.DataHolder;
import mnc.android.zvvticket.util.ZalririxManager;
import mnc.android.zvvticket.util.Logger2;
import mnc.android.zvvticket.util.Util;

public class SettingsController {

    /**
     * The screen whose views, dialogs and stored settings this controller reads and writes.
     */
    private BaseActivity3 activity;

    public SettingsController(BaseActivity3 activity) {
        this.activity = activity;
        // The section is created here, so paymentSection is non-null for every method below even
        // though its field is declared further down.
        paymentSection = new PaymentSection(activity, false);
    }

    private void deletePhoneNumber() {
        unregisterPhoneNumber();
    }

    /**
     * Refuses while checked in and shows a message instead. Otherwise it shows a progress dialog,
     * calls the API on a background thread and hands the result back to the UI thread. The API
     * call must stay off the main thread because it runs synchronously and returns an error id.
     */
    private void unregisterPhoneNumber() {
        if (Util.isQuaberenCheckedIn(activity)) {
            Util.setDialog(activity, CommonUtils.showTextDialogDismiss(activity, "Sie können Ihre Mobilnummer nicht entfernen, während Sie eingecheckt sind."));
            return;
        }
        Util.setDialog(activity, CommonUtils.showIndeterminateProgress(activity, activity.getText(R.string.please_wait)));
        new Thread() {
            @Override
            public void run() {
                // Out-parameter filled by removePhoneNumber; its value may remain null.
                DataHolder<Boolean> wasPasswordCancelled = new DataHolder<>();
                int errorId = ZvvApi.removePhoneNumber(activity, Util.getPhoneNumberToken(activity), wasPasswordCancelled);
                activity.runOnUiThread(() -> {
                    handleResult(errorId, wasPasswordCancelled);
                });
            }

            private void handleResult(int errorId, DataHolder<Boolean> wasPasswordCancelled) {
                // Util.getDialog returns the dialog stored last, which is normally the progress
                // dialog set before the thread started; it is closed before any result is shown.
                AlertDialog alertDialog = Util.getDialog(activity);

                if (alertDialog != null) {
                    CommonUtils.dismissSafely(alertDialog);
                }

                // A positive errorId is shown as a string resource. Zero or a negative value
                // counts as success.
                if (errorId > 0) {
                    Util.setDialog(activity, CommonUtils.showAlertRes(activity, errorId));
                } else {
                    // Multicards are removed only when the flag is explicitly true; a null value
                    // is treated as false.
                    if (wasPasswordCancelled.value != null && wasPasswordCancelled.value) {
                        Util.removeAllMulticards(activity);
                    }

                    updatePhoneDisplay();
                }
            }
        }.start();

    }

    private PaymentSection paymentSection;

    /**
     * The toggle counts as on when either a fingerprint lock or a stored password exists. The
     * change-password button is visible only while the toggle is checked.
     */
    private void updatePasswordToggle() {
        ((ToggleButton) activity.findViewById(R.id.password_onoff)).setChecked(Util.hasPaymentFingerprint(activity) || Util.getPaymentPassword(activity) != null);
        activity.findViewById(R.id.settings_password_button).setVisibility(((ToggleButton) activity.findViewById(R.id.password_onoff)).isChecked() ? View.VISIBLE : View.GONE);
    }

    private void updateReceiptVisibility() {
        // The email field is shown or hidden purely from the toggle's current checked state, not
        // from what is stored.
        if (((ToggleButton) activity.findViewById(R.id.receipt_onoff)).isChecked()) {
            activity.findViewById(R.id.receipt_value).setVisibility(View.VISIBLE);
        } else {
            activity.findViewById(R.id.receipt_value).setVisibility(View.GONE);
        }
    }

    /**
     * Formats Swiss mobile numbers for display. "+41791234567" (length 12) becomes "0" + "79" + "
     * 123" + " 45" + " 67", giving "079 123 45 67". Other numbers are shown unchanged. Each branch
     * re-attaches its own click listener, so calling this again after a state change rewires the
     * buttons.
     */
    private void updatePhoneDisplay() {
        String n = Util.getPhoneNumber(activity);
        if (n != null) {
            if (n.startsWith("+417") && n.length() == 12) {
                n = "0" + n.substring(3, 5) + " " + n.substring(5, 8) + " " + n.substring(8, 10) + " " + n.substring(10);
            }
            ((TextView) activity.findViewById(R.id.settings_registration_phone)).setText(n);
            activity.findViewById(R.id.settings_registration_phone_line).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.settings_registration_button_container).setVisibility(View.GONE);
            activity.findViewById(R.id.settings_registration_delete).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.settings_registration_delete).setOnClickListener(this::onPhoneDeleteClicked);
        } else {
            activity.findViewById(R.id.settings_registration_phone_line).setVisibility(View.GONE);
            ((Button) activity.findViewById(R.id.settings_registration_button)).setText("Neu registrieren");
            activity.findViewById(R.id.settings_registration_button_container).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.settings_registration_delete).setVisibility(View.GONE);
            activity.findViewById(R.id.settings_registration_button).setOnClickListener(this::onRegisterClicked);
        }
    }

    /**
     * The toggle is forced back on while the prompt is open. It only ends up unchecked after a
     * successful authentication or one of the errors that clear the lock.
     */
    private void showBiometricPrompt() {
        ((ToggleButton) activity.findViewById(R.id.password_onoff)).setChecked(true);
        BiometricPrompt myBiometricPrompt = new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {

                // Posted to the UI thread before any dialog or view is touched.
                activity.runOnUiThread(() -> {
                    Logger2.d("error " + errorCode + " " + errString);
                    // A user cancel leaves the lock enabled and shows nothing.
                    if (errorCode == BiometricPrompt.ERROR_USER_CANCELED) {
                        return;
                    } else if (errorCode == 11) {
                        Util.setPaymentAlias(activity, null);
                        paymentSection.updateView();
                        Util.setPaymentFingerprint(activity, false);
                        AccessTokenHelper.INSTANCE.startPlainSync(activity);
                        ((ToggleButton) activity.findViewById(R.id.password_onoff)).setChecked(false);
                        Util.setDialog(activity, CommonUtils.showAlertRes(activity, R.string.biometric_was_removed));
                    } else if (errorCode == 12) {
                        Util.setPaymentAlias(activity, null);
                        paymentSection.updateView();
                        Util.setPaymentFingerprint(activity, false);
                        AccessTokenHelper.INSTANCE.startPlainSync(activity);
                        ((ToggleButton) activity.findViewById(R.id.password_onoff)).setChecked(false);
                        Util.setDialog(activity, CommonUtils.showAlertRes(activity, R.string.biometric_authentication_not_supported));
                    } else if (errorCode == 13) {
                        // Code 13 returns silently, like a user cancel.
                        return;
                    } else if (errString == null || errString.equals("null")) {
                        // An error without text, including the literal text "null", is ignored.
                        // All other errors are shown with their code as "[E<code>]".
                        return;
                    } else {
                        Util.setDialog(activity, CommonUtils.showTextDialogDismiss(activity, "Fehler: " + errString + ". [E" + errorCode + "]"));
                    }
                });
            }

            @Override
            public void onAuthenticationFailed() {
                // A single failed match is only logged; the prompt stays open for another attempt.
                Logger2.d("biometric authentication failed");
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                // Success is posted to the UI thread. Only the fingerprint lock is removed here;
                // the payment alias is kept, unlike the error paths above.
                activity.runOnUiThread(this::deactivateBiometric);
            }

            private void deactivateBiometric() {
                Util.setDialog(activity, CommonUtils.showTextDialogDismiss(activity, activity.getString(R.string.biometric_deactivate)));
                Util.setPaymentFingerprint(activity, false);
                AccessTokenHelper.INSTANCE.startPlainSync(activity);
                ((ToggleButton) activity.findViewById(R.id.password_onoff)).setChecked(false);
                // Re-reads the stored state, which now hides the change-password button as well.
                updatePasswordToggle();
            }
        });

        BiometricPrompt.PromptInfo.Builder promptInfoBuilder = new BiometricPrompt.PromptInfo.Builder();
        promptInfoBuilder.setTitle(activity.getString(R.string.biometric_remove_title));
        promptInfoBuilder.setDescription(activity.getString(R.string.biometric_remove_description));

        // The library requires a negative button text when no device credential is allowed;
        // tapping it reports an error rather than a cancel.
        promptInfoBuilder.setNegativeButtonText("Abbrechen");

        BiometricPrompt.PromptInfo prompt = promptInfoBuilder.build();
        myBiometricPrompt.authenticate(prompt);
    }

    private void showPasswordDialog() {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.enter_password_innerview, null);
        // The stored value is read once, before the dialog opens, and verifyPassword compares
        // against that snapshot.
        String p = Util.getPaymentPassword(activity);
        AlertDialog passwordDialog = CommonUtils.newDialogBuilder(activity)
                .setView(view)
                .setNegativeButton("Abbrechen", this::onPasswordDialogCancelled)
                .setNeutralButton("Passwort vergessen?", this::showForgotPasswordDialog)
                .setPositiveButton("OK", (dialogInterface, i) -> verifyPassword(view, p, dialogInterface, i))
                .show();
        Util.setDialog(activity, passwordDialog);
    }

    /**
     * The click that opened this dialog already unchecked the toggle, so cancelling must check it
     * again.
     */
    private void onPasswordDialogCancelled(DialogInterface dialogInterface, int i) {
        ((ToggleButton) activity.findViewById(R.id.password_onoff)).setChecked(true);
    }

    /**
     * Forgetting the password costs the payment method: both the alias and the password are
     * cleared before the sync. Then the payment section and toggle are refreshed.
     */
    private void resetPassword() {
        Util.setPaymentAlias(activity, null);
        Util.clearPaymentPassword(activity);
        AccessTokenHelper.INSTANCE.startPlainSync(activity);
        paymentSection.updateView();
        updatePasswordToggle();
        Util.setDialog(activity, CommonUtils.showTextDialogDismiss(activity, activity.getString(R.string.settings_password_removed)));
    }

    /**
     * Used when the reset is aborted, restoring the toggle the user just unchecked.
     */
    private void enablePasswordToggle() {
        ((ToggleButton) activity.findViewById(R.id.password_onoff)).setChecked(true);
    }

    private void showForgotPasswordDialog(DialogInterface dialogInterface, int i) {
        // The lost-password text is a resource rendered as HTML.
        Util.setDialog(activity, CommonUtils.showSequenceDialog(activity, Html.fromHtml(activity.getString(R.string.lost_password)), "Zurücksetzen", this::resetPassword, "Abbrechen", this::enablePasswordToggle));
    }

    /**
     * The entry is hashed with SHA-1 to hex and compared to the stored value, so the stored
     * password is expected in that form. A match clears the password and syncs. A mismatch only
     * shows an error. updatePasswordToggle runs in both cases; after a mismatch it re-checks the
     * toggle because the password is still stored.
     */
    private void verifyPassword(View view, String p, DialogInterface dialogInterface, int i) {
        String enteredPass = ((EditText) view.findViewById(R.id.password_edit)).getText().toString();
        enteredPass = CommonUtils.sha1HexOfString(enteredPass);
        if (!enteredPass.equals(p)) {
            Util.setDialog(activity, CommonUtils.showTextDialogDismiss(activity, "Das eingegebene Passwort ist falsch."));
        } else {
            Util.clearPaymentPassword(activity);
            AccessTokenHelper.INSTANCE.startPlainSync(activity);
        }
        updatePasswordToggle();
    }

    /**
     * The toggle's state at this point is the state after the click. Turning it on opens the
     * change-password screen. Turning it off needs proof of identity (fingerprint if enabled, else
     * password) only while a payment alias is stored; without one, the lock is cleared directly.
     */
    private void onPasswordToggleClicked(View view) {
        if (((ToggleButton) activity.findViewById(R.id.password_onoff)).isChecked()) {
            ChangePasswordActivity.start(activity);
        } else {
            if (Util.getPaymentAlias(activity) != null) {
                if (Util.hasPaymentFingerprint(activity)) {
                    showBiometricPrompt();
                } else {
                    showPasswordDialog();
                }
            } else {
                Util.setPaymentFingerprint(activity, false);
                Util.clearPaymentPassword(activity);
                AccessTokenHelper.INSTANCE.startPlainSync(activity);
                updatePasswordToggle();
            }
        }
    }

    private void onPasswordButtonClicked(View view) {
        ChangePasswordActivity.start(activity);
    }

    private void onReceiptToggleClicked(View view) {
        updateReceiptVisibility();
    }

    private void onPhoneDeleteClicked(View view) {
        // Removal only starts after the user confirms; the cancel action is null.
        Util.setDialog(activity, CommonUtils.showSequenceDialog(activity, activity.getString(R.string.settings_phonenumber_remove), "Ok", this::deletePhoneNumber, "Abbrechen", null));
    }

    /**
     * Registration is blocked in two cases. While an update runs, only a message is shown. When
     * tickets need a refresh, the sync status is shown instead. Only otherwise does the phone
     * number screen open.
     */
    private void onRegisterClicked(View view) {
        if (MainActivity.Companion.isNovaUpdating()) {
            CommonUtils.showTextDialogDismiss(activity, activity.getString(R.string.data_sync_in_progress));
        } else if (Util.needsTicketRefresh(activity)) {
            MainActivity.Companion.showDataSyncStatus(activity);
        } else {
            SetPhoneNumberActivity.start(activity);
        }
    }

    /**
     * Call once after the layout is set. The receipt field is prefilled from the stored email, in
     * which case the toggle is checked. Otherwise it gets the last previously used email and the
     * toggle is left as the layout set it.
     */
    public void bindListeners(Runnable paymentOnDone) {
        paymentSection.bindButtons(paymentOnDone, true);

        activity.findViewById(R.id.password_onoff).setOnClickListener(this::onPasswordToggleClicked);
        activity.findViewById(R.id.settings_password_button).setOnClickListener(this::onPasswordButtonClicked);

        activity.findViewById(R.id.receipt_onoff).setOnClickListener(this::onReceiptToggleClicked);
        if (Util.getReceiptEmail(activity) != null) {
            ((ToggleButton) activity.findViewById(R.id.receipt_onoff)).setChecked(true);
            ((EditText) activity.findViewById(R.id.receipt_value)).setText(Util.getReceiptEmail(activity));
        } else {
            ((EditText) activity.findViewById(R.id.receipt_value)).setText(Util.getOldReceiptEmail(activity));
        }
        updateReceiptVisibility();

        updatePhoneDisplay();
    }

    public void saveReceiptEmail() {
        String a = ((EditText) activity.findViewById(R.id.receipt_value)).getText().toString();
        String realA = (((ToggleButton) activity.findViewById(R.id.receipt_onoff)).isChecked() && !a.isEmpty()) ? a : null;
        // Toggle on with an empty field and nothing stored only warns; realA is null and equals
        // the stored null, so nothing is saved.
        if (((ToggleButton) activity.findViewById(R.id.receipt_onoff)).isChecked() && a.isEmpty() && Util.getReceiptEmail(activity) == null) {
            Toast.makeText(activity, activity.getString(R.string.settings_no_email_given), Toast.LENGTH_LONG).show();
        }
        if ((Util.getReceiptEmail(activity) == null && realA != null)
                || (Util.getReceiptEmail(activity) != null && realA == null)
                || (Util.getReceiptEmail(activity) != null && realA != null && !Util.getReceiptEmail(activity).equals(realA))) {
            // Only non-null values are checked. Turning the toggle off skips the check and saves
            // null for both the current and the old email. An invalid address is reported and
            // nothing is stored.
            if (realA != null && !realA.matches("^\\w[\\&-._\\w]*@[a-zA-Z0-9\\-.]+\\.[a-zA-Z0-9\\-.]+$")) {
                Toast.makeText(activity, "Die eingegebene E-Mail-Adresse ist ungültig.", Toast.LENGTH_LONG).show();
            } else {
                Util.setReceiptEmail(activity, realA);
                Util.setOldReceiptEmail(activity, realA);
                AccessTokenHelper.INSTANCE.startPlainSync(activity);
                // After a saved change, the login with option true starts only when the feature is
                // configured and both a phone token and a payment alias exist.
                if (Util.isZalririxConfigured(activity)) {
                    if (Util.getPhoneNumberToken(activity) != null) {
                        if (Util.getPaymentAlias(activity) != null) {
                            ZalririxManager.INSTANCE.startLoginWithOption(activity, true, () -> {});
                        }
                    }

                }

            }
        }
    }

    /**
     * Re-reads the payment method, the password lock and the phone number into the views without
     * rebinding the receipt field.
     */
    public void reload() {
        paymentSection.refresh();
        updatePasswordToggle();
        updatePhoneDisplay();
    }


}
