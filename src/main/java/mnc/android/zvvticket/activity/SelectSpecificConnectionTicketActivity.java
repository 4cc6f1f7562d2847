/*
 * Shows a list of zone counts for an additional ticket under a title row, and turns a tapped row
 * into an offer load whose results are narrowed to one price level. onCreate first checks app
 * state; if it is not initialized, it hands off to MainActivity and finishes. Otherwise it
 * inflates the layout and makes the explanation text's link open a PDF. It then installs the click
 * listener and fills the list through populateList. The row positions built in populateList and
 * the zone arithmetic in the click handler must stay in step: row 0 is the title and rows 1 to 6
 * are the zone entries.
 */
package mnc.android.zvvticket.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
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
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.OfferLoader;
import mnc.android.zvvticket.util.Util;

public class SelectSpecificConnectionTicketActivity extends BaseActivity2 {

    /**
     * Builds seven rows: a null placeholder for the title at index 0, then "1-2 Zonen" for i = 2
     * and "3 Zonen" to "7 Zonen" for i = 3 to 7, each stored as a one-key map under "main".
     */
    private void populateList() {
        final List<Map<String, String>> list = new ArrayList<>();
        list.add(null); // title
        for (int i = 2; i < 8; ++i) {
            if (i == 2) {
                list.add(CommonUtils.singletonMap("main", "1-2 Zonen"));
            } else {
                list.add(CommonUtils.singletonMap("main", i + " Zonen"));
            }
        }
        // Two view types let the list recycle title views and element views separately, so getView
        // can reuse convertView without checking its layout; position 0 never reads its null list
        // entry.
        setListAdapter(new ArrayAdapter<Map<String, String>>(this, 0, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (position == 0) {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(SelectSpecificConnectionTicketActivity.this).inflate(R.layout.connection_title, null);
                        Util.applyFonts(SelectSpecificConnectionTicketActivity.this, (ViewGroup) convertView);
                    }
                } else {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(SelectSpecificConnectionTicketActivity.this).inflate(R.layout.connection_element, null);
                        Util.applyFonts(SelectSpecificConnectionTicketActivity.this, (ViewGroup) convertView);
                    }

                    ((TextView) convertView.findViewById(R.id.connection_element_title)).setText(list.get(position).get("main"));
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
        context.startActivity(new Intent(context, SelectSpecificConnectionTicketActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without initialized app state the screen cannot work, so it hands off to MainActivity
        // and returns before any layout is inflated.
        if (!mnc.android.zvvticket.util.AppState.isInitialized()) {
            MainActivity.Companion.launch(this);

            finish();
            return;
        }

        setContentView(R.layout.activity_select_specific_connection_ticket);
        Util.applyFonts(this);
        ActionBarHelper.setup(this, R.string.additional_tickets_c0_main);

        ((TextView) findViewById(R.id.connection_expl)).setMovementMethod(LinkMovementMethod.getInstance());
        // Tapping the link span in the explanation opens the tariff-zone PDF with ACTION_VIEW; if
        // no installed app can show it, an alert appears instead of an uncaught
        // ActivityNotFoundException.
        Util.replaceUrlSpans(this, (TextView) findViewById(R.id.connection_expl), new Runnable() {
            @Override
            public void run() {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.zvv.ch/zvv-assets/abos-und-tickets/zonen/tarifzonen.pdf")));
                } catch (ActivityNotFoundException e) {
                    CommonUtils.showAlert(SelectSpecificConnectionTicketActivity.this, "Can't find application to display PDF");
                }
            }
        });

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Position 0 is the title row and is ignored. Row 1 ("1-2 Zonen") maps to price
                // level 1. From row 2 on the level is position + 1, so row 2 ("3 Zonen") gives 3
                // and row 6 ("7 Zonen") gives 7.
                if (position > 0) {
                    final int zone = position >= 2 ? (position + 1) : position;

                    OfferLoader.loadOffersCallback(SelectSpecificConnectionTicketActivity.this, ProductGroup.zvv_extension_ticket, new OfferLoader.LoadCallback() {
                        @Override
                        public void onOffers(List<NovaOffer> offers) {
                            // Removes in place every offer whose price level differs from the
                            // chosen zone. Going through the iterator's remove avoids a
                            // ConcurrentModificationException while the list is walked.
                            for (Iterator<NovaOffer> it = offers.iterator(); it.hasNext();) {
                                final NovaOffer offer = it.next();
                                if (offer.getPriceLevel() != zone) {
                                    it.remove();
                                }
                            }
                        }
                    });
                }
            }
        });

        populateList();
    }
}
