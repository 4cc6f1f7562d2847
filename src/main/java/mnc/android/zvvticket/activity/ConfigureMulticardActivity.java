/*
 * Lets the user pick fare (full or reduced), travel class and validity duration for a multicard
 * from a list of offers passed in the launching intent, and keeps the price on the buy button
 * current. Each selection button writes one of the shared fields fullFare, selectedClass or
 * selectedDuration and then calls updatePrice, which scans the offers for the first match through
 * findPriceInto and subtracts any applied coupon. onCreate builds the header, icon and optional
 * sections from the order's product type and the first offer, then preselects choices through
 * performClick in a fixed order: defaults first, stored preferences next, and the values of a
 * passed ticket last. The buy button confirms with the user, then builds a PurchaseRequest and
 * sends it to the terms screen, the payment settings or the purchase flow.
 */
package mnc.android.zvvticket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.ZvvApi;
import mnc.android.zvvticket.model.Coupon;
import mnc.android.zvvticket.model.NovaOffer;
import mnc.android.zvvticket.model.NovaOrder;
import mnc.android.zvvticket.model.Operation;
import mnc.android.zvvticket.model.Product;
import mnc.android.zvvticket.model.ProductGroup;
import mnc.android.zvvticket.model.TicketDecoder;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.CouponApi;
import mnc.android.zvvticket.util.DataHolder;
import mnc.android.zvvticket.util.Logger2;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.TicketRecord;
import mnc.android.zvvticket.util.StopDatabaseHelper;
import mnc.android.zvvticket.util.PurchaseFlow;
import mnc.android.zvvticket.util.PurchaseRequest;
import mnc.android.zvvticket.util.TicketData2;
import mnc.android.zvvticket.util.Util;

/**
 * Multicard selection screen with a price calculation.
 */
public class ConfigureMulticardActivity extends BaseActivity3 {
    /**
     * Order read from the intent; its product type decides which header, icon and sections are
     * shown, and createPurchaseRequest writes the chosen duration and class back into it.
     */
    private NovaOrder order;
    /**
     * Every offer from the intent. All price lookups scan this list, and offers.get(0) stands in
     * for data common to the whole list, such as tariff owner, trip info and zones.
     */
    private List<NovaOffer> offers;

    /**
     * True matches offers of client segment Person16, false matches Child6_16; only the two fare
     * buttons change it.
     */
    private boolean fullFare = true;

    /**
     * Set in onCreate when at least two offers carry different non-null classes. While false,
     * activeClass() returns null and an offer of any class can match, whatever class button is
     * selected.
     */
    private boolean classFiltered = false;

    /**
     * Null until a class button is clicked.
     */
    private NovaOffer.TicketClass selectedClass = null;

    /**
     * Null until a duration button is clicked; matched against offer durations with ==, so it must
     * be one of the values collected from the offers.
     */
    private NovaOffer.Duration2 selectedDuration = null;

    /**
     * Price stored by the last updatePrice call, after any coupon discount; it is shown on the buy
     * button and in the confirm dialog and is sent as total_cost.
     */
    private int totalCost;

    /**
     * Coupon accepted through the promo dialog. The class and duration buttons reset it to null
     * when the selection changes; the fare buttons keep it.
     */
    private Coupon promoCode = null;

    /**
     * Runs the same lookup as updatePrice without storing the result, so the side effects of
     * findPriceInto (discount label, fatal dialog on no match) happen here too.
     */
    private int computeCost() {
        DataHolder<Integer> out = new DataHolder<>();
        findPriceInto(out);
        return out.value;
    }

    /**
     * Iterates through all offers, checks them against the selected parameters (full-price or reduced, class and duration) and writes
     * the price of the matching offer into out (minus the coupon discount, if a coupon is set).
     */
    private void findPriceInto(DataHolder<Integer> out) {
        // The first offer that passes all three checks wins. Example: full fare, classFiltered
        // true, Class2 and duration D selected picks the first offer that is Person16, Class2 and
        // D.
        for (NovaOffer offer : offers) {
            if ((activeClass() == null || activeClass() == offer.getKlass())
                    && selectedDuration == offer.getDuration() &&
                    ((fullFare && offer.getClientSegment() == NovaOffer.ClientSegment.Person16) ||
                            (!fullFare && offer.getClientSegment() == NovaOffer.ClientSegment.Child6_16))) {
                // The offer's undiscounted price is the starting value.
                out.value = offer.getPrice();
                if (promoCode != null) {
                    // The amount returned by applyDiscount is subtracted and shown negated.
                    // Example: price 2000 with a discount of 500 gives 1500, and the label shows
                    // the formatted -500.
                    int discount = promoCode.applyDiscount(offer.getPrice());
                    out.value -= discount;
                    ((TextView) findViewById(R.id.configure_multicard_promo_code_value)).setText(CommonUtils.formatCents(-discount));
                }
                // Returning here skips the no-match handling below.
                return;
            }
        }
        // Reached only when no offer matches the current selection. The state is logged, a fatal
        // dialog is shown, and 0 is written so that callers still read a value.
        Logger2.log("cost not found! " + this.offers + "/" + fullFare + "/" + classFiltered + "/" + selectedDuration);
        dialog = CommonUtils.showFatalDialog(this, "Internal error. Check logs.");
        out.value = 0;
    }

    /**
     * Null means "any class", which is used whenever the offers do not differ in class.
     */
    private NovaOffer.TicketClass activeClass() {
        return classFiltered ? selectedClass : null;
    }

    /**
     * Empty before TicketRecord's cutoff date; from that date on, the suffix " innert 3 Jahren" is
     * returned and appended inside the "(6x...)" part of each header.
     */
    private static String validityNote() {
        return (new Date(Util.getCurrentTimeMillis())).before(TicketRecord.getCutoffDate()) ? "" : " innert 3 Jahren";
    }

    /**
     * Callback for an accepted coupon: stores it, swaps the promo-code entry row for the discount
     * row and recomputes the price so the discount shows. Returning null fulfils the Kotlin Unit
     * return type.
     */
    private Unit onPromoApplied(Coupon coupon) {
        this.promoCode = coupon;
        findViewById(R.id.configure_multicard_offer_promo_code).setVisibility(View.GONE);
        findViewById(R.id.configure_multicard_promo_code_value_container).setVisibility(View.VISIBLE);
        updatePrice();
        return null;
    }

    /**
     * Validator callback for the promo code textinput
     */
    private void onPromoCodeEntered(List durations, EditText v) {
        // The code must be one or more ASCII letters or digits; an empty code or one with spaces
        // or accents gets the invalid-coupon alert instead of a server check.
        String code = v.getText().toString();
        if (code.matches("[a-zA-Z0-9]+")) {
            // Picks the offer the coupon is checked against. The fare segment is not part of this
            // match, so the first offer with the selected class and duration is used whatever fare
            // is chosen.
            NovaOffer o = null;
            // Class and duration only take part in the match when there is a real choice for them;
            // otherwise the first offer is used.
            if (this.classFiltered || durations.size() > 1) {
                for (NovaOffer offer : this.offers) {
                    if ((!this.classFiltered || offer.getKlass() == this.selectedClass)
                            && (durations.size() <= 1 || offer.getDuration() == selectedDuration)) {
                        o = offer;
                        break;
                    }
                }
            } else {
                o = offers.get(0);
            }
            // A null offer is only logged; the user gets no message and no check is made.
            if (o == null) {
                Logger2.log("internal error, could not find matching offer for "
                        + this.selectedClass + "/" + selectedDuration + " in " + this.offers);
            } else {
                // The coupon is checked for a quantity of 1 against the chosen offer; the lambda
                // passed here hands the coupon to onPromoApplied.
                CouponApi.checkCoupon(this, o, 1, code,
                        coupon -> onPromoApplied(coupon));
            }
        } else {
            Util.setDialog(this, CommonUtils.showAlertRes(this, R.string.offer_promo_invalid_coupon));
        }
    }

    /**
     * Passes the durations list through so that onPromoCodeEntered knows whether duration has to
     * match.
     */
    private void showPromoDialog(List durations, View view) {
        CommonUtils.showInputDialog(this,
                getString(R.string.offer_promo_code_text),
                getString(R.string.offer_promo_code),
                v -> this.onPromoCodeEntered(durations, v)
        );
    }

    /**
     * Starts this activity.
     *
     * @param parentContext Context of the activity launching the ConfigureMulticardActivity.
     * @param order         The order the offers belong to
     * @param offers        All offers to choose from; must not be empty
     * @param context       Ticket whose fare, class and duration are preselected, or null
     */
    public static void launch(Context parentContext, NovaOrder order, ArrayList<NovaOffer> offers, TicketData2 context) {
        // An empty list sends the user to the main screen instead, since every lookup on this
        // screen needs at least one offer.
        if (offers.size() == 0) {
            Logger2.log("internal error, cowardly refusing to show activity with no offers passed\n" + CommonUtils.appStackTrace());
            MainActivity.Companion.launch(parentContext);
            return;
        }

        // The three extra keys must match the keys onCreate reads; the ticket context may be null.
        Intent intent = new Intent(parentContext, ConfigureMulticardActivity.class);

        intent.putExtra("mnc.android.zvvticket.order", order);
        intent.putExtra("mnc.android.zvvticket.offers", offers);
        intent.putExtra("mnc.android.zvvticket.ticket.context", context);
        parentContext.startActivity(intent);

    }

    /**
     * Sorts in place, comparing names after every run of non-word characters becomes one space.
     * Java's \w covers only ASCII letters, digits and underscore, so "Zürich, HB" compares as "Z
     * rich HB". The comparison is case-sensitive String order.
     */
    private static void sortStopNames(List<String> items) {

        Collections.sort(items, new Comparator<String>() {
            @Override
            public int compare(String left, String right) {
                // treat runs of non-word characters as a single space
                return left.replaceAll("[^\\w]+", " ").compareTo(right.replaceAll("[^\\w]+", " "));
            }
        });

    }

    /**
     * Recomputes totalCost from the current selection and coupon and writes the buy-button label.
     */
    private void updatePrice() {
        DataHolder<Integer> outDH = new DataHolder<>();
        findPriceInto(outDH);
        this.totalCost = outDH.value;

        String title;
        // The free label needs a coupon. A 0 without a coupon only comes from a failed lookup, and
        // then the price label reads 0.
        if (this.totalCost == 0 && promoCode != null) {
            title = "Gratis-Multikarte beziehen";
        } else {
            title = "1 Multikarte für " + CommonUtils.formatCents(this.totalCost) + " CHF kaufen!";
        }
        ((Button) findViewById(R.id.configure_multicard_buy)).setText(title);
    }

    /**
     * Builds the purchase parameters from the current selection. It also stores class and duration
     * preferences and updates the order, so it should run only when a purchase really starts.
     */
    public PurchaseRequest createPurchaseRequest() {
        Map<String, String> requestParameters = new HashMap<String, String>();

        // Marks the request as a multicard purchase.
        requestParameters.put("_multicard", "true");
        requestParameters.put("total_cost", String.valueOf(this.totalCost));
        // Uses the same predicate as findPriceInto. If no offer matches, no offerid is put.
        for (NovaOffer o : offers) {
            if ((activeClass() == null || activeClass() == o.getKlass()) &&
                    selectedDuration == o.getDuration() &&
                    ((fullFare && o.getClientSegment() == NovaOffer.ClientSegment.Person16) ||
                            (!fullFare && o.getClientSegment() == NovaOffer.ClientSegment.Child6_16))) {
                requestParameters.put("offerid", o.getId());
                break;
            }
        }

        // The customer number is sent only when it is present and not empty.
        String customerNumber = Util.getSwisspassCustomerNumber(this);
        if (customerNumber != null && !customerNumber.isEmpty()) {
            requestParameters.put("customer_number", customerNumber);
        }
        if (promoCode != null) {
            requestParameters.put("coupon", promoCode.getUserCode());
        }
        // Only null is skipped here; any other receipt email value is sent as it is.
        String rm = Util.getReceiptEmail(this);
        if (rm != null) {
            requestParameters.put("receipt_email", rm);
        }
        // A class preference is stored only when classFiltered is true, because otherwise
        // activeClass() is null.
        if (activeClass() == NovaOffer.TicketClass.Class1) {
            Util.setPreferredClass(this, 1);
        } else if (activeClass() == NovaOffer.TicketClass.Class2) {
            Util.setPreferredClass(this, 2);
        }
        // The duration preference is keyed by product type; onCreate reads it back through
        // getPreferredDuration.
        Util.setPreferredDuration(this, order.getProductType(), selectedDuration);
        // selectedClass is written to the order even when the offers do not differ in class.
        order.setDuration(selectedDuration);
        order.setKlass(selectedClass);
        // The price comes from computeCost, which repeats the lookup rather than reading
        // totalCost.
        return new PurchaseRequest(requestParameters, order, null, computeCost(), false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run before the early exits below.
		super.onCreate(savedInstanceState);

        // Without initialized app state, the user is sent to the main screen and this screen
        // closes before any layout is set.
        if (!AppState.isInitialized()) {
            MainActivity.Companion.launch(this);
            finish();
            return;
        }

		// The layout must be set before any findViewById call below.
		setContentView(R.layout.activity_configure_multicard);

		Util.applyFonts(this);

        ActionBarHelper.setup(this, R.string.title_configure_multicard);

		View v = findViewById(R.id.configure_multicard_buy_container);

		// Sizes the buy-button container to the height of the shared bottom bar.
		v.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Util.getBottomBarHeight(getResources())));

        // Extra keys match those written by launch.
        this.order = (NovaOrder) getIntent().getExtras().get("mnc.android.zvvticket.order");


		// get Offers list from intent
		@SuppressWarnings("unchecked") List<NovaOffer> offs = (List<NovaOffer>) (getIntent().getExtras().get("mnc.android.zvvticket.offers"));

		this.offers = offs;
        // An empty list shows a fatal dialog and returns before any listener is wired.
        if (this.offers.size() == 0) {
            dialog = CommonUtils.showFatalDialog(this, "Internal error, sorry! Please retry.");
            return;
        }
        // The first offer supplies tariff owner, trip info, zones and Lokalnetz for the whole
        // screen.
        NovaOffer o1 = this.offers.get(0);

		List<NovaOffer.Duration2> durations = new ArrayList<>();
		// One pass sets classFiltered and collects distinct durations in order of first
		// appearance. Example: offers (Class1, D1), (Class2, D1), (Class1, D2) give classFiltered
		// true and durations [D1, D2]. The non-short-circuit | keeps classFiltered true once set.
		for (NovaOffer o : offs) {
            // ticketClass
            this.classFiltered = this.classFiltered |
					!(o1.getKlass() == null || o.getKlass() == null || o.getKlass().equals(o1.getKlass()));
            // duration
            if (!(durations.contains(o.getDuration()))) {
                // Only durations.get(0) and durations.get(1) get buttons below.
                durations.add(o.getDuration());
            }
        }

        ImageView iconView = findViewById(R.id.configure_multicard_icon);
        TextView headerTextView = findViewById(R.id.configure_multicard_title);
        TextView subtitleTextView = findViewById(R.id.configure_multicard_subtitle);

        // default title
        if (order.getProductType() == ProductGroup.multicard_zvv_kurzstrecke) {
            // Default header; the zpass and surcharge branches below overwrite it.
            headerTextView.setText("Mehrfahrtenkarte (6x" + validityNote() + ")");
        } else {
            headerTextView.setText("Multikarte (6x" + validityNote() + ")");
        }

        // Zone-based types: icon and subtitle follow the exact zones string of the order.
        if (order.getProductType() == ProductGroup.multicard_zvv
                || order.getProductType() == ProductGroup.multicard_zvv_9uhr) { // regular_ticket Zones
            // Only "110", "120" and "all" are handled; any other value shows a fatal dialog.
            if (order.getZones().equals("110")) {
                iconView.setImageResource(R.drawable.visual_zone110);
                subtitleTextView.setText("Zone 110 (Zürich)");
            } else if (order.getZones().equals("120")) {
                iconView.setImageResource(R.drawable.visual_zone120);
                subtitleTextView.setText("Zone 120 (Winterthur)");
            } else if (order.getZones().equals("all")) {
                // The 9-Uhr variant replaces the duration choice with an explanation and hides the
                // validity start.
                if (order.getProductType() == ProductGroup.multicard_zvv_9uhr) {
                    iconView.setImageResource(R.drawable.visual_9uhrpass);
                    subtitleTextView.setText("9-Uhr-Pass, alle Zonen ZVV");
                    // 9uhr special changes to configure multicard screen
                    findViewById(R.id.configure_multicard_duration_choice).setVisibility(View.GONE);
                    findViewById(R.id.configure_multicard_duration_explanation).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.configure_multicard_duration_explanation_text)).setText(getString(R.string.multicard_or_ticket_from_multicard_9_Uhr_expl));
                    findViewById(R.id.configure_multicard_validity_start).setVisibility(View.GONE);
                } else {
                    iconView.setImageResource(R.drawable.visual_relationsbasiertes);
                    subtitleTextView.setText("Alle Zonen ZVV");
                }
            } else {
                dialog = CommonUtils.showFatalDialog(this, "Internal error: regular_ticket with zones = " + order.getZones());
            }

            // Zone validity is hidden for these zone-based types.
            findViewById(R.id.configure_multicard_zone_validity).setVisibility(View.GONE);

        } else if (order.getProductType() == ProductGroup.multicard_zvv_zpass) {
            // Route-based type: the header follows the first offer's tariff owner, and the
            // subtitle shows the from and to stops on two lines.
            iconView.setImageResource(R.drawable.visual_relationsbasiertes);
            // Tariff owner 490 or none gets the ZVV title. Every other owner gets the Z-Pass title.
            if (o1.getTarifOwner() == null || o1.getTarifOwner().intValue() == 490) {
                headerTextView.setText("ZVV Multikarte (6x" + validityNote() + ")");
            } else {
                headerTextView.setText("Z-Pass Multikarte (6x" + validityNote() + ")");
            }
            subtitleTextView.setText(StopDatabaseHelper.getStopName(this, order.getDidokFrom()) + " −\n" +
                    StopDatabaseHelper.getStopName(this, order.getDidokTo()));

            subtitleTextView.setLineSpacing(0, 1.3f);

            //append owner label for Zvv tickets
            String ticket_text_zones = o1.getPriceLevelDesc();
            // Owner 490 gets ", ZVV" and owners 466 to 469 get ", Z-Pass"; any other owner leaves
            // the price level description as it is.
            if (Integer.valueOf(490).equals(o1.getTarifOwner())) {
                ticket_text_zones = ticket_text_zones + ", ZVV";
            //append 'Z-Pass' for Z-Pass tariff owners
            } else if (o1.getTarifOwner() != null && (o1.getTarifOwner().intValue() >= 466 && o1.getTarifOwner().intValue() <= 469)) {
                ticket_text_zones = ticket_text_zones + ", Z-Pass";
            }

            ((TextView) findViewById(R.id.configure_multicard_zone_validity_value)).setText(ticket_text_zones);

        } else if (order.getProductType() == ProductGroup.multicard_zvv_lokalnetz) {
            // Lokalnetz: no zone validity row; the stop list is shown through the overlay below.
            iconView.setImageResource(R.drawable.visual_lokal);
            subtitleTextView.setText("Lokalnetz");
            findViewById(R.id.configure_multicard_zone_validity).setVisibility(View.GONE);

        } else if (order.getProductType() == ProductGroup.multicard_zvv_kurzstrecke) {
            iconView.setImageResource(R.drawable.visual_kurzstrecke);
            subtitleTextView.setText("Kurzstrecke");

            // Kurzstrecke has one duration shown as plain text, labelled from the first collected
            // duration.
            findViewById(R.id.configure_multicard_duration_choice_1).setVisibility(View.GONE);
            findViewById(R.id.configure_multicard_duration_choice_2).setVisibility(View.GONE);
            findViewById(R.id.configure_multicard_duration_no_choice).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.configure_multicard_duration_no_choice)).setText(Util.getDurationLabel(this, order.getProductType(), durations.get(0)));

            findViewById(R.id.configure_multicard_zone_validity).setVisibility(View.GONE);

        } else if (order.getProductType() == ProductGroup.multicard_nachtzuschlag) {
            // Night surcharge hides the traveler, class and duration choices. The hidden buttons
            // are still clicked during preselection, so the selection fields still get values.
            iconView.setImageResource(R.drawable.visual_nacth);
            subtitleTextView.setText("Nachtzuschlag");

            findViewById(R.id.configure_multicard_traveler_choice).setVisibility(View.GONE);
            findViewById(R.id.configure_multicard_klasse_choice).setVisibility(View.GONE);
            findViewById(R.id.configure_multicard_duration_choice).setVisibility(View.GONE);

            findViewById(R.id.configure_multicard_zone_validity).setVisibility(View.GONE);

            findViewById(R.id.configure_multicard_validity_end).setVisibility(View.VISIBLE);
            findViewById(R.id.configure_multicard_explanation).setVisibility(View.VISIBLE);

            TextView text = findViewById(R.id.configure_multicard_explanation_text);
            // Turns plain URLs in the explanation into links and then replaces their spans through
            // Util.
            Linkify.addLinks(text, Linkify.WEB_URLS);
            Util.replaceUrlSpans(this, text, null);

        } else if (order.getProductType() == ProductGroup.multicard_zvv_zpass_surcharge) {
            // Class-change surcharge: header and subtitle follow the tariff owner as in the zpass
            // branch, and the class buttons give way to fixed text.
            iconView.setImageResource(R.drawable.visual_klassen);
            if (o1.getTarifOwner() == null || o1.getTarifOwner() == 490) {    /* tarif owner ZVV */
                headerTextView.setText("ZVV Multikarte Klassenwechsel (6x" + validityNote() + ")");
            } else {
                headerTextView.setText("Z-Pass Multi-Klassenwechsel (6x" + validityNote() + ")");
            }
            subtitleTextView.setText(StopDatabaseHelper.getStopName(this, order.getDidokFrom()) + " − " +
                    StopDatabaseHelper.getStopName(this, order.getDidokTo()));

            findViewById(R.id.configure_multicard_klasse_1).setVisibility(View.GONE);
            findViewById(R.id.configure_multicard_klasse_2).setVisibility(View.GONE);
            findViewById(R.id.configure_multicard_klasse_no_choice).setVisibility(View.VISIBLE);

            String ticket_text_zones;
            // Zone text: "Alle" for all zones, "1-2" for price level 2, otherwise the level
            // number, e.g. 3 gives "3". " Zonen" and the owner label are appended only for owners
            // 466 to 469 or 490.
            if (o1.isAllZones())
                ticket_text_zones = "Alle";
            else if (o1.getPriceLevel().equals(2))
                ticket_text_zones = "1-2";
            else
                ticket_text_zones = String.valueOf(o1.getPriceLevel());


            //append the tariff owner to the zone text
            if (o1.getTarifOwner() != null && o1.getTarifOwner() >= 466 && o1.getTarifOwner() <= 469) {
                // For example, level 3 with owner 467 becomes "3 Zonen, Z-Pass".
                ticket_text_zones = ticket_text_zones + " Zonen, Z-Pass";

            } else if (Integer.valueOf(490).equals(o1.getTarifOwner())) {
                ticket_text_zones = ticket_text_zones + " Zonen, ZVV";
            }
            ((TextView) findViewById(R.id.configure_multicard_zone_validity_value)).setText(ticket_text_zones);

        }

        // The fare buttons restyle the pair and always recompute, even when the fare does not
        // change. They do not clear the coupon.
        final Button fullFareButton = findViewById(R.id.configure_multicard_full);
		fullFareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fullFare = true;

                fullFareButton.setTextColor(getResources().getColor(R.color.zvv_blue));
                fullFareButton.setBackgroundResource(R.drawable.amountselect_button_left);
                fullFareButton.setTypeface(Util.getBoldFont(ConfigureMulticardActivity.this));

                // The reduced button is looked up again inside the listener rather than taken from
                // the outer variable.
                final Button reducedFareButton = findViewById(R.id.configure_multicard_reduced);
                reducedFareButton.setTextColor(getResources().getColor(R.color.PGrey));
                reducedFareButton.setBackgroundResource(R.drawable.amountselect_button_right_inactive);
                reducedFareButton.setTypeface(Util.getRegularFont(ConfigureMulticardActivity.this));

                updatePrice();
			}
		});

		// Mirror of the full-fare listener with the styles swapped.
		final Button reducedFareButton = findViewById(R.id.configure_multicard_reduced);
		reducedFareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fullFare = false;

                fullFareButton.setTextColor(getResources().getColor(R.color.PGrey));
                fullFareButton.setBackgroundResource(R.drawable.amountselect_button_left_inactive);
                fullFareButton.setTypeface(Util.getRegularFont(ConfigureMulticardActivity.this));

                final Button reducedFareButton = findViewById(R.id.configure_multicard_reduced);
                reducedFareButton.setTextColor(getResources().getColor(R.color.zvv_blue));
                reducedFareButton.setBackgroundResource(R.drawable.amountselect_button_right);
                reducedFareButton.setTypeface(Util.getBoldFont(ConfigureMulticardActivity.this));

				updatePrice();
			}
		});

		// The class buttons act only when the selection changes, so a repeated performClick on the
		// current class does nothing.
		final Button klasse1Button = findViewById(R.id.configure_multicard_klasse_1);
		klasse1Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedClass != NovaOffer.TicketClass.Class1) {
                    selectedClass = NovaOffer.TicketClass.Class1;

                    klasse1Button.setTextColor(getResources().getColor(R.color.zvv_blue));
                    klasse1Button.setBackgroundResource(R.drawable.amountselect_button_left);
                    klasse1Button.setTypeface(Util.getBoldFont(ConfigureMulticardActivity.this));

                    final Button klasse2Button = findViewById(R.id.configure_multicard_klasse_2);
                    klasse2Button.setTextColor(getResources().getColor(R.color.PGrey));
                    klasse2Button.setBackgroundResource(R.drawable.amountselect_button_right_inactive);
                    klasse2Button.setTypeface(Util.getRegularFont(ConfigureMulticardActivity.this));

                    // The coupon was checked against the offer of the previous selection, so it is
                    // dropped and the promo entry row returns.
                    findViewById(R.id.configure_multicard_offer_promo_code).setVisibility(View.VISIBLE);
                    findViewById(R.id.configure_multicard_promo_code_value_container).setVisibility(View.GONE);
                    promoCode = null;

                    updatePrice();
				}
			}
		});

		// Mirror of the Class1 listener.
		final Button klasse2Button = findViewById(R.id.configure_multicard_klasse_2);
		klasse2Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedClass != NovaOffer.TicketClass.Class2) {
					selectedClass = NovaOffer.TicketClass.Class2;

                    klasse1Button.setTextColor(getResources().getColor(R.color.PGrey));
                    klasse1Button.setBackgroundResource(R.drawable.amountselect_button_left_inactive);
                    klasse1Button.setTypeface(Util.getRegularFont(ConfigureMulticardActivity.this));

                    final Button klasse2Button = findViewById(R.id.configure_multicard_klasse_2);
                    klasse2Button.setTextColor(getResources().getColor(R.color.zvv_blue));
                    klasse2Button.setBackgroundResource(R.drawable.amountselect_button_right);
                    klasse2Button.setTypeface(Util.getBoldFont(ConfigureMulticardActivity.this));

                    findViewById(R.id.configure_multicard_offer_promo_code).setVisibility(View.VISIBLE);
                    findViewById(R.id.configure_multicard_promo_code_value_container).setVisibility(View.GONE);
                    promoCode = null;

                    updatePrice();
				}
			}
		});

        /*
         * Via section: hidden for empty trip info, "via direkt", all-zones and Lokalnetz offers
         */
        if (o1.getTripInfo() == null || o1.getTripInfo().isEmpty() || o1.getTripInfo().equals("via direkt") || o1.isAllZones() || o1.getLokalnetz() != null) {
            // No via row for empty trip info, "via direkt", all-zones offers or offers with a
            // Lokalnetz; otherwise a leading "via" and spaces are stripped, so "via Oerlikon"
            // shows "Oerlikon".
            findViewById(R.id.configure_multicard_via).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.configure_multicard_via_text)).setText(o1.getTripInfo().replaceAll("^via\\s*", ""));
        }

        ((Button) findViewById(R.id.configure_multicard_duration_choice_1)).setText(Util.getDurationLabel(this, order.getProductType(), durations.get(0)));
        ((Button) findViewById(R.id.configure_multicard_duration_choice_1)).setOnClickListener(new View.OnClickListener() {
            // Holds the durations list for the listener.
            final List<NovaOffer.Duration2> dur = durations; // pass to listener anonymous class via final outer reference

            @Override
            public void onClick(View v) {
                // Like the class buttons, this acts only on a change of selection and drops any
                // coupon.
                if (selectedDuration != dur.get(0)) {
                    selectedDuration = dur.get(0);

                    final Button durationChoice1 = findViewById(R.id.configure_multicard_duration_choice_1);
                    durationChoice1.setTextColor(getResources().getColor(R.color.zvv_blue));
                    durationChoice1.setBackgroundResource(R.drawable.amountselect_button_left);
                    durationChoice1.setTypeface(Util.getBoldFont(ConfigureMulticardActivity.this));

                    final Button durationChoice2 = findViewById(R.id.configure_multicard_duration_choice_2);
                    durationChoice2.setTextColor(getResources().getColor(R.color.PGrey));
                    durationChoice2.setBackgroundResource(R.drawable.amountselect_button_right_inactive);
                    durationChoice2.setTypeface(Util.getRegularFont(ConfigureMulticardActivity.this));

                    findViewById(R.id.configure_multicard_offer_promo_code).setVisibility(View.VISIBLE);
                    findViewById(R.id.configure_multicard_promo_code_value_container).setVisibility(View.GONE);
                    promoCode = null;

                    updatePrice();
                }
            }
        });

        // The second button gets a label and listener only when there are at least two durations;
        // durations after the second get no button.
        if (durations.size() > 1) {
            ((Button) findViewById(R.id.configure_multicard_duration_choice_2)).setText(Util.getDurationLabel(this, order.getProductType(), durations.get(1)));
            ((Button) findViewById(R.id.configure_multicard_duration_choice_2)).setOnClickListener(new View.OnClickListener() {
                final List<NovaOffer.Duration2> dur = durations; // pass to listener anonymous class via final outer reference

                @Override
                public void onClick(View v) {
                    if (selectedDuration != dur.get(1)) {
                        selectedDuration = dur.get(1);

                        final Button durationChoice1 = findViewById(R.id.configure_multicard_duration_choice_1);
                        durationChoice1.setTextColor(getResources().getColor(R.color.PGrey));
                        durationChoice1.setBackgroundResource(R.drawable.amountselect_button_left_inactive);
                        durationChoice1.setTypeface(Util.getRegularFont(ConfigureMulticardActivity.this));

                        final Button durationChoice2 = findViewById(R.id.configure_multicard_duration_choice_2);
                        durationChoice2.setTextColor(getResources().getColor(R.color.zvv_blue));
                        durationChoice2.setBackgroundResource(R.drawable.amountselect_button_right);
                        durationChoice2.setTypeface(Util.getBoldFont(ConfigureMulticardActivity.this));

                        findViewById(R.id.configure_multicard_offer_promo_code).setVisibility(View.VISIBLE);
                        findViewById(R.id.configure_multicard_promo_code_value_container).setVisibility(View.GONE);
                        promoCode = null;

                        updatePrice();
                    }

                }
            });
        }

		((Button) findViewById(R.id.configure_multicard_duration_choice_1)).performClick();
		// The stored duration switches to the second button only when it names durations.get(1);
		// otherwise the first duration, clicked just above, stays selected.
		String dur = Util.getPreferredDuration(this, order.getProductType());
        if (dur != null) {
            if (durations.size() > 1) {
                // The stored string is turned back into a Duration2 with valueOf before the
                // comparison.
                if (NovaOffer.Duration2.valueOf(dur).equals(durations.get(1)))
                    ((Button) findViewById(R.id.configure_multicard_duration_choice_2)).performClick();
            }
        }

		((Button) findViewById(R.id.configure_multicard_full)).performClick();
		// No stored class, or class 2, selects Class2; any other stored value selects Class1.
		if (Util.getPreferredClass(this) == null) {
			((Button) findViewById(R.id.configure_multicard_klasse_2)).performClick();
		} else if (Util.getPreferredClass(this) == 2) {
			((Button) findViewById(R.id.configure_multicard_klasse_2)).performClick();
		} else {
			((Button) findViewById(R.id.configure_multicard_klasse_1)).performClick();
		}


        ((ImageButton) findViewById(R.id.configure_multicard_zone_button)).setOnClickListener(new View.OnClickListener() {
            // Each click inflates a new overlay into the container; its close control removes the
            // overlay view. Content depends on the product type.
            @Override
            public void onClick(View v) {
                // The overlay container must exist before the type-specific content is inflated
                // into overlay_content.
                getLayoutInflater().inflate(R.layout.overlay, (ViewGroup) findViewById(R.id.configure_ticket_overlay));

                findViewById(R.id.overlay_complete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ViewGroup) findViewById(R.id.configure_ticket_overlay)).removeView(findViewById(R.id.overlay));
                    }
                });

                // Lokalnetz: lists every stop of the first offer's Lokalnetz by name.
                if (order.getProductType() == ProductGroup.multicard_zvv_lokalnetz) {
                    LayoutInflater inf = getLayoutInflater();
                    inf.inflate(R.layout.overlay_stops, (ViewGroup) findViewById(R.id.overlay_content));

                    ((TextView) findViewById(R.id.stops_subtitle)).setText("Lokalnetz\n" + o1.getLokalnetz());

                    // Stop ids from the database are mapped to names and sorted with
                    // sortStopNames.
                    List<String> items = CommonUtils.mapList(StopDatabaseHelper.getLokalnetzStopDidoks(ConfigureMulticardActivity.this, o1.getLokalnetz()), new CommonUtils.ItemMapper<Integer, String>() {
                        @Override
                        public String map(Integer x) {
                            return StopDatabaseHelper.getStopName(ConfigureMulticardActivity.this, x);
                        }
                    });
                    sortStopNames(items);

                    // Each name gets its own inflated row in the stops list.
                    for (String item : items) {
                        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.overlay_stop, null);
                        textView.setText(item);
                        ((ViewGroup) findViewById(R.id.stops)).addView(textView);
                    }

                } else if (order.getProductType() == ProductGroup.multicard_zvv_kurzstrecke) {
                    LayoutInflater inf = getLayoutInflater();
                    inf.inflate(R.layout.overlay_stops, (ViewGroup) findViewById(R.id.overlay_content));

                    ((TextView) findViewById(R.id.stops_subtitle)).setText("Kurzstrecke\nAb " + StopDatabaseHelper.getStopName(ConfigureMulticardActivity.this, order.getDidokFrom()));

                    // Kurzstrecke: lists the target stops reachable from the order's start stop,
                    // sorted the same way.
                    List<String> items = CommonUtils.mapList(StopDatabaseHelper.getKurzstreckeTargets(ConfigureMulticardActivity.this, order.getDidokFrom()), new CommonUtils.ItemMapper<Integer, String>() {
                        @Override
                        public String map(Integer x) {
                            return StopDatabaseHelper.getStopName(ConfigureMulticardActivity.this, x);
                        }
                    });
                    sortStopNames(items);

                    for (String item : items) {
                        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.overlay_stop, null);
                        textView.setText(item);
                        ((ViewGroup) findViewById(R.id.stops)).addView(textView);
                    }

                } else if (order.getProductType() == ProductGroup.multicard_zvv_zpass && order.getDidokFrom() != null) {
                    // Zpass relation overlay, only when the order has a start stop. The title and
                    // zone plan link follow the tariff owner as in the header.
                    getLayoutInflater().inflate(R.layout.overlay_relation, (ViewGroup) findViewById(R.id.overlay_content));

                    String zonenplan = null;
                    if (o1.getTarifOwner() == null || o1.getTarifOwner().intValue() == 490) {
                        ((TextView) findViewById(R.id.relation_title)).setText("ZVV Multikarte");
                        ((TextView) findViewById(R.id.relation_subtitle)).setVisibility(View.GONE);
                        findViewById(R.id.relation_subtitle_spacer).setVisibility(View.VISIBLE);
                        zonenplan = Util.getZvvZonesPlan(ConfigureMulticardActivity.this);
                    } else {
                        ((TextView) findViewById(R.id.relation_title)).setText("Z-Pass Multikarte " + Util.getTarifOwnerName(o1.getTarifOwner()).replaceAll("^Z-Pass ", ""));
                        ((TextView) findViewById(R.id.relation_subtitle)).setVisibility(View.GONE);
                        zonenplan = Util.getZpassZonesPlan(ConfigureMulticardActivity.this);
                    }

                    // Without a zone plan URL the link row is hidden; otherwise it becomes a
                    // clickable HTML link.
                    if (zonenplan == null) {
                        (findViewById(R.id.relation_zones_see_plan)).setVisibility(View.GONE);
                    } else {
                        ((TextView) findViewById(R.id.relation_zones_see_plan)).setText(Html.fromHtml("<a href=\"" + zonenplan + "\">Zonenplan ansehen</a>"));
                        Util.makeLinksClickable(ConfigureMulticardActivity.this, ((TextView) findViewById(R.id.relation_zones_see_plan)));
                    }

                    ((TextView) findViewById(R.id.relation_stop_from_value)).setText(StopDatabaseHelper.getStopName(ConfigureMulticardActivity.this, order.getDidokFrom()));

                    // The via row is hidden for empty trip info; otherwise the leading "via" is
                    // stripped as on the main screen.
                    if (o1.getTripInfo() == null || o1.getTripInfo().isEmpty()) {

                        findViewById(R.id.relation_via).setVisibility(View.GONE);
                    } else {
                        ((TextView) findViewById(R.id.relation_via_value)).setText(o1.getTripInfo().replaceAll("^via\\s*", ""));
                    }

                    ((TextView) findViewById(R.id.relation_stop_destination_value)).setText(StopDatabaseHelper.getStopName(ConfigureMulticardActivity.this, order.getDidokTo()));

                    // A combined zone string without a space is one zone and gets the singular
                    // title. Spaces are widened to three, so "110 121" shows as "110   121".
                    if (o1.isAllZones()) {
                        ((TextView) findViewById(R.id.relation_zones)).setText("Alle Zonen");
                    } else {
                        // singular title for a single zone
                        if (!o1.getCombinedZones().contains(" ")) {
                            ((TextView) findViewById(R.id.relation_zones_title)).setText("Gültig in der Zone");
                        }
                        ((TextView) findViewById(R.id.relation_zones)).setText(o1.getCombinedZones().replaceAll(" ", "   "));
                    }

                } else if (order.getProductType() == ProductGroup.multicard_zvv_zpass_surcharge) {
                    // Surcharge overlay: same title and zone plan logic, but the subtitle shows
                    // the start stop or the owner name, and the stop and via rows are hidden.
                    getLayoutInflater().inflate(R.layout.overlay_relation, (ViewGroup) findViewById(R.id.overlay_content));

                    String zonenplan = null;
                    if (o1.getTarifOwner() == null || o1.getTarifOwner() == 490) {
                        ((TextView) findViewById(R.id.relation_title)).setText("ZVV Multikarte Klassenwechsel");
                        ((TextView) findViewById(R.id.relation_subtitle)).setText("Ab " + StopDatabaseHelper.getStopName(ConfigureMulticardActivity.this, order.getDidokFrom()));
                        zonenplan = Util.getZvvZonesPlan(ConfigureMulticardActivity.this);

                    } else {
                        ((TextView) findViewById(R.id.relation_title)).setText("Z-Pass Multi-Klassenwechsel");
                        ((TextView) findViewById(R.id.relation_subtitle)).setText(Util.getTarifOwnerName(o1.getTarifOwner()));
                        zonenplan = Util.getZpassZonesPlan(ConfigureMulticardActivity.this);
                    }

                    if (zonenplan == null) {
                        (findViewById(R.id.relation_zones_see_plan)).setVisibility(View.GONE);
                    } else {
                        ((TextView) findViewById(R.id.relation_zones_see_plan)).setText(Html.fromHtml("<a href=\"" + zonenplan + "\">Zonenplan ansehen</a>"));
                        Util.makeLinksClickable(ConfigureMulticardActivity.this, ((TextView) findViewById(R.id.relation_zones_see_plan)));
                    }

                    findViewById(R.id.relation_stop_from).setVisibility(View.GONE);
                    findViewById(R.id.relation_via).setVisibility(View.GONE);
                    findViewById(R.id.relation_stop_destination).setVisibility(View.GONE);

                    // Same zone display rules as the zpass overlay.
                    if (o1.isAllZones()) {
                        ((TextView) findViewById(R.id.relation_zones)).setText("Alle Zonen");
                    } else {
                        if (!o1.getCombinedZones().contains(" ")) {
                            ((TextView) findViewById(R.id.relation_zones_title)).setText("Gültig in der Zone");
                        }
                        ((TextView) findViewById(R.id.relation_zones)).setText(o1.getCombinedZones().replaceAll(" ", "   "));
                    }
                }

                // Fonts are applied again because the overlay views were just inflated.
                Util.applyFonts(ConfigureMulticardActivity.this);
            }
        });


        // initialize with context from passed ticket, if any
        TicketData2 tc = (TicketData2) getIntent().getExtras().get("mnc.android.zvvticket.ticket.context");
        // Values of a passed ticket override the defaults and preferences above, so this block
        // must run after them.
        if (tc != null) {
            // The ticket is decoded to read its price type, class and duration.
            Operation decodedOrder = TicketDecoder.decode(tc.ticket);
            if (decodedOrder.getProduct().getPriceType() == Product.PriceType.reduced)
                ((Button) findViewById(R.id.configure_multicard_reduced)).performClick();
            else
                ((Button) findViewById(R.id.configure_multicard_full)).performClick();

            // Class 1 selects Class1; any other value selects Class2.
            if (decodedOrder.getProduct().getKlass() == 1)
                ((Button) findViewById(R.id.configure_multicard_klasse_1)).performClick();
            else
                ((Button) findViewById(R.id.configure_multicard_klasse_2)).performClick();

            if (durations.size() > 1) {
                // The ticket's duration and the second offer duration are compared through their
                // display labels; equal labels select the second button.
                if (Util.getDurationLabel(this, decodedOrder.getProduct().getDuration()).equals(
                        Util.getDurationLabel(this, this.order.getProductType(), durations.get(1)))) {
                    ((Button) findViewById(R.id.configure_multicard_duration_choice_2)).performClick();
                }
            }
        }

        // The promo dialog receives the durations list so that duration counts in offer matching
        // only when there is a choice.
        findViewById(R.id.configure_multicard_offer_promo_code).setOnClickListener(view -> this.showPromoDialog(durations, view));

        ((Button) findViewById(R.id.configure_multicard_buy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // no purchase once 10 multicards are present

                if (Util.getMulticards(ConfigureMulticardActivity.this).size() >= 10) {
                    // No purchase is possible once 10 or more multicards are stored; the user gets
                    // an explanation instead.
                    dialog = CommonUtils.showTextDialogDismiss(ConfigureMulticardActivity.this, getString(R.string.multicard_purchase_not_possible));
                    return;
                }

                String confirmMessage;
                // A total of 0, e.g. after a full-value coupon, asks to obtain the card for free.
                if (ConfigureMulticardActivity.this.totalCost == 0) {
                    confirmMessage = "Gratis-Multikarte beziehen?";
                } else {
                    confirmMessage = "Multikarte für " + CommonUtils.formatCents(ConfigureMulticardActivity.this.totalCost) + " CHF jetzt kaufen?";
                }
                // "Ja" runs the purchase steps; "Abbrechen" passes no action.
                dialog = CommonUtils.showSequenceDialog(ConfigureMulticardActivity.this,
                        confirmMessage,
                        "Ja", new Runnable() {
                            @Override
                            public void run() {
                                // The request is built only after confirmation, so the preference
                                // and order updates in createPurchaseRequest happen then.
                                PurchaseRequest r = createPurchaseRequest();

                                // Unaccepted terms lead to the terms screen with the request; a
                                // priced purchase without a payment alias leads to settings. Both
                                // steps also send an info message with the request parameters.
                                if (!Util.isTermsAccepted(ConfigureMulticardActivity.this)) {
                                    ZvvApi.sendInfoAsync("buy but terms not yet accepted", r.apiParameters);
                                    TermsAndConditionsActivity.start(ConfigureMulticardActivity.this, r);

                                } else if (r.price > 0 && Util.getPaymentAlias(ConfigureMulticardActivity.this) == null) {
                                    ZvvApi.sendInfoAsync("buy but no DT alias yet", r.apiParameters);
                                    SettingsActivityFromPurchase.start(ConfigureMulticardActivity.this, r);

                                } else {
                                    // Only with accepted terms and either a free card or a stored
                                    // payment alias does the purchase start directly.
                                    PurchaseFlow.purchase(ConfigureMulticardActivity.this, r);
                                }
                            }
                        },
                        "Abbrechen", null);
            }
        });
        // Final recompute after all preselection, so the buy label matches the selection that
        // ended up chosen.
        updatePrice();

	}


}
