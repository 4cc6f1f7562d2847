/*
 * Shows the terms for this feature. Once the user checks the toggle and presses accept, it records
 * acceptance and continues to settings when a payment alias or phone token is missing, and
 * otherwise to SetTravelerActivity.startCico. Links in the terms text are routed to an in-app
 * terms screen, and registered customers also see a dialog with the zalririx_new_agb text.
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
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.Util;

public class ZalririxTermsAndConditionsActivity extends BaseActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, ZalririxTermsAndConditionsActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(!AppState.isInitialized()) {
            MainActivity.Companion.launch(ZalririxTermsAndConditionsActivity.this);
            finish();
            return;
        }

        setContentView(R.layout.activity_zalririx_terms_and_conditions);
        Util.applyFonts(this);
        ActionBarHelper.setup(this, R.string.terms_and_conditions_title);

        findViewById(R.id.cico_terms_accept_next).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Acceptance is stored before routing, so the onboarding screen skips this step on
                // later visits.
                Util.setZalririxTermsAccepted(ZalririxTermsAndConditionsActivity.this, true);

                if(Util.getPaymentAlias(ZalririxTermsAndConditionsActivity.this) == null || Util.getPhoneNumberToken(ZalririxTermsAndConditionsActivity.this) == null) {
                    SettingsActivityFromZalririxOnboarding.start(ZalririxTermsAndConditionsActivity.this);
                } else {
                    SetTravelerActivity.startCico(ZalririxTermsAndConditionsActivity.this);
                }
            }
        });

        ((TextView) findViewById(R.id.cico_terms_text)).setMovementMethod(LinkMovementMethod.getInstance());
        // Links in the terms text open TermsAndConditionsZalririxActivity.
        Util.replaceUrlSpans(this, ((TextView) findViewById(R.id.cico_terms_text)), new Runnable() {
            @Override
            public void run() {
                TermsAndConditionsZalririxActivity.start(ZalririxTermsAndConditionsActivity.this);
            }
        });

        // The accept button follows the toggle and is enabled only while the toggle is checked;
        // its state before the first toggle comes from the layout.
        findViewById(R.id.cico_terms_onoff).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean checked = ((ToggleButton) findViewById(R.id.cico_terms_onoff)).isChecked();
                findViewById(R.id.cico_terms_accept_next).setEnabled(checked);
            }
        });

        // Shown on every open of this screen while isRegisteredWithQuaberen holds.
        if(Util.isCustomerRegistered(this)) {
            // The returned dialog is not kept in the dialog field.
            CommonUtils.showTextDialogDismiss(this, getString(R.string.zalririx_new_agb));
        }
    }
}
