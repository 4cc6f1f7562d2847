/*
 * Asks the user to accept the terms, then continues the purchase passed in through start. The
 * toggle enables the accept button. Accepting records the acceptance and then either sends a paid
 * purchase without a payment alias to SettingsActivityFromPurchase or hands the purchase straight
 * to PurchaseFlow. Links in the terms text open the full terms in
 * TermsAndConditionsDisplayWithBackActivity. When a payment alias is already stored, the
 * explanation and button switch to buy-now wording.
 */
package mnc.android.zvvticket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.ZvvApi;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.PurchaseFlow;
import mnc.android.zvvticket.util.PurchaseRequest;
import mnc.android.zvvticket.util.Util;

public class TermsAndConditionsActivity extends BaseActivity3 {

    public static void start(Context context, PurchaseRequest purchaseRequest) {
        Intent i = new Intent(context, TermsAndConditionsActivity.class);
        // The accept button reads the request back under "purchase parameters", so both keys must
        // match.
        i.putExtra("purchase parameters", purchaseRequest);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!AppState.isInitialized()) {
            MainActivity.Companion.launch(this);
            finish();
            return;
        }

        setContentView(R.layout.activity_terms_and_conditions);
        Util.applyFonts(this);
        ActionBarHelper.setup(this, R.string.terms_and_conditions_title);

        findViewById(R.id.accept_terms_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The terms flags are updated and the info message is sent before the purchase
                // continues, so both branches below start with the acceptance already recorded.
                Util.setTermsAcceptedV3(TermsAndConditionsActivity.this);
                Util.clearNovaTermsAccepted(TermsAndConditionsActivity.this);
                ZvvApi.sendInfoAsync("terms accepted", null);

                PurchaseRequest purchaseRequest = (PurchaseRequest) getIntent().getExtras().get("purchase parameters");
                // Payment settings come first only when the price is above 0 and no alias is
                // stored. A request priced 0 goes to PurchaseFlow even without an alias.
                if (purchaseRequest.price  > 0 && Util.getPaymentAlias(TermsAndConditionsActivity.this) == null) {
                    SettingsActivityFromPurchase.start(TermsAndConditionsActivity.this, purchaseRequest);
                } else {
                    PurchaseFlow.purchase(TermsAndConditionsActivity.this, purchaseRequest);
                }
            }
        });

        ((TextView) findViewById(R.id.terms_text)).setMovementMethod(LinkMovementMethod.getInstance());
        // Link movement is set on the view just above, so the spans in this text respond to taps.
        // The Runnable passed here opens the full terms screen.
        Util.replaceUrlSpans(this, (TextView) findViewById(R.id.terms_text), new Runnable() {
            @Override
            public void run() {
                TermsAndConditionsDisplayWithBackActivity.start(TermsAndConditionsActivity.this);
            }
        });

        findViewById(R.id.terms_onoff).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle alone drives the next button's enabled state and the explanation's
                // visibility. Nothing here sets them at start, so their initial state comes from
                // the layout.
                boolean isOn = ((ToggleButton) findViewById(R.id.terms_onoff)).isChecked();
                findViewById(R.id.accept_terms_next).setEnabled(isOn);
                findViewById(R.id.further_explanation).setVisibility(isOn ? View.VISIBLE : View.GONE);
            }
        });
        if (Util.getPaymentAlias(this) != null) {
            ((TextView) findViewById(R.id.terms_and_configurations_explanation_txt)).setText(getText(R.string.terms_further_expl_with_payment));
            ((TextView) findViewById(R.id.accept_terms_next)).setText(getString(R.string.buy_now_label));
        }
    }

}
