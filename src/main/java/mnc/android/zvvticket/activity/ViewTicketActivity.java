/*
 * Shows one ticket, passed in its launch intent, as a single card. The layout depends on whether
 * the ticket came from a multicard, TicketCardRenderer binds it, and the renderer's refresh runs
 * between onResume and onPause. The window is secured and set to full brightness, as on the pager
 * screen.
 */
package mnc.android.zvvticket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.TicketCardRenderer;
import mnc.android.zvvticket.util.TicketData2;
import mnc.android.zvvticket.util.Util;

public class ViewTicketActivity extends BaseActivity {

    private TicketCardRenderer renderer;

    public static void launch(Context context, TicketData2 ticket) {
        Intent i = new Intent(context, ViewTicketActivity.class);
        i.putExtra("mnc.android.zvvticket.ticket", ticket);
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
        // The ticket is read only from the extras, so an intent without them sends the user to
        // MainActivity.
        if (getIntent().getExtras() == null) {
            MainActivity.Companion.launch(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_view_ticket);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        ActionBarHelper.setup(this);
        TicketData2 ticket = (TicketData2) getIntent().getExtras().get("mnc.android.zvvticket.ticket");
        // The card is inflated into actual_content, and the renderer is then bound to that same
        // container.
        getLayoutInflater().inflate(ticket.fromMulticardTransactionAccessToken == null ? R.layout.ticket : R.layout.ticket_from_multicard, findViewById(R.id.actual_content));
        renderer = new TicketCardRenderer(this);
        renderer.bindTicket(findViewById(R.id.actual_content), ticket);
        Util.applyFonts(this);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = 1;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onPause() {
        super.onPause();
        renderer.stopRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        renderer.startRefresh();
        Util.logMemoryUsage();
    }
}
