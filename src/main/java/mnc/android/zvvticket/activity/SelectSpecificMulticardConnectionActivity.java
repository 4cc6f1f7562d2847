/*
 * Lets the user pick a start stop and a destination stop for a multicard ticket whose type the
 * caller supplies, then loads offers for that stop range. Each location field opens
 * SelectStopActivity for a result, using request code 0 for the start and 1 for the destination.
 * onActivityResult stores the returned stop id and name, shows the name and enables the next
 * button once both ids are set. The ticket type travels in the launching intent's extra and is
 * read back when the next button is tapped.
 */
package mnc.android.zvvticket.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.model.ProductGroup;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.OfferLoader;
import mnc.android.zvvticket.util.StopDatabaseHelper;
import mnc.android.zvvticket.util.Util;

public class SelectSpecificMulticardConnectionActivity extends BaseActivity {

    /**
     * Ids and names stay null until the matching stop picker returns; the ids decide when the next
     * button is enabled.
     */
    private Integer fromStopId = null;
    private Integer toStopId = null;
    private String fromStopName = null;
    private String toStopName = null;

    /**
     * Stores the ticket type in the extra that the next-button handler reads back; launching the
     * activity without it leaves that extra absent.
     */
    public static void startWithTicketType(Context context, ProductGroup ticketType) {
        final Intent intent = new Intent(context, SelectSpecificMulticardConnectionActivity.class);
        intent.putExtra("mnc.android.zvvticket.type", ticketType);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without extras are ignored, so leaving the picker keeps earlier choices. A
        // result lacking "didok" stores -1, not null.
        if (data != null && data.getExtras() != null) {
            if (requestCode == 0) {
                // The shown name prefers the local stop database's name for the id and falls back
                // to the name returned by the picker when that lookup is empty.
                fromStopId = data.getIntExtra("didok", -1);
                fromStopName = data.getStringExtra("nova_name");
                ((TextView)findViewById(R.id.surcharge_start_location)).setText(CommonUtils.defaultIfEmpty(StopDatabaseHelper.getStopName(this, fromStopId), fromStopName));
                ((TextView)findViewById(R.id.surcharge_start_location)).setTextColor(Color.BLACK);
            } else if (requestCode == 1) {
                toStopId = data.getIntExtra("didok", -1);
                toStopName = data.getStringExtra("nova_name");
                ((TextView)findViewById(R.id.surcharge_destination_location)).setText(CommonUtils.defaultIfEmpty(StopDatabaseHelper.getStopName(this, toStopId), toStopName));
                ((TextView)findViewById(R.id.surcharge_destination_location)).setTextColor(Color.BLACK);
            }
            // The button is enabled only after both pickers have returned, which keeps fromStopId
            // from being null in the later equals call.
            if (fromStopId != null && toStopId != null) {
                findViewById(R.id.select_from_to_next).setEnabled(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!mnc.android.zvvticket.util.AppState.isInitialized()) {
            MainActivity.Companion.launch(this);

            finish();
            return;
        }

        setContentView(R.layout.activity_surcharge);
        Util.applyFonts(this);
        ActionBarHelper.setup(this, R.string.multicard_title);

        findViewById(R.id.surcharge_start_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start picker is seeded with the field's current text and
                // ShopActivity.lastLocation; the destination picker below passes null in that
                // slot.
                SelectStopActivity.startForResult(SelectSpecificMulticardConnectionActivity.this,
                        ((TextView) findViewById(R.id.surcharge_start_location)).getText().toString(),
                        ShopActivity.lastLocation,
                        SelectStopActivity.StopDirection.FROM, 0, true);
            }
        });

        findViewById(R.id.surcharge_destination_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectStopActivity.startForResult(SelectSpecificMulticardConnectionActivity.this,
                        ((TextView) findViewById(R.id.surcharge_destination_location)).getText().toString(),
                        null,
                        SelectStopActivity.StopDirection.DESTINATION, 1, true);
            }
        });

        findViewById(R.id.select_from_to_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing the same stop twice shows an alert instead of loading offers; the
                // dialog is kept in the inherited dialog field.
                if (fromStopId.equals(toStopId)) {
                    dialog = CommonUtils.showAlertRes(SelectSpecificMulticardConnectionActivity.this, R.string.identical_start_stop);
                } else {
                    // The ticket type comes from the extra set by startWithTicketType; getExtras()
                    // must be non-null here.
                    OfferLoader.loadOffersDidokRange(SelectSpecificMulticardConnectionActivity.this,
                            (ProductGroup)getIntent().getExtras().get("mnc.android.zvvticket.type"), fromStopId, toStopId);
                }
            }
        });
    }
}
