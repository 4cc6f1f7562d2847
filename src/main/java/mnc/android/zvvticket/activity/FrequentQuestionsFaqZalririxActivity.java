/*
 * Shows the check-in questions and answers page in an in-app WebView, opened through start. As on
 * the other FAQ screen, onCreate sends the user to the main activity and finishes when the app
 * state is not initialized. Otherwise it builds the same non-root web view layout under the same
 * FAQ title, and only the loaded page differs.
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

public class FrequentQuestionsFaqZalririxActivity extends BaseActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, FrequentQuestionsFaqZalririxActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppState.isInitialized()) {
            MainActivity.Companion.launch(this);
            this.finish();
        } else {
            this.setContentView(R.layout.activity_webview_notroot);
            Util.applyFonts(this);
            ActionBarHelper.setup(this, R.string.faq_title);
            ((WebView)this.findViewById(R.id.webview)).getSettings().setJavaScriptEnabled(true);
            ((WebView)this.findViewById(R.id.webview)).loadUrl("https://www.transit.example/de/service/apps/ticket-app/check-in-ticket/check-in-faq.html");
        }
    }
}
