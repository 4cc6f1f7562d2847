/*
 * Shows the user's stored cards in a horizontal pager and lets each card be used, renewed,
 * refunded or removed. A card here has six ride slots. onCreate loads the sorted card list and
 * gives the pager an adapter that creates one MulticardFragment per index. Each fragment takes a
 * recycled view or inflates one and passes it to bindCard, which fills the slots, start location,
 * travelers and buttons. Clicks open dialogs, start background threads that call ZvvApi, or start
 * pickers for a result; before a picker starts, fields such as pendingMulticard and
 * travelersMulticard must be set so that onActivityResult can write the choice back to the right
 * card, and changes are persisted through Util.updateMulticard.
 */
package mnc.android.zvvticket.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.ZvvApi;
import mnc.android.zvvticket.model.NovaOffer;
import mnc.android.zvvticket.model.NovaSavOffer;
import mnc.android.zvvticket.model.Operation;
import mnc.android.zvvticket.model.Product;
import mnc.android.zvvticket.model.ProductGroup;
import mnc.android.zvvticket.model.TicketDecoder;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.DataHolder;
import mnc.android.zvvticket.util.OfferLoader;
import mnc.android.zvvticket.util.StopDatabaseHelper;
import mnc.android.zvvticket.util.TicketData2;
import mnc.android.zvvticket.util.TicketRecord;
import mnc.android.zvvticket.util.Traveler;
import mnc.android.zvvticket.util.Util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class MulticardsActivity extends BaseTicketActivity {
    /**
     * Filled in onCreate from Util.getSortedMulticards and null before that; a pager position is a
     * direct index into this list, and MulticardFragment looks its card up here by that index.
     */
    private List<TicketRecord> multicards;
    /**
     * Holds one indicator view per card; showPositionIndicator clears and rebuilds it each time
     * the selected page changes.
     */
    private ViewGroup positionContainer;
    /**
     * Travelers chosen for each card's next ride, keyed by the record object. bindCard puts a
     * fresh list here every time a card is bound, onActivityResult replaces it after the traveler
     * picker, and devaluate reads it to build the request, so a card must have been bound before
     * devaluate runs.
     */
    Map<TicketRecord, ArrayList<Traveler>> travelersByMulticard = new HashMap<>();
    /**
     * Set by selectTravelers together with travelersView, so that the result for request code 2
     * updates the right card and view; onActivityResult sets it back to null when done.
     */
    private TicketRecord travelersMulticard;
    private View travelersView;
    /**
     * startLocationView, pendingMulticard and cardView are set together in the start-location
     * click handler just before SelectStopActivity starts; onActivityResult uses them for request
     * codes 0 and 1.
     */
    private TextView startLocationView;
    private TicketRecord pendingMulticard;
    private View cardView;
    /**
     * Shared by all instances and used on the UI thread only; it formats epoch milliseconds, so
     * ride times kept in seconds are multiplied by 1000 first.
     */
    private static DateFormat dateFormat = Util.createDateFormat("dd.MM.yyyy',' HH:mm 'Uhr'");
    /**
     * A static pool of card views: MulticardFragment.onDestroyView adds to it, onCreateView takes
     * from it, and onDestroy empties it. A reused view keeps whatever state its last bind left,
     * which is why bindCard resets so much first.
     */
    public static List<View> recycledViews = new ArrayList<>();

    /**
     * Gives the stop name alone when it equals the card's last Lokalnetz name, or "stop
     * (Lokalnetz)" otherwise. For example, stop "A" in Lokalnetz "B" gives "A (B)", while stop "B"
     * in Lokalnetz "B" gives just "B".
     */
    private String formatStartLocation(TicketRecord multicard) {
        String startStopName = StopDatabaseHelper.getNovaStopName(this, multicard.lastDidokFrom);
        if (startStopName.equals(multicard.lastLokalnetz)) return startStopName;
        return startStopName + " (" + multicard.lastLokalnetz + ")";
    }

    /**
     * Clears any message left from an earlier bind, then fetches a message for the card in the
     * background and shows it when one comes back.
     */
    private void loadCouponMessage(View view, TicketRecord multicard) {
        final TextView messageView = view.findViewById(R.id.couponMessageTextView);
        messageView.setText("");
        messageView.setVisibility(View.GONE);
        // No request is made for a card whose six slots are all used, or that is canceled or
        // expired, so such cards keep the hidden, empty message view.
        if (multicard.oldTickets.size() + multicard.tickets.size() >= 6 || multicard.canceled || multicard.isExpired()) return;
        // The network call runs on a worker thread. The result goes back through runOnUiThread
        // because views may only be changed on the UI thread.
        new Thread() {
            @Override
            public void run() {
                DataHolder<String> message = new DataHolder<>();
                DataHolder<String> specifcMessage = new DataHolder<>();
                // A positive return value is a string resource id for an error, which showResult
                // compares with known ids. The two DataHolders are filled as out-parameters.
                int result = ZvvApi.getTicketFromOldMulticard(MulticardsActivity.this, multicard, Util.getPhoneNumberToken(MulticardsActivity.this), message, specifcMessage);
                runOnUiThread(() -> showResult(result, specifcMessage, messageView, multicard, message));
            }
            // For a positive result, a specific error shows the server's text, and the canceled
            // result marks the card canceled, saves it and relaunches this activity so the whole
            // list is rebuilt; any other positive result shows nothing. For zero or a negative
            // result, the general message is shown only when it is non-empty.
            private void showResult(int result, DataHolder<String> specifcMessage, TextView messageView, TicketRecord multicard, DataHolder<String> message) {
                if (result > 0) {
                    if (result == R.string.specificerror && specifcMessage.value != null && !specifcMessage.value.isEmpty()) {
                        messageView.setText(specifcMessage.value);
                        messageView.setVisibility(View.VISIBLE);
                    } else if (result == R.string.getticketfrommulticard_canceled) {
                        multicard.canceled = true;
                        Util.updateMulticard(MulticardsActivity.this, multicard);
                        launch(MulticardsActivity.this);
                        finish();
                    }
                } else {
                    if (message.value != null && !message.value.isEmpty()) {
                        messageView.setText(message.value);
                        messageView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }.start();
    }

    private void bindCard(View rootView, TicketRecord multicard) {
        // The view may be recycled from another card, so every element that later steps may hide,
        // disable or relabel is first put back to its default state.
        rootView.findViewById(R.id.multicard_clean).setVisibility(View.GONE);
        rootView.findViewById(R.id.multicard_discount).setVisibility(View.GONE);
        rootView.findViewById(R.id.multicard_or_ticket_from_multicard_start_location).setVisibility(View.GONE);
        Button orderButton = rootView.findViewById(R.id.multicard_order_ticket);
        orderButton.setText(getString(R.string.multicard_buy));
        rootView.findViewById(R.id.multicard_or_ticket_from_multicard_start_location).setEnabled(true);
        TextView startLocationView =
            (TextView) rootView.findViewById(R.id.multicard_or_ticket_from_multicard_start_location);
        startLocationView.setTextColor(0xff808080);

        // Order button and traveler area are re-enabled here; the terminal-state block further
        // down and updateOrderButton may turn them off again.
        rootView.findViewById(R.id.multicard_order_ticket).setEnabled(true);
        rootView.findViewById(R.id.multicard_travelers_container).setVisibility(View.VISIBLE);
        loadCouponMessage(rootView, multicard);
        Util.fillMulticardView(this, rootView, multicard, null);
        // Decoded from the card's own ticket when there is one, and null for cards known only
        // through their novaAttributes. Later it picks the renewal offer, checks the stops, and
        // supplies the discount badge.
        Operation orderOfLastTicket;
        // A start location is shown only for kurzstrecke and lokalnetz products, and the direction
        // passed on sets the stop picker's mode.
        if (multicard.ticket != null) {
            orderOfLastTicket = TicketDecoder.decode(multicard.ticket);
            Product product = orderOfLastTicket.getProduct();
            if (product.getType() == Product.ProductType.kurzstrecke) {
                bindStartLocation(rootView, multicard, SelectStopActivity.StopDirection.KURZTRECKE);
            } else if (product.getType() == Product.ProductType.lokalnetz) {
                bindStartLocation(rootView, multicard, SelectStopActivity.StopDirection.LOKALNETZ);
            }
        } else {
            orderOfLastTicket = null;
            // Cards without a ticket use the subtype attribute for the same choice; lokalnetz is
            // matched by prefix, so any subtype starting with "lokalnetz" counts.
            String subtype = multicard.novaAttributes.get("MNC_TICKET_INFO_SUBTYPE");
            if (subtype != null) {
                if (subtype.equals("kurzstrecke")) {
                    bindStartLocation(rootView, multicard, SelectStopActivity.StopDirection.KURZTRECKE);
                } else if (subtype.startsWith("lokalnetz")) {
                    bindStartLocation(rootView, multicard, SelectStopActivity.StopDirection.LOKALNETZ);
                }
            }
        }
        // Empties all six slots and removes their click listeners, so a recycled view shows no
        // dates or tap targets from another card.
        for (int i = 0; i < 6; ++ i) {
            orderTextView(rootView, i).setText(null);
            orderTextView(rootView, i).setOnClickListener(null);
        }
        int ticketIdx = 0;
        // Each slot index is the sum of both cursors. The loop ends only when both lists are used
        // up, so at most six entries in total are expected.
        int oldTicketIdx = 0; // Old and new tickets are merged here in chronological order.
        long now = Util.getCurrentTimeMillis();
        while (oldTicketIdx != multicard.oldTickets.size() || ticketIdx != multicard.tickets.size()) {
            TextView tv = orderTextView(rootView, oldTicketIdx + ticketIdx);
            if (oldTicketIdx < multicard.oldTickets.size()) {
                // An old entry goes next if no new tickets are left or if the next new ticket
                // starts later. For example, old [100, 300] and one new ticket dated 200 give 100,
                // then 200 (200 > 300 is false), then 300. The 0 used when no new tickets are left
                // is never compared.
                int ticketStart = ticketIdx == multicard.tickets.size() ? 0 : TicketDecoder.decode(multicard.tickets.get(ticketIdx).ticket).getDate();
                if (ticketIdx == multicard.tickets.size() || ticketStart > multicard.oldTickets.get(oldTicketIdx)) {
                    tv.setText(dateFormat.format(multicard.oldTickets.get(oldTicketIdx) * 1000L));
                    tv.setTextColor(0xff000000);
                    tv.setTypeface(Util.getRegularFont(this));
                    ++ oldTicketIdx;
                    continue;
                }
            }
            // New tickets come from the card's ticket list in order. One whose end time is still
            // after now is highlighted and opens ViewTicketActivity when tapped; an ended one is
            // drawn like an old entry.
            final TicketData2 ticket = multicard.tickets.get(ticketIdx);
            Operation order = TicketDecoder.decode(ticket.ticket);
            tv.setText(dateFormat.format(order.getDate() * 1000L));
            // now is read once before the loop, so all slots in one bind are judged against the
            // same moment.
            if (order.getEndMillis(this) > now) {
                tv.setTextColor(getResources().getColor(R.color.zvv_blue));
                tv.setTypeface(Util.getBoldFont(this));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewTicketActivity.launch(MulticardsActivity.this, ticket);
                    }
                });
            } else {
                tv.setTextColor(0xff000000);
                tv.setTypeface(Util.getRegularFont(this));
            }
            ++ ticketIdx;
        }
        // The three status blocks below each fill every unused slot, from the first empty index to
        // slot 5. They run in the order canceled, expired, refunded, so if more than one applies
        // the last one's text wins.
        if (multicard.canceled) {
            for (int i = multicard.oldTickets.size() + multicard.tickets.size(); i < 6; ++ i) {
                TextView tv = orderTextView(rootView, i);
                tv.setText("Rückerstattet");
                tv.setTypeface(Util.getRegularFont(this));
                tv.setTextColor(0xffe2000f);
            }
        }
        if (multicard.isExpired()) {
            for (int i = multicard.oldTickets.size() + multicard.tickets.size(); i < 6; ++ i) {
                TextView tv = orderTextView(rootView, i);
                tv.setText("Karte abgelaufen");
                tv.setTypeface(Util.getRegularFont(this));
                tv.setTextColor(0xffe2000f);
            }
        }
        // Refund data is looked up only for cards without a ticket, by their LEISTUNG_ID. A
        // non-null result means the card is refunded, and later steps then hide the refund button,
        // scroll to the bottom and lock ordering.
        String refundedThrough = null;
        if (multicard.ticket == null) {
            String leistungId = multicard.novaAttributes.get("LEISTUNG_ID");
            refundedThrough = Util.getRefundedNovaTicketValue(MulticardsActivity.this, leistungId);
            if (refundedThrough != null) {
                for (int i = multicard.oldTickets.size() + multicard.tickets.size(); i < 6; ++ i) {
                    TextView tv = orderTextView(rootView, i);
                    tv.setText("Erstattet am " + refundedThrough);
                    tv.setTypeface(Util.getRegularFont(this));
                    tv.setTextColor(0xffe2000f);
                }
            }
        }
        // The refund button shows only when canAddMore is true and no refund is recorded. The
        // click passes the button as the view, which onRefundClick does not use.
        if (multicard.canAddMore() && refundedThrough == null) {
            ((Button) rootView.findViewById(R.id.multicard_refund)).setVisibility(View.VISIBLE);
            ((Button) rootView.findViewById(R.id.multicard_refund)).setOnClickListener(view -> onRefundClick(multicard, view));
        } else {
            ((Button) rootView.findViewById(R.id.multicard_refund)).setVisibility(View.GONE);
        }
        // Called on every bind, because it also puts back the id layout rule and expiry colors
        // that an earlier card may have changed in this view.
        bindTicketId(rootView, multicard);

        // The scroll is posted, so it runs after the scroll view has been laid out and its content
        // height is known.
        if (multicard.oldTickets.size() + multicard.tickets.size() >= 4 || multicard.canceled || refundedThrough != null)
            // With 4 or more tickets (or a canceled or refunded card) scroll to the bottom by default.
            ((ScrollView) rootView.findViewById(R.id.multicard_orders_scroll)).post(new Runnable() {
                @Override
                public void run() {
                    ((ScrollView) rootView.findViewById(R.id.multicard_orders_scroll)).fullScroll(View.FOCUS_DOWN);
                }
            });

        // The listener captures this rootView and this card, so the traveler result is written
        // back to the card whose button was tapped.
        rootView.findViewById(R.id.multicard_travelers_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTravelers(rootView, multicard);
            }
        });
        // Every bind starts a new traveler list, dropping any earlier choice for this card. The
        // main traveler is added only when their discount matches the card: half fare or not over
        // sixteen needs a reduced card, and neither needs a full card. For example, a half-fare
        // holder with a full-fare card leaves the list empty; when getFareClass returns null,
        // nobody is added.
        ArrayList<Traveler> travelers = new ArrayList<Traveler>();
        travelersByMulticard.put(multicard, travelers);
        Traveler mainTraveler = Util.getMainTraveler(this);
        if (mainTraveler != null) {
            boolean hasDiscount = mainTraveler.hashalffare || Util.isNotOverSixteen(mainTraveler, Util.getCurrentTimeMillis());
            Product.PriceType originalFareClass = getFareClass(multicard);
            if (hasDiscount && originalFareClass == Product.PriceType.reduced ||
                    !hasDiscount && originalFareClass == Product.PriceType.full) {
                travelers.add(mainTraveler);
            }
        }
        // Refreshes the traveler summary and, through updateOrderButton, enables the order button
        // only if someone is selected.
        updateTravelers(multicard, travelers, rootView);


        // Terminal state (six slots used, canceled, refunded or expired): the start location and
        // travelers are hidden, the order button becomes renew or is disabled, and the remove
        // button appears.
        if (multicard.oldTickets.size() + multicard.tickets.size() == 6 || multicard.canceled || refundedThrough != null || multicard.isExpired()) {
            rootView.findViewById(R.id.multicard_or_ticket_from_multicard_start_location).setVisibility(View.GONE);
            rootView.findViewById(R.id.multicard_travelers_container).setVisibility(View.GONE);
            // Without apiParameters the card cannot be renewed, so the button stays disabled with
            // its buy label and no click listener.
            if (multicard.apiParameters == null) {
                rootView.findViewById(R.id.multicard_order_ticket).setEnabled(false);
            } else {
                // Renewal is refused if any stop of the original order no longer gives a name.
                // Decoded orders are checked with getNovaStopName, and attribute-based cards are
                // checked with getStopName after the stored number is parsed.
                String oldTicketDidokFrom = multicard.novaAttributes == null ? null : multicard.novaAttributes.get("MNC_TICKET_INFO_DIDOK_FROM");
                String oldTicketDidokTo = multicard.novaAttributes == null ? null : multicard.novaAttributes.get("MNC_TICKET_INFO_DIDOK_TO");
                if (orderOfLastTicket != null && (orderOfLastTicket.getDidokFrom() != null && StopDatabaseHelper.getNovaStopName(this, orderOfLastTicket.getDidokFrom()) == null || orderOfLastTicket.getDidokTo() != null && StopDatabaseHelper.getNovaStopName(this, orderOfLastTicket.getDidokTo()) == null)
                        || orderOfLastTicket == null && (
                        oldTicketDidokFrom != null && StopDatabaseHelper.getStopName(this, Integer.parseInt(oldTicketDidokFrom)) == null ||
                        oldTicketDidokTo != null && StopDatabaseHelper.getStopName(this, Integer.parseInt(oldTicketDidokTo)) == null)) {
                    // A stop of the original order is no longer known
                    rootView.findViewById(R.id.multicard_order_ticket).setEnabled(false);
                    ((Button) rootView.findViewById(R.id.multicard_order_ticket)).setText("Nicht erneuerbar");
                } else {
                    // Both labels set in this block contain "neuer", and updateOrderButton returns
                    // early on that text, so later traveler or stop changes leave these states
                    // alone.
                    rootView.findViewById(R.id.multicard_order_ticket).setEnabled(true);
                    ((Button) rootView.findViewById(R.id.multicard_order_ticket)).setText("Diese MFK erneuern");
                    // A final copy of orderOfLastTicket, so the anonymous click listener can
                    // capture it.
                    final Operation pendingOrder = orderOfLastTicket;
                    rootView.findViewById(R.id.multicard_order_ticket).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The card's first obtained ticket, or null if none, is passed to the
                            // offer loaders as context for the new order.
                            TicketData2 orderTicket = multicard.tickets.size() > 0 ? multicard.tickets.get(0) : null;
                            // Picks the product group and its zone or stop arguments from the
                            // decoded order. The 9-hour duration check comes before the zone
                            // checks for regular tickets, and if no branch matches the click does
                            // nothing.
                            if (pendingOrder != null) {
                                Product product = pendingOrder.getProduct();
                                if (product.getType() == Product.ProductType.kurzstrecke) {
                                    OfferLoader.loadOffersListener(MulticardsActivity.this, ProductGroup.multicard_zvv_kurzstrecke, orderTicket);
                                } else if (product.getType() == Product.ProductType.lokalnetz) {
                                    OfferLoader.loadOffersListener(MulticardsActivity.this, ProductGroup.multicard_zvv_lokalnetz, orderTicket);
                                } else if (product.getDuration() == Product.Duration2._9_uhr_pass) {
                                    OfferLoader.loadOffersZonesListener(MulticardsActivity.this, ProductGroup.multicard_zvv_9uhr, "all", orderTicket);
                                } else if (product.getType() == Product.ProductType.regular_ticket && pendingOrder.getZones().equals("ALLE ZONEN")) {
                                    OfferLoader.loadOffersZonesListener(MulticardsActivity.this, ProductGroup.multicard_zvv, "all", orderTicket);
                                } else if (product.getType() == Product.ProductType.regular_ticket && pendingOrder.getZones().equals("110")) {
                                    OfferLoader.loadOffersZonesListener(MulticardsActivity.this, ProductGroup.multicard_zvv, "110", orderTicket);
                                } else if (product.getType() == Product.ProductType.regular_ticket && pendingOrder.getZones().equals("120")) {
                                    OfferLoader.loadOffersZonesListener(MulticardsActivity.this, ProductGroup.multicard_zvv, "120", orderTicket);
                                } else if (product.getType() == Product.ProductType.regular_ticket && pendingOrder.getDidokFrom() != null && pendingOrder.getDidokTo() != null) {
                                    OfferLoader.loadOffersDidokListener(MulticardsActivity.this, ProductGroup.multicard_zvv_zpass, pendingOrder.getDidokFrom(), pendingOrder.getDidokTo(), orderTicket);
                                } else if (product.getType() == Product.ProductType.klassen_wechsel && pendingOrder.getDidokFrom() != null && pendingOrder.getDidokTo() != null) {
                                    OfferLoader.loadOffersDidokListener(MulticardsActivity.this, ProductGroup.multicard_zvv_zpass_surcharge, pendingOrder.getDidokFrom(), pendingOrder.getDidokTo(), orderTicket);
                                } else if (product.getType() == Product.ProductType.nachtzuschlag) {
                                    OfferLoader.loadOffersListener(MulticardsActivity.this, ProductGroup.multicard_nachtzuschlag, orderTicket);
                                }
                            } else {
                                // For attribute-based cards the choice uses the original NOVA
                                // order. The "all" zones case is tested before the general zones
                                // case, which would also match it, and if no branch matches
                                // nothing happens.
                                if (multicard.originalNovaOrder.getProductType() == ProductGroup.multicard_zvv && "all".equals(multicard.originalNovaOrder.getZones())) {
                                    OfferLoader.loadOffersZonesListener(MulticardsActivity.this, ProductGroup.multicard_zvv, "all", orderTicket);
                                } else if (multicard.originalNovaOrder.getProductType() == ProductGroup.multicard_zvv_9uhr) {
                                    OfferLoader.loadOffersZonesListener(MulticardsActivity.this, ProductGroup.multicard_zvv_9uhr, "all", orderTicket);
                                } else if (multicard.originalNovaOrder.getProductType() == ProductGroup.multicard_zvv_zpass || multicard.originalNovaOrder.getProductType() == ProductGroup.multicard_zvv_zpass_surcharge) {
                                    OfferLoader.loadOffersDidokListener(MulticardsActivity.this, multicard.originalNovaOrder.getProductType(), multicard.originalNovaOrder.getDidokFrom(), multicard.originalNovaOrder.getDidokTo(), orderTicket);
                                } else if (multicard.originalNovaOrder.getProductType() == ProductGroup.multicard_zvv_kurzstrecke || multicard.originalNovaOrder.getProductType() == ProductGroup.multicard_zvv_lokalnetz) {
                                    OfferLoader.loadOffersListener(MulticardsActivity.this, multicard.originalNovaOrder.getProductType(), orderTicket);
                                } else if (multicard.originalNovaOrder.getProductType() == ProductGroup.multicard_zvv && multicard.originalNovaOrder.getZones() != null) {
                                    OfferLoader.loadOffersZonesListener(MulticardsActivity.this, multicard.originalNovaOrder.getProductType(), multicard.originalNovaOrder.getZones(), orderTicket);
                                } else if (multicard.originalNovaOrder.getProductType() == ProductGroup.multicard_nachtzuschlag) {
                                    OfferLoader.loadOffersListener(MulticardsActivity.this, ProductGroup.multicard_nachtzuschlag, orderTicket);
                                }
                            }
                        }
                    });
                }
            }
            // Removing needs a confirmation. The card is marked removed and saved, and the
            // activity relaunches itself and finishes so the pager is rebuilt without it.
            rootView.findViewById(R.id.multicard_clean).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.multicard_clean).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog = CommonUtils.showSequenceDialog(MulticardsActivity.this, "Volle Multikarte definitiv löschen?",
                            "Ja", new Runnable() {
                                @Override
                                public void run() {
                                    multicard.removed = true;
                                    Util.updateMulticard(MulticardsActivity.this, multicard);
                                    MulticardsActivity.launch(MulticardsActivity.this);
                                    MulticardsActivity.this.finish();
                                }
                            }, "Abbrechen", null);
                }
            });
        } else {
            // For a card that still has slots, the order button uses the card for a new ride.
            rootView.findViewById(R.id.multicard_order_ticket).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDevaluateClick(multicard);
                }
            });
        }
        // The discount is stored per thousand, so dividing by ten gives a percent, and the regex
        // drops a trailing ".0". For example, 250 gives "-25%" and 125 gives "-12.5%".
        if (orderOfLastTicket != null && orderOfLastTicket.getDiscountPerThousand() != null) {
            rootView.findViewById(R.id.multicard_discount).setVisibility(View.VISIBLE);
            String val = "-" + String.valueOf(orderOfLastTicket.getDiscountPerThousand() / 10.0).replaceAll(".0$", "") + "%";
            ((TextView) rootView.findViewById(R.id.multicard_discount_amount)).setText(val);
        }
    }

    /**
     * Splits the access token into groups of four, four and the rest; for example "ABCDEFGHIJ" is
     * shown as "ABCD-EFGH-IJ". The token must have at least eight characters or substring throws.
     */
    private void bindTicketId(View rootView, TicketRecord multicard) {
        ((TextView) rootView.findViewById(R.id.multicard_id)).setText(
                multicard.transactionAccessToken.substring(0, 4) + "-" +
                multicard.transactionAccessToken.substring(4, 8) + "-" +
                multicard.transactionAccessToken.substring(8));
        // Both branches set all three labels and the id's centering rule, because a recycled view
        // may still carry the other state.
        Date expiration = multicard.getExpirationDate();
        if (expiration != null) {
            rootView.findViewById(R.id.multicard_id_label).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.multicard_expiration_label).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.multicard_expiration).setVisibility(View.VISIBLE);
            View idView = rootView.findViewById(R.id.multicard_id);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) idView.getLayoutParams();
            // A value of 0 removes the CENTER_IN_PARENT rule so the id can sit beside the expiry
            // labels, while -1 (RelativeLayout.TRUE) in the other branch centers it again.
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            idView.setLayoutParams(lp);
            ((TextView) rootView.findViewById(R.id.multicard_expiration)).setText(Util.dateFormat.format(expiration));
            setExpiryColor((TextView) rootView.findViewById(R.id.multicard_expiration_label), multicard.isExpired());
            setExpiryColor((TextView) rootView.findViewById(R.id.multicard_expiration), multicard.isExpired());
        } else {
            rootView.findViewById(R.id.multicard_id_label).setVisibility(View.GONE);
            rootView.findViewById(R.id.multicard_expiration_label).setVisibility(View.GONE);
            rootView.findViewById(R.id.multicard_expiration).setVisibility(View.GONE);
            View idView = rootView.findViewById(R.id.multicard_id);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) idView.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            idView.setLayoutParams(lp);
        } // expiration != null
    }

    /**
     * Red when expired, otherwise the view's original text colors, kept in a tag on first use.
     */
    private static void setExpiryColor(TextView view, boolean expired) {
        // The tag is keyed by a resource id and stores the colors of the first call, before any
        // red is applied, so a later non-expired bind on the same recycled view can restore them.
        if (view.getTag(R.id.multicard_expiration_label) == null) {
            view.setTag(R.id.multicard_expiration_label, view.getTextColors());
        }
        view.setTextColor(expired ? ColorStateList.valueOf(0xffe2000f)
                : (ColorStateList) view.getTag(R.id.multicard_expiration_label));
    }

    /**
     * Maps slot 0 to 5 onto the six order views; any other index returns null, so callers must
     * stay below six.
     */
    private TextView orderTextView(View rootView, int index) {
        return (TextView) (
                index == 0 ? rootView.findViewById(R.id.multicard_order0) :
                index == 1 ? rootView.findViewById(R.id.multicard_order1) :
                index == 2 ? rootView.findViewById(R.id.multicard_order2) :
                index == 3 ? rootView.findViewById(R.id.multicard_order3) :
                index == 4 ? rootView.findViewById(R.id.multicard_order4) :
                index == 5 ? rootView.findViewById(R.id.multicard_order5) : null);
    }

    /**
     * Cards with a ticket use the decoded product's price type. Otherwise the client segment
     * attribute decides: Person16 means full and any other value means reduced. The result is null
     * when neither is present.
     */
    private Product.PriceType getFareClass(TicketRecord multicard) {
        if (multicard.ticket != null) {
            Operation order = TicketDecoder.decode(multicard.ticket);
            return order.getProduct().getPriceType();
        }
        // A missing client segment gives null, and bindCard then preselects no traveler.
        String clientSegment = multicard.novaAttributes.get("MNC_TICKET_INFO_CLIENTSEGMENT");
        if (clientSegment != null) {
            return clientSegment.equals(NovaOffer.ClientSegment.Person16.name()) ? Product.PriceType.full : Product.PriceType.reduced;
        }
        return null;
    }

    /**
     * Opens the refund confirmation; the clicked view is not needed.
     */
    private void onRefundClick(TicketRecord multicard, View rootView) {
        confirmRefund(multicard);
    }

    /**
     * Runs after the user confirms, and starts the background offer lookup.
     */
    private void refundNow(TicketRecord multicard) {

        startRefund(multicard);
    }

    /**
     * A full card only gets a notice and then a relaunch to refresh the list. A night-surcharge
     * card must pass the surcharge-day checks first, and every other card goes straight to the
     * confirmation.
     */
    private void onDevaluateClick(TicketRecord multicard) {
        if (multicard.oldTickets.size() + multicard.tickets.size() == 6) {
            dialog = CommonUtils.showTextDialogWithAction(this,
                    "Multikarte ist voll",
                    new Runnable() {
                        @Override
                        public void run() {
                            launch(MulticardsActivity.this);
                            finish();
                        }
                    });
            return;
        }
        // Decides whether this is a nachtzuschlag card, using the decoded product type or, for
        // cards without a ticket, the product type attribute compared with the enum constant's
        // name.
        boolean isNzSticker = multicard.ticket != null ? TicketDecoder.decode(multicard.ticket).getProduct().
                getType() == Product.ProductType.nachtzuschlag :
                multicard.novaAttributes.get("MNC_TICKET_INFO_PRODUCT_TYPE").
                        equals(ProductGroup.multicard_nachtzuschlag.name());
        // Surcharge days are judged at the next 5:00. If that day is not one, an alert is shown
        // and nothing is booked; if there is an information text, it is shown first and its action
        // leads on to the confirmation.
        if (isNzSticker) {
            if (!Util.isNzSurchargeDay(this, Util.getNext5amMillis(null))) {
                dialog = CommonUtils.showAlertRes(this, R.string.now_no_nz);
                return;
            }
            String nz = Util.getNzInformationValue(this, Util.getNext5amMillis(null));
            if (nz != null) {
                dialog = CommonUtils.showTextDialogWithAction(this, nz,
                        new Runnable() {
                            @Override
                            public void run() {
                                confirmDevaluate(multicard);
                            }
                        });
                return;
            }
        }
        confirmDevaluate(multicard);
    }

    /**
     * Asks for confirmation; only "Ja" goes on to devaluate, and "Abbrechen" does nothing.
     */
    private void confirmDevaluate(TicketRecord multicard) {
        dialog = CommonUtils.showSequenceDialog(this, "Multikarte jetzt entwerten?",
                "Ja", new Runnable() {
                    @Override
                    public void run() {
                        devaluate(multicard);
                    }
                }, "Abbrechen", null);
    }

    /**
     * True while a devaluate request is running. Every outcome on the UI thread sets it back to
     * false, so the retry dialogs can call devaluate again.
     */
    boolean devaluating = false;

    /**
     * A second call while a request is running only shows a toast. Otherwise a progress dialog is
     * shown, the request runs on a worker thread, and the result is handled on the UI thread.
     */
    final void devaluate(TicketRecord multicard) {
        if (devaluating) {
            Toast.makeText(this, "Disallow two tickets devaluations from the same MFK at the same moment",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        devaluating = true;
        dialog = CommonUtils.showIndeterminateProgress(this,
                getText(R.string.please_wait));
        new Thread() {
            @Override
            public void run() {
                // Each selected traveler becomes numbered fields, person0_firstname,
                // person0_lastname, person0_birthdate and, if present, person0_clientnumber; the
                // second traveler uses person1_ and so on.
                Map<String, String> parameters = new HashMap<>();
                int index = 0;
                for(Traveler traveler : travelersByMulticard.get(multicard)) {
                    parameters.put("person" + index + "_firstname", traveler.firstname);
                    parameters.put("person" + index + "_lastname", traveler.lastname);
                    parameters.put("person" + index + "_birthdate", String.valueOf(traveler.birthdate));
                    if (traveler.clientNumber != null) {
                        parameters.put("person" + index + "_clientnumber", traveler.clientNumber);
                    }
                    ++index;
                }
                ArrayList<TicketData2> tickets = new ArrayList<>();
                // A positive result is a string resource id for an error; on success the received
                // tickets are added to the list passed in.
                int result = ZvvApi.fetchTicketsFromMulticard(MulticardsActivity.this, multicard, Util.getPhoneNumberToken(MulticardsActivity.this), parameters, tickets);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress dialog is closed first, because each branch below replaces
                        // the dialog field with a new one.
                        if (dialog != null) {
                            CommonUtils.dismissSafely(dialog);
                        }
                        if (result > 0) {
                            // Timeout and network failure both offer a retry that calls devaluate
                            // again. Any other error shows its message; the canceled result also
                            // marks the card and saves it, and that result or an obsolete phone
                            // token relaunches the list.
                            if (result == R.string.data_timeout) {
                                dialog = CommonUtils.showMessageDialog(MulticardsActivity.this, R.string.data_timeout, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        devaluate(multicard);
                                    }
                                });
                            } else if (result == R.string.network_failure) {
                                dialog = CommonUtils.showSequenceDialog(MulticardsActivity.this, Html.fromHtml("Netzwerk Fehler. Noch einmal versuchen?"),
                                        "Noch einmal versuchen", new Runnable() {
                                            @Override
                                            public void run() {
                                                devaluate(multicard);
                                            }
                                        }, "Abbrechen", null);
                            } else {
                                dialog = CommonUtils.showMessageDialog(MulticardsActivity.this, result, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (result == R.string.getticketfrommulticard_canceled) {
                                            multicard.canceled = true;
                                            Util.updateMulticard(MulticardsActivity.this, multicard);
                                        }
                                        if (result == R.string.getticketfrommulticard_phonenumbertokenobsolete || result == R.string.getticketfrommulticard_canceled) {
                                            launch(MulticardsActivity.this);
                                            finish();
                                        }
                                    }
                                });
                            }
                            // Set back to false after the dialog is shown but before any retry can
                            // be tapped, so a retry is not blocked.
                            devaluating = false;
                        } else {
                            // A success that brings back no ticket is treated as an error, and the
                            // card is left unchanged.
                            if (tickets.size() == 0) {
                                dialog = CommonUtils.showEmbeddedTextDialog(MulticardsActivity.this, "Internal error, no received ticket!");
                                devaluating = false;
                                return;
                            }
                            // Each ticket is added to the card, linked to the card's token, and
                            // saved at once, so tickets received earlier stay stored even if a
                            // later step fails.
                            for (TicketData2 ticketData : tickets) {
                                multicard.tickets.add(ticketData);
                                ticketData.fromMulticardTransactionAccessToken = multicard.transactionAccessToken;
                                Util.updateMulticard(MulticardsActivity.this, multicard);
                                Long now = Util.getCurrentTimeMillis();
                                Calendar calendar = Util.createZurichCalendar();
                                calendar.setTimeInMillis(now);
                                // Before the legacy cutoff, a ticket that is not a nachtzuschlag,
                                // obtained before 5:00 Zurich time on a surcharge day, sets
                                // TicketsActivity.adPending.
                                if (!Util.isLegacyCutoffPassed()) {
                                    if (ticketData.ticket != null && TicketDecoder.decode(ticketData.ticket).getProduct().getType() != Product.ProductType.nachtzuschlag) {
                                        if (calendar.get(Calendar.HOUR_OF_DAY) < 5 && Util.isNzSurchargeDay(MulticardsActivity.this, now)) {
                                            TicketsActivity.adPending = true;
                                        }
                                    }
                                }
                            }
                            // "multicard" is passed only when this ride filled the card and the
                            // rate-app offer has not been dismissed; otherwise null.
                            String launchFrom = !Util.isOfferRateAppDismissed(MulticardsActivity.this) && multicard.oldTickets.size() + multicard.tickets.size() == 6 ? "multicard" : null;
                            // Shows the first received ticket, using the second "~"-separated
                            // field of its eticket as the key, so that string needs at least one
                            // "~". Then this activity finishes.
                            TicketsActivity.launchForTicket(MulticardsActivity.this, tickets.get(0).eticket.split("~")[1], launchFrom);
                            devaluating = false;
                            finish();
                        }
                    }
                });
            }
        }.start();
    }


    /**
     * A card whose LEISTUNG_ID is "WHITE LISTED" cannot be refunded and only gets a notice. Any
     * other card asks for confirmation first, and the LEISTUNG_ID attribute must be present.
     */
    private void confirmRefund(TicketRecord multicard) {
        boolean isWhiteListed = multicard.novaAttributes.get("LEISTUNG_ID").equals("WHITE LISTED") ? true : false;
        if (isWhiteListed) {
            Util.setDialog(this, CommonUtils.showTextDialogDismiss(this, "Cannot refund a whitelisted multicard"));
            return;
        } else {
            Util.setDialog(this, CommonUtils.showSequenceDialog(this, getString(R.string.multicard_refund_really),
                    "Ja", new Runnable() {
                        @Override
                        public void run() {
                            refundNow(multicard);
                        }
                    }, "Abbrechen", null));
        }
    }

    /**
     * Fetches refund offers for the card's LEISTUNG_ID on a worker thread while a progress dialog
     * shows. The results come back through the list and the two holders.
     */
    private void startRefund(TicketRecord multicard) {
        ArrayList<NovaSavOffer> offers = new ArrayList<>();
        DataHolder<String> message = new DataHolder<>();
        DataHolder<String> token = new DataHolder<>();
        AlertDialog progressDialog = CommonUtils.showIndeterminateProgress(this,
                getText(R.string.please_wait));
        new Thread() {
            @Override
            public void run() {

                Map<String, String> customOptions = CommonUtils.singletonMap("leistungs_id", multicard.novaAttributes.get("LEISTUNG_ID"));
                int result = ZvvApi.fetchNovaEsavOffers(offers, token, message, customOptions);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.dismissSafely(progressDialog);
                        // A server message takes priority over the numeric result, and a positive
                        // result is shown as a string resource.
                        if (message.value != null) {
                            Util.setDialog(MulticardsActivity.this, CommonUtils.showTextDialogNoListener(MulticardsActivity.this, message.value, false));
                        } else if (result > 0) {
                            Util.setDialog(MulticardsActivity.this, CommonUtils.showAlertRes(MulticardsActivity.this, result));
                        } else {
                            // The first offer whose reason is "not used" or "partial usage" opens
                            // RefundSummaryActivity with the session token, and any later offers
                            // are ignored. If none matches, an alert is shown.
                            for (NovaSavOffer offer : offers) {
                                if (offer.getRefundReasonCode().equals(NovaSavOffer.Companion.getRefundReasonNotUsed()) || offer.getRefundReasonCode().equals(NovaSavOffer.Companion.getRefundReasonPartialUsage())) {
                                    RefundSummaryActivity.Companion.startWithMulticard(MulticardsActivity.this, multicard, token.value, offer);
                                    return;
                                }
                            }
                            Util.setDialog(MulticardsActivity.this, CommonUtils.showAlertRes(MulticardsActivity.this, R.string.refund_unexpectedly_no_offers));
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * One indicator per card, with the selected index using the highlighted layout; for example,
     * four cards with the second selected give other, main, other, other.
     */
    private void showPositionIndicator(int selected) {
        positionContainer.removeAllViews();
        for (int i = 0; i < multicards.size(); ++i) {
            positionContainer.addView(getLayoutInflater().inflate(
                    i == selected ? R.layout.tickets_position_main :
                            R.layout.tickets_position_other, null));
        }
    }

    /**
     * Each page's fragment stores only its index. The fragment then reads the card from the
     * activity's list, so the list must not change order while the pager exists.
     */
    private static class MulticardsPagerAdapter extends FragmentStatePagerAdapter {
        private MulticardsActivity activity;
        public MulticardsPagerAdapter(MulticardsActivity activity, FragmentManager fragmentManager) {
            super(fragmentManager);
            this.activity = activity;
        }

        /**
         * The page count follows multicards, which onCreate sets before the adapter is attached.
         */
        @Override
        public int getCount() {
            return activity.multicards.size();
        }

        @Override
        public Fragment getItem(int realPosition) {
            Fragment f = new MulticardFragment();
            Bundle args = new Bundle();
            args.putInt("index", realPosition);
            f.setArguments(args);
            return f;
        }
    } // MulticardsPagerAdapter

    /**
     * With no saved start stop, the order button is disabled and a placeholder text is shown.
     * updateOrderButton compares the label with that same placeholder to keep the button disabled.
     */
    private void bindStartLocation(final View rootView, final TicketRecord multicard, final SelectStopActivity.StopDirection direction) {
        TextView startLocation = rootView.findViewById(R.id.multicard_or_ticket_from_multicard_start_location);
        startLocation.setVisibility(View.VISIBLE);
        if (multicard.lastDidokFrom == null) {
            rootView.findViewById(R.id.multicard_order_ticket).setEnabled(false);
            ((TextView) rootView.findViewById(R.id.multicard_or_ticket_from_multicard_start_location)).setText(
                    getString(R.string.multicard_or_ticket_from_multicard_no_start));
        } else {

            // When the activity was started by launchWithTicket for this card, the ticket in the
            // intent sets the start stop, and for LOKALNETZ also the Lokalnetz. This change is
            // made in memory only and is not saved here.
            String multicardIdExtra = getIntent().getStringExtra("mnc.android.zvvticket.multicard");
            if (multicardIdExtra != null && (multicard.transactionAccessToken.equals(multicardIdExtra))) {
                TicketData2 ticket = (TicketData2)getIntent().getExtras().get("mnc.android.zvvticket.ticket.context");
                if (ticket != null) {
                    Operation order = TicketDecoder.decode(ticket.ticket);
                    multicard.lastDidokFrom = order.getDidokFrom();
                    if (direction == SelectStopActivity.StopDirection.LOKALNETZ)
                        multicard.lastLokalnetz = order.getZones();
                }
            }

            // The Lokalnetz text combines the stop and the network name through
            // formatStartLocation; other directions show the plain stop name.
            if (direction == SelectStopActivity.StopDirection.LOKALNETZ) {
                ((TextView) rootView.findViewById(R.id.multicard_or_ticket_from_multicard_start_location)).setText(
                        formatStartLocation(multicard));
            } else {
                ((TextView) rootView.findViewById(R.id.multicard_or_ticket_from_multicard_start_location)).setText(
                        StopDatabaseHelper.getStopName(this, multicard.lastDidokFrom.intValue()));
            }
            ((TextView) rootView.findViewById(R.id.multicard_or_ticket_from_multicard_start_location)).setTextColor(0xff000000);
        }
        ((TextView) rootView.findViewById(R.id.multicard_or_ticket_from_multicard_start_location)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stop picker opens only when no NOVA update is running and no refresh is
                // needed; otherwise the sync status is shown.
                if (MainActivity.Companion.isNovaUpdating()) {
                    dialog = CommonUtils.showTextDialogDismiss(MulticardsActivity.this, getString(R.string.data_sync_in_progress));
                } else if (Util.needsTicketRefresh(MulticardsActivity.this)) {
                    MainActivity.Companion.showDataSyncStatus(MulticardsActivity.this);
                } else {
                    // The pending fields are saved before SelectStopActivity starts, and its
                    // result comes back under request code 0 in onActivityResult.
                    String startLocation = multicard.lastDidokFrom != null ? StopDatabaseHelper.getStopName(MulticardsActivity.this, multicard.lastDidokFrom.intValue()) : null;
                    startLocationView = rootView.findViewById(R.id.multicard_or_ticket_from_multicard_start_location);
                    pendingMulticard = multicard;
                    MulticardsActivity.this.cardView = rootView;
                    SelectStopActivity.startForResult(MulticardsActivity.this, startLocation, ShopActivity.lastLocation, direction, 0, true);
                }
            }
        });
    }

    private void selectTravelers(View rootView, final TicketRecord multicard) {
        // Free slots are six minus the used ones; for example, two used slots leave four, which
        // limits the picker. Request code 2 sends the result to the traveler branch of
        // onActivityResult.
        int emptySlots = 6 - (multicard.oldTickets.size() + multicard.tickets.size());
        travelersMulticard = multicard;
        travelersView = rootView;
        ConfigureTravelersActivity.startForPriceType(this, getFareClass(multicard),
                emptySlots, System.currentTimeMillis(), travelersByMulticard.get(multicard), 2);
    }

    /**
     * Makes sure MainActivity is running, then opens this list with no extras, so the pager starts
     * at the first card.
     */
    public static void launch(Context context) {
        MainActivity.Companion.launchIfNotRunning(context);
        context.startActivity(new Intent(context, MulticardsActivity.class));
    }

    /**
     * The card token selects the card's page in onCreate, and the ticket extra sets that card's
     * start location in bindStartLocation.
     */
    public static void launchWithTicket(Context context, TicketRecord multicard, TicketData2 ticket) {
        MainActivity.Companion.launchIfNotRunning(context);
        Intent intent = new Intent(context, MulticardsActivity.class);
        intent.putExtra("mnc.android.zvvticket.multicard", multicard.transactionAccessToken);
        intent.putExtra("mnc.android.zvvticket.ticket.context", ticket);
        context.startActivity(intent);
    }

    /**
     * With true, onCreate shows the refund-done dialog.
     */
    public static void launchAfterRefund(Context context, boolean refund) {
        MainActivity.Companion.launchIfNotRunning(context);
        Intent intent = new Intent(context, MulticardsActivity.class);
        intent.putExtra("just refunded", refund);
        context.startActivity(intent);
    }

    /**
     * onCreate then selects the card whose newest obtained ticket has the latest date.
     */
    public static void launchMostRecent(Context context) {
        MainActivity.Companion.launchIfNotRunning(context);
        Intent intent = new Intent(context, MulticardsActivity.class);
        intent.putExtra("mnc.android.zvvticket.show.most.recently.devaluated", true);
        context.startActivity(intent);
    }

    /**
     * Decides whether the order button can be tapped, from the start-location label and the number
     * of travelers.
     */
    private void updateOrderButton(final TicketRecord multicard, List<Traveler> travelers, View rootView) {
        Button orderButton = rootView.findViewById(R.id.multicard_order_ticket);
        // Both renewal labels set in bindCard contain "neuer", so the renewal or not-renewable
        // state is left as it is.
        if (orderButton.getText().toString().contains("neuer")) return;
        // Kurzstrecke and lokalnetz cards need a chosen start location, and the placeholder label
        // is what marks it as missing.
        if (multicard.ticket != null) {
            Operation orderOfLastTicket = TicketDecoder.decode(multicard.ticket);
            Product product = orderOfLastTicket.getProduct();
            if (product.getType() == Product.ProductType.kurzstrecke ||
                    product.getType() == Product.ProductType.lokalnetz) {
                if (((TextView) rootView.findViewById(R.id.multicard_or_ticket_from_multicard_start_location)).getText().
                        equals(getString(R.string.multicard_or_ticket_from_multicard_no_start))) {
                    rootView.findViewById(R.id.multicard_order_ticket).setEnabled(false);
                    return;
                }
            }
        } else {
            String subtype = multicard.novaAttributes.get("MNC_TICKET_INFO_SUBTYPE");
            if (subtype != null && (subtype.equals("kurzstrecke") || subtype.startsWith("lokalnetz"))) {
                if (((TextView) rootView.findViewById(R.id.multicard_or_ticket_from_multicard_start_location)).getText().equals(getString(R.string.multicard_or_ticket_from_multicard_no_start))) {
                    rootView.findViewById(R.id.multicard_order_ticket).setEnabled(false);
                    return;
                }
            }
        }
        // Otherwise the button is enabled only when at least one traveler is selected.
        rootView.findViewById(R.id.multicard_order_ticket).setEnabled(travelers.size() > 0);
    }

    /**
     * Refreshes the traveler summary and button text, then updates the order button, which depends
     * on the new traveler count.
     */
    private void updateTravelers(final TicketRecord multicard, List<Traveler> travelers, View rootView) {
        Util.updateTravelerViews(travelers,
            (TextView) rootView.findViewById(R.id.multicard_travelers_info),
            rootView.findViewById(R.id.multicard_travelers_any),
            null,
            (TextView) rootView.findViewById(R.id.multicard_travelers_any_text),
            null,
            null,
            (Button) rootView.findViewById(R.id.multicard_travelers_button),
                System.currentTimeMillis(), true, false,
            "Entwertung für ", " Personen");
        updateOrderButton(multicard, travelers, rootView);
    }

    /**
     * Handles three pickers by request code: 2 for travelers, 0 for the start stop and 1 for the
     * Lokalnetz.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!AppState.isInitialized()) {
            MainActivity.Companion.launch(this);
            finish();
            return;
        }
        // Results without extras are ignored, and the card keeps its earlier travelers or stop.
        if (data == null || data.getExtras() == null) return;
        // If the picker was not confirmed, only the returned travelers that equal a saved traveler
        // (supplementary or main) are kept, and the saved objects are used in their place.
        if (requestCode == 2) { // Request from ConfigureTravelersActivity.startForPriceType()
            if (travelersMulticard != null) {
                ArrayList<Traveler> newTravelers = (ArrayList<Traveler>)data.getExtras().get("selected_travelers");
                if (resultCode == Activity.RESULT_OK) {
                    travelersByMulticard.put(travelersMulticard, newTravelers);
                } else {
                    ArrayList<Traveler> useTravelers = new ArrayList<>();
                    List<Traveler> savedTravelers = Util.getSupplementaryTravelers(this);
                    savedTravelers.add(Util.getMainTraveler(this));
                    for (Traveler traveler : newTravelers) {
                        for (Traveler traveler2 : savedTravelers) {
                            if (traveler.equals(traveler2)) {
                                useTravelers.add(traveler2);
                                break;
                            }
                        }
                    }
                    travelersByMulticard.put(travelersMulticard, useTravelers);
                }
                // Refreshes the view captured with the card, then clears travelersMulticard so a
                // later result is not applied to it.
                updateTravelers(travelersMulticard, travelersByMulticard.get(travelersMulticard), travelersView);
                travelersMulticard = null;
            }
            return;
        }
        // A stop result with no pending card cannot be applied, so the app returns to the main
        // screen.
        if (pendingMulticard == null) {
            MainActivity.Companion.launch(this);
            finish();
            return;
        }
        // The picked stop arrives as the "didok" extra, with -1 as the default. Lokalnetz cards
        // look up the networks that contain that stop.
        List<String> foundLokalnetz = null;
        if (requestCode == 0) {
            if (pendingMulticard.ticket != null) {
                Operation orderOfLokalnetz = TicketDecoder.decode(pendingMulticard.ticket);
                Product product = orderOfLokalnetz.getProduct();
                if (product.getType() == Product.ProductType.lokalnetz) {
                    foundLokalnetz = StopDatabaseHelper.getLokalnetzNames(this, data.getIntExtra("didok", -1));
                }
            } else {
                String subtype = pendingMulticard.novaAttributes.get("MNC_TICKET_INFO_SUBTYPE");
                if (subtype.startsWith("lokalnetz")) {
                    foundLokalnetz = StopDatabaseHelper.getLokalnetzNames(this, data.getIntExtra("didok", -1));
                }
            }
            if (foundLokalnetz != null) { // For Lokalnetz
                // With exactly one network, it is applied and saved at once. With none or several,
                // the stop is saved in memory and SelectLokalnetzActivity is started with request
                // code 1 to choose one.
                if (foundLokalnetz.size() == 1) {
                    pendingMulticard.lastDidokFrom = data.getIntExtra("didok", -1);
                    pendingMulticard.lastLokalnetz = foundLokalnetz.get(0);
                    startLocationView.setText(formatStartLocation(pendingMulticard));
                    startLocationView.setTextColor(0xff000000);
                    updateOrderButton(pendingMulticard, travelersByMulticard.get(pendingMulticard), cardView);
                    Util.updateMulticard(this, pendingMulticard);
                } else {
                    // Continue SelectLokalnetzActivity
                    pendingMulticard.lastDidokFrom = data.getIntExtra("didok", -1);
                    SelectLokalnetzActivity.startForDidok(this, pendingMulticard.lastDidokFrom, 1);
                }
            } else {
                // For other cards the stop is shown and saved. The button check reads the label,
                // not lastDidokFrom, so updating it before the field is set gives the same result.
                startLocationView.setText(
                        StopDatabaseHelper.getStopName(this, data.getIntExtra("didok", -1)));
                startLocationView.setTextColor(0xff000000);
                updateOrderButton(pendingMulticard, travelersByMulticard.get(pendingMulticard), cardView);
                // Save the last ZVV station local
                pendingMulticard.lastDidokFrom = data.getIntExtra("didok", -1);
                Util.updateMulticard(this, pendingMulticard);
            }
        } else if (requestCode == 1) {
            // The chosen Lokalnetz completes the two-step choice; the stop was already stored when
            // request code 0 was handled.
            pendingMulticard.lastLokalnetz = data.getStringExtra("lokalnetz");
            startLocationView.setText(formatStartLocation(pendingMulticard));
            startLocationView.setTextColor(0xff000000);
            updateOrderButton(pendingMulticard, travelersByMulticard.get(pendingMulticard), cardView);
            Util.updateMulticard(this, pendingMulticard);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If app state is not ready, the main activity is started instead and this screen closes
        // before touching any data.
        if (!AppState.isInitialized()) {
            MainActivity.Companion.launch(this);
            finish();
            return;
        }

        // With no cards, an empty layout shows links: one opens card selection (or the sync status
        // if a refresh is needed), the other opens settings, and after end of life the explanation
        // views are hidden.
        multicards = Util.getSortedMulticards(this);
        if (multicards.isEmpty()) {
            setContentView(R.layout.activity_multicards_empty);
            ((TextView) findViewById(R.id.multicards_empty_link)).
                    setMovementMethod(LinkMovementMethod.getInstance());
            Util.replaceUrlSpans(this, (TextView) findViewById(R.id.multicards_empty_link), new Runnable() {
                @Override
                public void run() {
                    if (!Util.needsTicketRefresh(MulticardsActivity.this)) {
                        SelectSpecificMulticardsActivity.start(MulticardsActivity.this);
                    } else {
                        MainActivity.Companion.showDataSyncStatus(MulticardsActivity.this);
                    }
                }
            });
            ((TextView) findViewById(R.id.multicards_empty_explanation_text)).
                    setMovementMethod(LinkMovementMethod.getInstance());
            Util.replaceUrlSpans(this, (TextView) findViewById(R.id.multicards_empty_explanation_text), new Runnable() {
                @Override
                public void run() {
                    SettingsActivity.start(MulticardsActivity.this);
                }
            });
            if (Util.isEolReached(this)) {
                findViewById(R.id.multicards_empty_expl1).setVisibility(View.GONE);
                findViewById(R.id.multicards_empty_link).setVisibility(View.GONE);
                findViewById(R.id.multicards_empty_explanation).setVisibility(View.GONE);
            }
        } else {
            // The pager setup below applies only when at least one card exists.
            setContentView(R.layout.activity_multicards);
            ViewPager pager = findViewById(R.id.multicards_pager);
            pager.setAdapter(new MulticardsPagerAdapter(this, getSupportFragmentManager()));
            pager.setClipToPadding(false);
            // The following padding is used to show a portion of
            // previous and next pages on the left and right.
            int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25f, getResources().getDisplayMetrics());
            pager.setPadding(paddingPx, 0, paddingPx, 0);
            /** Callback for every page selected **/
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position){
                    showPositionIndicator(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int position) {
                }
            });

            // Draws the indicator for the pager's current page before any page change happens.
            positionContainer = findViewById(R.id.position);
            showPositionIndicator(pager.getCurrentItem());
            pager.setVisibility(multicards.isEmpty() ? View.GONE : View.VISIBLE);
            // Page opacity drops with distance from the center: a centered page (position 0) is
            // fully opaque and a neighbor at ±1 is at 0.5.
            pager.setPageTransformer(true, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    page.setAlpha(1.0f - Math.abs(position)/2f);
                }
            });
            // A card token in the intent selects that card. Otherwise, when most-recent is
            // requested, each card's last obtained ticket date is compared and the strictly latest
            // one wins.
            String multicardIdExtra = getIntent().getStringExtra("mnc.android.zvvticket.multicard");
            if (multicardIdExtra != null) {
                for (int i = 0; i < multicards.size(); ++i) {
                    if (multicards.get(i).transactionAccessToken.equals(multicardIdExtra)) {
                        pager.setCurrentItem(i);
                        break;
                    }
                }
            } else if (getIntent().getBooleanExtra("mnc.android.zvvticket.show.most.recently.devaluated", false)) {
                // The -1 values mean nothing found yet. For example, last dates 500, none and 700
                // select index 2, and on a tie the earlier index is kept.
                int foundIdx = -1;
                int foundTime = -1;
                for (int i = 0; i < multicards.size(); ++i) {
                    int ticketsCount = multicards.get(i).tickets.size();
                    if (ticketsCount > 0) {
                        int time = TicketDecoder.decode(multicards.get(i).tickets.get(ticketsCount - 1).ticket).getDate();
                        if (foundTime == -1 || time > foundTime) {
                            foundTime = time;
                            foundIdx = i;
                        }
                    }
                }
                if (foundIdx != -1) {
                    pager.setCurrentItem(foundIdx);
                }
            }
            // Set only through launchAfterRefund, and confirms that the refund went through.
            if (getIntent().getBooleanExtra("just refunded", false)) {
                Util.setDialog(this, CommonUtils.showTextDialogDismiss(this, getString(R.string.refund_done)));
            }
        }

        ActionBarHelper.setup(this);
        Util.applyFonts(this);
    }

    /**
     * Holds no state other than its "index" argument; the card data always comes from the hosting
     * activity.
     */
    public static class MulticardFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            MulticardsActivity activity = (MulticardsActivity)getActivity();
            int index = getArguments().getInt("index");
            // Returns no view while the list is not loaded, since onCreate returned early.
            if (activity.multicards == null) return null;
            // If the index is past the list, the list has shrunk since this page was created, so
            // the activity relaunches itself once, unless it is already finishing.
            if (index >= activity.multicards.size()) {
                if (!activity.isFinishing()) {
                    launch(activity);
                    activity.finish();
                }
                return null;
            }
            // Reuses a pooled view when there is one; bindCard resets its earlier state before
            // filling it.
            View view = !recycledViews.isEmpty() ?
                recycledViews.remove(0) : inflater.inflate(R.layout.multicard, container, false);
            activity.bindCard(
                    view,
                    activity.multicards.get(index));
            Util.applyFonts(activity, (ViewGroup)view);
            return view;
        }

        /**
         * The view goes into the shared pool before super.onDestroyView, so a later page can reuse
         * it.
         */
        @Override
        public void onDestroyView() {
            View view = getView();
            if (view != null) {
                recycledViews.add(view);
            }
            super.onDestroyView();
        }
    } // MulticardFragment


    /**
     * The pool is static, so it is emptied here so that no card views outlive the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        recycledViews.clear();
    }

}
