/*
 * Shows three surcharge options in a single-layout list, each with a title and a description from
 * string resources. Only the first row reacts to a tap, opening the stop-based surcharge screen;
 * tapping the other two rows does nothing. As on the sibling screens, onCreate sends the user to
 * MainActivity and finishes when app state is not initialized.
 */
package mnc.android.zvvticket.activity;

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
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.Util;

public class SelectSpecificPreSurchargeTicketActivity extends BaseActivity2 {

    /**
     * Each row is a map with the keys "main" and "sub", which getView writes into the title view
     * and the description view.
     */
    private void populateList() {
        final List<Map<String, String>> list = new ArrayList<>();
        list.add(CommonUtils.mapOfTwo("main", getString(R.string.presurcharge_c1_main), "sub", getString(R.string.presurcharge_c1_sub)));
        list.add(CommonUtils.mapOfTwo("main", getString(R.string.presurcharge_c2_main), "sub", getString(R.string.presurcharge_c2_sub)));
        list.add(CommonUtils.mapOfTwo("main", getString(R.string.presurcharge_c3_main), "sub", getString(R.string.presurcharge_c3_sub)));

        setListAdapter(new ArrayAdapter<Map<String, String>>(this, 0, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Every row shares one layout, so a recycled view is reused as is and only its two
                // texts are replaced.
                if (convertView == null) {
                    convertView = LayoutInflater.from(SelectSpecificPreSurchargeTicketActivity.this).inflate(R.layout.all_zones_element, null);
                    Util.applyFonts(SelectSpecificPreSurchargeTicketActivity.this, (ViewGroup) convertView);
                }

                ((TextView) convertView.findViewById(R.id.all_zones_element_title)).setText(list.get(position).get("main"));
                ((TextView) convertView.findViewById(R.id.all_zones_element_description)).setText(list.get(position).get("sub"));

                return convertView;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!mnc.android.zvvticket.util.AppState.isInitialized()) {
            MainActivity.Companion.launch(this);

            finish();
            return;
        }

        setContentView(R.layout.activity_select_specific_all_zones_or_more_tickets);
        Util.applyFonts(this);
        ActionBarHelper.setup(this, R.string.title_presurcharge);

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the first map built in populateList; no other position has a
                // branch.
                if (position == 0) {
                    SelectSpecificSurchargeTicketActivity.start(SelectSpecificPreSurchargeTicketActivity.this);
                }
            }
        });

        populateList();
    }
}
