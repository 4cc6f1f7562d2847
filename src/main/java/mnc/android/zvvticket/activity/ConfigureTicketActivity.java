/*
 * Screen where the user configures a ticket before buying it. It reads an order and its offers
 * from the launch intent and shows a header and validity rows that depend on the product type. The
 * user picks class, duration, start time, travelers and a coupon, and the total is recomputed
 * after each change. `launchWithExtras` builds the intent, and `onCreate` reads it and presets the
 * choices by calling `performClick` on the buttons, which runs the same handlers the user
 * triggers. A change of time reloads offers through `OfferLoader.refreshOffersFrom`, whose
 * callbacks replace `offers`, `order` and `validFrom`. Buying goes through `onBuyClicked`, then
 * `checkPurchaseWarnings`, then `startPurchase`, which calls `buildOrderParameters`.
 */
package mnc.android.zvvticket.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.ZvvApi;
import mnc.android.zvvticket.model.Coupon;
import mnc.android.zvvticket.model.NovaOffer;
import mnc.android.zvvticket.model.NovaOrder;
import mnc.android.zvvticket.model.Operation;
import mnc.android.zvvticket.model.ProductGroup;
import mnc.android.zvvticket.model.ProductType;
import mnc.android.zvvticket.model.TicketDecoder;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.CouponApi;
import mnc.android.zvvticket.util.DataHolder;
import mnc.android.zvvticket.util.Logger2;
import mnc.android.zvvticket.util.OfferLoader;
import mnc.android.zvvticket.util.PurchaseFlow;
import mnc.android.zvvticket.util.PurchaseRequest;
import mnc.android.zvvticket.util.StopDatabaseHelper;
import mnc.android.zvvticket.util.TicketData2;
import mnc.android.zvvticket.util.Traveler;
import mnc.android.zvvticket.util.Util;

public class ConfigureTicketActivity extends BaseActivity3 {
  /**
   * Formatter for absolute expiry labels such as the 05:00 end of day tickets, shared by every
   * instance of the activity.
   */
  private static SimpleDateFormat dateTimeFormat = Util.createDateFormat("dd.MM.yyyy', 'HH:mm' Uhr'");
  private static SimpleDateFormat todayFormat = Util.createDateFormat("'Heute, 'HH:mm' Uhr'");

  /** True if the offers come in different classes. */
  private boolean hasMixedOwners = false;
  /** Currently selected class. */
  private NovaOffer.TicketClass selectedClass = null;
  /** Currently selected duration. */
  private NovaOffer.Duration2 selectedDuration = null;
  /** Begin of validity. */
  private Long validFrom = null;
  /** Selected passengers. */
  private ArrayList<Traveler> travelers = new ArrayList<>();

  /**
   * Offers for the current order; callbacks replace the list when offers are reloaded for a new
   * start time. `calculateTotal` and `buildOrderParameters` index it by client segment, and
   * `onCreate` takes its first element as the master offer.
   */
  private List<NovaOffer> offers;
  /**
   * Current order, giving product type, stops and validity. The reload callbacks replace it
   * together with `offers`.
   */
  private NovaOrder order;
  /**
   * Total in cents as last computed by `updateBuyButton`. `buildOrderParameters` sends it as
   * "total_cost", so that value reflects the state at the last `updateBuyButton` call.
   */
  private int totalCost;
  /** Coupon applied to this order, if any. */
  private Coupon coupon = null;

  /**
   * Recomputes the total through `calculateTotal`. Like every call to `calculateTotal`, this also
   * rewrites the promo code label and can show the error dialogs.
   */
  private int totalPrice() {
    DataHolder<Integer> totalHolder = new DataHolder<>();
    calculateTotal(totalHolder);
    return totalHolder.value;
  }

  /**
   * The class counts for offer selection only when the offers differ by class. Otherwise null is
   * passed, so indexing by segment does not filter on class.
   */
  private NovaOffer.TicketClass selectedClassOrNull() {
    if (hasMixedOwners) {
      return selectedClass;
    } else {
      return null;
    }
  }

  /**
   * Falls back to the current time while no start time is set.
   */
  private long validFromMillis() {
    if (validFrom != null) {
      return validFrom;
    } else {
      return Util.getCurrentTimeMillis();
    }
  }

  /**
   * With `full` true this returns the full-price travelers, otherwise the reduced ones. The
   * selected start time is passed to the filter as its reference moment.
   */
  private List<Traveler> travelersOfType(boolean full) {
    return Util.filterTravelers(travelers, full, false, validFromMillis());
  }

  /**
   * Resets the total to 0, then picks one offer per client segment for the current class and
   * duration. Full-price travelers are priced with the Person16 offer. Each reduced traveler is
   * priced with Child6_16 when child-eligible, otherwise with HalfCard, or with Person16 on a
   * Zürich card. A coupon's `applyDiscount` is summed once per ticket and subtracted at the end.
   * Example: two full travelers at 440 and one half-card traveler at 220 make 1100; a discount of
   * 100 per ticket gives 300, leaving 800.
   */
  private void calculateTotal(DataHolder<Integer> totalHolder) {
    totalHolder.value = 0;
    Map<NovaOffer.ClientSegment, NovaOffer> offersMap;
    try {
      offersMap = OfferLoader.indexOffersByType(selectedClassOrNull(), selectedDuration, offers);
    } catch (IllegalArgumentException e) {
      // The order JSON is logged with the exception so the failing offer set can be reproduced.
      Logger2.log(e + "\n" + order.toJson());
      CommonUtils.showTextDialogDismiss(this, "Sorry, something's not right with server response or with local algorithm, " +
              "failed calculating offers to use. The developers are automatically informed and will work soon on a bugfixed version.");
      // Returns with the total still 0 and the promo label untouched.
      return;
    }
    int discounts = 0;
    for (NovaOffer offer: offersMap.values()) {
      // One Person16 price for each full-price traveler. The coupon discount is applied separately
      // per ticket rather than once on the sum.
      if (offer.getClientSegment() == NovaOffer.ClientSegment.Person16) {
        int count = travelersOfType(true).size();
        totalHolder.value += offer.getPrice() * count;
        if (coupon != null) {
          for (int i = 0; i < count; i++) {
            discounts = discounts + coupon.applyDiscount(offer.getPrice());
          }
        }
      }
      // Only segments that can price reduced travelers enter this loop. Person16 qualifies only
      // for the Zürich card, where reduced travelers who are not child-eligible pay the Person16
      // price.
      if (offer.getClientSegment() == NovaOffer.ClientSegment.HalfCard ||
              offer.getClientSegment() == NovaOffer.ClientSegment.Child6_16 ||
              offer.getClientSegment() == NovaOffer.ClientSegment.Person16 && order.getProductType() == ProductGroup.zvv_zuerich_card) {
        for (Traveler traveler: travelersOfType(false)) {
          // Each reduced traveler adds this offer's price only when the offer's segment is the one
          // that matches that traveler's child eligibility and the product type.
          if ((Util.isChildDiscountEligible(order, traveler) && offer.getClientSegment() == NovaOffer.ClientSegment.Child6_16) ||
                  (!Util.isChildDiscountEligible(order, traveler) && offer.getClientSegment() == NovaOffer.ClientSegment.HalfCard) ||
                  (!Util.isChildDiscountEligible(order, traveler) && offer.getClientSegment() == NovaOffer.ClientSegment.Person16 && order.getProductType() == ProductGroup.zvv_zuerich_card)) {
            totalHolder.value += offer.getPrice();
            if (coupon != null) {
              discounts = discounts + coupon.applyDiscount(offer.getPrice());
            }
          }
        }
      }
    }

    // The discount sum is subtracted after all segments are added, so `totalHolder` ends as the
    // net price.
    totalHolder.value -= discounts;
    TextView promoCodeValue = findViewById(R.id.configure_ticket_promo_code_value);
    // The discount is shown as a negative amount, e.g. 300 cents of discount appears as the
    // formatted value of -300.
    promoCodeValue.setText(CommonUtils.formatCents(-discounts));

    // A zero total with travelers present means no offer segment matched them. The check uses the
    // total before the coupon, so a coupon that makes the ticket free does not trip it.
    if (order.getFullPriceTravelers().size() + order.getReducedPriceTravelers().size() > 0 && totalHolder.value + discounts == 0) {
      Logger2.log("total cost zero, this is a bug!\n" + order.toJson());
      CommonUtils.showTextDialogDismiss(this, "Sorry, something's not right with server response or with local algorithm, " +
              "no matching prices found. The developers are automatically informed and will work soon on a bugfixed version.");
    }
  }

  /**
   * Resolves a stop number to its display name through the stop database; used as the mapper for
   * the Lokalnetz stop list.
   */
  private String stopLabel(Integer didok) {
    return StopDatabaseHelper.getStopName(this, didok);
  }

  /**
   * Same lookup, used as the mapper for the Kurzstrecke target list.
   */
  private String stopLabelAlt(Integer didok) {
    return StopDatabaseHelper.getStopName(this, didok);
  }

  /**
   * Sorts names after replacing every run of characters outside `\w` with one space. Without the
   * Unicode flag `\w` covers only ASCII letters, digits and underscore, so "Zürich, Bellevue" is
   * compared as "Z rich Bellevue".
   */
  private static void sortStopNames(List<String> names) {
    Collections.sort(names, (s1, s2) -> {
      return s1.replaceAll("[^\\w]+", " ")
              .compareTo(s2.replaceAll("[^\\w]+", " "));
    });
  }

  /**
   * Inflates an overlay into the activity root and fills it with product-specific details: a
   * sorted stop list for Lokalnetz and Kurzstrecke, or a relation card with owner, plan link,
   * stops, via and zones for Z-Pass tickets, surcharges and the Albis day card. Other product
   * types get only the empty overlay.
   */
  private void showZoneDetails(NovaOffer offer, View zoneButtonView) {
    getLayoutInflater().inflate(R.layout.overlay, (ViewGroup) findViewById(2131362687));
    // A click on this overlay view calls `removeOverlay`, which takes the inflated overlay out
    // again.
    findViewById(2131362574).setOnClickListener(this::removeOverlay);

    // Lists every stop of the offer's local network, resolved to names and sorted.
    if (order.getProductType() == ProductGroup.zvv_lokalnetz) {
      getLayoutInflater().inflate(R.layout.overlay_stops, (ViewGroup) findViewById(2131362575));
      TextView subtitle = findViewById(R.id.stops_subtitle);
      subtitle.setText("Lokalnetz\n" + offer.getLokalnetz());
      List<String> labels = CommonUtils.mapList(StopDatabaseHelper.getLokalnetzStopDidoks(this, offer.getLokalnetz()), this::stopLabel);
      sortStopNames(labels);
      for (String stopName: labels) {
        // Each stop gets a fresh row view appended to the stop container.
        TextView text = (TextView) getLayoutInflater().inflate(R.layout.overlay_stop, null);
        text.setText(stopName);
        ((ViewGroup) findViewById(R.id.stops)).addView(text);
      }
    } else if (order.getProductType() == ProductGroup.zvv_kurzstrecke) {
      getLayoutInflater().inflate(R.layout.overlay_stops, (ViewGroup) findViewById(2131362575));
      TextView subtitle = findViewById(R.id.stops_subtitle);
      subtitle.setText("Kurzstrecke\n" + "Ab " + StopDatabaseHelper.getStopName(this, order.getDidokFrom()));
      List<String> labels = CommonUtils.mapList(StopDatabaseHelper.getKurzstreckeTargets(this, order.getDidokFrom()), this::stopLabelAlt);
      sortStopNames(labels);
      for (String stopName: labels) {
        TextView text = (TextView) getLayoutInflater().inflate(R.layout.overlay_stop, null);
        text.setText(stopName);
        ((ViewGroup) findViewById(R.id.stops)).addView(text);
      }
    } else if (order.getProductType() == ProductGroup.zvv_zpass_ticket && order.getDidokFrom() != null) {
      getLayoutInflater().inflate(R.layout.overlay_relation, (ViewGroup) findViewById(2131362575));
      String planUrl;
      // An offer with no owner or owner 490 gets the ZVV title and the ZVV zone plan. Any other
      // owner gets its own name with a Z-Pass subtitle and the Z-Pass plan.
      if (offer.getTarifOwner() == null || offer.getTarifOwner() == 490) {
        ((TextView) findViewById(R.id.relation_title)).setText("Verbindung ZVV");
        ((TextView) findViewById(R.id.relation_subtitle)).setVisibility(View.GONE);
        findViewById(R.id.relation_subtitle_spacer).setVisibility(View.VISIBLE);
        planUrl = Util.getZvvZonesPlan(this);
      } else {
        ((TextView) findViewById(R.id.relation_title)).setText(Util.getTarifOwnerName(offer.getTarifOwner()));
        ((TextView) findViewById(R.id.relation_subtitle)).setText("Verbindung Z-Pass");
        planUrl = Util.getZpassZonesPlan(this);
      }

      // The plan link is hidden when no plan URL is available.
      if (planUrl == null) {
        findViewById(R.id.relation_zones_see_plan).setVisibility(View.GONE);
      } else {
        // The link is built as an HTML anchor, rendered with `Html.fromHtml` and then made
        // clickable.
        String link = "<a href=\"" + planUrl + "\">Zonenplan ansehen</a>";
        ((TextView) findViewById(R.id.relation_zones_see_plan)).setText(Html.fromHtml(link));
        Util.makeLinksClickable(this, ((TextView) findViewById(R.id.relation_zones_see_plan)));
      }
      ((TextView) findViewById(R.id.relation_stop_from_value)).setText(StopDatabaseHelper.getStopName(this, order.getDidokFrom()));
      // The via row is hidden for a missing or empty trip info, for "via direkt" and for all-zone
      // offers. Otherwise the leading "via" is stripped, so "via Oerlikon" shows "Oerlikon".
      if (offer.getTripInfo() == null || offer.getTripInfo().isEmpty() || offer.getTripInfo().equals("via direkt") || offer.isAllZones()) {
        findViewById(R.id.relation_via).setVisibility(View.GONE);
      } else {
        ((TextView) findViewById(R.id.relation_via_value)).setText(offer.getTripInfo().replaceAll("^via\\s*", ""));
      }
      ((TextView) findViewById(R.id.relation_stop_destination_value)).setText(StopDatabaseHelper.getStopName(this, order.getDidokTo()));
      // Strips a leading "Zone" or "Zonen" and the spaces after it: "Zonen 110 121" becomes "110
      // 121", and "Zone 110" becomes "110", which has no space and so gets the singular title.
      String zones = offer.getRouteInfo().replaceAll("^Zonen?\\s*", "");
      if (!zones.contains(" ")) {
        ((TextView) findViewById(R.id.relation_zones_title)).setText("Gültig in der Zone");
      }
      if (!offer.isAllZones()) {
        // Widens the gaps between zone numbers for display, turning "110 121" into "110   121".
        // All-zone texts are left as they are.
        zones = zones.replaceAll(" ", "   ");
      }
      ((TextView) findViewById(R.id.relation_zones)).setText(zones);
    } else if (order.getProductType() == ProductGroup.zvv_zpass_surcharge) {
      getLayoutInflater().inflate(R.layout.overlay_relation, (ViewGroup) findViewById(2131362575));
      String planUrl;
      // The owner rule matches the Z-Pass ticket branch, but for ZVV the subtitle names the
      // departure stop.
      if (offer.getTarifOwner() == null || offer.getTarifOwner() == 490) {
        ((TextView) findViewById(R.id.relation_title)).setText("ZVV Klassenwechsel");
        ((TextView) findViewById(R.id.relation_subtitle)).setText("Ab " + StopDatabaseHelper.getStopName(this, order.getDidokFrom()));
        planUrl = Util.getZvvZonesPlan(this);

      } else {
        ((TextView) findViewById(R.id.relation_title)).setText(Util.getTarifOwnerName(offer.getTarifOwner()));
        ((TextView) findViewById(R.id.relation_subtitle)).setText("Z-Pass Klassenwechsel");
        planUrl = Util.getZpassZonesPlan(this);
      }
      if (planUrl == null) {
        findViewById(R.id.relation_zones_see_plan).setVisibility(View.GONE);
      } else {
        String link = "<a href=\"" + planUrl + "\">Zonenplan ansehen</a>";
        ((TextView) findViewById(R.id.relation_zones_see_plan)).setText(Html.fromHtml(link));
        Util.makeLinksClickable(this, ((TextView) findViewById(R.id.relation_zones_see_plan)));
      }

      findViewById(R.id.relation_stop_from).setVisibility(View.GONE);
      findViewById(R.id.relation_via).setVisibility(View.GONE);
      findViewById(R.id.relation_stop_destination).setVisibility(View.GONE);
      String zones = offer.getRouteInfo().replaceAll("^Zonen?\\s*", "");
      if (!zones.contains(" ")) {
        ((TextView) findViewById(R.id.relation_zones_title)).setText("Gültig in der Zone");
      }
      if (!offer.isAllZones()) {
        zones = zones.replaceAll(" ", "   ");
      }
      ((TextView) findViewById(R.id.relation_zones)).setText(zones);
    } else if (order.getProductType() == ProductGroup.zvv_albis_daycard) {
      getLayoutInflater().inflate(R.layout.overlay_relation, (ViewGroup) findViewById(2131362575));
      ((TextView) findViewById(R.id.relation_title)).setText(getString(R.string.more_more_tickets_c0_main));
      ((TextView) findViewById(R.id.relation_subtitle)).setVisibility(View.GONE);
      String zvvZones = Util.getZvvZonesPlan(this);
      if (zvvZones == null) {
        findViewById(R.id.relation_zones_see_plan).setVisibility(View.GONE);
      } else {
        String link = "<a href=\"" + zvvZones + "\">Zonenplan ansehen</a>";
        ((TextView) findViewById(R.id.relation_zones_see_plan)).setText(Html.fromHtml(link));
        Util.makeLinksClickable(this, ((TextView) findViewById(R.id.relation_zones_see_plan)));
      }
      findViewById(R.id.relation_stop_from).setVisibility(View.GONE);
      findViewById(R.id.relation_via).setVisibility(View.GONE);
      findViewById(R.id.relation_stop_destination).setVisibility(View.GONE);
      String zones = offer.getRouteInfo().replaceAll("^Zonen?\\s*", "");
      if (!offer.isAllZones()) {
        zones = zones.replaceAll(" ", "   ");
      }
      ((TextView) findViewById(R.id.relation_zones)).setText(zones);
    }

    // Fonts are applied again so the views just inflated into the overlay get the app fonts.
    Util.applyFonts(this);
  }

  /**
   * Opens the screen with no forced class or duration, no explicit start time and no linking flag.
   */
  public static void launch(Context context, NovaOrder order, ArrayList<NovaOffer> offers, TicketData2 ticketData) {
    launchWithExtras(context, order, offers, ticketData, false, false, false, null, false);
  }

  /**
   * Packs order, offers, ticket context and the preset flags into intent extras for `onCreate`.
   */
  public static void launchWithExtras(Context context, NovaOrder order, ArrayList<NovaOffer> offers, TicketData2 ticketData,
                               boolean force1st, boolean force2nd, boolean forceDay, Long datetime, boolean linking) {
    // `onCreate` reads the first offer, so an empty list is logged with a stack trace and the user
    // goes to the main screen instead.
    if (offers.size() == 0) {
      Logger2.log("internal error, cowardly refusing to show activity with no offers passed\n" + CommonUtils.appStackTrace());
      MainActivity.Companion.launch(context);
      return;
    }
    Intent intent = new Intent(context, ConfigureTicketActivity.class);
    intent.putExtra("mnc.android.zvvticket.order", order);
    intent.putExtra("mnc.android.zvvticket.offers", offers);
    intent.putExtra("mnc.android.zvvticket.ticket.context", ticketData);
    intent.putExtra("mnc.android.zvvticket.1st.forced", force1st);
    intent.putExtra("mnc.android.zvvticket.2nd.forced", force2nd);
    intent.putExtra("mnc.android.zvvticket.day.forced", forceDay);
    // The start time extra is only set when given; `onCreate` then falls back to the order's
    // validity, then to the current time.
    if (datetime != null) {
      intent.putExtra("mnc.android.zvvticket.datetime", datetime);
    }
    intent.putExtra("mnc.android.zvvticket.linking", linking);
    context.startActivity(intent);
  }

  /**
   * Removes the overlay that `showZoneDetails` inflated into the root container.
   */
  private void removeOverlay(View view) {
    ((ViewGroup) findViewById(2131362687)).removeView(findViewById(2131362567));
  }

  /**
   * Selects the second available duration. The listener is only attached when at least two
   * durations exist, so index 1 is in range, and a click on the duration already selected does
   * nothing.
   */
  private void selectDuration2(List<NovaOffer.Duration2> availableDurations, View button) {
    if (selectedDuration != availableDurations.get(1)) {
      selectedDuration = availableDurations.get(1);
      ((Button) findViewById(R.id.configure_ticket_duration_choice_1)).setTextColor(getResources().getColor(R.color.PGrey));
      ((Button) findViewById(R.id.configure_ticket_duration_choice_1)).setBackgroundResource(R.drawable.amountselect_button_left_inactive);
      ((Button) findViewById(R.id.configure_ticket_duration_choice_1)).setTypeface(Util.getRegularFont(this));
      ((Button) findViewById(R.id.configure_ticket_duration_choice_2)).setTextColor(getResources().getColor(R.color.zvv_blue));
      ((Button) findViewById(R.id.configure_ticket_duration_choice_2)).setBackgroundResource(R.drawable.amountselect_button_right);
      ((Button) findViewById(R.id.configure_ticket_duration_choice_2)).setTypeface(Util.getBoldFont(this));
      // A coupon is checked against one offer. Choosing another duration changes the offer, so the
      // coupon is dropped and the promo entry is shown again before the total is recomputed.
      coupon = null;
      findViewById(R.id.configure_ticket_offer_promo_code).setVisibility(View.VISIBLE);
      findViewById(R.id.configure_ticket_promo_code_value_container).setVisibility(View.GONE);
      updateBuyButton();
    }
  }

  /**
   * Selects the first available duration, with the same styling swap and coupon reset as the
   * second.
   */
  private void selectDuration1(List<NovaOffer.Duration2> availableDurations, View button) {
    if (selectedDuration != availableDurations.get(0)) {
      selectedDuration = availableDurations.get(0);
      ((Button) findViewById(R.id.configure_ticket_duration_choice_1)).setTextColor(getResources().getColor(R.color.zvv_blue));
      ((Button) findViewById(R.id.configure_ticket_duration_choice_1)).setBackgroundResource(R.drawable.amountselect_button_left);
      ((Button) findViewById(R.id.configure_ticket_duration_choice_1)).setTypeface(Util.getBoldFont(this));
      ((Button) findViewById(R.id.configure_ticket_duration_choice_2)).setTextColor(getResources().getColor(R.color.PGrey));
      ((Button) findViewById(R.id.configure_ticket_duration_choice_2)).setBackgroundResource(R.drawable.amountselect_button_right_inactive);
      ((Button) findViewById(R.id.configure_ticket_duration_choice_2)).setTypeface(Util.getRegularFont(this));
      // Same coupon reset as for the second duration, since the priced offer changes.
      coupon = null;
      findViewById(R.id.configure_ticket_offer_promo_code).setVisibility(View.VISIBLE);
      findViewById(R.id.configure_ticket_promo_code_value_container).setVisibility(View.GONE);
      updateBuyButton();
    }
  }

  /**
   * For Z-Pass tickets or `zvv_surcharge` with a departure stop, an owner other than ZVV and a
   * one-day duration, a three-button notice is shown unless it was dismissed before. OK buys, the
   * second button buys and suppresses future notices, and cancel does nothing. Every other case
   * buys directly.
   */
  private void checkPurchaseWarnings(Integer tarifOwner) {
    if (order.getProductType() == ProductGroup.zvv_zpass_ticket || order.getProductType() == ProductGroup.zvv_surcharge) {
      if (order.getDidokFrom() != null) {
        if (tarifOwner == null || tarifOwner.equals(490)) {
          // ZVV
          // nothing
        } else {
          // Z-Pass
          if (selectedDuration == NovaOffer.Duration2.OneDay && !Util.isZpassTageskarteDismissed(this)) {
            dialog = CommonUtils.showThreeButtonDialog(this, getString(R.string.zpass_tageskarte_info), "OK",
                this::confirmPurchase, getString(R.string.discount_dismiss_further_popups), this::dismissPopupsAndBuy,
                getString(R.string.cancel), null);
            // Returns without buying, so the purchase only continues through one of the dialog
            // buttons.
            return;
          }
        }
      }
    }

    startPurchase();
  }

  /**
   * Records the dismissal, so later Z-Pass day tickets skip the notice, then buys.
   */
  private void dismissPopupsAndBuy() {
    Util.setZpassTageskarteDismissed(this);
    startPurchase();
  }

  private void confirmPurchase() {
    startPurchase();
  }

  /**
   * Labels for the night surcharge, whose stored start is midnight after the chosen evening. A
   * start in the past shows "Heute (jetzt)". Otherwise the day before `validFrom` is shown, with "
   * (am Abend)" added to "Heute" before 05:00. The expiry is the `validFrom` day at 05:00, shown
   * as today, tomorrow or a full date.
   */
  private void updateValidFromLabel() {
    if (validFrom < Util.getCurrentTimeMillis()) {
      // now
      TextView validity = findViewById(R.id.configure_ticket_valid_from);
      validity.setText("Heute (jetzt)");
    } else {
      String date = Util.formatDate(this, CommonUtils.addDays(validFrom, -1));
      Calendar now = Util.createZurichCalendar();
      // Between midnight and 05:00 the surcharge night for the day labelled "Heute" is still to
      // come, and the suffix marks it as the evening one.
      if (date.equals("Heute") && now.get(Calendar.HOUR_OF_DAY) < 5) {
        date = date + " (am Abend)";
      }
      TextView validity = findViewById(R.id.configure_ticket_valid_from);
      validity.setText(date);
    }

    Calendar expiry = Util.createZurichCalendar();
    int today = expiry.get(Calendar.DAY_OF_YEAR);
    expiry.setTimeInMillis(validFrom);
    expiry.set(Calendar.HOUR_OF_DAY, 5);
    // Compares day of year only. Year-end example: today is day 365 and the expiry on 1 January is
    // day 1, so the `== 1` clause lets it read "Morgen".
    if (expiry.get(Calendar.DAY_OF_YEAR) == today) {
      TextView te = findViewById(R.id.configure_ticket_duration_no_choice);
      te.setText("Heute, 05:00 Uhr");
    } else if (expiry.get(Calendar.DAY_OF_YEAR) == today + 1 || expiry.get(Calendar.DAY_OF_YEAR) == 1) {
      // morgen or 1. Jan (calendar magic)
      TextView te = findViewById(R.id.configure_ticket_duration_no_choice);
      te.setText("Morgen, 05:00 Uhr");
    } else {
      TextView te = findViewById(R.id.configure_ticket_duration_no_choice);
      // Only the day is reset to 05:00, so minutes and seconds come from `validFrom`.
      te.setText(dateTimeFormat.format(expiry.getTime()));
    }
  }

  /**
   * Callback after reloading offers for a picked date and time. A null list means the reload
   * failed: the user is told and all state is kept. Otherwise the offers, the label, the order and
   * `validFrom` are replaced.
   */
  private void onOffersForTime(long newValidFrom, NovaOrder newOrder, List<NovaOffer> newOffers) {
    if (newOffers == null) {
      CommonUtils.showTextDialogDismiss(this, "Sorry, impossible to get offers for new date/time. Please retry or try again from the beginning.");
    } else {
      offers = newOffers;
      // The total is recomputed right after the offers are swapped, while `order` and `validFrom`
      // still hold the earlier values.
      updateBuyButton();
      TextView validity = findViewById(R.id.configure_ticket_valid_from);
      validity.setText(Util.formatDateTime(this, newValidFrom));
      order = newOrder;
      validFrom = newValidFrom;
    }
  }

  /**
   * Past times are moved up to now. For the 9-Uhr ticket a time before 09:00 becomes 09:00:00.000
   * that day unless `isNzDayOff` holds, e.g. 07:40 becomes 09:00. The passed calendar is reused
   * and changed.
   */
  private void applyValidFrom(Calendar now, long newValidFrom) {
    if (newValidFrom < Util.getCurrentTimeMillis()) {
      newValidFrom = Util.getCurrentTimeMillis();
    }
    if (order.getProductType() == ProductGroup.zvv_9uhr_ticket) {
      now.setTimeInMillis(newValidFrom);
      if (now.get(Calendar.HOUR_OF_DAY) < 9 && !Util.isNzDayOff(this, newValidFrom)) {
        now.set(Calendar.HOUR_OF_DAY, 9);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        newValidFrom = now.getTimeInMillis();
      }
    }

    // Offers are reloaded only when the displayed date and time text changes, so picking a time
    // that formats the same triggers no reload.
    if (!Util.formatDateTime(this, newValidFrom).equals(Util.formatDateTime(this, validFrom))) {
      // Copied into an effectively final local so the callback lambda can capture it.
      final long newValidFrom2 = newValidFrom;
      OfferLoader.refreshOffersFrom(this, offers, newValidFrom2,
              (order, offers) -> onOffersForTime(newValidFrom2, order, offers));
    }
  }

  /**
   * Opens the date and time picker at the current start; the result goes through `applyValidFrom`.
   */
  private void pickValidFrom(Calendar now, View view) {
    Util.showDateTimePicker(this, validFrom, newValidFrom -> applyValidFrom(now, newValidFrom));
  }

  /**
   * Reload callback for the Zürich card date picker. Here the new start time is taken from the
   * reloaded order itself.
   */
  private void onOffersReloaded(NovaOrder newOrder, List<NovaOffer> newOffers) {
    if (newOffers == null) {
      CommonUtils.showTextDialogDismiss(this, "Sorry, impossible to get offers for new date/time. Please retry or try again from the beginning.");
    } else {
      offers = newOffers;
      updateBuyButton();
      Util.setDateText(this, R.id.configure_ticket_valid_from, newOrder.getValidFrom());
      order = newOrder;
      validFrom = newOrder.getValidFrom();
    }
  }

  /**
   * Zürich card date choice, clamped by `dateAtLeastToday`. A date later than now gets hour 5 on
   * that day; a date not later than now uses the current time instead.
   */
  private void onDatePicked(DatePicker datePicker, int year, int month, int dayOfMonth) {
    Date parsedDate = Util.dateAtLeastToday(year, month, dayOfMonth);
    long newValueRounded = parsedDate.getTime();

    Calendar actualDate = Util.createZurichCalendar();
    actualDate.setTimeInMillis(newValueRounded);
    if (newValueRounded > Util.getCurrentTimeMillis()) {
      actualDate.set(Calendar.HOUR_OF_DAY, 5);
    } else {
      actualDate = Util.createZurichCalendar();
    }
    OfferLoader.refreshOffersFrom(this, offers, actualDate.getTimeInMillis(), this::onOffersReloaded);
  }

  /**
   * Date-only picker for the Zürich card. The initial offset is the order's start minus today's
   * start, or 0 without one, and the range runs from today up to a "2M" span less one "1D" span.
   */
  private void showDatePicker(View view) {
    Util.DatePickerFragment dpFragment = Util.createDatePicker(this::onDatePicked);
    long millisAtMidnight = order.getValidFrom() == null ? 0 : order.getValidFrom() - Util.getTodayStartMillis();
    dpFragment.setOffsetMillis(millisAtMidnight);
    dpFragment.setMinOffsetMillis(0);
    dpFragment.setMaxOffsetMillis(CommonUtils.parseDuration("2M") - CommonUtils.parseDuration("1D"));
    dpFragment.show(getFragmentManager(), "datePicker");
  }

  /**
   * Opens the Zürich card information page in the browser.
   */
  private void openZuerichCardSite(View view) {
    startActivity(new Intent(Intent.ACTION_VIEW,
            Uri.parse("https://www.zvv.ch/zvv/de/abos-und-tickets/tickets/zuerichcard.html")));
  }

  /**
   * Night surcharge date choice. The chosen evening is stored as midnight starting the next day,
   * e.g. picking Friday stores Saturday 00:00.
   */
  private void onDatePicked2(DatePicker datePicker, int year, int month, int dayOfMonth) {
    long newValueRounded = Util.dateAtMidnight(year, month, dayOfMonth).getTime();
    long newValue = CommonUtils.addDays(newValueRounded, 1);

    // Days on which `isNzSurchargeDay` rejects the next 05:00 are refused with a dialog and no
    // reload.
    if (!Util.isNzSurchargeDay(this, Util.getNext5amMillis(newValue))) {
      CommonUtils.showTextDialogDismiss(this, getString(R.string.no_nz_on_that_day));
      return;
    }

    // As with other time changes, offers reload only when the formatted time differs from the
    // current one.
    if (!Util.formatDateTime(this, newValue).equals(Util.formatDateTime(this, validFrom))) {
      OfferLoader.refreshOffersFrom(this, this.offers, newValue,
              (order, offers) -> onOffersForDate(newValue, order, offers));
    }
  }

  /**
   * Reload callback for the night surcharge date. The labels are then rebuilt by
   * `updateValidFromLabel`, which undoes the one-day shift for display.
   */
  private void onOffersForDate(long newDate, NovaOrder newOrder, List<NovaOffer> newOffers) {
    if (newOffers == null) {
      CommonUtils.showTextDialogDismiss(this, "Sorry, impossible to get offers for new date/time. Please retry or try again from the beginning.");
    } else {
      offers = newOffers;
      updateBuyButton();
      order = newOrder;
      validFrom = newDate;
      updateValidFromLabel();
    }
  }

  /**
   * The picker starts on the day before the stored start, matching the one-day shift in
   * `onDatePicked2`. Before 05:00 the earliest choice is one day after today's start, otherwise
   * today. The latest is a "2M" span less one "1D" span ahead.
   */
  private void showNzDatePicker(Calendar now, View view) {
    Util.DatePickerFragment dpFragment = Util.createDatePicker(this::onDatePicked2);
    long millisAtMidnight = CommonUtils.addDays((order.getValidFrom() == null ? Util.getCurrentTimeMillis() : order.getValidFrom()), -1) - Util.getTodayStartMillis();
    dpFragment.setOffsetMillis(millisAtMidnight);
    // The shared calendar is set to the current time to read the present hour.
    now.setTimeInMillis(Util.getCurrentTimeMillis());
    if (now.get(Calendar.HOUR_OF_DAY) < 5) {
      dpFragment.setMinOffsetMillis(CommonUtils.parseDuration("1D"));
    } else {
      dpFragment.setMinOffsetMillis(0);
    }
    dpFragment.setMaxOffsetMillis(CommonUtils.parseDuration("2M") - CommonUtils.parseDuration("1D"));
    dpFragment.show(getFragmentManager(), "datePicker");
  }

  /**
   * Opens traveler selection with the start time, or the current time when none is set, and the
   * current travelers; the result comes back through `onActivityResult`.
   */
  private void openTravelerSelection(View view) {
    Long validFrom = this.validFrom;
    ConfigureTravelersActivity.startForProduct(this, null, validFrom == null ? System.currentTimeMillis() : validFrom,
            travelers, 0);
  }

  /**
   * Opens the Albis day card information page in the browser.
   */
  private void openAlbisInfo(View view) {
    startActivity(new Intent(Intent.ACTION_VIEW,
            Uri.parse("https://www.zvv.ch/zvv/de/abos-und-tickets/tickets/albis-24h-karte.html")));
  }

  /**
   * Selects first class; a click on the class already selected changes nothing.
   */
  private void selectClass1(View view) {
    if (selectedClass != NovaOffer.TicketClass.Class1) {
      selectedClass = NovaOffer.TicketClass.Class1;
      ((Button) findViewById(R.id.configure_ticket_klasse_1)).setTextColor(getResources().getColor(R.color.zvv_blue));
      ((Button) findViewById(R.id.configure_ticket_klasse_1)).setBackgroundResource(R.drawable.amountselect_button_left);
      ((Button) findViewById(R.id.configure_ticket_klasse_1)).setTypeface(Util.getBoldFont(this));
      ((Button) findViewById(R.id.configure_ticket_klasse_2)).setTextColor(getResources().getColor(R.color.PGrey));
      ((Button) findViewById(R.id.configure_ticket_klasse_2)).setBackgroundResource(R.drawable.amountselect_button_right_inactive);
      ((Button) findViewById(R.id.configure_ticket_klasse_2)).setTypeface(Util.getRegularFont(this));
      // The coupon belongs to the previously priced offer, so it is dropped and the promo entry is
      // shown again.
      coupon = null;
      findViewById(R.id.configure_ticket_offer_promo_code).setVisibility(View.VISIBLE);
      findViewById(R.id.configure_ticket_promo_code_value_container).setVisibility(View.GONE);
      updateBuyButton();
    }
  }

  /**
   * Selects second class, mirroring `selectClass1`.
   */
  private void selectClass2(View view) {
    if (selectedClass != NovaOffer.TicketClass.Class2) {
      selectedClass = NovaOffer.TicketClass.Class2;
      ((Button) findViewById(R.id.configure_ticket_klasse_1)).setTextColor(getResources().getColor(R.color.PGrey));
      ((Button) findViewById(R.id.configure_ticket_klasse_1)).setBackgroundResource(R.drawable.amountselect_button_left_inactive);
      ((Button) findViewById(R.id.configure_ticket_klasse_1)).setTypeface(Util.getRegularFont(this));
      ((Button) findViewById(R.id.configure_ticket_klasse_2)).setTextColor(getResources().getColor(R.color.zvv_blue));
      ((Button) findViewById(R.id.configure_ticket_klasse_2)).setBackgroundResource(R.drawable.amountselect_button_right);
      ((Button) findViewById(R.id.configure_ticket_klasse_2)).setTypeface(Util.getBoldFont(this));
      // Same coupon reset as for first class.
      coupon = null;
      findViewById(R.id.configure_ticket_offer_promo_code).setVisibility(View.VISIBLE);
      findViewById(R.id.configure_ticket_promo_code_value_container).setVisibility(View.GONE);
      updateBuyButton();
    }
  }

  /**
   * Asks for a promo code and checks it against the offer that is currently priced. After a
   * successful check the coupon is stored, the promo entry is swapped for the discount row and the
   * total is recomputed.
   */
  private void openCouponDialog(List<NovaOffer.Duration2> availableDurations, View couponButton) {
    CommonUtils.showInputDialog(
            this,
            getString(R.string.offer_promo_code_text),
            getString(R.string.offer_promo_code),
            text -> {
              String code = text.getText().toString();
              // Only codes made entirely of ASCII letters and digits go to the server; "ABC-12"
              // gets the invalid-coupon alert.
              if (code.matches("[a-zA-Z0-9]+")) {
                NovaOffer offer = null;
                // With one class and one duration the first offer is the priced one. Otherwise the
                // first offer that matches the selected class, where classes differ, and the
                // selected duration, where several exist, is used.
                if (hasMixedOwners || availableDurations.size() > 1) {
                  // Need to find offer for selected class/duration.
                  for (NovaOffer iOffer : offers) {
                    if (hasMixedOwners && iOffer.getKlass() != selectedClass) {
                      // Select right class
                      continue;
                    }
                    if (availableDurations.size() > 1 && iOffer.getDuration() != selectedDuration) {
                      // Select right duration.
                      continue;
                    }
                    offer = iOffer;
                    break;
                  }
                } else {
                  offer = offers.get(0);
                }

                // A selection with no matching offer is only logged; no dialog is shown and no
                // coupon is checked.
                if (offer == null) {
                  Logger2.log("internal error, could not find matching offer for " + selectedClass + "/" + selectedDuration + " in " + offers);
                } else {
                  // The check uses the total traveler count, so the coupon is validated for the
                  // whole party.
                  CouponApi.checkCoupon(this, offer, travelers.size(), code, newCoupon -> {
                    coupon = newCoupon;
                    findViewById(R.id.configure_ticket_offer_promo_code).setVisibility(View.GONE);
                    findViewById(R.id.configure_ticket_promo_code_value_container).setVisibility(View.VISIBLE);
                    updateBuyButton();
                    return null;
                  });
                }
              } else {
                Util.setDialog(this, CommonUtils.showAlertRes(this, R.string.offer_promo_invalid_coupon));
              }
            });
  }

  /**
   * The notice check uses the master offer's owner, not the owner of the offer currently selected.
   */
  private void onBuyClicked(NovaOffer masterOffer, View view) {
    checkPurchaseWarnings(masterOffer.getTarifOwner());
  }

  /** Gather data to create an order. */
  public PurchaseRequest buildOrderParameters() {
    // Builds a flat parameter map. Travelers are numbered in one sequence, full-price first, then
    // reduced. For example, two adults and a child become person0 and person1 with the Person16
    // offer id and person2 with the Child6_16 id. Each entry gets names, birthdate, an optional
    // tkid and the coupon code.
    Map<String, String> apiParameters = new HashMap<>();
    apiParameters.put("total_cost", String.valueOf(totalCost));
    int pIndex = 0;
    // Unlike `calculateTotal`, this does not catch an `IllegalArgumentException` from indexing, so
    // it reaches the caller.
    Map<NovaOffer.ClientSegment, NovaOffer> offersByType = OfferLoader.indexOffersByType(selectedClassOrNull(), selectedDuration, offers);
    for (Traveler traveler: travelersOfType(true)) {
      apiParameters.put("person" + pIndex + "_offerids", offersByType.get(NovaOffer.ClientSegment.Person16).getId());
      apiParameters.put("person" + pIndex + "_firstname", traveler.firstname);
      apiParameters.put("person" + pIndex + "_lastname", traveler.lastname);
      apiParameters.put("person" + pIndex + "_birthdate", String.valueOf(traveler.birthdate));
      if (traveler.technicalId != null) {
        apiParameters.put("person" + pIndex + "_tkid", traveler.technicalId);
      }
      if (coupon != null) {
        apiParameters.put("person" + pIndex + "_coupon", coupon.getUserCode());
      }
      pIndex += 1;
    }
    for (Traveler traveler: travelersOfType(false)) {
      NovaOffer.ClientSegment offerType;
      // The segment choice repeats the pricing rule in `calculateTotal`, so each person gets the
      // offer id that was priced for them.
      if (Util.isChildDiscountEligible(order, traveler)) {
        offerType = NovaOffer.ClientSegment.Child6_16;
      } else if (order.getProductType() == ProductGroup.zvv_zuerich_card) {
        offerType = NovaOffer.ClientSegment.Person16;
      } else {
        offerType = NovaOffer.ClientSegment.HalfCard;
      }
      apiParameters.put("person" + pIndex + "_offerids", offersByType.get(offerType).getId());
      apiParameters.put("person" + pIndex + "_firstname", traveler.firstname);
      apiParameters.put("person" + pIndex + "_lastname", traveler.lastname);
      apiParameters.put("person" + pIndex + "_birthdate", String.valueOf(traveler.birthdate));
      if (traveler.technicalId != null) {
        apiParameters.put("person" + pIndex + "_tkid", traveler.technicalId);
      }
      if (coupon != null) {
        apiParameters.put("person" + pIndex + "_coupon", coupon.getUserCode());
      }
      pIndex += 1;
    }

    String receiptEmail = Util.getReceiptEmail(this);
    if (receiptEmail != null) {
      apiParameters.put("receipt_email", receiptEmail);
    }

    // The class preference is stored only when a class was actually selectable.
    if (selectedClassOrNull() == NovaOffer.TicketClass.Class1) {
      Util.setTicketClass(this, 1);
    } else if (selectedClassOrNull() == NovaOffer.TicketClass.Class2) {
      Util.setTicketClass(this, 2);
    }
    // The duration preference stored here is what `onCreate` reads back on the next visit.
    Util.setTicketDuration(this, order.getProductType(), selectedDuration);
    order.setDuration(selectedDuration);
    order.setKlass(selectedClass);
    // The price level comes from the first entry the segment map yields.
    order.setPriceLevel(offersByType.entrySet().iterator().next().getValue().getPriceLevel());

    // The price here is recomputed, whereas "total_cost" above comes from the last
    // `updateBuyButton`.
    return new PurchaseRequest(apiParameters, order, offers, totalPrice(), true);
  }

  /** Starts the purchase; asks for accepting the terms or for a DT alias first when needed. */
  private void startPurchase() {
    // Three paths follow. Without accepted terms the terms screen opens; with a positive price but
    // no payment alias the settings screen opens; otherwise the purchase runs. Both detours carry
    // the request along. A free ticket needs no payment alias.
    PurchaseRequest request = buildOrderParameters();

    if (!Util.isNovaTermsAccepted(this)) {
      ZvvApi.sendInfoAsync("buy but terms not yet accepted", request.apiParameters);
      TermsAndConditionsActivity.start(this, request);
    } else if (request.price > 0 && Util.getPaymentAlias(this) == null) {
      ZvvApi.sendInfoAsync("buy but no DT alias yet", request.apiParameters);
      SettingsActivityFromPurchase.start(this, request);
    } else {
      PurchaseFlow.purchase(this, request);
    }
  }

  /**
   * Rebuilds the buy button text, e.g. two travelers at 880 cents give "2 Tickets für <formatted
   * 880> CHF kaufen!". A zero total with a coupon reads as a free ticket. The button is disabled
   * with no travelers.
   */
  private void updateBuyButton() {
    int numPassengers = travelers.size();
    StringBuilder text = new StringBuilder().append(numPassengers).append(" Ticket");
    if (numPassengers > 1) {
      text.append("s");
    }
    DataHolder<Integer> total = new DataHolder<>();
    calculateTotal(total);
    // Caches the total for the "total_cost" parameter.
    totalCost = total.value;
    if (totalCost == 0 && coupon != null) {
      if (numPassengers == 1) {
        ((Button) findViewById(R.id.configure_ticket_buy)).setText("Gratis-Ticket beziehen");
      } else {
        ((Button) findViewById(R.id.configure_ticket_buy)).setText(
                numPassengers + " Gratis-Tickets beziehen");
      }
    } else {
      text.append(" für ").append(CommonUtils.formatCents(total.value)).append(" CHF kaufen!");
      ((Button) findViewById(R.id.configure_ticket_buy)).setText(text);
    }
    findViewById(R.id.configure_ticket_buy).setEnabled(numPassengers > 0);
  }

  /**
   * Redraws the traveler rows, with flags for the night surcharge and Zürich card variants,
   * relative to the selected start time.
   */
  private void refreshTravelerSection() {
    Util.updateTravelerViews(travelers,
            findViewById(R.id.configure_ticket_travelers_info),
            findViewById(R.id.configure_ticket_travelers_full),
            findViewById(R.id.choose_nova_travel_dates_etc_travelers_full_name),
            findViewById(R.id.configure_ticket_travelers_full_detail),
            findViewById(R.id.configure_ticket_travelers_reduced),
            findViewById(R.id.configure_ticket_travelers_reduced_detail),
            findViewById(R.id.configure_ticket_travelers_button),
            validFromMillis(), order.getProductType() == ProductGroup.nachtzuschlag, order.getProductType() == ProductGroup.zvv_zuerich_card, null, null);
    // A coupon is checked for a traveler count, so it cannot be entered while nobody is selected.
    findViewById(R.id.configure_ticket_offer_promo_code).setEnabled(travelers.size() > 0);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Every result, whatever its request code, is handled here.
    super.onActivityResult(requestCode, resultCode, data);

    // On cancel or missing data the list is rebuilt from the saved travelers (supplementary plus
    // main). Only the current travelers still found there are kept, and the saved instances
    // replace them, so deletions and edits made meanwhile are applied.
    if (data == null || data.getExtras() == null || resultCode != Activity.RESULT_OK) {
      ArrayList<Traveler> newTravelers = new ArrayList<>();
      List<Traveler> availableTravelers = Util.getSupplementaryTravelers(this);
      availableTravelers.add(Util.getMainTraveler(this));
      for (Traveler traveler: travelers) {
        for (Traveler t2: availableTravelers) {
          if (traveler.equals(t2)) {
            newTravelers.add(t2);
            break;
          }
        }
      }
      travelers = newTravelers;
    } else {
      // On success the list returned as "selected_travelers" replaces the current one.
      travelers = (ArrayList<Traveler>) data.getExtras().get("selected_travelers");
    }
    // The traveler count may have changed, so the coupon is dropped and totals and rows are
    // redrawn.
    coupon = null;
    findViewById(R.id.configure_ticket_offer_promo_code).setVisibility(View.VISIBLE);
    findViewById(R.id.configure_ticket_promo_code_value_container).setVisibility(View.GONE);
    refreshTravelerSection();
    updateBuyButton();
  }

  /**
   * Sets up the screen from the intent extras. Order of steps matters: offers, durations and
   * `validFrom` are set before the first `performClick`, because each click recomputes the total.
   * Class and duration are then preset from stored preferences, then the ticket context, then the
   * forced flags, each able to override the last. Labels and picker listeners come after the final
   * start-time adjustment.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without initialized app state the screen cannot work, so it hands over to the main screen
    // and closes.
    if (!AppState.isInitialized()) {
      MainActivity.Companion.launch(this);
      finish();
      return;
    }
    setContentView(R.layout.activity_configure_ticket);

    Util.applyFonts(this);
    ActionBarHelper.setup(this, R.string.title_configure_ticket);

    // Gives this view full width and a height of `Util.getScaledWidth`.
    findViewById(2131362786).setLayoutParams(
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    Util.getScaledWidth(getResources())));
    ImageView image = findViewById(R.id.configure_ticket_image);
    TextView title = findViewById(R.id.configure_ticket_title);
    TextView subtitle = findViewById(R.id.configure_ticket_subtitle);
    order = (NovaOrder) getIntent().getExtras().get("mnc.android.zvvticket.order");
    offers = (List<NovaOffer>) getIntent().getExtras().get("mnc.android.zvvticket.offers");
    // Shows a fatal dialog and stops setup when no offers arrived, since later steps read the
    // first offer.
    if (offers.size() == 0) {
      this.dialog = CommonUtils.showFatalDialog(this, "Internal error, sorry! Please retry.");
      return;
    }
    // Set all common fields / cases.
    NovaOffer masterOffer = offers.get(0);
    List<NovaOffer.Duration2> availableDurations = new ArrayList<>();
    for (NovaOffer offer: offers) {
      // True once any offer's class differs from the first offer's; null classes on either side
      // never count.
      hasMixedOwners |= masterOffer.getKlass() != null &&
              offer.getKlass() != null &&
              !offer.getKlass().equals(masterOffer.getKlass());
      // Distinct durations in the order offers list them; index 0 is the first choice and index 1
      // the second.
      if (!availableDurations.contains(offer.getDuration())) {
        availableDurations.add(offer.getDuration());
      }
    }
    // The main traveler, when set, is preselected.
    if (Util.getMainTraveler(this) != null) {
      Traveler master = Util.getMainTraveler(this);
      travelers.add(master);
    }
    refreshTravelerSection();
    // The start time comes from the explicit extra first, then from the order, then the current
    // time.
    if (getIntent().getExtras().containsKey("mnc.android.zvvticket.datetime")) {
      validFrom = getIntent().getExtras().getLong("mnc.android.zvvticket.datetime");
    } else if (order.getValidFrom() != null) {
      validFrom = order.getValidFrom();
    } else {
      validFrom = Util.getCurrentTimeMillis();
    }

    findViewById(R.id.configure_ticket_travelers_button).setOnClickListener(this::openTravelerSelection);
    // Plain ZVV and 9-Uhr tickets support the zones "110", "120" and "all".
    if (order.getProductType() == ProductGroup.zvv_ticket || order.getProductType() == ProductGroup.zvv_9uhr_ticket) {
      if (order.getZones().equals("110")) {
        image.setImageResource(R.drawable.visual_zone110);
        title.setText("ZVV Ticket");
        subtitle.setText("Zone 110 (Zürich)");
      } else if (order.getZones().equals("120")) {
        image.setImageResource(R.drawable.visual_zone120);
        title.setText("ZVV Ticket");
        subtitle.setText("Zone 120 (Winterthur)");
      } else if (order.getZones().equals("all")) {
        // For all zones the title follows the first duration or product: 24 hours, 9-Uhr day pass,
        // or single ticket.
        if (availableDurations.get(0) == NovaOffer.Duration2.TwentyFourHours) {
          image.setImageResource(R.drawable.visual_relationsbasiertes);
          title.setText(getString(R.string.ticket_24h));
        } else if (order.getProductType() == ProductGroup.zvv_9uhr_ticket) {
          image.setImageResource(R.drawable.visual_9uhrpass);
          title.setText("9 Uhr-Tagespass");
        } else {
          image.setImageResource(R.drawable.visual_einzelbilett);
          title.setText("Einzelbillett");
        }
        subtitle.setText("Alle Zonen ZVV");

        // Day tickets bought before 09:00 start at 09:00 unless isNzDayOff says otherwise.
        Calendar cal = Util.createZurichCalendar();
        cal.setTimeInMillis(Util.getCurrentTimeMillis());
        if (availableDurations.get(0) == NovaOffer.Duration2.OneDay && cal.get(Calendar.HOUR_OF_DAY) < 9 &&
              !Util.isNzDayOff(this, Util.getCurrentTimeMillis())) {
          cal.set(Calendar.HOUR_OF_DAY, 9);
          cal.set(Calendar.MINUTE, 0);
          cal.set(Calendar.SECOND, 0);
          cal.set(Calendar.MILLISECOND, 0);
          // `validFrom` only moves forward here: a preset start after 09:00 is kept.
          if (this.validFrom < cal.getTimeInMillis()) {
            this.validFrom = cal.getTimeInMillis();
          }
        }
        findViewById(R.id.configure_ticket_duration_choice_1).setVisibility(View.GONE);
        findViewById(R.id.configure_ticket_duration_choice_2).setVisibility(View.GONE);
        findViewById(R.id.configure_ticket_duration_no_choice).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.configure_ticket_duration_no_choice)).setText(
                Util.getDurationLabel(this, order.getProductType(), availableDurations.get(0)));
        if (availableDurations.get(0) == NovaOffer.Duration2.OneDay) {
          ((TextView) findViewById(R.id.configure_ticket_duration_choice_text)).setText("Gültig bis");
        }
      } else {
        // Other zone values show a fatal dialog, but the rest of the setup still runs.
        this.dialog = CommonUtils.showFatalDialog(this, "Internal error: regular_ticket with zones = " + order.getZones());
      }
      findViewById(R.id.configure_ticket_zone_validity).setVisibility(View.GONE);
    } else if (order.getProductType() == ProductGroup.zvv_lokalnetz) {
      image.setImageResource(R.drawable.visual_lokal);
      title.setText("Lokalnetz");
      subtitle.setText(masterOffer.getLokalnetz());
      ((TextView) findViewById(R.id.configure_ticket_zone_validity_text)).setText("Lokalnetzbereich");
      ((TextView) findViewById(R.id.configure_ticket_zone_validity_value)).setVisibility(View.GONE);
    } else if (order.getProductType() == ProductGroup.nachtzuschlag) {
      image.setImageResource(R.drawable.visual_nacth);
      title.setText("Nachtzuschlag");
      subtitle.setText(getString(R.string.nz_subtitle));
      findViewById(R.id.configure_ticket_klasse_1).setVisibility(View.GONE);
      findViewById(R.id.configure_ticket_klasse_2).setVisibility(View.GONE);
      findViewById(R.id.configure_ticket_zone_validity).setVisibility(View.GONE);
      ((TextView) findViewById(R.id.configure_ticket_validity_start_expl_text)).setText("Gültig am");
      ((TextView) findViewById(R.id.configure_ticket_duration_choice_text)).setText("Gültig bis");
      findViewById(R.id.configure_ticket_duration_choice_1).setVisibility(View.GONE);
      findViewById(R.id.configure_ticket_duration_choice_2).setVisibility(View.GONE);
      findViewById(R.id.configure_ticket_duration_no_choice).setVisibility(View.VISIBLE);
      findViewById(R.id.select_via_explanation).setVisibility(View.VISIBLE);
      ((TextView) findViewById(R.id.configure_ticket_travelers_full_text)).setText("Anzahl");

      // URLs in the explanation text are linked first, and then their spans are replaced through
      // `Util.replaceUrlSpans`.
      Linkify.addLinks(((TextView) findViewById(R.id.configure_ticket_explanation_text)), Linkify.WEB_URLS);
      Util.replaceUrlSpans(this, (TextView) findViewById(R.id.configure_ticket_explanation_text), null);
    } else if (order.getProductType() == ProductGroup.zvv_kurzstrecke) {
      image.setImageResource(R.drawable.visual_kurzstrecke);
      title.setText("Kurzstrecke");
      subtitle.setText("Ab " + StopDatabaseHelper.getStopName(this, order.getDidokFrom()));

      ((TextView) findViewById(R.id.configure_ticket_zone_validity_text)).setText("Kurzstreckenbereich");
      ((TextView) findViewById(R.id.configure_ticket_zone_validity_value)).setVisibility(View.GONE);

      findViewById(R.id.configure_ticket_duration_choice_1).setVisibility(View.GONE);
      findViewById(R.id.configure_ticket_duration_choice_2).setVisibility(View.GONE);
      findViewById(R.id.configure_ticket_duration_no_choice).setVisibility(View.VISIBLE);
      ((TextView) findViewById(R.id.configure_ticket_duration_no_choice)).setText(
              Util.getDurationLabel(this, order.getProductType(), availableDurations.get(0)));
    } else if (order.getProductType() == ProductGroup.zvv_zpass_ticket) {
      image.setImageResource(R.drawable.visual_relationsbasiertes);
      title.setTypeface(Util.getRegularFont(this));
      subtitle.setTypeface(Util.getBoldFont(this));
      title.setText("Zonenticket");
      subtitle.setText(StopDatabaseHelper.getStopName(this, order.getDidokFrom()) + " − " +
          StopDatabaseHelper.getStopName(this, order.getDidokTo()));

      // Owner 490 appends ", ZVV"; owners 466 to 469 append ", Z-Pass"; other owners get no
      // suffix, and a missing owner is only logged.
      String zoneValidity = masterOffer.getCombinedZones();
      if (masterOffer.getTarifOwner() == null) {
        Logger2.log("unexpected missing data for first offer / tarif owner: " + masterOffer);
      } else if (masterOffer.getTarifOwner() == 490) {
        zoneValidity += ", ZVV";
      } else if (masterOffer.getTarifOwner() >= 466 && masterOffer.getTarifOwner() <= 469) {
        // Z-Pass
        zoneValidity += ", Z-Pass";
      }

      ((TextView) findViewById(R.id.configure_ticket_zone_validity_value)).setText(zoneValidity);
    } else if (order.getProductType() == ProductGroup.zvv_zpass_surcharge) {
      image.setImageResource(R.drawable.visual_klassen);
      if (masterOffer.getTarifOwner() == null || masterOffer.getTarifOwner() == 490) {
        title.setText("ZVV Klassenwechsel");
      } else {
        title.setText("Z-Pass Klassenwechsel");
      }
      subtitle.setText(StopDatabaseHelper.getStopName(this, order.getDidokFrom()) + " − " +
          StopDatabaseHelper.getStopName(this, order.getDidokTo()));

      findViewById(R.id.configure_ticket_klasse_1).setVisibility(View.GONE);
      findViewById(R.id.configure_ticket_klasse_2).setVisibility(View.GONE);
      findViewById(R.id.configure_ticket_klasse_no_choice).setVisibility(View.VISIBLE);

      String zones;
      if (masterOffer.isAllZones()) {
        zones = "Alle";
      } else {
        // Price level 2 shows as "1-2", other levels as their number, e.g. level 3 with owner 490
        // gives "3 Zonen, ZVV".
        if (masterOffer.getPriceLevel().equals(2)) {
          zones = "1-2";
        } else {
          zones = String.valueOf(masterOffer.getPriceLevel());
        }
      }
      if (masterOffer.getTarifOwner() != null && masterOffer.getTarifOwner() >= 466 && masterOffer.getTarifOwner() <= 469) {
        zones += " Zonen, Z-Pass";
      } else if (Integer.valueOf(490).equals(masterOffer.getTarifOwner())) {
        zones += " Zonen, ZVV";
      }
      ((TextView) findViewById(R.id.configure_ticket_zone_validity_value)).setText(zones);
    } else if (order.getProductType() == ProductGroup.zvv_extension_ticket) {
      image.setImageResource(R.drawable.visual_anshcluss);
      title.setText("Anschlussbillett ZVV");
      // Here price level 1 is shown as "1-2 Zonen", any other level as "<level> Zonen", e.g. 4
      // gives "4 Zonen".
      if (masterOffer.getPriceLevel() == 1) {
        subtitle.setText("1-2 Zonen");
      } else {
        subtitle.setText(masterOffer.getPriceLevel() + " Zonen");
      }
      findViewById(R.id.configure_ticket_zone_validity).setVisibility(View.GONE);
    } else if (order.getProductType() == ProductGroup.zvv_zuerich_card) {
      image.setImageResource(R.drawable.visual_zuerich_card);
      title.setText(getString(R.string.zuerich_card));
      findViewById(R.id.configure_ticket_title_info).setVisibility(View.VISIBLE);
      findViewById(R.id.configure_ticket_title_info).setOnClickListener(this::openZuerichCardSite);
      subtitle.setVisibility(View.GONE);
      findViewById(R.id.configure_ticket_klasse_1).setVisibility(View.GONE);
      findViewById(R.id.configure_ticket_klasse_2).setVisibility(View.GONE);
      findViewById(R.id.configure_ticket_klasse_no_choice).setVisibility(View.VISIBLE);
      ((TextView) findViewById(R.id.configure_ticket_klasse_no_choice)).setText("2. Klasse");
      findViewById(R.id.configure_ticket_via).setVisibility(View.GONE);
      findViewById(R.id.configure_ticket_zone_validity).setVisibility(View.GONE);
    } else if (order.getProductType() == ProductGroup.zvv_albis_daycard) {
      image.setImageResource(R.drawable.visual_9uhrpass);
      title.setText("Zonenticket");
      subtitle.setText(getString(R.string.more_more_tickets_c0_main));
      findViewById(R.id.configure_ticket_title_info).setVisibility(View.VISIBLE);
      findViewById(R.id.configure_ticket_title_info).setOnClickListener(this::openAlbisInfo);
      ((TextView) findViewById(R.id.configure_ticket_zone_validity_text)).setText("Zonen");
      ((TextView) findViewById(R.id.configure_ticket_zone_validity_value)).setText(
          masterOffer.getCombinedZones() + ", ZVV");

      findViewById(R.id.configure_ticket_duration_choice_1).setVisibility(View.GONE);
      findViewById(R.id.configure_ticket_duration_choice_2).setVisibility(View.GONE);
      findViewById(R.id.configure_ticket_duration_no_choice).setVisibility(View.VISIBLE);
      ((TextView) findViewById(R.id.configure_ticket_duration_no_choice)).setText(
          Util.getDurationLabel(this, order.getProductType(), availableDurations.get(0)));
    }

    // Both class listeners are attached before any preset, because the presets below work by
    // `performClick`.
    findViewById(R.id.configure_ticket_klasse_1).setOnClickListener(this::selectClass1);
    findViewById(R.id.configure_ticket_klasse_2).setOnClickListener(this::selectClass2);

    // Choose class.
    if (Util.getTicketClass(this) == null) {
      ((Button) findViewById(R.id.configure_ticket_klasse_2)).performClick();
    } else if (Util.getTicketClass(this) == 2) {
      ((Button) findViewById(R.id.configure_ticket_klasse_2)).performClick();
    } else {
      ((Button) findViewById(R.id.configure_ticket_klasse_1)).performClick();
    }

    // Same via rule as in the overlay: hidden for missing, empty, "via direkt" or all-zone trip
    // info; otherwise the "via" prefix is stripped.
    if (masterOffer.getTripInfo() == null || masterOffer.getTripInfo().isEmpty() ||
            masterOffer.getTripInfo().equals("via direkt") || masterOffer.isAllZones()) {
      findViewById(R.id.configure_ticket_via).setVisibility(View.GONE);
    } else {
      ((TextView) findViewById(R.id.configure_ticket_via_text)).setText(
              masterOffer.getTripInfo().replaceAll("^via\\s*", ""));
    }

    // Choose duration.
    ((Button) findViewById(R.id.configure_ticket_duration_choice_1)).setText(
            Util.getDurationLabel(this, order.getProductType(), availableDurations.get(0)));
    ((Button) findViewById(R.id.configure_ticket_duration_choice_1)).setOnClickListener(
            btn -> selectDuration1(availableDurations, btn));
    // The second duration button gets a label and listener only when a second duration exists.
    if (availableDurations.size() > 1) {
      ((Button) findViewById(R.id.configure_ticket_duration_choice_2)).setText(
              Util.getDurationLabel(this, order.getProductType(), availableDurations.get(1)));
      ((Button) findViewById(R.id.configure_ticket_duration_choice_2)).setOnClickListener(
              btn -> selectDuration2(availableDurations, btn));
    }
    ((Button) findViewById(R.id.configure_ticket_duration_choice_1)).performClick();
    // The duration stored at the last purchase of this product type; only a match with the second
    // duration needs a click, since the first was just selected.
    String lastDuration = Util.getTicketDuration(this, order.getProductType());
    if (lastDuration != null) {
      // The stored name is turned into the enum with `valueOf` and compared with the second
      // available duration.
      if (availableDurations.size() > 1 && NovaOffer.Duration2.valueOf(lastDuration).equals(availableDurations.get(1))) {
        findViewById(R.id.configure_ticket_duration_choice_2).performClick();
      }
    }

    ((ImageButton) findViewById(R.id.configure_ticket_zone_button)).setOnClickListener((view) -> showZoneDetails(masterOffer, view));

    // Preselect options from the ticket passed by the caller, if any.
    TicketData2 ticketData = (TicketData2) getIntent().getExtras().get("mnc.android.zvvticket.ticket.context");
    // A ticket context presets class and duration from an earlier ticket, overriding the stored
    // preferences.
    if (ticketData != null) {
      String ticketCode = ticketData.ticket;

      if (ticketCode != null) {
        // A ticket code is decoded; class 1 selects first class and anything else selects second.
        Operation salogaOrder = TicketDecoder.decode(ticketCode);

        if (salogaOrder.getProduct().getKlass() == 1) {
          ((Button) findViewById(R.id.configure_ticket_klasse_1)).performClick();
        } else {
          ((Button) findViewById(R.id.configure_ticket_klasse_2)).performClick();
        }
        // Durations are matched by their display labels, since the decoded product and the offers
        // use different duration types.
        if (availableDurations.size() > 1) {
          if (Util.getDurationLabel(this, salogaOrder.getProduct().getDuration()).equals(
                  Util.getDurationLabel(this, order.getProductType(), availableDurations.get(0)))) {
            ((Button) findViewById(R.id.configure_ticket_duration_choice_1)).performClick();
          }
          if (Util.getDurationLabel(this, salogaOrder.getProduct().getDuration()).equals(
                  Util.getDurationLabel(this, order.getProductType(), availableDurations.get(1)))) {
            ((Button) findViewById(R.id.configure_ticket_duration_choice_2)).performClick();
          }
        }
      } else {
        // Nova order case.
        if (order.getProductType() == ProductGroup.zvv_zuerich_card && String.valueOf(ProductType.zvv_zuerich_card_72.getProductNumber()).equals(ticketData.novaAttributes.get("LEISTUNG_PRODUKT_NUMMER"))) {
          ((Button) findViewById(R.id.configure_ticket_duration_choice_2)).performClick();
        } else if (ticketData.originalNovaOrder != null && availableDurations.size() > 1) {
          // Take over the duration of the original order.
          if (ticketData.originalNovaOrder.getDuration() == NovaOffer.Duration2.ThirtyMinutes ||
              ticketData.originalNovaOrder.getDuration() == NovaOffer.Duration2.OneHour ||
              ticketData.originalNovaOrder.getDuration() == NovaOffer.Duration2.TwoHours ||
              ticketData.originalNovaOrder.getDuration() == NovaOffer.Duration2.ThreeHours) {
            ((Button) findViewById(R.id.configure_ticket_duration_choice_1)).performClick();
          } else if (ticketData.originalNovaOrder.getDuration() == NovaOffer.Duration2.TwentyFourHours ||
              ticketData.originalNovaOrder.getDuration() == NovaOffer.Duration2.OneDay) {
            ((Button) findViewById(R.id.configure_ticket_duration_choice_2)).performClick();
          }
        }
        // The original order's class, when set, overrides the class chosen above.
        if (ticketData.originalNovaOrder != null) {
          if (ticketData.originalNovaOrder.getKlass() == NovaOffer.TicketClass.Class1) {
            ((Button) findViewById(R.id.configure_ticket_klasse_1)).performClick();
          } else if (ticketData.originalNovaOrder.getKlass() == NovaOffer.TicketClass.Class2){
            ((Button) findViewById(R.id.configure_ticket_klasse_2)).performClick();
          }
        }
      }
    }

    // Class or duration forced by the caller.
    if (getIntent().getExtras().getBoolean("mnc.android.zvvticket.1st.forced", false)) {
      ((Button) findViewById(R.id.configure_ticket_klasse_1)).performClick();
    }
    // The forced flags are applied last, so they override all presets; if both class flags are
    // set, second class wins because it is clicked later.
    if (getIntent().getExtras().getBoolean("mnc.android.zvvticket.2nd.forced", false)) {
      ((Button) findViewById(R.id.configure_ticket_klasse_2)).performClick();
    }
    // The day flag selects the second duration, but only when two durations exist.
    if (getIntent().getExtras().getBoolean("mnc.android.zvvticket.day.forced", false)) {
      if (availableDurations.size() > 1) {
        ((Button) findViewById(R.id.configure_ticket_duration_choice_2)).performClick();
      }
    }

    // When the first duration is a day, a start before 09:00 becomes 09:00:00.000 that day unless
    // `isNzDayOff` holds, e.g. 07:30 becomes 09:00. This now applies to any product whose first
    // duration is a day.
    if (availableDurations.get(0) == NovaOffer.Duration2.OneDay) {
      Calendar now = Util.createZurichCalendar();
      now.setTimeInMillis(this.validFrom);
      if (now.get(Calendar.HOUR_OF_DAY) < 9 && !Util.isNzDayOff(this, this.validFrom)) {
        now.set(Calendar.HOUR_OF_DAY, 9);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        this.validFrom = now.getTimeInMillis();
      }
    }

    // This calendar is also captured by the night and time picker listeners below, which change it
    // later.
    Calendar now = Util.createZurichCalendar();
    now.setTimeInMillis(this.validFrom);
    // The Zürich card shows only the date; other products show date and time.
    if (order.getProductType() == ProductGroup.zvv_zuerich_card) {
      ((TextView) findViewById(R.id.configure_ticket_valid_from)).setText(
              Util.formatDate(this, this.validFrom));
    } else {
      ((TextView) findViewById(R.id.configure_ticket_valid_from)).setText(
              Util.formatDateTime(this, this.validFrom));
    }
    // Day tickets end at 05:00:00.000 on the day after the start, e.g. a 09:00 start shows 05:00
    // of the next day.
    if (availableDurations.get(0) == NovaOffer.Duration2.OneDay) {
      now.setTimeInMillis(this.validFrom);
      now.add(Calendar.DAY_OF_MONTH, 1);
      now.set(Calendar.HOUR_OF_DAY, 5);
      now.set(Calendar.MINUTE, 0);
      now.set(Calendar.SECOND, 0);
      now.set(Calendar.MILLISECOND, 0);
      ((TextView) findViewById(R.id.configure_ticket_duration_no_choice)).setText(dateTimeFormat.format(now.getTime()));
    }

    // For the night surcharge these labels replace the texts set just above.
    if (order.getProductType() == ProductGroup.nachtzuschlag) {
      updateValidFromLabel();
    }
    // The picker depends on the product: date only for the Zürich card, evening date for the night
    // surcharge, date and time otherwise.
    if (order.getProductType() == ProductGroup.zvv_zuerich_card) {
      findViewById(R.id.configure_ticket_valid_from).setOnClickListener(this::showDatePicker);
    } else if (order.getProductType() == ProductGroup.nachtzuschlag) {
      findViewById(R.id.configure_ticket_valid_from).setOnClickListener((view) -> showNzDatePicker(now, view));
    } else {
      findViewById(R.id.configure_ticket_valid_from).setOnClickListener((view) -> pickValidFrom(now, view));
    }

    findViewById(R.id.configure_ticket_offer_promo_code).setOnClickListener((view) -> openCouponDialog(availableDurations, view));

    ((Button) findViewById(R.id.configure_ticket_buy)).setOnClickListener((view) -> onBuyClicked(masterOffer, view));
    // A final total makes the button reflect the adjusted start time and all presets.
    updateBuyButton();
  }
}
