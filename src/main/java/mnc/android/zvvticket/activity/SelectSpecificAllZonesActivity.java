/*
 * Offers three all-zones choices and starts loading the matching offers for the tapped row. The
 * first two rows both load zvv_ticket offers for all zones and narrow them in a callback to the
 * two-hour or 24-hour duration. The third row loads zvv_9uhr_ticket offers without filtering.
 * populateList adds the rows in the same order the click handler checks positions, so the two must
 * be changed together.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.model.NovaOffer;
import mnc.android.zvvticket.model.ProductGroup;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.OfferLoader;
import mnc.android.zvvticket.util.Util;

public class SelectSpecificAllZonesActivity extends BaseListActivity {
    private void populateList() {
        // Each item maps main to the title and sub to the description for getView.
        final List items = new ArrayList();
        items.add(CommonUtils.mapOfTwo("main", this.getString(R.string.all_zones_c1_main), "sub", this.getString(R.string.all_zones_c1_sub)));
        items.add(CommonUtils.mapOfTwo("main", this.getString(R.string.all_zones_c2_main), "sub", this.getString(R.string.all_zones_c2_sub)));
        items.add(CommonUtils.mapOfTwo("main", this.getString(R.string.all_zones_c3_main), "sub", this.getString(R.string.all_zones_c3_sub)));
        // Resource 0 is never used, since getView inflates all_zones_element itself.
        this.setListAdapter(new ArrayAdapter<Map<String, String>>(this, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Only newly inflated rows need fonts; recycled rows are just refilled with text.
                if (convertView == null) {
                    convertView = LayoutInflater.from(SelectSpecificAllZonesActivity.this).inflate(R.layout.all_zones_element, (ViewGroup)null);
                    Util.applyFonts(SelectSpecificAllZonesActivity.this, (ViewGroup)convertView);
                }

                ((TextView) convertView.findViewById(R.id.all_zones_element_title)).setText((CharSequence)((Map)items.get(position)).get("main"));
                ((TextView)convertView.findViewById(R.id.all_zones_element_description)).setText((CharSequence)((Map)items.get(position)).get("sub"));
                return convertView;
            }
        });
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SelectSpecificAllZonesActivity.class));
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
            ActionBarHelper.setup(this, R.string.title_all_zones);
            this.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions 0 and 1 share the same loader call and differ only in the duration
                    // kept: 0 keeps TwoHours and 1 keeps TwentyFourHours.
                    if (position <= 1) {
                        // Declared final so the anonymous callback below can read it.
                        final NovaOffer.Duration2 duration;
                        if (position == 0) {
                            duration = NovaOffer.Duration2.TwoHours;
                        } else {
                            duration = NovaOffer.Duration2.TwentyFourHours;
                        }

                        // The callback only shrinks the list it receives and returns nothing.
                        OfferLoader.loadOffersZonesCallback(SelectSpecificAllZonesActivity.this, ProductGroup.zvv_ticket, "all", new OfferLoader.LoadCallback() {
                            @Override
                            public void onOffers(List<NovaOffer> offers) {
                                // Removing through the iterator avoids a
                                // ConcurrentModificationException. For example, if the list holds
                                // a two-hour and a 24-hour offer and row 1 was tapped, only the
                                // 24-hour offer remains.
                                Iterator iterator = offers.iterator();

                                // Keeps only the offers of the chosen duration.
                                while(iterator.hasNext()) {
                                    NovaOffer offer = (NovaOffer)iterator.next();
                                    if (offer.getDuration() != duration) {
                                        iterator.remove();
                                    }
                                }

                            }
                        });
                    } else {
                        // Position 2, and any later row, loads zvv_9uhr_ticket offers for all
                        // zones with no duration filter.
                        OfferLoader.loadOffersZones(SelectSpecificAllZonesActivity.this, ProductGroup.zvv_9uhr_ticket, "all");
                    }

                }
            });
            this.populateList();
        }
    }
}
