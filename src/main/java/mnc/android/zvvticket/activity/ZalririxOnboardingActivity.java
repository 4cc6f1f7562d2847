/*
 * Shows an onboarding screen whose activate button marks onboarding as done and then forwards the
 * user to the first step still missing. That step is accepting the terms, setting a payment alias
 * and phone token in settings, or setting up the traveler through SetTravelerActivity.startCico.
 * The terms screen continues in the same order.
 */
package mnc.android.zvvticket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.ZvvApi;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.Util;

public class ZalririxOnboardingActivity extends BaseActivity {
    public static void start(Context context) {
        // MainActivity is asked to launch first when it is not running, and then this screen is
        // started.
        MainActivity.Companion.launchIfNotRunning(context);

        Intent intent = new Intent(context, ZalririxOnboardingActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(!AppState.isInitialized()) {
            MainActivity.Companion.launch(ZalririxOnboardingActivity.this);
            finish();
            return;
        }

        setContentView(R.layout.activity_zalririx_onboarding);

        ActionBarHelper.setup(this);

        findViewById(R.id.cico_onboarding_activate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Past the end-of-life point the button only shows an alert and changes no state.
                if(Util.isEolReached(ZalririxOnboardingActivity.this)) {
                    CommonUtils.showAlert(ZalririxOnboardingActivity.this, "Functionality no longer available. Please update to oneapp.");
                    return;
                }

                ZvvApi.sendInfoAsync("cico onboarding start", null);

                // The flag is set before routing, so onboarding counts as done even if the user
                // leaves a later step.
                Util.setQuaberenOnboardingDone(ZalririxOnboardingActivity.this, true);

                if(!Util.isZalririxTermsAccepted(ZalririxOnboardingActivity.this)) {
                    ZalririxTermsAndConditionsActivity.start(ZalririxOnboardingActivity.this);
                } else if(Util.getPaymentAlias(ZalririxOnboardingActivity.this) == null || Util.getPhoneNumberToken(ZalririxOnboardingActivity.this) == null) {
                    SettingsActivityFromZalririxOnboarding.start(ZalririxOnboardingActivity.this);
                } else {
                    SetTravelerActivity.startCico(ZalririxOnboardingActivity.this);
                }
            }
        });

        Util.applyFonts(this);
    }
}
