/*
 * Lists three day-pass products and hands the chosen one to ChooseDvTravelDatesEtcActivity.
 * fillListAdapter builds the labels from string resources, and the click listener in onCreate maps
 * the clicked position back to a ProductType. The two must therefore keep the same order. Without
 * initialized app state, the screen hands over to MainActivity.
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

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.model.ProductType;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.Util;

public class SwissDaypassesTicketsActivity extends BaseActivity2 {

    /**
     * The resource id 0 given to ArrayAdapter is not used by getView, because getView inflates
     * simple_choice_element itself. Fonts are applied only when a row is first inflated; recycled
     * rows keep their fonts and only get new text.
     */
    private void fillListAdapter() {
        final List<String> listItems = new ArrayList<>();
        listItems.add(getString(R.string.daypass_tickets_c1));
        listItems.add(getString(R.string.daypass_tickets_c3));
        listItems.add(getString(R.string.daypass_tickets_c4));
        setListAdapter(new ArrayAdapter<String>(this, 0, listItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(SwissDaypassesTicketsActivity.this).inflate(R.layout.simple_choice_element, null);
                    Util.applyFonts(SwissDaypassesTicketsActivity.this, (ViewGroup) convertView);
                }
                ((TextView) convertView.findViewById(R.id.simple_choice_element_title)).setText(listItems.get(position));
                return convertView;
            }
        });
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SwissDaypassesTicketsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!AppState.isInitialized()) {
            MainActivity.Companion.launch(this);
            finish();
            return;
        }

        setContentView(R.layout.activity_select_specific_all_zones_or_more_tickets);
        Util.applyFonts(this);
        ActionBarHelper.setup(this, R.string.title_daypass_tickets);

        // Position 0 opens the half-fare day pass, 1 the child day pass and 2 the velo day pass,
        // matching labels c1, c3 and c4. Any other position does nothing.
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // positions follow the order of the list items
                if (position == 0) {
                    ChooseDvTravelDatesEtcActivity.startForProduct(SwissDaypassesTicketsActivity.this, ProductType.daypass_for_halffare);
                } else if (position == 1) {
                    ChooseDvTravelDatesEtcActivity.startForProduct(SwissDaypassesTicketsActivity.this, ProductType.child_daypass);
                } else if (position == 2) {
                    ChooseDvTravelDatesEtcActivity.startForProduct(SwissDaypassesTicketsActivity.this, ProductType.velo_daypass);
                }
            }
        });

        fillListAdapter();
    }

}
