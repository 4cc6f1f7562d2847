/*
 * Plain settings screen. All settings logic lives in SettingsController. The activity only
 * bootstraps it, hides the next button, saves the receipt email when paused and reloads the
 * controller on every resume.
 */
package mnc.android.zvvticket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.Util;

public class SettingsActivity extends BaseActivity3 {

  /* DATA */
  private SettingsController settingsController;

  /* LIFECYCLE */

  // Shows the settings activity.
  public static void start(Context context) {
    Intent starter = new Intent(context, SettingsActivity.class);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without initialized app state, the activity relaunches MainActivity and returns before any
    // view or controller exists.
    if (!AppState.isInitialized()) {
      MainActivity.Companion.launch(this);
      finish();
      return;
    }

    setContentView(R.layout.activity_settings);
    Util.applyFonts(this);
    {
      ActionBarHelper.setup(this);
    }
    // Hidden here because this screen is not part of a flow that continues.
    findViewById(R.id.settings_next).setVisibility(View.GONE);

    settingsController = new SettingsController(this);
    // No change callback is passed, because nothing on this screen depends on the settings values.
    settingsController.bindListeners(null);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Saving on pause means the email typed in the field is kept even if the user leaves without
    // another action.
    settingsController.saveReceiptEmail();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The controller reloads on every resume, so changes made in other screens are shown when the
    // user returns.
    settingsController.reload();
  }
}
