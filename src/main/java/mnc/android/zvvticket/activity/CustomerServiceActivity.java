/*
 * Shows the customer service web page in a WebView with JavaScript enabled, after checking that
 * the app state is initialized.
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

public class CustomerServiceActivity extends BaseActivity {
    /**
     * Starts the screen from any Context and passes no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, CustomerServiceActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the app state is not initialized, the user is sent to MainActivity and this screen
        // closes.
        if(!AppState.isInitialized()) {
            MainActivity.Companion.launch(CustomerServiceActivity.this);
            finish();
            return;
        }

        setContentView(R.layout.activity_webview);
        ActionBarHelper.setup(this);
        Util.applyFonts(this);

        ((WebView) findViewById(R.id.webview)).getSettings().setJavaScriptEnabled(true);
        ((WebView) findViewById(R.id.webview)).loadUrl("https://app.ticketvendor.example/tickets/kundendienst.html");
    }
}
