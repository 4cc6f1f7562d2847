/*
 * Shows a FAQ web page in a WebView with JavaScript enabled, under the faq_title action bar title.
 */
package mnc.android.zvvticket.activity;

import android.os.Bundle;
import android.webkit.WebView;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.Util;

public class FrequentQuestionsFaqAboActivity extends BaseActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// If the app state is not initialized, the screen falls back to MainActivity and closes
		// itself.
		if(!AppState.isInitialized()) {
            MainActivity.Companion.launch(FrequentQuestionsFaqAboActivity.this);
			finish();
			return;
		}

		// Uses the activity_webview_notroot layout rather than the activity_webview one used by
		// CustomerServiceActivity.
		setContentView(R.layout.activity_webview_notroot);
		Util.applyFonts(this);
		ActionBarHelper.setup(this, R.string.faq_title);
		((WebView) findViewById(R.id.webview)).getSettings().setJavaScriptEnabled(true);
		((WebView) findViewById(R.id.webview)).loadUrl("https://www.transit.example/transit/de/service/apps/ticket-app/abokauf-faq.mobileapp.html");
    }

}
