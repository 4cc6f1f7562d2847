/*
 * Lets the user choose the start and/or end city for an order. onCreate groups the offers without
 * returns by city pair and keeps the cheapest group price for each pair. It then builds one
 * clickable row per distinct title. A click narrows the full offer list to that pair in either
 * direction, writes the cities into the order and opens ConfigureDvTicketActivity; when only one
 * row exists, that choice is made automatically.
 */
package mnc.android.zvvticket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.model.NovaOffer;
import mnc.android.zvvticket.model.NovaOrder;
import mnc.android.zvvticket.model.ProductType;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.Util;

public class ConfigureDvCityActivity extends BaseActivity {

	public static void start(Context context, ProductType product, ArrayList<NovaOffer> fsos,
			NovaOrder order, int clazz) {
		Intent intent = new Intent(context, ConfigureDvCityActivity.class);
		intent.putExtra("mnc.android.zvvticket.offers", fsos);
		intent.putExtra("mnc.android.zvvticket.klass", clazz);
		intent.putExtra("mnc.android.zvvticket.product", product);
		intent.putExtra("mnc.android.zvvticket.order", order);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!AppState.isInitialized()) {
			MainActivity.Companion.launch(this);
			finish();
			return;
		}

		setContentView(R.layout.activity_configure_dv_city);

		Util.applyFonts(this);

		ActionBarHelper.setup(this, R.string.city_surcharge_title);

		final List<NovaOffer> offers = (List<NovaOffer>) getIntent().getExtras().get("mnc.android.zvvticket.offers");

		List<NovaOffer> regularOffers = NovaOffer.withoutReturns(offers);

		// Both maps use start and end city joined by a tilde as the key; a null city turns into
		// the text null, so start-only offers give keys like X~null.
		Map<String, Integer> lowestPriceMap = new HashMap<>();
		Map<String, Boolean> lowestPriceWasClass2Map = new HashMap<>();
		boolean anyCityStartOnly = false, anyCityEndOnly = false;
		for (NovaOffer offer : regularOffers) {
			String key = offer.getCityStart() + "~" + offer.getCityEnd();
			// A lower group price always wins. A price that is not lower still replaces the entry
			// when class 1 was requested, the stored entry came from a class 2 offer and this
			// offer is class 1. For example, a class 2 offer at 500 followed by a class 1 offer at
			// 800 leaves 800 stored.
			if (!lowestPriceMap.containsKey(key) ||
					lowestPriceMap.get(key) > offer.sumPricesInGroup(offers)) {

				lowestPriceMap.put(key, offer.sumPricesInGroup(offers));
				lowestPriceWasClass2Map.put(key, offer.getKlass() == NovaOffer.TicketClass.Class2);

			} else if (lowestPriceWasClass2Map.containsKey(key)
					&& lowestPriceWasClass2Map.get(key) && getIntent().getIntExtra("mnc.android.zvvticket.klass", -1) == 1
					&& offer.getKlass() == NovaOffer.TicketClass.Class1) {

				lowestPriceMap.put(key, offer.sumPricesInGroup(offers));
				lowestPriceWasClass2Map.put(key, offer.getKlass() == NovaOffer.TicketClass.Class2);

			}
			// These flags record whether any offer covers only a start city or only an end city;
			// they decide how combined rows are labelled below.
			if (offer.getCityStart() != null && offer.getCityEnd() == null)
				anyCityStartOnly = true;
			if (offer.getCityStart() == null && offer.getCityEnd() != null)
				anyCityEndOnly = true;
		}

		View last = null;
		Set<String> elementsWithContent = new HashSet<>();
		// These keep the latest non-null cities across iterations and are used to label combined
		// rows.
		String cityStart = null, cityEnd = null;
		for (final NovaOffer offer : regularOffers) {
			last = getLayoutInflater().inflate(R.layout.via_element, null);

			((TextView) last.findViewById(R.id.via_element_subtitle)).setVisibility(View.GONE);

			// Each row shows the cheapest price found for its city pair, not the offer's own
			// price.
			String minCityPriceText =
				"Ab " + CommonUtils.formatCents(lowestPriceMap.get(offer.getCityStart() + "~" + offer.getCityEnd())) + " CHF";
			((TextView) last.findViewById(R.id.via_element_description)).setText(minCityPriceText);

			if (offer.getCityStart() != null)
				cityStart = offer.getCityStart();

			if (offer.getCityStart() != null && offer.getCityEnd() == null)
				((TextView) last.findViewById(R.id.via_element_title)).setText(offer.getCityStart());

			if (offer.getCityEnd() != null)
				cityEnd = offer.getCityEnd();

			if (offer.getCityStart() == null && offer.getCityEnd() != null)
				((TextView) last.findViewById(R.id.via_element_title)).setText(offer.getCityEnd());

			last.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<NovaOffer> baseTickets = (ArrayList<NovaOffer>) CommonUtils.filter(
							offers,
							new CommonUtils.ItemFilter<NovaOffer>() {
								@Override
								public boolean keep(NovaOffer offer2) {
									// Keeps offers for this pair in either direction, so start A
									// with end B also matches B to A. It searches offers, not
									// regularOffers.
									return CommonUtils.equalsNullSafe(offer2.getCityStart(), offer.getCityStart())
										&& CommonUtils.equalsNullSafe(offer2.getCityEnd(), offer.getCityEnd())
										|| CommonUtils.equalsNullSafe(offer2.getCityStart(), offer.getCityEnd())
											&& CommonUtils.equalsNullSafe(offer2.getCityEnd(), offer.getCityStart());
								}
							}
					);

					NovaOrder order = (NovaOrder) getIntent().getSerializableExtra("mnc.android.zvvticket.order");
					order.setCityStart(offer.getCityStart());
					order.setCityEnd(offer.getCityEnd());
					ConfigureDvTicketActivity.start(
						ConfigureDvCityActivity.this,
						(ProductType) getIntent().getSerializableExtra("mnc.android.zvvticket.product"),
						baseTickets,
						order,
						getIntent().getIntExtra("mnc.android.zvvticket.klass", -1)
					);

				}
			});

			// A row with both cities names the start city first whenever a start-only offer
			// exists. The optional suffix is dropped only when both start-only and end-only offers
			// exist.
			if (offer.getCityStart() != null && offer.getCityEnd() != null) {
				String optional = (anyCityStartOnly && anyCityEndOnly) ? "" : " (optional)";
				if (anyCityStartOnly) {
					((TextView) last.findViewById(R.id.via_element_title)).
						setText(cityStart + " und " + cityEnd + optional);
				} else {
					((TextView) last.findViewById(R.id.via_element_title)).
						setText(cityEnd + " und " + cityStart + optional);
				}
			}
			// Only the first row with a given title is added, so offers that produce the same
			// label collapse into one row.
			if (!elementsWithContent.contains(((TextView) last.findViewById(R.id.via_element_title)).getText().toString())) {
				((ViewGroup) findViewById(R.id.configure_nova_city_main)).addView(last);
				elementsWithContent.add(((TextView) last.findViewById(R.id.via_element_title)).getText().toString());
			}
		}

		// With one distinct row there is nothing to choose, so the last row built is clicked
		// programmatically and this screen closes.
		if (elementsWithContent.size() == 1) {
			// only one element, just continue
			last.performClick();
			finish();
		}

	}

}
