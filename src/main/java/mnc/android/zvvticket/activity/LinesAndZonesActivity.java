/*
 * Displays the lines and zones page in a WebView, started with a plain Context. When the app state
 * is not initialized, the screen forwards to the main activity and finishes at once.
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

public class LinesAndZonesActivity extends BaseActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, LinesAndZonesActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppState.isInitialized()) {
            MainActivity.Companion.launch(this);
            this.finish();
        } else {
            this.setContentView(R.layout.activity_webview);
            // Unlike the FAQ screens, this one uses the root web view layout and setupRoot, which
            // takes no title resource.
            ActionBarHelper.setupRoot(this);
            Util.applyFonts(this);
            ((WebView) this.findViewById(R.id.webview)).getSettings().setJavaScriptEnabled(true);
            ((WebView) this.findViewById(R.id.webview)).loadUrl("https://smartphone.ticketvendor.example/tickets/linienzonen.html");
        }
    }
}
