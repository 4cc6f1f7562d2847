/*
 * Lets the user set or change the payment password and turn biometric confirmation on or off.
 * onCreate decides which controls are usable: the biometric toggle only while no payment password
 * is stored, and the save button only while biometrics are off. Turning biometrics on first checks
 * device support, then asks for confirmation. Turning them off needs a successful biometric prompt
 * when a payment alias exists. Every change to the stored payment settings is followed by
 * AccessTokenHelper.INSTANCE.startPlainSync.
 */
package mnc.android.zvvticket.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import java.util.concurrent.Executors;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.util.AccessTokenHelper;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.Logger2;
import mnc.android.zvvticket.util.Util;

public class ChangePasswordActivity extends BaseActivity3
{
	/**
	 * Returns true only when the device can run biometric or fingerprint checks. Every false path
	 * shows its own dialog first, so callers only need to reset the toggle. Below API 23 nothing
	 * is supported, from API 29 BiometricManager.canAuthenticate decides, and in between
	 * FingerprintManagerCompat and the USE_FINGERPRINT permission are checked.
	 */
	private boolean canUseBiometric()
	{
		if (Build.VERSION.SDK_INT < 23)
		{
			dialog = CommonUtils.showTextDialogDismiss(this, getString(R.string.biometric_sdk_version_not_supported));
			return false;
		}
		else if (Build.VERSION.SDK_INT >= 29)
		{
			BiometricManager biometricManager = getSystemService(BiometricManager.class);

			if (biometricManager == null)
			{
				dialog = CommonUtils.showTextDialogDismiss(this, getString(R.string.biometric_authentication_not_supported));
				return false;
			}

			// Both hardware errors and any unknown code get the not-supported text. Only a missing
			// enrollment gets the not-available text.
			int canAuthenticate = biometricManager.canAuthenticate();
			switch (canAuthenticate)
			{
			case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
				dialog = CommonUtils.showTextDialogDismiss(this, getString(R.string.biometric_authentication_not_supported));
				return false;
			case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
				dialog = CommonUtils.showTextDialogDismiss(this, getString(R.string.biometric_authentication_not_supported));
				return false;
			case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
				dialog = CommonUtils.showTextDialogDismiss(this, getString(R.string.biometric_authentication_not_available));
				return false;
			case BiometricManager.BIOMETRIC_SUCCESS:
				return true;
			default:
				Logger2.error("unsupported biometric canAnthenticate error " + canAuthenticate);
				dialog = CommonUtils.showTextDialogDismiss(this, getString(R.string.biometric_authentication_not_supported));
				return false;
			}
		}
		else
		{
			FingerprintManagerCompat biometricManager = FingerprintManagerCompat.from(this);

			if (! biometricManager.isHardwareDetected())
			{
				dialog = CommonUtils.showTextDialogDismiss(this, getString(R.string.biometric_authentication_not_supported));
				return false;
			}

			if (! biometricManager.hasEnrolledFingerprints())
			{
				dialog = CommonUtils.showTextDialogDismiss(this, getString(R.string.biometric_authentication_not_available));
				return false;
			}

			if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED)
			{
				dialog = CommonUtils.showTextDialogDismiss(this, getString(R.string.biometric_authentication_permission_not_granted));
				return false;
			}

			return true;
		}
	}

	private void disableBiometric()
	{
		// With no payment alias there is nothing to unlock, so the flag is cleared at once without
		// a prompt.
		if (Util.getPaymentAlias(this) == null)
		{
			Util.setPaymentFingerprint(this, false);
			AccessTokenHelper.INSTANCE.startPlainSync((this));
			findViewById(R.id.change_password_save).setEnabled(true);
		}
		else
		{
			((ToggleButton) findViewById(R.id.biometric_onoff)).setChecked(true);

			final BiometricPrompt prompt = new BiometricPrompt(
				this,
				ContextCompat.getMainExecutor(this),
				new BiometricPrompt.AuthenticationCallback()
				{
					@Override
					public void onAuthenticationError(int errorCode, final CharSequence errString)
					{
						runOnUiThread(() -> handleError(errorCode, errString));
					}

					// called when user canceled or something else went wrong
					private void handleError(int errorCode, final CharSequence errString)
					{
						Logger2.debug("error " + errorCode + " " + errString);

						// Cancel and the negative button leave everything on. When no biometrics
						// are enrolled or the hardware is missing, the prompt can never pass, so
						// the alias and flag are cleared and the toggle is turned off anyway.
						switch (errorCode)
						{
						case BiometricPrompt.ERROR_USER_CANCELED:
						case BiometricPrompt.ERROR_NEGATIVE_BUTTON:
							break;
						case BiometricPrompt.ERROR_NO_BIOMETRICS:
							Util.setPaymentAlias(ChangePasswordActivity.this, null);
							Util.setPaymentFingerprint(ChangePasswordActivity.this, false);
							AccessTokenHelper.INSTANCE.startPlainSync((ChangePasswordActivity.this));
							((ToggleButton) findViewById(R.id.biometric_onoff)).setChecked(false);
							Util.setDialog(ChangePasswordActivity.this, CommonUtils.showAlertRes(ChangePasswordActivity.this, R.string.biometric_was_removed));
							break;
						case BiometricPrompt.ERROR_HW_NOT_PRESENT:
							Util.setPaymentAlias(ChangePasswordActivity.this, null);
							Util.setPaymentFingerprint(ChangePasswordActivity.this, false);
							AccessTokenHelper.INSTANCE.startPlainSync((ChangePasswordActivity.this));
							((ToggleButton) findViewById(R.id.biometric_onoff)).setChecked(false);
							Util.setDialog(ChangePasswordActivity.this, CommonUtils.showAlertRes(ChangePasswordActivity.this, R.string.biometric_authentication_not_supported));
							break;
						default:
							// Other errors show their text together with the error code, unless
							// the text is null or the literal string "null".
							if (errString != null && ! errString.equals("null"))
							{
								Util.setDialog(ChangePasswordActivity.this, CommonUtils.showTextDialogDismiss(ChangePasswordActivity.this, "Fehler: " + errString + ". [E" + errorCode + "]"));
							}
						}
					}

					@Override
					public void onAuthenticationFailed()
					{
						// A non-matching attempt is only logged, and the prompt stays open for
						// another try.
						Logger2.debug("biometric authentication failed");
					}

					@Override
					public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result)
					{
						runOnUiThread(() -> onBiometricDisabled());
					}

					// Runs only after a successful prompt. It clears the flag, syncs, unchecks the
					// toggle and re-enables save, which onCreate disables while biometrics are on.
					private void onBiometricDisabled()
					{
						Util.setPaymentFingerprint((ChangePasswordActivity.this), false);
						AccessTokenHelper.INSTANCE.startPlainSync((ChangePasswordActivity.this));

						dialog = CommonUtils.showTextDialogDismiss(ChangePasswordActivity.this, getString(R.string.biometric_deactivate));
						((ToggleButton) findViewById(R.id.biometric_onoff)).setChecked(false);

						findViewById(R.id.change_password_save).setEnabled(true);
					}
				});

			BiometricPrompt.PromptInfo.Builder promptInfo = new BiometricPrompt.PromptInfo.Builder();
			promptInfo.setTitle(getString(R.string.biometric_remove_title));
			promptInfo.setDescription(getString(R.string.biometric_remove_description));
			promptInfo.setNegativeButtonText("Abbrechen");

			prompt.authenticate(promptInfo.build());
		}
	}

	private void enableBiometricAndFinish()
	{
		// The flag is stored and synced before the screen closes. This path makes no password
		// change.
		Util.setPaymentFingerprint(this, true);
		AccessTokenHelper.INSTANCE.startPlainSync(ChangePasswordActivity.this);
		finish();
	}

	private void uncheckBiometricToggle()
	{
		((ToggleButton) findViewById(R.id.biometric_onoff)).setChecked(false);
	}


	private void onBiometricToggleClick(View view)
	{
		// The toggle has already flipped by the time the click arrives, so a checked state means
		// the user wants to turn biometrics on.
		if (((ToggleButton) findViewById(R.id.biometric_onoff)).isChecked())
		{
			if (canUseBiometric())
			{
				// Cancel in the confirmation dialog unchecks the toggle again, so it matches the
				// unchanged setting.
				dialog = CommonUtils.showSequenceDialog(
					this,
					getString(R.string.biometric_activate),
					"OK", () -> enableBiometricAndFinish(),
					"Abbrechen", () -> uncheckBiometricToggle());
			}
			else
			{
				((ToggleButton) findViewById(R.id.biometric_onoff)).setChecked(false);
			}
		}
		else
		{
			disableBiometric();
		}
	}

	/**
	 * The user has lost access to the current password and
	 * has therefore deleted the current payment credentials.
	 */
	private void resetPassword()
	{
		Util.setPaymentAlias(this, null);
		Util.clearPaymentPassword(this);
		AccessTokenHelper.INSTANCE.startPlainSync((this));
		// Both alias and password are gone at this point. Restarting the screen lets a fresh
		// onCreate find no stored password and hide the current-password fields.
		start(this);
		finish();
	}

	private void onLostPasswordClick(View view)
	{
		// The reset runs only through the dialog's first button. The second button has no action.
		dialog = CommonUtils.showSequenceDialog(
			this,
			Html.fromHtml(getString(R.string.lost_password)),
			"Zurücksetzen", () -> resetPassword(),
			"Abbrechen", null);
	}

	private void onSavePasswordClick(View view)
	{
		String currentPassword = ((EditText) findViewById(R.id.change_password_edit_password0)).getText().toString();
		String storedPassword = Util.getPaymentPassword(this);

		// With no stored password, the current-password check is skipped, matching the fields that
		// onCreate hides. Otherwise the stored value is compared to the SHA-1 hex digest of the
		// typed text, so it must be kept in that form.
		if (storedPassword != null && ! CommonUtils.sha1HexOfString(currentPassword).equals(storedPassword))
		{
			dialog = CommonUtils.showTextDialogDismiss(this, "Das eingegebene Passwort ist falsch.");
			return;
		}

		String password1 = ((EditText) findViewById(R.id.change_password_edit_password1)).getText().toString();
		String password2 = ((EditText) findViewById(R.id.change_password_edit_password2)).getText().toString();

		// Only the new password and its repeat need to match. After saving, the activity closes.
		if (! password1.equals(password2))
		{
			dialog = CommonUtils.showTextDialogDismiss(this, "Die beiden Passwörter stimmen nicht überein.");
			return;
		}

		Util.setPaymentPasswordEncrypted(this, password1);
		AccessTokenHelper.INSTANCE.startPlainSync((this));
		finish();
	}

	public static void start(Context context)
	{
		context.startActivity(new Intent(context, ChangePasswordActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (! AppState.isInitialized())
		{
			MainActivity.Companion.launch(this);
			finish();
			return;
		}

		setContentView(R.layout.activity_change_password);

		Util.applyFonts(this);
		ActionBarHelper.setup(this, R.string.change_password_title);

		((ToggleButton) findViewById(R.id.biometric_onoff)).setChecked(Util.hasPaymentFingerprint(this));
		findViewById(R.id.biometric_onoff).setOnClickListener(view -> onBiometricToggleClick(view));
		// A stored payment password disables the toggle, so biometrics can be switched only while
		// no password is set.
		findViewById(R.id.biometric_onoff).setEnabled(Util.getPaymentPassword(this) == null);

		if (Util.getPaymentPassword(this) == null)
		{
			findViewById(R.id.change_password_current_password).setVisibility(View.GONE);
			findViewById(R.id.change_password_edit_password0).setVisibility(View.GONE);
			findViewById(R.id.change_password_lost_password).setVisibility(View.GONE);
		}

		findViewById(R.id.change_password_lost_password).setOnClickListener(view -> onLostPasswordClick(view));
		findViewById(R.id.change_password_save).setOnClickListener(view -> onSavePasswordClick(view));

		// Save stays disabled while biometrics are on. disableBiometric enables it again once
		// biometrics are off.
		findViewById(R.id.change_password_save).setEnabled(! Util.hasPaymentFingerprint(this));
	}
}
