/*
 * Shows the Zalririx check-in terms in a WebView with JavaScript enabled, under the shared terms
 * title. Apart from the page it loads, its setup matches TermsAndConditionsAllActivity: the
 * notroot webview layout, the app fonts, and a handover to MainActivity when the app state is not
 * initialized. start needs only a context because the screen reads no extras.
 */
package mnc.android.zvvticket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.Util;

public class TermsAndConditionsZalririxActivity extends BaseActivity {

    public static void start(Context context) {
        Intent i = new Intent(context, TermsAndConditionsZalririxActivity.class);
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

        setContentView(R.layout.activity_webview_notroot);
        Util.applyFonts(this);
        ActionBarHelper.setup(this, R.string.terms_and_conditions_title);
        ((WebView) findViewById(R.id.webview)).getSettings().setJavaScriptEnabled(true);
        ((WebView) findViewById(R.id.webview)).loadUrl("https://www.zvv.ch/zvv/de/service/apps/zvv-app/check-in-ticket/check-in-agb.html");
    }

}
