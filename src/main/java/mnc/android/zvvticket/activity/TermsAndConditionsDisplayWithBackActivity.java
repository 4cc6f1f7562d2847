/*
 * Shows the full terms page in a WebView under the terms title. TermsAndConditionsActivity starts
 * it when a link in its terms text is tapped. It uses the activity_webview layout and, unlike the
 * other two terms screens, does not call Util.applyFonts. Without initialized app state, it
 * launches MainActivity and closes.
 */
package mnc.android.zvvticket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AppState;

public class TermsAndConditionsDisplayWithBackActivity extends BaseActivity {

    public static void start(Context context) {
        Intent i = new Intent(context, TermsAndConditionsDisplayWithBackActivity.class);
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

        setContentView(R.layout.activity_webview);
        ActionBarHelper.setup(this, R.string.terms_and_conditions_title);
        ((WebView) findViewById(R.id.webview)).getSettings().setJavaScriptEnabled(true);
        ((WebView) findViewById(R.id.webview)).loadUrl("https://www.zvv.ch/zvv/de/service/apps/ticket-app/ticket-app-agb.mobileapp.html");
    }

}
