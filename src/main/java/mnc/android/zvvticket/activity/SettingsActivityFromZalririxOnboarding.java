/*
 * Settings step of the Zalririx onboarding. It reuses the settings layout and SettingsController.
 * A payment alias and a phone number token must both exist before the next button continues. The
 * two mandatory hints and the button state are recomputed at creation, on every controller change
 * callback and on every resume. Resuming matters because the phone number is validated in other
 * activities and the screen must pick up the new token on return.
 */
package mnc.android.zvvticket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.Util;

/**
 * Settings step of the Zalririx onboarding. Both a payment method (getPaymentAlias) and a phone number token
 * are required to continue.
 */
public class SettingsActivityFromZalririxOnboarding extends BaseActivity3 {

  /* DATA */
  private SettingsController settingsController;

  /* LIFECYCLE */

  // Shows the settings activity as part of the Zalririx onboarding.
  public static void start(Context context) {
    Intent starter = new Intent(context, SettingsActivityFromZalririxOnboarding.class);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (!AppState.isInitialized()) {
      MainActivity.Companion.launch(this);
      finish();
      return;
    }

    setContentView(R.layout.activity_settings);
    Util.applyFonts(this);
    {
      ActionBarHelper.setup(this, R.string.settings_title);
    }

    // The button is also disabled by updateMandatoryIcons when a value is missing, and the same
    // check is repeated here at click time.
    findViewById(R.id.settings_next).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        // Continues only when both are set. With Quaberen configured it goes straight to Zalririx;
        // otherwise traveler setup in cico mode comes first.
        if (!(Util.getPaymentAlias(SettingsActivityFromZalririxOnboarding.this) == null
                || Util.getPhoneNumberToken(SettingsActivityFromZalririxOnboarding.this) == null)) {
          if (Util.isQuaberenConfigured(SettingsActivityFromZalririxOnboarding.this)) {
            ZalririxActivity.start(SettingsActivityFromZalririxOnboarding.this);
          } else {
            SetTravelerActivity.startCico(SettingsActivityFromZalririxOnboarding.this);
          }
        } else {
          // The dialog is stored through Util.setDialog instead of directly on the activity.
          Util.setDialog(SettingsActivityFromZalririxOnboarding.this, CommonUtils.showTextDialogDismiss(SettingsActivityFromZalririxOnboarding.this, "Please set the payment method and your phone number"));
        }
      }
    });
    findViewById(R.id.bottom_spacer).setVisibility(View.GONE);

    {
      settingsController = new SettingsController(this);
      // Each settings change reruns the mandatory check, so the hints and the button follow the
      // payment alias and the token.
      settingsController.bindListeners(new Runnable() {
        @Override
        public void run() {
          updateMandatoryIcons();
        }
      });
    }

    // Run once at creation so the hints match the stored state before any callback or resume.
    updateMandatoryIcons();
  }

  @Override
  protected void onPause() {
    super.onPause();
    settingsController.saveReceiptEmail();
  }

  @Override
  protected void onResume() {
    super.onResume();
    settingsController.reload();
    // This runs after reload, so a phone token gained while the user was in another screen clears
    // its hint and can enable the button.
    updateMandatoryIcons();
  }

  /**
   * Each hint is shown while its value is missing. The button is enabled only when neither value
   * is null. For example, a payment alias with no token shows just the registration hint and keeps
   * the button disabled.
   */
  private void updateMandatoryIcons() {
    // update icons visibility
    findViewById(R.id.settings_payment_mandatory_icon).setVisibility(
            Util.getPaymentAlias(this) == null ? View.VISIBLE : View.GONE
    );
    findViewById(R.id.settings_payment_mandatory_text).setVisibility(
            Util.getPaymentAlias(this) == null ? View.VISIBLE : View.GONE
    );
    findViewById(R.id.settings_registration_mandatory_icon).setVisibility(
            Util.getPhoneNumberToken(this) == null ? View.VISIBLE : View.GONE
    );
    findViewById(R.id.settings_registration_mandatory_text).setVisibility(
            Util.getPhoneNumberToken(this) == null ? View.VISIBLE : View.GONE
    );

    // update next button enabled
    findViewById(R.id.settings_next).setEnabled(
            !(Util.getPaymentAlias(this) == null || Util.getPhoneNumberToken(this) == null)
    );
  }
}
