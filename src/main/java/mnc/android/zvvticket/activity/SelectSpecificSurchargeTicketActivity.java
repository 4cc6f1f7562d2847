/*
 * Collects a start stop and a destination stop and loads surcharge offers for that range, with the
 * type fixed to zvv_zpass_surcharge. It uses the same layout and picker flow as the multicard
 * connection screen. The location fields open SelectStopActivity with request codes 0 and 1.
 * onActivityResult stores each result and enables the next button once both ids are set. Before
 * loading offers, the next handler rejects identical stops and requires both ids to resolve in the
 * local stop database; otherwise it shows a message screen instead.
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

public class SelectSpecificSurchargeTicketActivity extends BaseActivity {
    /**
     * Ids and names stay null until the matching stop picker returns; the next handler relies on
     * both ids being set before its button is enabled.
     */
    private Integer fromStopId = null;
    private Integer toStopId = null;
    private String fromStopName = null;
    private String toStopName = null;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SelectSpecificSurchargeTicketActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without extras leave earlier picks untouched; a result lacking "didok" stores -1
        // rather than null.
        if (data != null && data.getExtras() != null) {
            if (requestCode == 0) {
                // The shown name prefers the local stop database's name and falls back to the
                // picker's returned name when that lookup is empty.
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
            // Enabling waits for both ids, so fromStopId is non-null when the next handler calls
            // equals on it.
            if (fromStopId != null && toStopId != null) {
                findViewById(R.id.select_from_to_next).setEnabled(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without initialized state, finish is requested and MainActivity is launched; the return
        // keeps the rest of setup from running.
        if (!mnc.android.zvvticket.util.AppState.isInitialized()) {
            finish();
            MainActivity.Companion.launch(this);
            return;
        }

        setContentView(R.layout.activity_surcharge);
        Util.applyFonts(this);
        ActionBarHelper.setup(this, R.string.title_presurcharge);

        findViewById(R.id.surcharge_start_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start picker is seeded with the field text and ShopActivity.lastLocation,
                // while the destination picker passes null there.
                SelectStopActivity.startForResult(SelectSpecificSurchargeTicketActivity.this,
                        ((TextView) findViewById(R.id.surcharge_start_location)).getText().toString(),
                        ShopActivity.lastLocation,
                        SelectStopActivity.StopDirection.FROM, 0, true);
            }
        });

        findViewById(R.id.surcharge_destination_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectStopActivity.startForResult(SelectSpecificSurchargeTicketActivity.this,
                        ((TextView) findViewById(R.id.surcharge_destination_location)).getText().toString(),
                        null,
                        SelectStopActivity.StopDirection.DESTINATION, 1, true);
            }
        });

        findViewById(R.id.select_from_to_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same stop for start and destination shows an alert, kept in the inherited
                // dialog field, and loads nothing.
                if (fromStopId.equals(toStopId)) {
                    dialog = CommonUtils.showAlertRes(SelectSpecificSurchargeTicketActivity.this, R.string.identical_start_stop);
                } else {
                    // Both ids must resolve to a name in the local stop database. If either lookup
                    // returns null, SimpleMessageActivity shows the no_via_nova text instead of
                    // loading offers.
                    if (StopDatabaseHelper.getStopName(SelectSpecificSurchargeTicketActivity.this, fromStopId) != null &&
                            StopDatabaseHelper.getStopName(SelectSpecificSurchargeTicketActivity.this, toStopId) != null) {
                        OfferLoader.loadOffersDidokRange(SelectSpecificSurchargeTicketActivity.this, ProductGroup.zvv_zpass_surcharge, fromStopId, toStopId);
                    } else {
                        SimpleMessageActivity.start(SelectSpecificSurchargeTicketActivity.this, getString(R.string.no_via_nova));
                    }
                }
            }
        });
    }
}
