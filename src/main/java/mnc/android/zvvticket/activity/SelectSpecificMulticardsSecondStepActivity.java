/*
 * Presents quick-pick multicard options under a "Schnellwahl" title row and loads offers for the
 * tapped option. populateList builds the row labels from string resources, with a null placeholder
 * at index 0 standing in for the title row. The click listener's position numbers refer to that
 * same list. A separate entry view outside the list leads to stop-based selection for the
 * multicard_zvv_zpass type. Rows 1 to 4 load offers with a zone argument, and rows 5 and 6 load
 * them by ticket type alone.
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
import mnc.android.zvvticket.model.ProductGroup;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.OfferLoader;
import mnc.android.zvvticket.util.Util;

public class SelectSpecificMulticardsSecondStepActivity extends BaseActivity2 {

    /**
     * Index 0 is never read for text, because getView writes the fixed title there. Indices 1 to 6
     * hold the six option labels in the order the click handler expects.
     */
    private void populateList() {
        final List<String> multicard_secondstep = new ArrayList<>();
        multicard_secondstep.add(null); // title
        multicard_secondstep.add(getString(R.string.multicards_second_step_c1));
        multicard_secondstep.add(getString(R.string.multicards_second_step_c2));
        multicard_secondstep.add(getString(R.string.multicards_second_step_c3));
        multicard_secondstep.add(getString(R.string.multicards_second_step_c4));
        multicard_secondstep.add(getString(R.string.multicards_second_step_c5));
        multicard_secondstep.add(getString(R.string.multicards_second_step_c6));

        // getItemViewType separates the title layout from the element layout, so a recycled view
        // always matches the kind of row it is reused for.
        setListAdapter(new ArrayAdapter<String>(this, 0, multicard_secondstep) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (position == 0) {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(SelectSpecificMulticardsSecondStepActivity.this).inflate(R.layout.list_title, null);
                        Util.applyFonts(SelectSpecificMulticardsSecondStepActivity.this, (ViewGroup) convertView);
                    }

                    ((TextView)convertView.findViewById(R.id.list_title_title)).setText("Schnellwahl");

                } else {

                    if (convertView == null) {
                        convertView = LayoutInflater.from(SelectSpecificMulticardsSecondStepActivity.this).inflate(R.layout.list_element, null);
                        Util.applyFonts(SelectSpecificMulticardsSecondStepActivity.this, (ViewGroup) convertView);
                    }
                    ((TextView) convertView.findViewById(R.id.list_element_title)).setText(multicard_secondstep.get(position));
                }
                return convertView;
            }

            @Override
            public int getItemViewType(int position) {
                return position == 0 ? 0 : 1;
            }

            @Override
            public int getViewTypeCount() {
                return 2;
            }
        });
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SelectSpecificMulticardsSecondStepActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!mnc.android.zvvticket.util.AppState.isInitialized()) {
            MainActivity.Companion.launch(this);

            finish();
            return;
        }

        setContentView(R.layout.activity_select_specific_multicards_second_step);
        Util.applyFonts(this);
        ActionBarHelper.setup(this, R.string.title_multicards);

        // This entry sits outside the list and opens stop selection with the multicard_zvv_zpass
        // type, whatever the list state.
        findViewById(R.id.multicard_connections_entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectSpecificMulticardConnectionActivity.startWithTicketType(SelectSpecificMulticardsSecondStepActivity.this, ProductGroup.multicard_zvv_zpass);
            }
        });

        // Position 0 is the title row and matches none of the branches, so tapping it does
        // nothing.
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // skip header
                if (position == 1) {
                    // The zone strings "110", "120" and "all" are passed unchanged to
                    // loadOffersZones. Row 4 also uses "all", but with the multicard_zvv_9uhr
                    // group instead of multicard_zvv.
                    OfferLoader.loadOffersZones(SelectSpecificMulticardsSecondStepActivity.this, ProductGroup.multicard_zvv, "110");
                } else if (position == 2) {
                    OfferLoader.loadOffersZones(SelectSpecificMulticardsSecondStepActivity.this, ProductGroup.multicard_zvv, "120");
                } else if (position == 3) {
                    OfferLoader.loadOffersZones(SelectSpecificMulticardsSecondStepActivity.this, ProductGroup.multicard_zvv, "all");
                } else if (position == 4) {
                    OfferLoader.loadOffersZones(SelectSpecificMulticardsSecondStepActivity.this, ProductGroup.multicard_zvv_9uhr, "all");
                } else if (position == 5) {
                    // Rows 5 and 6 need no zone argument and use the loader that takes only a
                    // ticket type.
                    OfferLoader.loadOffersForType(SelectSpecificMulticardsSecondStepActivity.this, ProductGroup.multicard_zvv_kurzstrecke);
                } else if (position == 6) {
                    OfferLoader.loadOffersForType(SelectSpecificMulticardsSecondStepActivity.this, ProductGroup.multicard_zvv_lokalnetz);
                }
            }
        });

        populateList();
    }
}
