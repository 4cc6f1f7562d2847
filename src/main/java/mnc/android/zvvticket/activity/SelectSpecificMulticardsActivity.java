/*
 * Lists the multicard choices and sends each tapped row either to another screen or straight to an
 * offer load. The list holds two entries, plus a third only while Util.isLegacyCutoffPassed()
 * returns false. The click handler maps positions 0, 1 and 2 to those same entries in that order.
 * When no phone number is stored, an explanation block is revealed whose link opens the settings
 * screen.
 */
package mnc.android.zvvticket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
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

public class SelectSpecificMulticardsActivity extends BaseActivity2 {

    /**
     * The third row exists only before the legacy cutoff; after it, no row sits at position 2, so
     * that branch of the listener is never reached.
     */
    private void populateList() {
        final List<String> list = new ArrayList<>();
        list.add(getString(R.string.multicards_c1));
        list.add(getString(R.string.multicards_c2));
        if (!Util.isLegacyCutoffPassed()) {
            list.add(getString(R.string.multicards_c3));
        }
        // A single row layout is used throughout, so convertView is reused whenever the list
        // supplies one and only the title text is replaced.
        setListAdapter(new ArrayAdapter<String>(this, 0, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(SelectSpecificMulticardsActivity.this).inflate(R.layout.simple_choice_element, null);
                    Util.applyFonts(SelectSpecificMulticardsActivity.this, (ViewGroup) convertView);
                }

                ((TextView) convertView.findViewById(R.id.simple_choice_element_title)).setText(list.get(position));

                return convertView;
            }
        });
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SelectSpecificMulticardsActivity.class));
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
        ActionBarHelper.setup(this, R.string.title_multicards);

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 opens the second-step list. Row 1 opens stop selection with the
                // multicard_zvv_zpass_surcharge type. Row 2 loads multicard_nachtzuschlag offers
                // directly, with no further screen.
                if (position == 0) {
                    SelectSpecificMulticardsSecondStepActivity.start(SelectSpecificMulticardsActivity.this);
                } else if (position == 1) {
                    SelectSpecificMulticardConnectionActivity.startWithTicketType(SelectSpecificMulticardsActivity.this, ProductGroup.multicard_zvv_zpass_surcharge);
                } else if (position == 2) {
                    OfferLoader.loadOffersForType(SelectSpecificMulticardsActivity.this, ProductGroup.multicard_nachtzuschlag);
                }
            }
        });

        populateList();

        // A null phone number reveals the explanation block and sets its text; its link span opens
        // SettingsActivity.
        if (Util.getPhoneNumber(this) == null) {
            findViewById(R.id.select_explanation).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.expl)).setText(R.string.multicards_empty_explanation);
            ((TextView) findViewById(R.id.expl)).setMovementMethod(LinkMovementMethod.getInstance());
            Util.replaceUrlSpans(this, (TextView) findViewById(R.id.expl), new Runnable() {
                @Override
                public void run() {
                    SettingsActivity.start(SelectSpecificMulticardsActivity.this);
                }
            });
        }
    }
}
