/*
 * Settings screen inside the purchase flow. It reuses the settings layout and SettingsController,
 * but turns the next button into a buy button. The purchase request arrives as an intent extra and
 * is handed to PurchaseFlow.purchase on tap. The button is enabled only while a payment alias
 * exists. The state is checked at creation and on every controller change callback.
 */
package mnc.android.zvvticket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.PurchaseFlow;
import mnc.android.zvvticket.util.PurchaseRequest;
import mnc.android.zvvticket.util.Util;

public class SettingsActivityFromPurchase extends BaseActivity3 {

  /* UI STUFF */

  private SettingsController settingsController;

  /* ACTIONS */

  private void onBuyClicked(View v) {
    // The extra is read at click time. The activity must have been started with start(), or
    // getExtras() has no purchase parameters.
    PurchaseRequest params = (PurchaseRequest)getIntent().getExtras().get("purchase parameters");
    PurchaseFlow.purchase(this, params);
  }

  /* REFRESHES */

  private void refresh() {
    updateNextButton();
  }

  /* LIFECYCLE */

  // Shows the settings activity as part of the purchase flow.
  public static void start(Context context, PurchaseRequest params) {
    Intent starter = new Intent(context, SettingsActivityFromPurchase.class);
    starter.putExtra("purchase parameters", params);
    context.startActivity(starter);
  }

  private void updateNextButton() {
    {
      // A missing payment alias keeps the buy button disabled.
      findViewById(R.id.settings_next).setEnabled(Util.getPaymentAlias(this) != null);
    }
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

    {
      // The same settings_next button that SettingsActivity hides is reused here as the buy
      // button.
      Button button = findViewById(R.id.settings_next);
      button.setText(getString(R.string.buy_now_label));
      button.setOnClickListener(v -> {
          SettingsActivityFromPurchase.this.onBuyClicked(v);
      });
    }

    findViewById(R.id.bottom_spacer).setVisibility(View.GONE);

    {
      settingsController = new SettingsController(this);
      // The controller calls back after a setting changes, which re-checks whether buying is
      // possible.
      settingsController.bindListeners(() -> {
          SettingsActivityFromPurchase.this.refresh();
      });
    }

    // Run once at creation so the button matches the stored state before any callback.
    updateNextButton();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The receipt email is saved when the activity pauses, for example when the purchase flow
    // opens another screen.
    settingsController.saveReceiptEmail();
  }

  @Override
  protected void onResume() {
    super.onResume();
    settingsController.reload();
  }
}
