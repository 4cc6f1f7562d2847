/*
 * Lets the user choose how a journey is ticketed and then opens the matching configuration screen.
 * It works in one of two modes, chosen in onCreate by whether the intent carries an offers list.
 * With offers, loadOffers sorts and groups the offers into route-ticket and city groups, shows one
 * row per group and routes a tap to one of the configure activities. Without offers,
 * loadViaOptions builds rows from the local stop and product databases (local-network,
 * short-distance and zone connections) and splits them into a main list and a collapsible "more"
 * list. The static start methods are the entry points: they fill every intent extra the two
 * loaders read, and putRoute adds the stop ids and the multicard flag.
 */
package mnc.android.zvvticket.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.model.NovaOffer;
import mnc.android.zvvticket.model.NovaOrder;
import mnc.android.zvvticket.model.Operation;
import mnc.android.zvvticket.model.Product;
import mnc.android.zvvticket.model.ProductGroup;
import mnc.android.zvvticket.model.ProductType;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.DataHolder;
import mnc.android.zvvticket.util.Logger2;
import mnc.android.zvvticket.util.Pair2;
import mnc.android.zvvticket.util.ProductDatabaseHelper;
import mnc.android.zvvticket.util.StopDatabaseHelper;
import mnc.android.zvvticket.util.TicketData2;
import mnc.android.zvvticket.util.Util;

public class SelectViaActivity extends BaseActivity {

    /**
     * One row of the offers screen: the first offer of its group, the group key used to look the
     * group up in the maps of loadOffers, and the label text (changes and trip time) shown as the
     * row description.
     */
    private static class ViaItem {
        public NovaOffer offer;
        public String key;
        public String description;

        public ViaItem(NovaOffer offer, String key, String description, String price) {
            this.offer = offer;
            this.key = key;
            this.description = description;
        }
    }

    /**
     * Builds a fresh Operation for each entry, so that setting zones or via on one entry never
     * changes another. Stop ids are -1 when the intent lacks the extra.
     */
    private Operation newOrderFromIntent() {
        Operation ret = new Operation();
        ret.setDidokFrom(getIntent().getIntExtra("mnc.android.zvvticket.didok.from", -1));
        ret.setDidokTo(getIntent().getIntExtra("mnc.android.zvvticket.didok.to", -1));

        return ret;
    }

    /**
     * Bundles one row of loadViaOptions: a display map with the keys "main", "descr" and
     * optionally "sub" and "more", the operation it would order, and the candidate products.
     */
    private static Pair2<Map<String, String>, Operation, List<Product>> createViaEntry(Map<String, String> display_map, Operation order, List<Product> products) {
        return new Pair2<Map<String, String>, Operation, List<Product>>(display_map, order, products);
    }
    /**
     * Uses the iterator's remove so that entries can be dropped while walking the list without a
     * ConcurrentModificationException. The list passed in is changed in place.
     */
    private static void removeUhrPassProducts(List<Product> products) {
        for (Iterator<Product> iter = products.iterator(); iter.hasNext(); ) {
            Product p = iter.next();
            if (p.getDuration() == Product.Duration2._9_uhr_pass)
                iter.remove();
        }
    }

    /**
     * Collects candidate rows in via_strings in display order: local-network rows first, then a
     * short-distance row, then sorted zone connections. It then either finishes early (one row, or
     * none) or inflates one via_element per row into the main or the "more" container.
     */
    private void loadViaOptions() {
        List<Pair2<Map<String, String>, Operation, List<Product>>> via_strings = new ArrayList<>();

        int rid_from = getIntent().getIntExtra("mnc.android.zvvticket.didok.from", -1);
        int rid_to = getIntent().getIntExtra("mnc.android.zvvticket.didok.to", -1);
        // The product type decides which rows are possible: local-network and short-distance rows
        // only for regular tickets, and connection rows for connecting tickets only on network
        // 490.
        Product.ProductType product_type = (Product.ProductType) getIntent().getExtras().get("mnc.android.zvvticket.type");

        boolean got_lokalnetze = false;
        boolean got_kurzstrecke = false;
        if (product_type == Product.ProductType.regular_ticket) {
            // retainAll keeps only the local networks that both stops belong to, and each common
            // one becomes its own row. With no shared name the loop body never runs and
            // got_lokalnetze stays false.
            List<String> lns = StopDatabaseHelper.getLokalnetzNames(this, rid_from);
            lns.retainAll(StopDatabaseHelper.getLokalnetzNames(this, rid_to));
            for (String ln : lns) {
                got_lokalnetze = true;

                Operation order = newOrderFromIntent();
                order.setZones(ln);

                via_strings.add(createViaEntry(CommonUtils.mapOfTwo(
                                "main", "Lokalnetz",
                                "descr", ln
                        ),
                        order,
                        ProductDatabaseHelper.queryProducts(490,
                                Product.ProductType.lokalnetz.toString(), null)));
            }

            // A short-distance row is offered only when the destination stop is among the targets
            // listed for the origin stop.
            List<Integer> sis = StopDatabaseHelper.getKurzstreckeTargets(this, rid_from);
            if (sis.contains(rid_to)) {
                got_kurzstrecke = true;
                via_strings.add(createViaEntry(CommonUtils.mapOfTwo(
                                "main", "Kurzstrecke",
                                "descr", "Ab "+StopDatabaseHelper.getStopName(this, rid_from)
                        ),
                        newOrderFromIntent(),
                        ProductDatabaseHelper.queryProducts(490,
                                Product.ProductType.kurzstrecke.toString(), null)));
            }
        }

        // Captured before any connection rows are added: when local-network or short-distance rows
        // lead the list, the connection rows below get the shorter label form.
        boolean near_top = via_strings.size() > 0;
        List<Map<String, String>> longname_sigs;
        // Connections are skipped only when local-network rows were found, no short-distance row
        // was found and the showAllVias setting is off. In every other case all connections
        // between the two stops are loaded.
        if (!got_lokalnetze || got_kurzstrecke || Util.showAllVias(this)) {
            longname_sigs = StopDatabaseHelper.getConnections(this, rid_from, rid_to);
        } else {
            longname_sigs = new ArrayList<>();
        }

        // A holder is used because the comparator below must capture an effectively final
        // variable, while the loop has to set the flag. It becomes true as soon as any connection
        // starts or ends in a zone with either of the two prefixes.
        DataHolder<Boolean> isz = new DataHolder<>(false);
        for (Map<String, String> sig : longname_sigs) {
            if (sig.get("zone_from").startsWith("952") || sig.get("zone_from").startsWith("845") ||
                    sig.get("zone_to").startsWith("952") || sig.get("zone_to").startsWith("845")) {
                isz.value = true;
                break;
            }
        }
        // Sort order: when the flag is set, network 469 comes first; then connections by
        // number_via, with 100 added for every network other than 490. Example: a network-490
        // connection with via 5 scores 5, and a network-469 connection with via 1 scores 101, so
        // the network-490 one comes first unless the flag applies.
        Collections.sort(longname_sigs, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> lhs, Map<String, String> rhs) {
                int zcs = 0;
                if (isz.value) {
                    zcs = Boolean.valueOf(Integer.parseInt(rhs.get("network")) == 469)
                            .compareTo(Integer.parseInt(lhs.get("network")) == 469);
                }
                if (zcs != 0)
                    return zcs;

                Integer ll = Integer.parseInt(lhs.get("number_via"));
                Integer rl = Integer.parseInt(rhs.get("number_via"));
                if (Integer.parseInt(lhs.get("network")) != 490)
                    ll += 100;
                if (Integer.parseInt(rhs.get("network")) != 490)
                    rl += 100;
                return ll.compareTo(rl);
            }
        });
        for (Map<String, String> entry : longname_sigs) {
            String nw = entry.get("network");
            String price_level = entry.get("price_level");
            // Connecting tickets cap the price level at 7 for the product query. The row labels
            // below still read the price level straight from the entry.
            if (product_type == Product.ProductType.anschluss_ticket && Integer.parseInt(price_level) > 7) {
                price_level = "7";
            }
            // Connecting tickets are shown only for network 490, so connections on any other
            // network are dropped here.
            if (product_type == Product.ProductType.anschluss_ticket &&
                    !nw.equals("490")) {
                continue;
            }

            int via_number = Integer.parseInt(entry.get("number_via"));
            List<Product> products = ProductDatabaseHelper.queryProducts(Integer.parseInt(nw),
                    product_type.toString(), Integer.parseInt(price_level));
            // A connection with no matching products is logged and produces no row, so it can
            // never be selected.
            if (products.size() == 0) {
                Logger2.log("internal error, no products found for "+nw+"/"+product_type+"/"+price_level);
                continue;
            }
            // Takes out the products whose duration is the 9-o'clock pass before the row is
            // stored. The type checks below read the first product after this removal.
            removeUhrPassProducts(products);

            // The order carries the connection's via, zone validity text and both end zones, and
            // the configure step receives it through the row triple.
            Operation order = newOrderFromIntent();
            order.setVia(entry.get("description_via"));
            order.setZones(entry.get("description_zones_validity"));
            order.setZoneFrom(entry.get("zone_from"));
            order.setZoneTo(entry.get("zone_to"));
            String main_label;
            // Price level 2 reads as "1-2 Zonen", any other level as "N Zonen"; a validity text of
            // all zones replaces the label with "Alle Zonen" and clears the sublabel.
            if (entry.get("price_level").equals("2")) {
                main_label = "1-2 Zonen";
            } else {
                main_label = entry.get("price_level") + " Zonen";
            }
            String sublabel = entry.get("description_zones_validity");
            if ("ALLE ZONEN".equals(sublabel)) {
                main_label = "Alle Zonen";
                sublabel = "";
            }

            // The first product's type decides the label prefix: class-change product, connecting
            // ticket or plain network label.
            boolean is_ut = products.get(0).getType() == Product.ProductType.klassen_wechsel;
            boolean is_anschluss = products.get(0).getType() == Product.ProductType.anschluss_ticket;

            // The short label form (prefix plus zone label) is used when local-network or
            // short-distance rows were added above. In that form the sublabel stays the validity
            // text and is never replaced by the via text.
            if (near_top) {
                via_strings.add(createViaEntry(CommonUtils.mapOfTwo(
                                "main", (is_ut ? "ZVV Klassenwechsel" :
                                        is_anschluss ? "Anschlussbillett ZVV" :
                                                "ZVV")+", "+main_label,
                                "descr", sublabel),
                        order,
                        products));
            } else if (nw.equals("490")) {
                // In the network-490 branch, a non-empty via description replaces the zone
                // sublabel with "Via ...".
                String descr = entry.get("description_via");
                if (!descr.isEmpty())
                    sublabel = "Via "+descr;
                // The label is picked in this order: multicard class change, multicard, class
                // change, connecting ticket, plain network label. The multicard flag comes from
                // the intent.
                via_strings.add(createViaEntry(CommonUtils.mapOfTwo(
                                "main", (getIntent().getBooleanExtra("mnc.android.zvvticket.multicard", false) && is_ut
                                        ? "ZVV Multikarte Klassenwechsel"
                                        : getIntent().getBooleanExtra("mnc.android.zvvticket.multicard", false)
                                            ? "ZVV Multikarte"
                                            : is_ut ? "ZVV Klassenwechsel"
                                                    : is_anschluss ? "Anschlussbillett ZVV" : "ZVV")
                                        +", "+main_label,
                                "descr", sublabel),
                        order,
                        products));
            } else {
                // Connections on other networks use a three-key map: the main label is the
                // network's name (or a multicard or class-change variant), "sub" holds the zone
                // label and "descr" the via text.
                via_strings.add(createViaEntry(CommonUtils.mapOfThree(
                                "main", (getIntent().getBooleanExtra("mnc.android.zvvticket.multicard", false) && is_ut
                                        ? "Z-Pass Multi-Klassenwechsel"
                                        : getIntent().getBooleanExtra("mnc.android.zvvticket.multicard", false)
                                            ? "Z-Pass Multikarte"
                                            : is_ut ? "Z-Pass Klassenwechsel"
                                                    : Util.getNetworkName(Integer.parseInt(nw))),
                                "sub", main_label,
                                "descr", "Via "+entry.get("description_via")),
                        order,
                        products));
            }
            // && binds tighter than ||, so the row goes to the "more" list when network 490 has a
            // via number above 3, or another network has one above 9. Example: network 490 with
            // via 4 goes to "more"; network 469 with via 4 stays in the main list.
            if (nw.equals("490") && via_number > 3 || !nw.equals("490") && via_number > 9) {
                via_strings.get(via_strings.size()-1).first.put("more", "");
            }
        }

        // When exactly one row was built, the activity finishes without showing any rows.
        if (via_strings.size() == 1) {
            getIntent().getBooleanExtra("mnc.android.zvvticket.multicard", false);
            finish();
            return;
        } else if (!via_strings.isEmpty() && getIntent().getBooleanExtra("mnc.android.zvvticket.multicard", false)) {
            ((TextView)findViewById(R.id.select_via_main_title)).setText("Reiseweg wählen");
        }

        // With no row at all, the activity opens the linking URL from the extras when there is
        // one, shows a message otherwise, and finishes in both cases.
        if (via_strings.isEmpty()) {
            String sbb_link = getIntent().getExtras().getString("mnc.android.zvvticket.linking");
            if (sbb_link == null) {
                SimpleMessageActivity.start(this, getString(R.string.no_via_no_sbb_app));
            } else {
                Util.openLink(this, sbb_link);
            }
            finish();
        } else {
            // The two flags record which containers received rows, so that the accordion can be
            // opened or hidden afterwards.
            boolean main_is_used = false;
            boolean more_is_used = false;
            for (Pair2<Map<String, String>, Operation, List<Product>> entry : via_strings) {
                View ll = getLayoutInflater().inflate(R.layout.via_element, null);
                ((TextView)ll.findViewById(R.id.via_element_title)).setText(entry.first.get("main"));
                // The subtitle is shown only when "sub" is present and non-empty, which happens
                // only for rows of networks other than 490.
                if (entry.first.containsKey("sub") && !entry.first.get("sub").isEmpty()) {
                    ((TextView) ll.findViewById(R.id.via_element_subtitle)).setText(entry.first.get("sub"));
                } else {
                    ((TextView)ll.findViewById(R.id.via_element_subtitle)).setVisibility(View.GONE);
                }
                // Every row map carries "descr"; an empty value hides the description view.
                if (!entry.first.get("descr").isEmpty()) {
                    ((TextView) ll.findViewById(R.id.via_element_description)).setText(entry.first.get("descr"));
                } else {
                    ((TextView) ll.findViewById(R.id.via_element_description)).setVisibility(View.GONE);
                }
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getIntent().getBooleanExtra("mnc.android.zvvticket.multicard", false);
                    }
                });
                // A row marked "more" goes into the collapsible container; all other rows go into
                // the main list.
                if (!entry.first.containsKey("more")) {
                    ((ViewGroup)findViewById(R.id.select_via_main)).addView(ll);
                    main_is_used = true;
                } else {
                    ((ViewGroup)findViewById(R.id.select_via_more)).addView(ll);
                    more_is_used = true;
                }
            }


            // When every row landed in "more", clicking the header expands it. This relies on the
            // header listener that onCreate sets before calling this method.
            if (!main_is_used) {
                (findViewById(R.id.select_via_more_header)).performClick();
            }
            // With no "more" rows, the whole accordion box including its header is hidden.
            if (!more_is_used) {
                (findViewById(R.id.select_via_more_box)).setVisibility(View.GONE);
            }
        }
    }
    /**
     * Builds the screen from offers passed in the intent: fills in missing end stops, drops return
     * offers, sorts the rest, groups them under keys, inflates one row per group and wires each
     * row to the right configure activity. When only one group results, it taps that row and
     * finishes.
     */
    private void loadOffers() {
        List<NovaOffer> offers = (List<NovaOffer>)getIntent().getExtras().get("mnc.android.zvvticket.offers");

        // The info button and the alternate title appear when any offer has a known-DV flag of
        // null or true; only an explicit false counts as not known.
        if (CommonUtils.anyMatch(offers, new CommonUtils.ItemPredicate<NovaOffer>() { public boolean matches(NovaOffer offer) { return !Boolean.FALSE.equals(offer.getKnownDv()); } })) {
            ((TextView) findViewById(R.id.select_via_main_title)).setText(getString(R.string.select_via_main_nova_choice));
            findViewById(R.id.select_via_main_info).setVisibility(View.VISIBLE);
            findViewById(R.id.select_via_main_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.setDialog(SelectViaActivity.this,
                            CommonUtils.showAlertWithAction(SelectViaActivity.this,
                                    getString(R.string.select_via_nova_info),
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // The info dialog's action starts the installed app
                                            // with that package id. Otherwise it opens the store
                                            // listing, and falls back to the web store page when
                                            // no activity can handle the market URI.
                                            Intent intent = getPackageManager().getLaunchIntentForPackage("de.hafas.android.zvv");
                                            if (intent != null) {
                                                startActivity(intent);
                                            } else {
                                                try {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "de.hafas.android.zvv")));
                                                } catch (ActivityNotFoundException anfe) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "de.hafas.android.zvv")));
                                                }
                                            }
                                        }
                                    }));
                }
            });
        }

        // Offers without an end stop get their start stop as the end, so that the "start - end"
        // subtitles and the sort have a value to use.
        for (NovaOffer offer : offers) {
            if (offer.getEnd() == null) {
                offer.setEnd(offer.getStart());
            }
        }

        // All later grouping and sorting works on the list without return offers, while the price
        // sums still use the full offers list.
        List<NovaOffer> noffers = NovaOffer.withoutReturns(offers);
        if (!noffers.isEmpty()) {
            // Groups city offers (those with a city start or city end) by "changes/trip time".
            // Example: 1 change and trip time 2700000 give the key "1/2700000". Only city offers
            // are added, and the comparator looks a key up only for city offers, so the lookup
            // finds a list.
            final Map<String, List<NovaOffer>> price_groups_l = new HashMap<>();
            for (NovaOffer offer : noffers) {
                if (offer.getCityStart() == null && offer.getCityEnd() == null)
                    continue;
                String key = offer.getChangesAmount()+"/"+offer.getTripTime();
                if (!price_groups_l.containsKey(key)) {
                    price_groups_l.put(key, CommonUtils.asMutableList(new NovaOffer[]{offer}));
                } else {
                    price_groups_l.get(key).add(offer);
                }
            }
            final List<NovaOffer> offers2 = offers;
            // Route tickets (no city on either end, rank 1) sort before city offers (rank 2). Ties
            // are broken by trip time for route tickets; for city offers, first by the largest
            // number of city ends (0 to 2) in their change/time group, then by trip time. After
            // that come changes, the group's summed price and the price-level description.
            Collections.sort(noffers, new Comparator<NovaOffer>() {
                @Override
                public int compare(NovaOffer lhs, NovaOffer rhs) {
                    int ret;
                    // Example: a route ticket against a city offer compares 1 with 2, giving -1,
                    // so the route ticket comes first.
                    ret = Integer.valueOf(((lhs.getCityStart() == null && lhs.getCityEnd() == null) ? 1 : 2)).compareTo(
                            Integer.valueOf((rhs.getCityStart() == null && rhs.getCityEnd() == null) ? 1 : 2));
                    if (ret == 0) {
                        if (lhs.getCityStart() == null && lhs.getCityEnd() == null) {
                            ret = Long.valueOf(lhs.getTripTime()).compareTo(Long.valueOf(rhs.getTripTime()));
                        } else {
                            // lpn and rpn are the largest count of city ends found in each offer's
                            // group. Example: a group holding one offer with both cities scores 2,
                            // and it sorts after a group whose offers have only one city each
                            // (score 1).
                            int lpn = 0;
                            for (NovaOffer o : price_groups_l.get(lhs.getChangesAmount()+"/"+lhs.getTripTime())) {
                                lpn = CommonUtils.max(lpn,
                                        (o.getCityStart() != null ? 1 : 0) + (o.getCityEnd() != null ? 1 : 0));
                            }
                            int rpn = 0;
                            for (NovaOffer o : price_groups_l.get(rhs.getChangesAmount()+"/"+rhs.getTripTime())) {
                                rpn = CommonUtils.max(rpn,
                                        (o.getCityStart() != null ? 1 : 0) + (o.getCityEnd() != null ? 1 : 0));
                            }
                            ret = Integer.valueOf(lpn).compareTo(rpn);
                            if (ret == 0) {
                                ret = Long.valueOf(lhs.getTripTime()).compareTo(Long.valueOf(rhs.getTripTime()));
                            }
                        }
                    }
                    if (ret == 0) {
                        ret = Integer.valueOf(lhs.getChangesAmount()).compareTo(rhs.getChangesAmount());
                    }
                    // sumPricesInGroup receives the full offers list, so the price comparison also
                    // counts the return offers that belong to the same group.
                    if (ret == 0) {
                        ret = Integer.valueOf(lhs.sumPricesInGroup(offers2)).compareTo(
                                Integer.valueOf(rhs.sumPricesInGroup(offers2)));
                    }
                    if (ret == 0 && lhs.getPriceLevelDesc() != null &&  rhs.getPriceLevelDesc() != null) {
                        ret = lhs.getPriceLevelDesc().compareTo(rhs.getPriceLevelDesc());
                    }
                    return ret;
                }
            });

            // groups holds every offer per key. label_costs holds the lowest summed price per key,
            // and its size is the number of distinct groups. group_descriptions holds the cost
            // text shown for that key. items holds one entry per key, in sort order.
            Map<String, List<NovaOffer>> groups = new HashMap<>();
            Map<String, Integer> label_costs = new HashMap<>();
            Map<String, String> group_descriptions = new HashMap<>();
            List<ViaItem> items = new ArrayList<>();
            boolean has_multiple_categories = false;
            Integer last_price_level = null;
            for (NovaOffer offer : noffers) {
                // The price is given in cents, formatted and prefixed with "Ab". When first class
                // was requested (klass 1) but the offer is second class, the text says so.
                String cost_string = "Ab "+CommonUtils.formatCents(offer.sumPricesInGroup(offers))+" CHF";
                if (getIntent().getIntExtra("mnc.android.zvvticket.klass", -1) == 1 &&
                        offer.getKlass() == NovaOffer.TicketClass.Class2)
                    cost_string = cost_string+" (2. Klasse)";
                // Example: 1 change and a trip time of 2700000 ms give "1 Umst., 45 Min."; 0
                // changes give "Direkt".
                String label = (offer.getChangesAmount() == 0 ? "Direkt" : offer.getChangesAmount()+" Umst.") +", "+
                        formatDuration(offer.getTripTime());
                String key;
                // Route tickets are grouped by trip info, price-level description and any
                // short-distance or local-network flags. City offers are grouped by the changes
                // and duration label, so city offers with the same label share one row.
                if (offer.getCityStart() == null && offer.getCityEnd() == null) {
                    key = "Streckenbillett\n"+offer.getTripInfo()+","+
                            offer.getPriceLevelDesc() +
                            (offer.getKurzstrecke() != null ? ",kurzstrecke="+offer.getKurzstrecke() : "") +
                            (offer.getLokalnetz() != null ? ",lokalnetz="+offer.getLokalnetz() : "");
                } else {
                    key = "City-Ticket\n"+label;
                }
                // A later offer replaces the group's shown price when its summed price is lower.
                // When first class was asked for, a first-class offer also replaces a description
                // that still says second class, even if it costs more.
                if (label_costs.containsKey(key)) {
                    groups.get(key).add(offer);
                    if (offer.sumPricesInGroup(offers) < label_costs.get(key) ||
                            getIntent().getIntExtra("mnc.android.zvvticket.klass", -1) == 1 &&
                                    offer.getKlass()==NovaOffer.TicketClass.Class1 &&
                                    group_descriptions.get(key).contains("2. Klasse")) {
                        label_costs.put(key, offer.sumPricesInGroup(offers));
                        group_descriptions.put(key, cost_string);
                    }
                } else {
                    // The first offer seen for a key becomes the row's representative, and since
                    // noffers is sorted, items keep that order.
                    groups.put(key, CommonUtils.asMutableList(new NovaOffer[]{offer}));
                    label_costs.put(key, offer.sumPricesInGroup(offers));
                    items.add(new ViaItem(offer, key, label, cost_string));
                    group_descriptions.put(key, cost_string);
                    // Set when two consecutive new groups share a price level. It makes the rows
                    // for network 490 and other networks show the price-level description, so that
                    // such rows can be told apart.
                    if (last_price_level != null && last_price_level.equals(offer.getPriceLevel())) {
                        has_multiple_categories = true;
                    }
                    last_price_level = offer.getPriceLevel();
                }
            }

            // Remembers each row's two extra label views by group key, so that the city pass after
            // the loop can fill them in.
            Map<String, TextView> main_label_views = new HashMap<>();
            Map<String, TextView> sub_label_views = new HashMap<>();
            boolean shown_is_regular = false;
            boolean shown_is_halbtax = false;
            View last_view = null;
            for (final ViaItem item : items) {
                // The order from the intent is read again for each row. Its product type adds the
                // class-change suffix to the non-DV network labels below.
                final NovaOrder ucro = (NovaOrder)getIntent().getSerializableExtra("mnc.android.zvvticket.order");
                View ll = getLayoutInflater().inflate(R.layout.via_element, null);
                // DV offers (flag null or true): only the first route-ticket row and the first
                // city row show a title and the "start - end" subtitle.
                if (item.offer.getKnownDv() == null || item.offer.getKnownDv()) {
                    if (item.key.contains("Streckenbillett")) {
                        // A later row of the same kind hides its own title and subtitle. If the
                        // previous row shows a title, that row also gets its inner separator shown
                        // and its go button swapped, so the two rows read as one block.
                        if (shown_is_regular) {
                            if (!((TextView) last_view.findViewById(R.id.via_element_title)).getText().toString().isEmpty()) {
                                last_view.findViewById(R.id.via_element_innerseparator).setVisibility(View.VISIBLE);
                                last_view.findViewById(R.id.via_element_btn_go).setVisibility(View.GONE);
                                last_view.findViewById(R.id.via_element_btn_go_for_visible_innerseparator).setVisibility(View.VISIBLE);
                            }
                            ((TextView) ll.findViewById(R.id.via_element_title)).setVisibility(View.GONE);
                            ((TextView) ll.findViewById(R.id.via_element_subtitle)).setVisibility(View.GONE);
                        } else {
                            ((TextView) ll.findViewById(R.id.via_element_title)).setText("Streckenbillett");
                            ((TextView) ll.findViewById(R.id.via_element_subtitle)).setText(item.offer.getStart() + " - " + item.offer.getEnd());
                            shown_is_regular = true;
                        }
                        if (!item.offer.getTripInfo().isEmpty()) {
                            ((TextView) ll.findViewById(R.id.via_element_subtitle_nova)).setVisibility(View.VISIBLE);
                            ((TextView) ll.findViewById(R.id.via_element_subtitle_nova)).setText(item.offer.getTripInfo());
                        }
                    } else {
                        if (shown_is_halbtax) {
                            if (!((TextView) last_view.findViewById(R.id.via_element_title)).getText().toString().isEmpty()) {
                                last_view.findViewById(R.id.via_element_innerseparator).setVisibility(View.VISIBLE);
                                last_view.findViewById(R.id.via_element_btn_go).setVisibility(View.GONE);
                                last_view.findViewById(R.id.via_element_btn_go_for_visible_innerseparator).setVisibility(View.VISIBLE);
                            }
                            ((TextView) ll.findViewById(R.id.via_element_title)).setVisibility(View.GONE);
                            ((TextView) ll.findViewById(R.id.via_element_subtitle)).setVisibility(View.GONE);
                        } else {
                            ((TextView) ll.findViewById(R.id.via_element_title)).setText("City-Ticket");
                            ((TextView) ll.findViewById(R.id.via_element_subtitle)).setText(item.offer.getStart() + " - " + item.offer.getEnd());
                            shown_is_halbtax = true;
                        }
                        if (!item.offer.getTripInfo().isEmpty()) {
                            ((TextView) ll.findViewById(R.id.via_element_subtitle_nova)).setVisibility(View.VISIBLE);
                            ((TextView) ll.findViewById(R.id.via_element_subtitle_nova)).setText(item.offer.getTripInfo());
                        }
                    }
                } else if (item.offer.getKurzstrecke() != null && item.offer.getKurzstrecke()) {
                    ((TextView) ll.findViewById(R.id.via_element_title)).setText("Kurzstrecke");
                    ((TextView) ll.findViewById(R.id.via_element_subtitle)).setVisibility(View.GONE);
                } else if (item.offer.getLokalnetz() != null) {
                    ((TextView) ll.findViewById(R.id.via_element_title)).setText("Lokalnetz");
                    ((TextView) ll.findViewById(R.id.via_element_subtitle)).setVisibility(View.GONE);
                } else if (item.offer.getTarifOwner() != null && item.offer.getTarifOwner() == 490) {
                    // Network-490 tariff rows show the network label with the offer's UI zones
                    // inline and no subtitle.
                    String main_label = "ZVV";
                    if (ucro.getProductType() == ProductGroup.zvv_zpass_surcharge) {
                        main_label += " Klassenwechsel";
                    }
                    main_label += ", " + item.offer.getUiZones();
                    ((TextView) ll.findViewById(R.id.via_element_title)).setText(main_label);
                    ((TextView) ll.findViewById(R.id.via_element_subtitle)).setVisibility(View.GONE);
                    if (has_multiple_categories && item.offer.getPriceLevelDesc() != null) {
                        ((TextView) ll.findViewById(R.id.via_element_subtitle_nova)).setVisibility(View.VISIBLE);
                        ((TextView) ll.findViewById(R.id.via_element_subtitle_nova)).setText(item.offer.getPriceLevelDesc());
                    }
                } else {
                    // Other tariff owners show the network name (or "?" when the owner is null) as
                    // the title and the zones as the subtitle.
                    String main_label = (item.offer.getTarifOwner() == null)
                            ? "?"
                            : Util.getNetworkName(item.offer.getTarifOwner());
                    if (ucro.getProductType() == ProductGroup.zvv_zpass_surcharge) {
                        main_label += " Klassenwechsel";
                    }
                    ((TextView) ll.findViewById(R.id.via_element_title)).setText(main_label);
                    String sub_label = item.offer.getUiZones();
                    ((TextView) ll.findViewById(R.id.via_element_subtitle)).setText(sub_label);
                    if (has_multiple_categories && item.offer.getPriceLevelDesc() != null) {
                        ((TextView) ll.findViewById(R.id.via_element_subsubtitle_nova)).setText(item.offer.getPriceLevelDesc());
                    }
                }
                // Every row is registered, including rows that are not city rows; only the
                // city-group keys are read later.
                main_label_views.put(item.key, (TextView)ll.findViewById(R.id.via_element_subtitle_nova));
                sub_label_views.put(item.key, (TextView)ll.findViewById(R.id.via_element_subsubtitle_nova));

                // DV rows show the changes/duration label plus the group's cheapest cost text.
                // Non-DV rows show the start stop, the local network name, the formatted via text,
                // or "direkt" when the trip info is empty or says direct.
                if (item.offer.getKnownDv() == null || item.offer.getKnownDv()) {
                    ((TextView) ll.findViewById(R.id.via_element_description)).setText(item.description);
                    ((TextView) ll.findViewById(R.id.via_element_secondarydescription)).setVisibility(View.VISIBLE);
                    ((TextView) ll.findViewById(R.id.via_element_secondarydescription)).setText(group_descriptions.get(item.key));
                } else if (item.offer.getKurzstrecke() != null && item.offer.getKurzstrecke()) {
                    ((TextView) ll.findViewById(R.id.via_element_description)).setText("Ab " + item.offer.getStart());
                } else if (item.offer.getLokalnetz() != null) {
                    ((TextView) ll.findViewById(R.id.via_element_description)).setText(item.offer.getLokalnetz());
                } else if (item.offer.getTripInfo() != null && !item.offer.getTripInfo().isEmpty() && !item.offer.getTripInfo().equals("via direkt")) {
                    String s = item.offer.getTripInfo();
                    ((TextView) ll.findViewById(R.id.via_element_description)).setText(CommonUtils.formatVia(s));
                } else {
                    ((TextView) ll.findViewById(R.id.via_element_description)).setText("direkt");
                }
                // The tap handler reads the group at tap time, so it sees every offer that was
                // added to the group after the row was built.
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collects the city names of the group. Only its size is used: any offer
                        // with a city sends the tap to the city configurator.
                        Set<String> forcityent = new HashSet<>();
                        for (NovaOffer offer : groups.get(item.key)) {
                            if (offer.getCityStart() != null) {
                                if (offer.getCityEnd() != null) {
                                    forcityent.add(offer.getCityStart() + " / " + offer.getCityEnd());
                                } else {
                                    forcityent.add(offer.getCityStart());
                                }
                            } else {
                                if (offer.getCityEnd() != null) {
                                    forcityent.add(offer.getCityEnd());
                                }
                            }
                        }
                        // With no city in the group, the first offer decides: an explicit known-DV
                        // false goes to the older configure screens, anything else to the DV
                        // ticket screen.
                        if (forcityent.size() == 0) {
                            final NovaOffer offer = groups.get(item.key).get(0);
                            if (offer.getKnownDv() != null && !offer.getKnownDv()) {
                                NovaOrder orde = (NovaOrder)getIntent().getSerializableExtra("mnc.android.zvvticket.order");
                                if (offer.getKurzstrecke() != null && offer.getKurzstrecke()) {
                                    // The order is rebuilt from its JSON before its product type
                                    // is switched to the short-distance or local-network group.
                                    // The multicard prefix of the current type picks the multicard
                                    // variant.
                                    orde = new NovaOrder(orde.toJson());
                                    orde.setProductType(orde.getProductType().name().startsWith("multicard") ? ProductGroup.multicard_zvv_kurzstrecke : ProductGroup.zvv_kurzstrecke);
                                }
                                if (offer.getLokalnetz() != null) {
                                    orde = new NovaOrder(orde.toJson());
                                    orde.setProductType(orde.getProductType().name().startsWith("multicard") ? ProductGroup.multicard_zvv_lokalnetz : ProductGroup.zvv_lokalnetz);
                                }
                                // The multicard prefix of the (possibly switched) product type
                                // chooses between the multicard and the single-ticket configure
                                // screen. Both receive the raw group and the ticket context extra.
                                if (orde.getProductType().name().startsWith("multicard")) {
                                    ConfigureMulticardActivity.launch(
                                            SelectViaActivity.this,
                                            orde,
                                            (ArrayList<NovaOffer>) groups.get(item.key),
                                            (TicketData2) getIntent().getExtras().get("mnc.android.zvvticket.ticket.context"));
                                } else {
                                    ConfigureTicketActivity.launch(
                                            SelectViaActivity.this,
                                            orde,
                                            (ArrayList<NovaOffer>) groups.get(item.key),
                                            (TicketData2) getIntent().getExtras().get("mnc.android.zvvticket.ticket.context"));
                                }
                            } else {
                                // DV route tickets get the group merged with its related offers
                                // from the full list, plus the product, the order and the
                                // requested class from the intent.
                                ConfigureDvTicketActivity.start(
                                        SelectViaActivity.this,
                                        (ProductType) getIntent().getSerializableExtra("mnc.android.zvvticket.product"),
                                        NovaOffer.mergeByGroup(groups.get(item.key), offers),
                                        (NovaOrder) getIntent().getSerializableExtra("mnc.android.zvvticket.order"),
                                        getIntent().getIntExtra("mnc.android.zvvticket.klass", -1));
                            }
                        } else {
                            // City groups take the same arguments as DV route tickets but open the
                            // city configurator.
                            ConfigureDvCityActivity.start(
                                    SelectViaActivity.this,
                                    (ProductType) getIntent().getSerializableExtra("mnc.android.zvvticket.product"),
                                    NovaOffer.mergeByGroup(groups.get(item.key), offers),
                                    (NovaOrder) getIntent().getSerializableExtra("mnc.android.zvvticket.order"),
                                    getIntent().getIntExtra("mnc.android.zvvticket.klass", -1));
                        }
                    }
                });
                ((ViewGroup)findViewById(R.id.select_via_main)).addView(ll);
                last_view = ll;
            }
            // When there is exactly one group, the activity taps that row for the user and
            // finishes.
            if (label_costs.size() == 1 && last_view != null) {
                last_view.performClick();
                finish();
            }

            (findViewById(R.id.select_via_more_box)).setVisibility(View.GONE);
            // A second pass over the city groups adds the date line and the city-inclusion hint to
            // the views stored earlier.
            for (final Map.Entry<String, List<NovaOffer>> v : groups.entrySet()) {
                if (v.getKey().contains("City-Ticket")) {
                    Set<String> citynames = new HashSet<>();
                    List<String> dates = new ArrayList<>();
                    for (NovaOffer o : v.getValue()) {
                        if (o.getCityStart() != null) {
                            if (o.getCityEnd() != null) {
                                citynames.add(o.getCityStart()+" / "+o.getCityEnd());
                            } else {
                                citynames.add(o.getCityStart());
                            }
                        } else {
                            if (o.getCityEnd() != null) {
                                citynames.add(o.getCityEnd());
                            }
                        }
                        // Only second-class adult offers count for the date line. A trip info
                        // already seen in this group turns the hidden date label visible with that
                        // text, and the first such repeat wins.
                        if (o.getKlass() == NovaOffer.TicketClass.Class2 &&
                                o.getPassengerType() == NovaOffer.PassengerType.Adult) {
                            if (!o.getTripInfo().isEmpty() &&
                                    dates.contains(o.getTripInfo()) &&
                                    main_label_views.get(v.getKey()).getVisibility() == View.GONE) {
                                main_label_views.get(v.getKey()).setVisibility(View.VISIBLE);
                                main_label_views.get(v.getKey()).setText(o.getTripInfo());
                            }
                            dates.add(o.getTripInfo());
                        }
                    }

                    // When exactly one qualifying trip info was seen and it is non-empty, it is
                    // shown if the label is still hidden.
                    if (dates.size() == 1 &&
                            !dates.get(0).isEmpty() &&
                            main_label_views.get(v.getKey()).getVisibility() == View.GONE) {
                        main_label_views.get(v.getKey()).setVisibility(View.VISIBLE);
                        main_label_views.get(v.getKey()).setText(dates.get(0));
                    }

                    // One distinct city (or city pair) is named as included; exactly two give a
                    // generic hint; three or more leave the label untouched.
                    if (citynames.size() == 1) {
                        sub_label_views.get(v.getKey()).setVisibility(View.VISIBLE);
                        sub_label_views.get(v.getKey()).setText("Inkl. City "+citynames.iterator().next());
                    } else if (citynames.size() == 2) {
                        sub_label_views.get(v.getKey()).setVisibility(View.VISIBLE);
                        sub_label_views.get(v.getKey()).setText("Weitere City-Optionen");
                    }
                }
            }
        } else {
            SimpleMessageActivity.start(this, getString(R.string.no_via_nova));
            finish();
        }
    }
    /**
     * Puts what onCreate reads besides the offers: the stops of the route, whose names head the
     * screen, and whether a multicard is being bought, which sets the title.
     */
    private static void putRoute(Intent intent, NovaOrder order) {
        // With no order, nothing is added, and onCreate then takes the names from the name extras
        // or the first offer.
        if (order == null) return;
        if (order.getDidokFrom() != null) intent.putExtra("mnc.android.zvvticket.didok.from", order.getDidokFrom().intValue());
        if (order.getDidokTo() != null) intent.putExtra("mnc.android.zvvticket.didok.to", order.getDidokTo().intValue());
        // The flag is true only for product types whose name starts with "multicard". It is false
        // when the type is null.
        intent.putExtra("mnc.android.zvvticket.multicard", order.getProductType() != null && order.getProductType().name().startsWith("multicard"));
    }

    /**
     * Starts the offers mode. The order and product type are passed through unchanged to whichever
     * configure screen the user picks, and klass is the requested class (1 means first class in
     * the cost texts).
     */
    public static void startWithOffers(Context ctx, ProductType pt, ArrayList<NovaOffer> offers, NovaOrder order, int klass) {
        Intent intent = new Intent(ctx, SelectViaActivity.class);
        intent.putExtra("mnc.android.zvvticket.product", pt);
        intent.putExtra("mnc.android.zvvticket.offers", offers);
        intent.putExtra("mnc.android.zvvticket.order", order);
        intent.putExtra("mnc.android.zvvticket.klass", klass);
        putRoute(intent, order);
        ctx.startActivity(intent);
    }
    /**
     * Same as startWithOffers, plus the ticket context extra, which the older configure screens
     * receive on a tap.
     */
    public static void startWithOffersAndContext(Context ctx, ProductType pt, ArrayList<NovaOffer> offers, NovaOrder order, int klass, TicketData2 ticketContext) {
        Intent intent = new Intent(ctx, SelectViaActivity.class);
        intent.putExtra("mnc.android.zvvticket.product", pt);
        intent.putExtra("mnc.android.zvvticket.offers", offers);
        intent.putExtra("mnc.android.zvvticket.order", order);
        intent.putExtra("mnc.android.zvvticket.klass", klass);
        intent.putExtra("mnc.android.zvvticket.ticket.context", ticketContext);
        putRoute(intent, order);
        ctx.startActivity(intent);
    }

    /**
     * Splits a duration in milliseconds into German units from years down to seconds, skipping
     * zero units. Example: 5400000 ms gives 1 hour with 1800000 ms left, then 30 minutes, so the
     * result is "1 Std. 30 Min.". Leftover milliseconds below a second are dropped.
     */
    private static String formatDuration(long interval) {
        List<String> parts = new ArrayList<>();
        long y = interval / 1000 / 60 / 60 / 24 / 365; /* let's ignore leap years*/
        if (y > 0) {
            parts.add(y+" Jahren");
            interval -= y * 365 * 24 * 60 * 60 * 1000;
        }
        long m = interval / 1000 / 60 / 60 / 24 / 31; /* let's ignore shorter months*/
        if (m > 0) {
            parts.add(m+" Mon.");
            interval -= m * 31 * 24 * 60 * 60 * 1000;
        }
        long d = interval / 1000 / 60 / 60 / 24;
        if (d > 0) {
            parts.add(d+" Tag.");
            interval -= d * 24 * 60 * 60 * 1000;
        }
        long h = interval / 1000 / 60 / 60;
        if (h > 0) {
            parts.add(h+" Std.");
            interval -= h * 60 * 60 * 1000;
        }
        long min = interval / 1000 / 60;
        if (min > 0) {
            parts.add(min+" Min.");
            interval -= min * 60 * 1000;
        }
        long s = interval / 1000;
        if (s > 0) {
            parts.add(s+" Sek.");
        }
        // Parts are joined with single spaces, and a value under one second adds no part at all.
        return CommonUtils.join(parts, " ");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without initialised app state or any extras the screen cannot build rows, so it hands
        // over to the main screen and finishes.
        if (!AppState.isInitialized() || getIntent().getExtras() == null) {
            MainActivity.Companion.launch(this);
            finish();
            return;
        }

        setContentView(R.layout.activity_select_via);
        // The multicard flag chooses the action bar title.
        ActionBarHelper.setup(this,
                getIntent().getBooleanExtra("mnc.android.zvvticket.multicard", false)
                ? R.string.multicard_title
                : R.string.ticket_selection_title);

        List<NovaOffer> offers = (List<NovaOffer>)getIntent().getExtras().get("mnc.android.zvvticket.offers");
        // Header names come first from the stop database for the didok extras, combined with the
        // name extras. Stops still unnamed fall back to the order's stop ids and then to the first
        // offer's start or end.
        String from_name = CommonUtils.defaultIfEmpty(
                StopDatabaseHelper.getStopName(this, getIntent().getIntExtra("mnc.android.zvvticket.didok.from", -1)),
                getIntent().getStringExtra("mnc.android.zvvticket.from.name")
        );
        String to_name = CommonUtils.defaultIfEmpty(
                StopDatabaseHelper.getStopName(this, getIntent().getIntExtra("mnc.android.zvvticket.didok.to", -1)),
                getIntent().getStringExtra("mnc.android.zvvticket.to.name")
        );

        NovaOrder order = (NovaOrder)getIntent().getSerializableExtra("mnc.android.zvvticket.order");
        if (from_name == null && order != null && order.getDidokFrom() != null)
            from_name = StopDatabaseHelper.getStopName(this, order.getDidokFrom());
        if (from_name == null && offers != null && offers.get(0).getStart() != null)
            from_name = offers.get(0).getStart();
        if (to_name == null && order != null && order.getDidokTo() != null)
            to_name = StopDatabaseHelper.getStopName(this, order.getDidokTo());
        if (to_name == null && offers != null && offers.get(0).getEnd() != null)
            to_name = offers.get(0).getEnd();
        ((TextView) findViewById(R.id.select_via_from)).setText(from_name);
        ((TextView) findViewById(R.id.select_via_to)).setText(to_name);

        // The accordion toggle flips the visibility of the "more" list and its arrow icon. It is
        // set before the loaders run, because loadViaOptions may click it programmatically.
        findViewById(R.id.select_via_more_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (findViewById(R.id.select_via_more).getVisibility() == View.GONE) {
                    ((ImageView) findViewById(R.id.select_via_more_switch)).setImageResource(R.drawable.btn_accordeon_on);
                    findViewById(R.id.select_via_more).setVisibility(View.VISIBLE);
                } else {
                    ((ImageView) findViewById(R.id.select_via_more_switch)).setImageResource(R.drawable.btn_accordeon_off);
                    findViewById(R.id.select_via_more).setVisibility(View.GONE);
                }
            }
        });

        // The presence of the offers extra picks the mode: offers from the start methods, or rows
        // built from the local databases otherwise.
        if (getIntent().getExtras().containsKey("mnc.android.zvvticket.offers")) {
            loadOffers();
        } else {
            loadViaOptions();
        }

        Util.applyFonts(this);
    }
}
