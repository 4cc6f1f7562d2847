/*
 * Lets the user review a ticket or day-pass order, choose a travel class and a promo code, see the
 * total price and start the purchase. start packs the product, the offer list, the order and a
 * preferred class into an Intent, and onCreate reads them back, fills the screen for the product
 * type, and wires the class buttons, the promo dialog and the buy button. updatePrices and
 * buildPurchaseRequest run the same filter over the offers (selected class plus city match) and
 * share the fields order, offers, product, selectedClass and promoCode. Each class change or
 * accepted coupon calls updateBuyButton, which reprices the order into totalCost so the button
 * label and the request's total_cost match the current choices.
 */
package mnc.android.zvvticket.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
import mnc.android.zvvticket.model.ProductType;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.CouponApi;
import mnc.android.zvvticket.util.Logger2;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.DataHolder;
import mnc.android.zvvticket.util.PurchaseFlow;
import mnc.android.zvvticket.util.PurchaseRequest;
import mnc.android.zvvticket.util.Traveler;
import mnc.android.zvvticket.util.Util;
import mnc.android.zvvticket.util.AppState;

public class ConfigureDvTicketActivity extends BaseActivity3 {
    /**
     * Static and shared by all instances; formats the valid-from date and, for return trips, the
     * return date as day.month.year.
     */
    private static SimpleDateFormat dateFormat = Util.createDateFormat("dd.MM.yyyy");

    /**
     * Set to true in onCreate only for the child, half-fare, 9-o'clock and normal_ticket products.
     * While it is false, getSelectedClass reports null, so neither pricing nor request building
     * filters offers by class.
     */
    private boolean classChoiceEnabled = false;
    /**
     * Stays null until a class button is clicked, or until onCreate triggers that click itself.
     * Each class switch also clears promoCode.
     */
    private NovaOffer.TicketClass selectedClass = null;

    /**
     * order, product and offers come from the Intent extras in onCreate. They are read by every
     * pricing, coupon and request method, so none of those may run before onCreate has set them.
     */
    private NovaOrder order;
    /**
     * Written only by updateBuyButton. buildPurchaseRequest sends it as total_cost, so it holds
     * the price that was last shown on the buy button.
     */
    private int totalCost;
    private ProductType product;
    private List<NovaOffer> offers;

    /**
     * Holds the coupon accepted by CouponApi. It is null when no coupon is applied, and it is
     * cleared whenever the class changes because it was validated against an offer of the former
     * class.
     */
    private Coupon promoCode = null;

    /**
     * Returns null, meaning "no class filter", when the product has no class choice, even if a
     * class was stored earlier.
     */
    private NovaOffer.TicketClass getSelectedClass() {
        return classChoiceEnabled ? selectedClass : null;
    }

    // computes the total price of the order, promo code discount included
    private int computeTotalPrice(NovaOrder o) {
        // DataHolder works as an out-parameter, so the same updatePrices routine can serve both
        // this method and updateBuyButton. As a side effect, the discount label on screen is
        // refreshed too.
        DataHolder<Integer> totalPrice = new DataHolder<>();
        updatePrices(o, totalPrice);
        return totalPrice.value;
    }

    /**
     * Sums the prices of all matching offers into totalPrice.value and then subtracts the summed
     * promo discount. For example, two full-price travelers and an Adult offer of 2500 add 5000;
     * if applyDiscount returns 500 per unit, the total becomes 4000 and the label shows -1000.
     */
    private void updatePrices(NovaOrder o, DataHolder<Integer> totalPrice) {
        // The holder is reset here, so a reused holder never carries an older total.
        totalPrice.value = 0;
        int totalDiscount = 0;
        for (NovaOffer off : offers) {
            // An offer is skipped when a class is selected and the offer belongs to the other
            // class. With no selection, offers of both classes are summed.
            if ((getSelectedClass() != null) && (getSelectedClass() != off.getKlass())) {
                continue;
            }
            // Offers are kept when the order's start city equals either end of the offer, compared
            // null-safely. For example, an order with cityStart null matches an offer whose
            // cityStart or cityEnd is null, so an offer stored in the reversed direction still
            // counts.
            if (!CommonUtils.equalsNullSafe(order.getCityStart(), off.getCityStart()) && !CommonUtils.equalsNullSafe(order.getCityStart(), off.getCityEnd())) {
                continue;
            }
            // The same two-way check is applied to the order's end city. Both checks must pass for
            // the offer to be priced.
            if (!CommonUtils.equalsNullSafe(order.getCityEnd(), off.getCityEnd()) && !CommonUtils.equalsNullSafe(order.getCityEnd(), off.getCityStart())) {
                continue;
            }
            int matched;
            // With an accompanying traveler, every offer that passes the filters is multiplied by
            // the accompanied count, whatever its passenger type. For example, 3 accompanied
            // travelers and an offer of 1200 add 3600.
            if (order.getAccompanyingTraveler() != null) {
                matched = order.getAccompaniedTravelersAmount();
            } else if (off.getPassengerType() == NovaOffer.PassengerType.Adult) {
                // Adult offers count only the full-price travelers, while Bicycle offers below
                // count full-price and reduced-price travelers together.
                matched = order.getFullPriceTravelers().size();
            } else if (off.getPassengerType() == NovaOffer.PassengerType.Bicycle) {
                matched = order.getFullPriceTravelers().size() + order.getReducedPriceTravelers().size();
            } else if (off.getPassengerType() == NovaOffer.PassengerType.AdultWithHalfFareTravelcard || off.getPassengerType() == NovaOffer.PassengerType.Child) {
                // each reduced-price traveler is priced individually
                matched = -1;
                for (Traveler t : order.getReducedPriceTravelers()) {
                    // Util.isChildDiscountEligible splits the reduced travelers. Eligible
                    // travelers are charged the Child offer and all others the
                    // AdultWithHalfFareTravelcard offer, so each reduced traveler is added by
                    // exactly one of the two offer types.
                    if ((Util.isChildDiscountEligible(o, t) && off.getPassengerType() == NovaOffer.PassengerType.Child)
                            || (!Util.isChildDiscountEligible(o, t) && off.getPassengerType() == NovaOffer.PassengerType.AdultWithHalfFareTravelcard)) {
                        totalPrice.value += off.getPrice();
                        if (promoCode != null) {
                            totalDiscount += promoCode.applyDiscount(off.getPrice());
                        }
                    }
                }
            } else {
                // A value of -1 skips the bulk addition below. It is used for passenger types that
                // this method does not price, and for reduced offers that were already added one
                // traveler at a time.
                matched = -1;
            }
            if (matched != -1) {
                totalPrice.value += matched * off.getPrice();
                if (promoCode != null) {
                    // The discount is computed once per unit rather than on the product of count
                    // and price, so per-ticket rounding or caps inside applyDiscount apply to
                    // every ticket.
                    for (int i = 0; i < matched; i++) {
                        totalDiscount += promoCode.applyDiscount(off.getPrice());
                    }
                }
            }
        }
        totalPrice.value -= totalDiscount;
        ((TextView) findViewById(R.id.configure_ticket_promo_code_value)).setText(CommonUtils.formatCents(-totalDiscount));
        // totalPrice.value + totalDiscount is the sum before the discount. If travelers exist but
        // no offer added anything to it, a dialog reports that no matching prices were found.
        if (order.getAccompaniedTravelersAmount() + order.getFullPriceTravelers().size() + order.getReducedPriceTravelers().size() > 0 && totalPrice.value + totalDiscount == 0) {
            CommonUtils.showTextDialogDismiss(this, "Something's not right with server response or with local algorithm, no matching prices found.");
        }
    }

    /**
     * The extra keys used here must match the ones read in onCreate. ticketClass 1 preselects
     * first class, and any other value preselects second class.
     */
    public static void start(Context context,
                         ProductType product, ArrayList<NovaOffer> extras, NovaOrder order, int ticketClass) {
        for (NovaOffer extra : extras) {
        }
        Intent intent = new Intent(context, ConfigureDvTicketActivity.class);
        intent.putExtra("mnc.android.zvvticket.product", product);
        intent.putExtra("mnc.android.zvvticket.offers", extras);
        intent.putExtra("mnc.android.zvvticket.order", order);
        intent.putExtra("mnc.android.zvvticket.klass", ticketClass);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without initialized app state, the main activity is launched instead and this one closes
        // before any view or extra is touched.
        if (!AppState.isInitialized()) {
            MainActivity.Companion.launch(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_configure_dv_ticket);
        Util.applyFonts(this);

        ActionBarHelper.setup(this, R.string.title_configure_ticket);
        // The content area's height is set to a width-derived value from Util.getScaledWidth, and
        // its width fills the parent.
        findViewById(R.id.configure_ticket_content).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Util.getScaledWidth(getResources())));
        ImageView image = findViewById(R.id.configure_nova_ticket_image);
        TextView title = findViewById(R.id.configure_nova_ticket_title);
        TextView subtitle = findViewById(R.id.configure_nova_ticket_subtitle);

        order = (NovaOrder) getIntent().getExtras().get("mnc.android.zvvticket.order");
        product = (ProductType) getIntent().getExtras().get("mnc.android.zvvticket.product");
        // all offers are kept; the filtered list is only used for the trip info overlay
        List<NovaOffer> filteredOffers = NovaOffer.withoutReturns(offers = (List<NovaOffer>) getIntent().getExtras().get("mnc.android.zvvticket.offers"));
        // With no offers, only a dialog is shown and setup stops here. The class buttons, promo
        // and buy listeners stay unwired, and the buy label keeps its layout text.
        if (offers.size() == 0) {
            CommonUtils.showTextDialogDismiss(this, "Something's not right with server response, no nova offers.");
            return;
        }
        ((TextView) findViewById(R.id.configure_nova_ticket_valid_from_value)).setText(dateFormat.format(new Date(order.getValidFrom())));

        // Total head count across the accompanied, full-price and reduced-price groups. The
        // day-pass branches show it as a single reduced-price count.
        int totalTravelers = order.getAccompaniedTravelersAmount() + order.getFullPriceTravelers().size() + order.getReducedPriceTravelers().size();
        // Each day-pass branch hides one traveler row and shows the total in the other row, sets
        // the title and subtitle, and decides whether the class buttons stay available. Where an
        // info icon is shown, it opens a browser page about the product.
        if (product == ProductType.child_daypass) {
            image.setImageResource(R.drawable.visual_kindertageskarte);
            findViewById(R.id.configure_nova_ticket_full_container).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.configure_nova_ticket_reduced_value)).setText(totalTravelers + " Pers.");

            title.setText("Kinder-Tageskarte");
            subtitle.setText("Gültig schweizweit im GA-Bereich");
            classChoiceEnabled = true;

            findViewById(R.id.configure_nova_ticket_title_info).setVisibility(View.VISIBLE);
            findViewById(R.id.configure_nova_ticket_title_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfigureDvTicketActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.sbb.ch/abos-billette/billette-schweiz/tageskarten/kinder-tageskarte.html")));
                }
            });
        } else if (product == ProductType.daypass_for_halffare) {
            // Same layout as the child pass; class choice stays enabled.
            image.setImageResource(R.drawable.visual_tageskarte_hta);
            findViewById(R.id.configure_nova_ticket_full_container).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.configure_nova_ticket_reduced_value)).setText(totalTravelers + " Pers.");

            title.setText("Tageskarte zum Halbtax");
            subtitle.setText("Gültig schweizweit im GA-Bereich");
            classChoiceEnabled = true;

            findViewById(R.id.configure_nova_ticket_title_info).setVisibility(View.VISIBLE);
            findViewById(R.id.configure_nova_ticket_title_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfigureDvTicketActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.sbb.ch/abos-billette/billette-schweiz/tageskarten/tageskarte-zum-hta.html")));
                }
            });
        } else if (product == ProductType.daypass_from_9am_for_halffare) {
            // Same layout as the other half-fare passes; class choice stays enabled.
            image.setImageResource(R.drawable.visual_tageskarte_9uhr);
            findViewById(R.id.configure_nova_ticket_full_container).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.configure_nova_ticket_reduced_value)).setText(totalTravelers + " Pers.");

            title.setText("9-Uhr-Karte zum Halbtax");
            subtitle.setText("Gültig schweizweit im GA-Bereich");
            classChoiceEnabled = true;

            findViewById(R.id.configure_nova_ticket_title_info).setVisibility(View.VISIBLE);
            findViewById(R.id.configure_nova_ticket_title_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfigureDvTicketActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.sbb.ch/abos-billette/billette-schweiz/tageskarten/9-uhr-tageskarte.html")));
                }
            });
        } else if (product == ProductType.velo_daypass) {
            // The velo pass shows full-price plus reduced-price travelers in the full-price row,
            // without the accompanied count. There is no class, so the class buttons are hidden
            // and classChoiceEnabled stays false.
            image.setImageResource(R.drawable.visual_velotageskarte);
            findViewById(R.id.configure_nova_ticket_reduced_container).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.configure_nova_ticket_full)).setText("Anzahl");
            ((TextView) findViewById(R.id.configure_nova_ticket_full_value)).setText(order.getFullPriceTravelers().size() + order.getReducedPriceTravelers().size() + " Pers.");

            title.setText("Velo-Tageskarte");
            subtitle.setText("Geltungsbereich gemäss Plan");
            ((TextView) findViewById(R.id.configure_nova_ticket_klasse_no_choice)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.configure_nova_ticket_klasse_no_choice)).setText("ohne Klasse");
            findViewById(R.id.configure_nova_ticket_klasse_1).setVisibility(View.GONE);
            findViewById(R.id.configure_nova_ticket_klasse_2).setVisibility(View.GONE);

            findViewById(R.id.configure_nova_ticket_title_info).setVisibility(View.VISIBLE);
            findViewById(R.id.configure_nova_ticket_title_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfigureDvTicketActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.sbb.ch/abos-billette/billette-schweiz/velobillette.html")));
                }
            });
        } else if (product == ProductType.dog_daypass) {
            // The dog pass counts its travelers as dogs. The class follows the accompanying
            // person's ticket, so the class buttons are hidden.
            image.setImageResource(R.drawable.visual_nacth);
            findViewById(R.id.configure_nova_ticket_full_container).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.configure_nova_ticket_reduced)).setText("Anzahl Hunde");
            ((TextView) findViewById(R.id.configure_nova_ticket_reduced_value)).setText(totalTravelers + " Hund(e)");

            title.setText("Hunde-Tageskarte");
            subtitle.setText("Gültig schweizweit im GA-Bereich");
            ((TextView) findViewById(R.id.configure_nova_ticket_klasse_no_choice)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.configure_nova_ticket_klasse_no_choice)).setText("gem. gültigem Fahrausweis\nder BegleitTraveler");
            findViewById(R.id.configure_nova_ticket_klasse_1).setVisibility(View.GONE);
            findViewById(R.id.configure_nova_ticket_klasse_2).setVisibility(View.GONE);

            findViewById(R.id.configure_nova_ticket_title_info).setVisibility(View.VISIBLE);
            findViewById(R.id.configure_nova_ticket_title_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfigureDvTicketActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.sbb.ch/abos-billette/billette-schweiz/tageskarten/hunde-tageskarte.html")));
                }
            });
        } else if (product == ProductType.surcharge_daypass) {
            // The class-change day pass is fixed to first class; the buttons are hidden and no
            // class filter is applied.
            image.setImageResource(R.drawable.visual_nacth);
            findViewById(R.id.configure_nova_ticket_full_container).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.configure_nova_ticket_reduced_value)).setText(totalTravelers + " Pers.");

            title.setText("Tagesklassenwechsel");
            subtitle.setText("Gültig schweizweit im Halbtax-Bereich");
            ((TextView) findViewById(R.id.configure_nova_ticket_klasse_no_choice)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.configure_nova_ticket_klasse_no_choice)).setText("1. Klasse");
            findViewById(R.id.configure_nova_ticket_klasse_1).setVisibility(View.GONE);
            findViewById(R.id.configure_nova_ticket_klasse_2).setVisibility(View.GONE);
        } else if (product == ProductType.surcharge_from_9am) {
            // Same fixed first-class layout as the class-change day pass.
            image.setImageResource(R.drawable.visual_nacth);
            findViewById(R.id.configure_nova_ticket_full_container).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.configure_nova_ticket_reduced_value)).setText(totalTravelers + " Pers.");

            title.setText("Klassenwechsel ab 9 Uhr");
            subtitle.setText("Gültig schweizweit im Halbtax-Bereich");
            ((TextView) findViewById(R.id.configure_nova_ticket_klasse_no_choice)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.configure_nova_ticket_klasse_no_choice)).setText("1. Klasse");
            findViewById(R.id.configure_nova_ticket_klasse_1).setVisibility(View.GONE);
            findViewById(R.id.configure_nova_ticket_klasse_2).setVisibility(View.GONE);
        } else if (product == ProductType.normal_ticket || product == ProductType.surcharge_ticket) {
            // When the order has no city on either end, the route ticket visual is used; otherwise
            // the city ticket visual is used. The title follows the same rule: no cities gives
            // "Streckenbillett", exactly one gives "City-Ticket", and both give
            // "City-City-Ticket".
            image.setImageResource((order.getCityStart() == null && order.getCityEnd() == null) ? R.drawable.visual_streckenbillett : R.drawable.visual_cityticket);
        	((TextView)findViewById(R.id.configure_nova_ticket_title)).setTypeface(Util.getRegularFont(this));
    		((TextView)findViewById(R.id.configure_nova_ticket_subtitle)).setTypeface(Util.getBoldFont(this));
            ((TextView) findViewById(R.id.configure_nova_ticket_full_value)).setText(order.getFullPriceTravelers().size() + " Pers.");
            ((TextView) findViewById(R.id.configure_nova_ticket_reduced_value)).setText(order.getReducedPriceTravelers().size() + " Pers.");

            // The route shown in the subtitle comes from the first offer in the full list, which
            // the empty check above guarantees exists.
            String start = offers.get(0).getStart();
            String end = offers.get(0).getEnd();
            if (product == ProductType.normal_ticket) {
                title.setText((order.getCityStart() == null && order.getCityEnd() == null) ? "Streckenbillett" 
                	: (order.getCityStart() == null || order.getCityEnd() == null) ? "City-Ticket" 
                	: "City-City-Ticket");
                subtitle.setText(start + " - " + end);
                classChoiceEnabled = true;
            } else {
            	// surcharge_ticket has a fixed class; it hides the buttons and leaves
            	// classChoiceEnabled false.
            	title.setText("Klassenwechsel");
                subtitle.setText(start + " - " + end);
                ((TextView) findViewById(R.id.configure_nova_ticket_klasse_no_choice)).setText("1. Klasse");
                findViewById(R.id.configure_nova_ticket_klasse_1).setVisibility(View.GONE);
                findViewById(R.id.configure_nova_ticket_klasse_2).setVisibility(View.GONE);
            }

            findViewById(R.id.configure_nova_ticket_travel_container).setVisibility(View.VISIBLE);
            // A null return date marks a single trip. Otherwise the labels switch to outward and
            // return wording, and the second date row shows the return date.
            if (order.getValidReturn() == null) {
                ((TextView) findViewById(R.id.configure_nova_ticket_travel_value)).setText(getString(R.string.nova_travel_single));
            } else {
                ((TextView) findViewById(R.id.configure_nova_ticket_travel_value)).setText(getString(R.string.nova_travel_return));
                ((TextView) findViewById(R.id.configure_nova_ticket_valid_from)).setText(getString(R.string.nova_travel_from_return));
                ((TextView) findViewById(R.id.configure_nova_ticket_valid_until)).setText(getString(R.string.nova_travel_return_return));
                ((TextView) findViewById(R.id.configure_nova_ticket_valid_until_value)).setText(dateFormat.format(new Date(order.getValidReturn())));
            }

            // The city row appears only if at least one city is set. It shows that city alone, or
            // "start / end" when both are present.
            if (order.getCityStart() != null || order.getCityEnd() != null) {
                findViewById(R.id.configure_nova_ticket_city_container).setVisibility(View.VISIBLE);
                if ((order.getCityEnd() == null)) {
                    ((TextView) findViewById(R.id.configure_nova_ticket_city_value)).setText(order.getCityStart());
                } else {
                    if ((order.getCityStart() == null))
                        ((TextView) findViewById(R.id.configure_nova_ticket_city_value)).setText(order.getCityEnd());
                    else
                        ((TextView) findViewById(R.id.configure_nova_ticket_city_value)).setText(order.getCityStart() + " / " + order.getCityEnd());
                }
            }
            // If every offer is second class, the choice is fixed to "2. Klasse" and the buttons
            // are hidden. Because the buttons are then gone, the class listeners further down are
            // never wired and selectedClass stays null.
            boolean c2only = true;
            for (NovaOffer no : offers) {
                if (no.getKlass() != NovaOffer.TicketClass.Class2) {
                    c2only = false;
                    break;
                }
            }
            if (c2only) {
                ((TextView) findViewById(R.id.configure_nova_ticket_klasse_no_choice)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.configure_nova_ticket_klasse_no_choice)).setText("2. Klasse");
                findViewById(R.id.configure_nova_ticket_klasse_1).setVisibility(View.GONE);
                findViewById(R.id.configure_nova_ticket_klasse_2).setVisibility(View.GONE);
            }
        }
        // The trip-info row is shown only for route and city tickets, although its click listener
        // below is set for every product.
        if (product == ProductType.normal_ticket || product == ProductType.surcharge_ticket) {
            findViewById(R.id.configure_nova_ticket_tripinfo_container).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.configure_nova_ticket_tripinfo_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The generic overlay frame is inflated first, and its close button removes that
                // frame again. The info content is then inflated into the frame's content area, so
                // each tap adds one overlay.
                getLayoutInflater().inflate(R.layout.overlay, (ViewGroup) findViewById(R.id.configure_ticket_overlay));
                findViewById(R.id.overlay_complete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ViewGroup) findViewById(R.id.configure_ticket_overlay)).removeView(findViewById(R.id.overlay));
                    }
                });
                getLayoutInflater().inflate(R.layout.overlay_nova_info, (ViewGroup) findViewById(R.id.overlay_content));
                ((TextView) findViewById(R.id.nova_info_title)).setText((order.getCityStart() == null && order.getCityEnd() == null) ? "Streckenbillett" 
                	: (order.getCityStart() == null || order.getCityEnd() == null) ? "City-Ticket" 
                	: "City-City-Ticket");
                // The overlay uses the first offer from filteredOffers, the list without return
                // offers, for the route and trip info. The detail row is hidden when the trip info
                // is null or empty.
                String start = filteredOffers.get(0).getStart();
                String end = filteredOffers.get(0).getEnd();
                ((TextView) findViewById(R.id.nova_info_subtitle)).setText(start + " - " + end);
                if ((filteredOffers.get(0).getTripInfo() != null) && !filteredOffers.get(0).getTripInfo().isEmpty()) {
                    ((TextView) findViewById(R.id.nova_info_detail)).setText(filteredOffers.get(0).getTripInfo());
                } else {
                    ((TextView) findViewById(R.id.nova_info_detail)).setVisibility(View.GONE);
                }
                findViewById(R.id.nova_info_tarif_infos).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tariff page depends on the order: one page when no city is set, and
                        // the city-ticket page otherwise.
                        String u = ((order.getCityStart() == null && order.getCityEnd() == null) ? "https://www.sbb.ch/de/abos-billette/billette-schweiz/streckenbillette/hin-rueck-rundfahrtbillette.html" 
                        	: "https://www.sbb.ch/de/abos-billette/billette-schweiz/streckenbillette/city-ticket.html");
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(u));
                        startActivity(browserIntent);
                    }
                });
                // Fonts are applied again because the overlay views were inflated after the first
                // Util.applyFonts call.
                Util.applyFonts(ConfigureDvTicketActivity.this);
            }
        });

        // Class listeners are wired only while the buttons are visible, which excludes every
        // product or offer set where the class was fixed above.
        if (findViewById(R.id.configure_nova_ticket_klasse_1).getVisibility() == View.VISIBLE) {
            ((Button) findViewById(R.id.configure_nova_ticket_klasse_1)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the class that is already selected changes nothing, so an applied
                    // coupon survives. A real switch restyles both buttons, drops the coupon,
                    // shows the promo entry again and reprices the order.
                    if (selectedClass != NovaOffer.TicketClass.Class1) {
                        selectedClass = NovaOffer.TicketClass.Class1;
                        ((Button) findViewById(R.id.configure_nova_ticket_klasse_1)).setTextColor(getResources().getColor(R.color.zvv_blue));
                        ((Button) findViewById(R.id.configure_nova_ticket_klasse_1)).setBackgroundResource(R.drawable.amountselect_button_left);
                    	((Button) findViewById(R.id.configure_nova_ticket_klasse_1)).setTypeface(Util.getBoldFont(ConfigureDvTicketActivity.this));
                        ((Button) findViewById(R.id.configure_nova_ticket_klasse_2)).setTextColor(getResources().getColor(R.color.PGrey));
                        ((Button) findViewById(R.id.configure_nova_ticket_klasse_2)).setBackgroundResource(R.drawable.amountselect_button_right_inactive);
                    	((Button) findViewById(R.id.configure_nova_ticket_klasse_2)).setTypeface(Util.getRegularFont(ConfigureDvTicketActivity.this));

                    	// The coupon is reset because validatePromoCode checked it against an
                    	// offer of the former class.
                    	findViewById(R.id.configure_ticket_offer_promo_code).setVisibility(View.VISIBLE);
                        findViewById(R.id.configure_ticket_promo_code_value_container).setVisibility(View.GONE);
                        promoCode = null;
                        updateBuyButton(order);
                    }
                }
            });
            ((Button) findViewById(R.id.configure_nova_ticket_klasse_2)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirror of the first-class handler for second class.
                    if (selectedClass != NovaOffer.TicketClass.Class2) {
                        selectedClass = NovaOffer.TicketClass.Class2;
                        ((Button) findViewById(R.id.configure_nova_ticket_klasse_1)).setTextColor(getResources().getColor(R.color.PGrey));
                        ((Button) findViewById(R.id.configure_nova_ticket_klasse_1)).setBackgroundResource(R.drawable.amountselect_button_left_inactive);
                    	((Button) findViewById(R.id.configure_nova_ticket_klasse_1)).setTypeface(Util.getRegularFont(ConfigureDvTicketActivity.this));
                        ((Button) findViewById(R.id.configure_nova_ticket_klasse_2)).setTextColor(getResources().getColor(R.color.zvv_blue));
                        ((Button) findViewById(R.id.configure_nova_ticket_klasse_2)).setBackgroundResource(R.drawable.amountselect_button_right);
                    	((Button) findViewById(R.id.configure_nova_ticket_klasse_2)).setTypeface(Util.getBoldFont(ConfigureDvTicketActivity.this));

                        findViewById(R.id.configure_ticket_offer_promo_code).setVisibility(View.VISIBLE);
                        findViewById(R.id.configure_ticket_promo_code_value_container).setVisibility(View.GONE);
                        promoCode = null;
                        updateBuyButton(order);
                    }
                }
            });
            // The preselection comes from the Intent; a missing extra defaults to -1 and therefore
            // selects second class. performClick runs the handler, so selectedClass is set and the
            // button is priced before the user acts.
            if (getIntent().getIntExtra("mnc.android.zvvticket.klass", -1) == 1) {
                ((Button) findViewById(R.id.configure_nova_ticket_klasse_1)).performClick();
            } else {
                ((Button) findViewById(R.id.configure_nova_ticket_klasse_2)).performClick();
            }
        }

        // The promo entry opens an input dialog; a valid entry goes through validatePromoCode and,
        // once the coupon is accepted, through onPromoCodeApplied.
        findViewById(R.id.configure_ticket_offer_promo_code).setOnClickListener(this::showPromoCodeDialog);

        ((Button) findViewById(R.id.configure_nova_ticket_buy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null request means buildPurchaseRequest has already shown an error dialog, so
                // nothing else happens.
                PurchaseRequest request = buildPurchaseRequest();
                if (request != null) {
                    // The gates are checked in order: accepted terms first, then a payment alias,
                    // but only when something must be paid. Each redirect reports the request
                    // parameters and hands the request to the next screen. A zero-price request
                    // goes straight to PurchaseFlow without an alias.
                    if (!Util.isNovaTermsAccepted(ConfigureDvTicketActivity.this)) {
                        ZvvApi.sendInfoAsync("buy but nova terms not yet accepted", request.apiParameters);
                        TermsAndConditionsActivity.start(ConfigureDvTicketActivity.this, request);
                    } else if (request.price > 0 && Util.getPaymentAlias(ConfigureDvTicketActivity.this) == null) {
                        ZvvApi.sendInfoAsync("buy but no DT alias yet", request.apiParameters);
                        SettingsActivityFromPurchase.start(ConfigureDvTicketActivity.this, request);
                    } else {
                        PurchaseFlow.purchase(ConfigureDvTicketActivity.this, request);
                    }
                }
            }
        });

        updateBuyButton(order);
    }

    /**
     * Callback from CouponApi.checkCoupon, typed to return Unit so it fits the function type that
     * checkCoupon expects. It stores the coupon, swaps the promo entry for the discount row and
     * reprices the order.
     */
    private Unit onPromoCodeApplied(Coupon c) {
        promoCode = c;
        findViewById(R.id.configure_ticket_offer_promo_code).setVisibility(View.GONE);
        findViewById(R.id.configure_ticket_promo_code_value_container).setVisibility(View.VISIBLE);
        updateBuyButton(order);
        return null;
    }

    /**
     * Accepts only codes made of one or more ASCII letters or digits, so an empty code is rejected
     * too. Rejected codes show an alert and are never sent to the server.
     */
    private void validatePromoCode(EditText text) {
        String code = text.getText().toString();
        if (!code.matches("[a-zA-Z0-9]+")) {
            Util.setDialog(this, CommonUtils.showAlertRes(this, R.string.offer_promo_invalid_coupon));
        } else {
            NovaOffer offer = null;
            // The coupon is checked against the first offer of the selected class. Without a class
            // choice, the first offer in the list is used.
            if (classChoiceEnabled && selectedClass != null) {
                for (NovaOffer off : offers) {
                    if (off.getKlass() == selectedClass) {
                        offer = off;
                        break;
                    }
                }
            } else {
                offer = offers.get(0);
            }
            // No offer of the selected class exists, so an error is logged and no coupon check is
            // made.
            if (offer == null) {
                Logger2.logError("internal error, could not find matching offer for " + selectedClass + " in " + offers); // internal error
            } else {
                // The head count sent with the coupon is the same three-group total used for the
                // buy button.
                CouponApi.checkCoupon(this, offer, order.getAccompaniedTravelersAmount() + order.getFullPriceTravelers().size() + order.getReducedPriceTravelers().size(), code, this::onPromoCodeApplied);
            }
        }
    }

    private void showPromoCodeDialog(View view) {
        CommonUtils.showInputDialog(this, getString(R.string.offer_promo_code_text), getString(R.string.offer_promo_code), this::validatePromoCode);
    }

    /**
     * Builds labels such as "1 Ticket für ... CHF kaufen!", with an "s" added once the count
     * exceeds one. It also stores the price in totalCost and disables the button when there are no
     * travelers.
     */
    private void updateBuyButton(NovaOrder o) {
        int totalTravelers = order.getFullPriceTravelers().size() + order.getReducedPriceTravelers().size() + order.getAccompaniedTravelersAmount();
        String label = totalTravelers + " Ticket";
        if (totalTravelers > 1) {
            label += "s";
        }
        DataHolder<Integer> holder = new DataHolder<>();
        // The same routine that prices the order also refreshes the on-screen discount label.
        updatePrices(o, holder);
        totalCost = holder.value;
        label += " für " + CommonUtils.formatCents(holder.value) + " CHF kaufen!";
        ((Button) findViewById(R.id.configure_nova_ticket_buy)).setText(label);
        findViewById(R.id.configure_nova_ticket_buy).setEnabled(totalTravelers > 0);
    }

    /**
     * Turns the order into flat "person<N>_..." parameters, one block per traveler with the IDs of
     * the offers that apply to them. Any inconsistency shows a dialog and returns null.
     */
    public PurchaseRequest buildPurchaseRequest() {
        Map<String, String> params = new HashMap<>();
        params.put("total_cost", String.valueOf(totalCost));
        Map<NovaOffer.PassengerType, List<NovaOffer>> offersByPType = new HashMap<>();
        // Offers are grouped by passenger type after the same class and city filters that
        // updatePrices uses, so the request names the same offers that were priced.
        for (NovaOffer offer : offers) {
            if ((getSelectedClass() != null) && (getSelectedClass() != offer.getKlass())) {
                continue;
            }
            if (!CommonUtils.equalsNullSafe(order.getCityStart(), offer.getCityStart()) && !CommonUtils.equalsNullSafe(order.getCityStart(), offer.getCityEnd())) {
                continue;
            }
            if (!CommonUtils.equalsNullSafe(order.getCityEnd(), offer.getCityEnd()) && !CommonUtils.equalsNullSafe(order.getCityEnd(), offer.getCityStart())) {
                continue;
            }
            if (!offersByPType.containsKey(offer.getPassengerType())) {
                offersByPType.put(offer.getPassengerType(), new ArrayList<NovaOffer>());
            }
            offersByPType.get(offer.getPassengerType()).add(offer);
        }

        // passenger is the running index shared by all three traveler groups. For example, two
        // accompanied travelers take person0 and person1, and the first full-price traveler
        // becomes person2.
        int passenger = 0;
        // special first, accompanied traveler
        if (order.getAccompanyingTraveler() != null) {
            // Accompanied travelers need exactly one passenger-type group left after filtering,
            // since every such person gets that group's offer IDs.
            if (offersByPType.size() != 1) {
                CommonUtils.showTextDialogDismiss(this, "Internal error, there should be only one offer to use for accompanying traveler but there are " + offersByPType.size());
                return null;
            }
            int p = 0;
            while (p < order.getAccompaniedTravelersAmount()) {
                // The single group is taken from the map, its offer IDs are joined with commas,
                // and the same person data is written once per accompanied traveler.
                params.put("person" + p + "_offerids", CommonUtils.join(NovaOffer.getIds(offersByPType.values().iterator().next()), ","));
                params.put("person" + p + "_firstname", order.getAccompanyingTraveler().firstname);
                params.put("person" + p + "_lastname", order.getAccompanyingTraveler().lastname);
                params.put("person" + p + "_birthdate", String.valueOf(order.getAccompanyingTraveler().birthdate));
                if (order.getAccompanyingTraveler().technicalId != null) {
                    params.put("person" + p + "_tkid", order.getAccompanyingTraveler().technicalId);
                }
                if (promoCode != null) {
                    params.put("person" + p + "_coupon", promoCode.getUserCode());
                }
                p += 1;
            }
            passenger = p;
        }

        for (Traveler t : order.getFullPriceTravelers()) {
            // Full-price travelers use Bicycle offers for the velo pass and Adult offers
            // otherwise, which matches the passenger types that updatePrices charges them under.
            NovaOffer.PassengerType ptype = (product == ProductType.velo_daypass) ? NovaOffer.PassengerType.Bicycle : NovaOffer.PassengerType.Adult;
            List<String> offerIds = NovaOffer.getIds(offersByPType.get(ptype));
            // Missing offer IDs for that type make the whole request fail, with a dialog.
            if (offerIds == null) {
                CommonUtils.showTextDialogDismiss(this, "Internal error, no FP offers to use for passenger type " + ptype + " for product " + product);
                return null;
            }
            params.put("person" + passenger + "_offerids", CommonUtils.join(offerIds, ","));
            params.put("person" + passenger + "_firstname", t.firstname);
            params.put("person" + passenger + "_lastname", t.lastname);
            params.put("person" + passenger + "_birthdate", String.valueOf(t.birthdate));
            if (t.technicalId != null) {
                params.put("person" + passenger + "_tkid", t.technicalId);
            }
            if (promoCode != null) {
                params.put("person" + passenger + "_coupon", promoCode.getUserCode());
            }
            passenger++;
        }
        for (Traveler t : order.getReducedPriceTravelers()) {
            // Reduced travelers use Bicycle offers for the velo pass. Otherwise they use Child or
            // AdultWithHalfFareTravelcard offers, split by the same eligibility test used in
            // pricing.
            NovaOffer.PassengerType ptype = (product == ProductType.velo_daypass) ? NovaOffer.PassengerType.Bicycle
                : (Util.isChildDiscountEligible(order, t) ? NovaOffer.PassengerType.Child : NovaOffer.PassengerType.AdultWithHalfFareTravelcard);
            List<NovaOffer> offersList = offersByPType.get(ptype);
            // The offer list is checked for null before the IDs are extracted, so a missing
            // passenger-type group is reported as its own error.
            if (offersList == null) {
                CommonUtils.showTextDialogDismiss(this, "Internal error, no offers for passenger type category " + ptype + " for product " + product);
                return null;
            }
            List<String> offerIds = NovaOffer.getIds(offersList);
            if (offerIds == null) {
                CommonUtils.showTextDialogDismiss(this, "Internal error, no RP offers to use for passenger type " + ptype + " for product " + product);
                return null;
            }
            params.put("person" + passenger + "_offerids", CommonUtils.join(offerIds, ","));
            params.put("person" + passenger + "_firstname", t.firstname);
            params.put("person" + passenger + "_lastname", t.lastname);
            params.put("person" + passenger + "_birthdate", String.valueOf(t.birthdate));
            if (t.technicalId != null) {
                params.put("person" + passenger + "_tkid", t.technicalId);
            }
            // Every traveler block carries the coupon's user code when a coupon is applied.
            if (promoCode != null) {
                params.put("person" + passenger + "_coupon", promoCode.getUserCode());
            }
            passenger++;
        }
        // The receipt address is added only when one is stored.
        String mail = Util.getReceiptEmail(this);
        if (mail != null) {
            params.put("receipt_email", mail);
        }

        // The chosen class is saved as 1 or 2; with no class filter, nothing is stored.
        if (getSelectedClass() == NovaOffer.TicketClass.Class1) {
            Util.setTicketClass(this, 1);
        } else if (getSelectedClass() == NovaOffer.TicketClass.Class2) {
            Util.setTicketClass(this, 2);
        }
        // The price is recomputed here instead of reusing totalCost, which also refreshes the
        // discount label. Both values match as long as nothing has changed since the last
        // updateBuyButton.
        return new PurchaseRequest(params, order, product, computeTotalPrice(order));
    }
}
