/*
 * Lists four further ticket choices, each a title and subtitle from string resources, and opens a
 * different screen for each tapped row. onCreate first sends the user to the main activity when
 * the app state is not initialized. Otherwise it sets up the shared all-zones/more-tickets layout,
 * then the click listener, then the list. Row positions in the listener match the order in which
 * populateList adds items, so the two must change together.
 */
package mnc.android.zvvticket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AboNavigator;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.Util;

public class MoreTicketsActivity extends BaseListActivity {
    private void populateList() {
        // Each item is a map with the keys main and sub, read back in getView.
        final List items = new ArrayList();
        items.add(CommonUtils.mapOfTwo("main", this.getString(R.string.more_tickets_c0_main), "sub", this.getString(R.string.more_tickets_c0_sub)));
        items.add(CommonUtils.mapOfTwo("main", this.getString(R.string.more_tickets_c1_main), "sub", this.getString(R.string.more_tickets_c1_sub)));
        items.add(CommonUtils.mapOfTwo("main", this.getString(R.string.more_tickets_c2_main), "sub", this.getString(R.string.more_tickets_c2_sub)));
        items.add(CommonUtils.mapOfTwo("main", this.getString(R.string.more_tickets_c3_main), "sub", this.getString(R.string.more_tickets_c3_sub)));
        // Layout resource 0 is unused because getView inflates its own row layout and never calls
        // the superclass.
        this.setListAdapter(new ArrayAdapter<Map<String, String>>(this, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Only a freshly inflated row gets fonts applied; recycled rows already have them
                // and only need new texts.
                if (convertView == null) {
                    convertView = LayoutInflater.from(MoreTicketsActivity.this).inflate(R.layout.all_zones_element, (ViewGroup)null);
                    Util.applyFonts(MoreTicketsActivity.this, (ViewGroup)convertView);
                }

                ((TextView)convertView.findViewById(R.id.all_zones_element_title)).setText((CharSequence)((Map)items.get(position)).get("main"));
                ((TextView)convertView.findViewById(R.id.all_zones_element_description)).setText((CharSequence)((Map)items.get(position)).get("sub"));
                return convertView;
            }
        });
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MoreTicketsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppState.isInitialized()) {
            MainActivity.Companion.launch(this);
            this.finish();
        } else {
            this.setContentView(R.layout.activity_select_specific_all_zones_or_more_tickets);
            Util.applyFonts(this);
            ActionBarHelper.setup(this, R.string.title_more_tickets);
            this.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 0 goes to AboNavigator.open, 1 to SelectSpecificMulticardsActivity, 2 to
                    // AdditionalTicketsActivity and 3 to MoreMoreTicketsActivity; other positions
                    // do nothing.
                    if (position == 0) {
                        AboNavigator.Companion.open(MoreTicketsActivity.this);
                    } else if (position == 1) {
                        SelectSpecificMulticardsActivity.start(MoreTicketsActivity.this);
                    } else if (position == 2) {
                        AdditionalTicketsActivity.start(MoreTicketsActivity.this);
                    } else if (position == 3) {
                        MoreMoreTicketsActivity.Companion.start(MoreTicketsActivity.this);
                    }

                }
            });
            // Runs after the listener is set; the adapter holds exactly the four rows the listener
            // handles.
            this.populateList();
        }
    }
}
