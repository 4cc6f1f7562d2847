/*
 * Runs a two-page ticket shop screen inside a vertical pager. The first page holds quick purchase
 * buttons that depend on a start stop, and the second lists up to four favorites rebuilt from
 * tickets bought earlier. The start stop comes from the fused location provider, resolved to the
 * nearest stop on a background thread, or from a stop picker whose result arrives in
 * onActivityResult; refreshStartView then enables the buttons that need it. The page fragments
 * write their views into the activity's fields. Purchases go to OfferLoader, often with a callback
 * that trims the loaded offers to the one that matches the stored or chosen choice.
 */
package mnc.android.zvvticket.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;


import mnc.android.zvvticket.R;
import mnc.android.zvvticket.model.NovaOffer;
import mnc.android.zvvticket.model.NovaOrder;
import mnc.android.zvvticket.model.ProductGroup;
import mnc.android.zvvticket.model.NovaStop;
import mnc.android.zvvticket.model.Operation;
import mnc.android.zvvticket.model.Product;
import mnc.android.zvvticket.model.Product.ProductType;
import mnc.android.zvvticket.model.TicketDecoder;
import mnc.android.zvvticket.util.ShopVerticalViewPager;
import mnc.android.zvvticket.util.Util;
import mnc.android.zvvticket.util.Logger2;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.TicketRecord;
import mnc.android.zvvticket.util.OfferLoader;
import mnc.android.zvvticket.util.StopDatabaseHelper;
import mnc.android.zvvticket.util.TicketData2;
import mnc.android.zvvticket.util.TicketCardRenderer;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.AppState;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Request codes 0, 1 and 2 link the start picker, the destination picker and the lokalnetz picker
 * to the branches of onActivityResult.
 */
public class ShopActivity extends BaseTicketActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Assigned by ShopPageFragment when page 0 is built, and null until then; refreshStartView
     * checks startLocationView for that reason.
     */
    private Button zone110Button, zone120Button, alleZonenButton, lokalnetzButton, kurzstreckeButton, destinationButton;
    private TextView startLocationView;
    private ImageView startChangeImage;
    /**
     * Stop id of the current start. It is null until a location lookup or the picker supplies one,
     * and the lokalnetz, kurzstrecke and destination actions stop early while it is null.
     */
    private Integer startDidok = null;
    private String startName = null;
    /**
     * True after the user picked a start by hand, so later location fixes no longer overwrite
     * startDidok and startName; tapping the start view clears it again.
     */
    private boolean startManuallySet = false;
    /**
     * Built only when fine location permission is granted, so it stays null otherwise; onStart and
     * onStop both check for that.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Static so the page fragments can pass the newest fix to the stop picker; onLocationChanged
     * also measures its 20 m filter from it.
     */
    public static Location lastLocation;

    /**
     * Decides whether the night surcharge button is shown. Before 05:00 it checks the current day,
     * and from 17:00 it shifts the time by twelve hours and checks that day, so at 20:00 it checks
     * 08:00 of the next day. Between 05:00 and 17:00, and before 05:00 on a day that is not a
     * surcharge day, the answer is false.
     */
    private boolean isNightTicketOffered() {
        // The legacy cutoff and the disable switch both hide the button whatever the time.
        if (Util.isLegacyCutoffPassed()) return false;
        if (Util.isNightSurchargeDisabled(this)) return false;
        long cur = Util.getCurrentTimeMillis();
        Calendar cal = Util.createZurichCalendar();
        cal.setTimeInMillis(cur);
        if (cal.get(Calendar.HOUR_OF_DAY) < 5 && Util.isNzSurchargeDay(this, cur)) return true;
        if (cal.get(Calendar.HOUR_OF_DAY) < 17) return false;
        // Twelve hours from any time between 17:00 and 23:59 lands on the next calendar day.
        cur += CommonUtils.parseDuration("12h");
        return Util.isNzSurchargeDay(this, cur);
    }

    /**
     * Two pages exist, and an offscreen limit of 2 keeps both page views alive while the user
     * swipes between them.
     */
    private void setupPager() {
        ShopVerticalViewPager pager = findViewById(R.id.main_pager);
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new ShopPagerAdapter(getSupportFragmentManager()));
    }

    /**
     * Makes sure the main activity is running before the shop opens on top of it.
     */
    public static void start(Context context) {
        MainActivity.Companion.launchIfNotRunning(context);
        context.startActivity(new Intent(context, ShopActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without initialized app state the shop cannot work, so control goes to the main activity
        // and this one finishes before any layout is set.
        if (!AppState.isInitialized()) {
            MainActivity.Companion.launch(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_shop);
        Util.applyFonts(this);

        ActionBarHelper.setup(this);
        // With permission already granted the client is only built here. The connection opens in
        // onStart, which runs after onCreate.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            createApiClient();
        } else if (!Util.isGeolocationRefused(this)) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }

        setupPager();
    }

    /**
     * Registers this activity for connection and failure callbacks; connect is called separately,
     * from onStart or after a grant.
     */
    private void createApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Ignores the fix when the start was set by hand, when there is no fix, or when the accuracy
     * radius is 75 m or more. The nearest-stop query runs on a plain thread, and only the field
     * updates and the view refresh return to the UI thread.
     */
    private void updateStartFromLocation(final Location location) {
        if (startManuallySet) return;
        if (location == null) return;
        if (location.getAccuracy() >= 75f) return;
        new Thread() {
            @Override
            public void run() {
                final NovaStop novaStop = StopDatabaseHelper.findNearestStop(ShopActivity.this, location);
                // With no stop found the previous start stays as it was.
                if (novaStop == null) return;
                // Fields and views are touched only on the UI thread, so they never change while a
                // click handler reads them.
                runOnUiThread(() -> {
                    startDidok = novaStop.getDidok();
                    startName = novaStop.getName();
                    refreshStartView();
                });
            }
        }.start();
    }

    /**
     * Shows the start stop and enables the buttons that depend on it. If page 0 has not created
     * its views yet, the start cannot be shown, so it falls back to the main activity and
     * finishes.
     */
    private void refreshStartView() {
        if (startLocationView == null) {
            MainActivity.Companion.launch(this);
            finish();
        } else {
            // Prefers the name from the stop database and uses the name from the location lookup
            // or picker result when the database gives an empty one.
            startLocationView.setText(CommonUtils.defaultIfEmpty(StopDatabaseHelper.getStopName(this, startDidok), startName));
            // Opaque black replaces the grey used for the "Abfahrtsort" placeholder.
            startLocationView.setTextColor(0xff000000);
            // Lokalnetz and kurzstrecke stay disabled unless the database lists at least one entry
            // for this start; the destination is always allowed once a start exists.
            lokalnetzButton.setEnabled(0 < StopDatabaseHelper.getLokalnetzNames(this, startDidok).size());
            kurzstreckeButton.setEnabled(0 < StopDatabaseHelper.getKurzstreckeTargets(this, startDidok).size());
            destinationButton.setEnabled(true);
        }
    }

    /**
     * Handles the picker results for codes 0 (start), 1 (destination) and 2 (lokalnetz choice). A
     * result without extras, for example from a cancelled picker, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null || data.getExtras() == null) return;
        if (requestCode == 0) {
            // A missing extra becomes -1.
            startDidok = data.getIntExtra("didok", -1);
            startName = data.getStringExtra("nova_name");
            // The reload icon marks manual mode; tapping the start view then returns to the stop
            // found from location.
            startChangeImage.setImageResource(R.drawable.reload);
            startManuallySet = true;
            refreshStartView();
        } else if (requestCode == 1) {
            final int destinationDidok = data.getIntExtra("didok", -1);
            // A destination needs a start first; the user sees an alert instead.
            if (startDidok == null) {
                dialog = CommonUtils.showAlertRes(this, R.string.first_enter_start);
                return;
            }
            // startDidok is unboxed for the comparison; it was checked for null just above.
            if (startDidok == destinationDidok) {
                dialog = CommonUtils.showAlertRes(this, R.string.identical_start_stop);
                return;
            }

            // When both stops are in the local database, offers for the stop range load directly.
            // Otherwise the route goes to the travel-dates screen with the names from the picker
            // and the normal ticket type.
            if (StopDatabaseHelper.getStopName(this, startDidok) != null && StopDatabaseHelper.getStopName(this, destinationDidok) != null) {
                OfferLoader.loadOffersDidokRange(this, ProductGroup.zvv_zpass_ticket, startDidok, destinationDidok);
            } else {
                ChooseDvTravelDatesEtcActivity.startForRoute(
                        this,
                        startDidok, startName,
                        destinationDidok, data.getStringExtra("nova_name"), mnc.android.zvvticket.model.ProductType.normal_ticket);
            }
        } else if (requestCode == 2) {
            if (startDidok == null) {
                dialog = CommonUtils.showAlertRes(this, R.string.first_enter_start);
                return;
            }
            // Loads lokalnetz offers for the start and keeps only those whose lokalnetz equals the
            // one the picker returned.
            OfferLoader.loadOffersDidokCallback(this, ProductGroup.zvv_lokalnetz, startDidok, new OfferLoader.LoadCallback() {
                @Override
                public void onOffers(List<NovaOffer> offers) {
                    // Removing through the iterator trims the list in place without a
                    // ConcurrentModificationException.
                    for (Iterator<NovaOffer> iterator = offers.iterator(); iterator.hasNext(); ) {
                        NovaOffer offer = iterator.next();
                        if (!data.getStringExtra("lokalnetz").equals(offer.getLokalnetz())) {
                            iterator.remove();
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs once the client connects, from onStart or after a grant, and does nothing while the
     * activity finishes. It uses the last known fix at once, then asks for updates every 3 s, at
     * most every 300 ms, at high accuracy.
     */
    public void onConnected(Bundle bundle) {
        if (isFinishing()) {
            Logger2.info("do not actually use location services, we are already finishing");
            return;
        }

        // SecurityException is caught because the permission can be revoked between the check in
        // onCreate and this call.
        try {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            updateStartFromLocation(lastLocation);
            LocationRequest mLocationRequest = LocationRequest.create();
            mLocationRequest.setInterval(3000);
            mLocationRequest.setFastestInterval(300);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // A failed update request is only logged; the last known location stays in use.
            try {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            } catch (Exception e) {
                Logger2.info("failed requesting location services: " + e);
            }
        } catch (SecurityException ex) {
            Logger2.warn("were permissions just revoked?");
        }
    }

    public void onConnectionSuspended(int i) {
    }

    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * A fix less than 20 m from lastLocation is dropped so jitter does not start a new stop
     * lookup. Because the reference moves only on accepted fixes, several 15 m steps add up until
     * one is 20 m or more from it.
     */
    public void onLocationChanged(Location location) {
        if (lastLocation != null && location.distanceTo(lastLocation) < 20) {
            return;
        }
        lastLocation = location;
        updateStartFromLocation(location);
    }

    /**
     * A grant builds the client and connects at once, since onStart has already run without a
     * client. A refusal is stored so onCreate does not ask again.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createApiClient();
            mGoogleApiClient.connect();
        } else {
            Util.setGeolocationRefused(this);
        }
    }

    /**
     * Connects on each start; onStop disconnects, so updates only arrive while the screen is
     * visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Location updates are removed before disconnecting. A failure there is only logged, so
     * disconnect still runs.
     */
    @Override
    protected void onStop() {
        if (mGoogleApiClient != null) {
            try {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            } catch (Exception e) {
                Logger2.info("failed stopping location services: " + e);
            }
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    /**
     * Checks whether a past order can still be bought again. Each stop id on the operation must
     * still have a name, a lokalnetz order's zone value must still be listed for its from stop,
     * and a kurzstrecke from stop must still have targets. force skips the last two checks, never
     * the stop checks; a null stop id skips its own check.
     */
    public static boolean isDidokTripValid(Activity activity, Operation match, Product p, boolean force) {
        if (match.getDidokFrom() != null) {
            if (StopDatabaseHelper.getStopName(activity, match.getDidokFrom()) == null) {
                Logger2.info("didok from no longer exists: " + match.getDidokFrom());
                return false;
            }
        }
        if (match.getDidokTo() != null) {
            if (StopDatabaseHelper.getStopName(activity, match.getDidokTo()) == null) {
                Logger2.info("didok to no longer exists: " + match.getDidokTo());
                return false;
            }
        }
        if (p.getType() == ProductType.lokalnetz && !force) {
            // For a lokalnetz order the zones field is compared with the lokalnetz names available
            // at the from stop.
            if (!StopDatabaseHelper.getLokalnetzNames(activity, match.getDidokFrom()).contains(match.getZones())) {
                Logger2.info("lokalnetz no longer exists: " + match.getZones() + " for " + match.getDidokFrom());
                return false;
            }
        }
        if (p.getType() == ProductType.kurzstrecke && !force) {
            if (StopDatabaseHelper.getKurzstreckeTargets(activity, match.getDidokFrom()).size() == 0) {
                Logger2.info("kurzstrecke no longer exists: " + match.getDidokFrom());
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("Duplicates")
    private static void populateFavorites(final View frame, final LayoutInflater inflater, final ShopActivity shop, boolean openDeleteMode) {
        List<TicketData2> tickets = new ArrayList<>();
        // Reference day for night surcharges: from 05:00 it is the next day, before 05:00 today.
        // At 14:00 tomorrow's date is checked, at 02:00 today's.
        final Calendar cal = Util.createZurichCalendar();
        cal.setTimeInMillis(Util.getCurrentTimeMillis());
        if (cal.get(Calendar.HOUR_OF_DAY) >= 5) {
            cal.add(Calendar.DATE, 1);
        }
        for (TicketData2 t : Util.getTickets(shop)) {
            // Tickets with neither kind of original order cannot be bought again and are skipped.
            if (t.originalOrder == null && t.originalNovaOrder == null) continue;
            if (t.ticket != null) {
                Operation decoded = TicketDecoder.decode(t.ticket);
                // A night surcharge appears only on a surcharge reference day before the legacy
                // cutoff; seezuschlag never appears.
                if (decoded.getProduct().getType() == ProductType.nachtzuschlag) {
                    if (Util.isLegacyCutoffPassed() || !Util.isNzSurchargeDay(shop, cal.getTimeInMillis())) {
                        continue;
                    }
                } else if (decoded.getProduct().getType() == ProductType.seezuschlag) {
                    continue;
                }
            }
            tickets.add(t);
        }
        // Multicards are filtered by their own original order, and their single tickets only drop
        // seezuschlag.
        for (TicketRecord tr : Util.getMulticards(shop)) {
            if (tr.originalOrder == null && tr.originalNovaOrder == null) continue;
            nextTicket: for (TicketData2 t : tr.tickets) {
                if (t.ticket != null) {
                    Operation decoded = TicketDecoder.decode(t.ticket);
                    if (decoded.getProduct().getType() == ProductType.seezuschlag) continue nextTicket;
                }
                tickets.add(t);
            }
        }

        // The page starts in the empty state and switches only when at least one group survives.
        frame.findViewById(R.id.favorites_empty_1).setVisibility(View.VISIBLE);
        frame.findViewById(R.id.favorites_empty_2).setVisibility(View.VISIBLE);
        frame.findViewById(R.id.favorites_btn_delete_img).setVisibility(View.GONE);
        frame.findViewById(R.id.favorites_btn_delete_ok).setVisibility(View.GONE);

        if (tickets.size() > 0) {
            Map<String, FavoriteEntry> ticketMap = new HashMap<>();
            // Persisted list of group key plus reception time; a group is hidden when its key with
            // the first ticket's time is in it.
            final List<String> favoritesDeleted = Util.getFavoritesDeleted(shop);
            for (TicketData2 t : tickets) {
                final FavoriteEntry temp;
                if (t.ticket != null) {
                    Operation match = TicketDecoder.decode(t.ticket);
                    if (match.getProduct().getNetwork() == 469 && Util.hasFlextaxDisappeared(shop)) {
                        continue;
                    }
                    // Classic tickets take their labels from the decoded operation and their time
                    // from its date. ticketType and the Nova fields stay null, so the click
                    // handler goes down the decoded-ticket path.
                    temp = new FavoriteEntry(TicketCardRenderer.getTicketLabel(shop, match), TicketCardRenderer.getTicketZoneText(shop, match),
                            TicketCardRenderer.describeClassPriceAndRoute(match), match.getDate(), t,
                            null, null, null, null, null);
                } else {
                    // Nova tickets keep their original product, order, stops and attributes. The
                    // reception-date attribute is divided by 1000 to fit the int time field.
                    temp = new FavoriteEntry(
                            TicketCardRenderer.getNovaProductType(shop, t.originalNovaOrder, t.originalNovaProduct, t.novaAttributes),
                            TicketCardRenderer.getNovaProductTitle(shop, t.originalNovaOrder, t.originalNovaProduct, t.originalNovaDidokFrom, t.originalNovaDidokTo, t.novaAttributes),
                            TicketCardRenderer.getNovaPriceDetail(shop, t.originalNovaProduct, t.originalNovaOrder, t.novaAttributes),
                            (int) (Long.parseLong(t.novaAttributes.get("MNC_TICKET_RECEPTION_DATE")) / 1000),
                            t,
                            t.originalNovaProduct, t.originalNovaOrder, t.originalNovaDidokFrom, t.originalNovaDidokTo, t.novaAttributes);
                }
                // The delete button stores the key with every merged time, so checking the first
                // time alone hides the group. For example, key "A~Zonen 110~x" with time 1000 is
                // hidden once "A~Zonen 110~x1000" is stored.
                if (!favoritesDeleted.contains(temp.key() + String.valueOf(temp.receptionTimes.get(0)))) {
                    // A repeated key keeps the first entry; later ones only raise its count and
                    // latest time.
                    if (ticketMap.containsKey(temp.key())) {
                        FavoriteEntry entry = ticketMap.get(temp.key());
                        entry.mergeWith(temp);
                    } else {
                        ticketMap.put(temp.key(), temp);
                    }
                }
            }
            if (ticketMap.size() > 0) {
                frame.findViewById(R.id.favorites_empty_1).setVisibility(View.GONE);
                frame.findViewById(R.id.favorites_empty_2).setVisibility(View.GONE);
                frame.findViewById(R.id.favorites_btn_delete_img).setVisibility(View.VISIBLE);
                frame.findViewById(R.id.favorites_btn_delete_ok).setVisibility(View.GONE);
            }
            List<FavoriteEntry> sortedEntries = new ArrayList<>(ticketMap.values());
            // Most often bought comes first, and ties go to the latest time. With counts 3 and 3
            // and times 200 and 500, the entry with 500 comes first.
            Collections.sort(sortedEntries, new Comparator<FavoriteEntry>() {
                public int compare(FavoriteEntry entry1, FavoriteEntry entry2) {
                    int r = entry2.count - entry1.count;
                    if (r == 0) r = entry2.latestTime - entry1.latestTime;
                    return r;
                }
            });
            // subList keeps the first four of the sorted entries.
            if (sortedEntries.size() > 4) {
                sortedEntries = sortedEntries.subList(0, 4);
            }
            final List<View> rows = new ArrayList<>();
            for (final FavoriteEntry t : sortedEntries) {
                View entry = inflater.inflate(R.layout.favorite_element, null);
                if (t.title.isEmpty()) {
                    ((TextView) entry.findViewById(R.id.favorite_element_title)).setVisibility(View.GONE);
                } else {
                    ((TextView) entry.findViewById(R.id.favorite_element_title)).setText(t.title);
                }
                // Connection tickets and class-change surcharges get a grey side note under the
                // subtitle.
                if (t.ticket.ticket != null) {
                    Operation decoded = TicketDecoder.decode(t.ticket.ticket);
                    if (decoded.getProduct().getType() == ProductType.anschluss_ticket) {
                        entry.findViewById(R.id.favorite_element_subtitle_grey).setVisibility(View.VISIBLE);
                        ((TextView) entry.findViewById(R.id.favorite_element_subtitle_grey)).setText(R.string.ticket_connection_zvv_sidenote);
                    } else if (decoded.getProduct().getType() == ProductType.klassen_wechsel) {
                        entry.findViewById(R.id.favorite_element_subtitle_grey).setVisibility(View.VISIBLE);
                        ((TextView) entry.findViewById(R.id.favorite_element_subtitle_grey)).setText(R.string.ticket_surcharge_sidenote);
                    }
                }
                // With a subtitle present the title switches to the regular font.
                if (t.subtitle.isEmpty()) {
                    ((TextView) entry.findViewById(R.id.favorite_element_subtitle)).setVisibility(View.GONE);
                } else {
                    ((TextView) entry.findViewById(R.id.favorite_element_title)).setTypeface(Util.getRegularFont(shop));
                    ((TextView) entry.findViewById(R.id.favorite_element_subtitle)).setText(t.subtitle);
                }
                if (t.description.isEmpty()) {
                    ((TextView) entry.findViewById(R.id.favorite_element_description)).setVisibility(View.GONE);
                } else {
                    ((TextView) entry.findViewById(R.id.favorite_element_description)).setText(t.description);
                }

                // A tap buys the favorite again. Taps are ignored in delete mode, and a pending
                // data refresh shows the sync status instead.
                entry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (frame.findViewById(R.id.favorites_btn_delete_ok).getVisibility() == View.VISIBLE) {
                            return;
                        }
                        if (Util.needsTicketRefresh(shop)) {
                            MainActivity.Companion.showDataSyncStatus(shop);
                            return;
                        }
                        // Entries without a classic ticket come from Nova orders and are routed by
                        // product type; classic tickets are handled further down.
                        if (t.ticket.ticket == null) {
                            if (t.ticketType == mnc.android.zvvticket.model.ProductType.normal_ticket || t.ticketType == mnc.android.zvvticket.model.ProductType.city_ticket) {
                                // Stop ids stored on the entry take precedence over those in its
                                // order.
                                int fromDidok = t.fromDidok == null ? t.ticketInfo.getDidokFrom() : t.fromDidok;
                                int toDidok = t.toDidok == null ? t.ticketInfo.getDidokTo() : t.toDidok;
                                // A route needs both stops in the Nova stop table; otherwise the
                                // user sees the no-longer-exists alert.
                                if (StopDatabaseHelper.getNovaStopName(shop, fromDidok) != null && StopDatabaseHelper.getNovaStopName(shop, toDidok) != null) {
                                    ChooseDvTravelDatesEtcActivity.startForRoute(
                                            shop,
                                            fromDidok, StopDatabaseHelper.getNovaStopName(shop, fromDidok),
                                            toDidok, StopDatabaseHelper.getNovaStopName(shop, toDidok), mnc.android.zvvticket.model.ProductType.normal_ticket);
                                } else {
                                    Logger2.info("didok from or to no longer exists: " + fromDidok + "/" + toDidok);
                                    shop.dialog = CommonUtils.showAlertRes(shop, R.string.ticket_no_longer_exists);
                                }
                            } else if (t.ticketType == mnc.android.zvvticket.model.ProductType.daypass_from_9am_for_halffare
                                    && Util.getCurrentTimeMillis() > 1512860400000L // 2017-12-10 00:00+01
                                    ) {
                                // After the time in the condition this product type only shows the
                                // no-longer-exists alert.
                                shop.dialog = CommonUtils.showAlertRes(shop, R.string.ticket_no_longer_exists);
                            } else {
                                // With no order info the travel-dates screen opens with just the
                                // product type.
                                if (t.ticketInfo != null && t.ticketInfo.getProductType() != null) {
                                    // Extension tickets keep only offers with the stored order's
                                    // price level.
                                    if (t.ticketInfo.getProductType() == ProductGroup.zvv_extension_ticket) {
                                        OfferLoader.loadOffersCallbackListener(shop, ProductGroup.zvv_extension_ticket, new OfferLoader.LoadCallback() {
                                            @Override
                                            public void onOffers(List<NovaOffer> offers) {
                                                for (Iterator<NovaOffer> iterator = offers.iterator(); iterator.hasNext(); ) {
                                                    NovaOffer offer = iterator.next();
                                                    if (!offer.getPriceLevel().equals(t.ticketInfo.getPriceLevel())) {
                                                        iterator.remove();
                                                    }
                                                }
                                            }
                                        }, t.ticket);
                                    } else if (t.ticketInfo.getProductType() == ProductGroup.zvv_ticket && "all".equals(t.ticketInfo.getZones())) {
                                        // All-zones tickets reload with zones "all" and keep only
                                        // offers of the stored duration.
                                        OfferLoader.loadOffersZonesCallbackListener(shop, ProductGroup.zvv_ticket, "all", new OfferLoader.LoadCallback() {
                                            @Override
                                            public void onOffers(List<NovaOffer> offers) {
                                                for (Iterator<NovaOffer> iterator = offers.iterator(); iterator.hasNext(); ) {
                                                    if (iterator.next().getDuration() != t.ticketInfo.getDuration()) {
                                                        iterator.remove();
                                                    }
                                                }
                                            }
                                        }, t.ticket);
                                    } else if (t.ticketInfo.getProductType() == ProductGroup.zvv_zuerich_card) {
                                        OfferLoader.loadOffersListener(shop, t.ticketInfo.getProductType(), t.ticket);
                                    } else if (t.ticketInfo.getProductType() == ProductGroup.zvv_zpass_ticket || t.ticketInfo.getProductType() == ProductGroup.zvv_zpass_surcharge || t.ticketInfo.getProductType() == ProductGroup.zvv_albis_daycard) {
                                        // Without a from stop nothing happens for these groups.
                                        if (t.ticketInfo.getDidokFrom() != null) {
                                            OfferLoader.loadOffersDidokListener(shop, t.ticketInfo.getProductType(), t.ticketInfo.getDidokFrom(), t.ticketInfo.getDidokTo(), t.ticket);
                                        }
                                    } else if (t.ticketInfo.getProductType() == ProductGroup.zvv_kurzstrecke) {
                                        OfferLoader.loadOffersFromDidok(shop, t.ticketInfo.getProductType(), t.ticketInfo.getDidokFrom());
                                    } else if (t.ticketInfo.getProductType() == ProductGroup.zvv_lokalnetz) {
                                        // Lokalnetz offers are matched on the stored route text
                                        // with runs of whitespace collapsed, so "A  -\nB" compares
                                        // equal to "A - B".
                                        OfferLoader.loadOffersDidokCallbackListener(shop, t.ticketInfo.getProductType(), t.ticketInfo.getDidokFrom(), new OfferLoader.LoadCallback() {
                                            @Override
                                            public void onOffers(List<NovaOffer> offers) {
                                                for (Iterator<NovaOffer> iterator = offers.iterator(); iterator.hasNext(); ) {
                                                    NovaOffer offer = iterator.next();
                                                    if (!t.attributes.get("LEISTUNG_WEGANGABE").replaceAll("\\s+", " ").equals(offer.getRouteInfo())) {
                                                        iterator.remove();
                                                    }
                                                }
                                            }
                                        }, t.ticket);
                                    } else {
                                        // Any other group loads by the zones stored in the order.
                                        OfferLoader.loadOffersZonesListener(shop, t.ticketInfo.getProductType(), t.ticketInfo.getZones(), t.ticket);
                                    }
                                } else {
                                    ChooseDvTravelDatesEtcActivity.startForProduct(
                                            shop, t.ticketType);
                                }
                            }
                        } else if (TicketDecoder.decode(t.ticket.ticket).getProduct().getCost() == 0) {
                            // A cost of 0 opens the multicard screen for this ticket, finding its
                            // card by the stored access token.
                            MulticardsActivity.launchWithTicket(shop, Util.findMulticardByToken(shop, t.ticket.fromMulticardTransactionAccessToken), t.ticket);
                        } else if (t.ticket.originalProducts.size() > 0 && ShopActivity.isDidokTripValid(shop, t.ticket.originalOrder, t.ticket.originalProducts.get(0), false)) {
                            if (t.ticket.originalProducts.size() > 0) {
                                Product product = t.ticket.originalProducts.get(0);
                                // Each product type maps to an offer group. Zones "ALLE ZONEN",
                                // "110" and "120" are checked before the plain regular ticket,
                                // which loads by its stop range.
                                if (product.getType() == ProductType.kurzstrecke) {
                                    OfferLoader.loadOffersFromDidok(shop, ProductGroup.zvv_kurzstrecke, t.ticket.originalOrder.getDidokFrom());
                                } else if (product.getType() == ProductType.lokalnetz) {
                                    OfferLoader.loadOffersDidokCallback(shop, ProductGroup.zvv_lokalnetz, t.ticket.originalOrder.getDidokFrom(), new OfferLoader.LoadCallback() {
                                        @Override
                                        public void onOffers(List<NovaOffer> offers) {
                                            for (Iterator<NovaOffer> iterator = offers.iterator(); iterator.hasNext(); ) {
                                                NovaOffer offer = iterator.next();
                                                if (!t.ticket.originalOrder.getZones().equals(offer.getLokalnetz())) {
                                                    iterator.remove();
                                                }
                                            }
                                        }
                                    });
                                } else if (product.getType() == ProductType.anschluss_ticket) {
                                    SelectSpecificConnectionTicketActivity.start(shop);
                                } else if (product.getDuration() == Product.Duration2._9_uhr_pass) {
                                    OfferLoader.loadOffersZones(shop, ProductGroup.zvv_9uhr_ticket, "all");
                                } else if (product.getType() == ProductType.regular_ticket && t.ticket.originalOrder.getZones().equals("ALLE ZONEN")) {
                                    // Two-hour tickets map to the two-hour offer duration and all
                                    // other durations to 24 hours.
                                    final NovaOffer.Duration2 duration = product.getDuration() == Product.Duration2.two_hours ? NovaOffer.Duration2.TwoHours : NovaOffer.Duration2.TwentyFourHours;
                                    OfferLoader.loadOffersZonesCallback(shop, ProductGroup.zvv_ticket, "all", new OfferLoader.LoadCallback() {
                                        @Override
                                        public void onOffers(List<NovaOffer> offers) {
                                            for (Iterator<NovaOffer> iterator = offers.iterator(); iterator.hasNext(); ) {
                                                if (iterator.next().getDuration() != duration) {
                                                    iterator.remove();
                                                }
                                            }
                                        }
                                    });
                                } else if (product.getType() == ProductType.regular_ticket && t.ticket.originalOrder.getZones().equals("110")) {
                                    OfferLoader.loadOffersZones(shop, ProductGroup.zvv_ticket, "110");
                                } else if (product.getType() == ProductType.regular_ticket && t.ticket.originalOrder.getZones().equals("120")) {
                                    OfferLoader.loadOffersZones(shop, ProductGroup.zvv_ticket, "120");
                                } else if (product.getType() == ProductType.regular_ticket) {
                                    OfferLoader.loadOffersDidokRange(shop, ProductGroup.zvv_zpass_ticket, t.ticket.originalOrder.getDidokFrom(), t.ticket.originalOrder.getDidokTo());
                                } else if (product.getType() == ProductType.klassen_wechsel) {
                                    OfferLoader.loadOffersDidokRange(shop, ProductGroup.zvv_zpass_surcharge, t.ticket.originalOrder.getDidokFrom(), t.ticket.originalOrder.getDidokTo());
                                }
                            }
                        } else {
                            shop.dialog = CommonUtils.showAlertRes(shop, R.string.ticket_no_longer_exists);
                        }
                    }
                });
                // Delete stores the key with every time merged into this entry, saves the list and
                // rebuilds the page in delete mode. The rebuild runs this method again and
                // installs fresh listeners on new rows.
                View btnDelete = entry.findViewById(R.id.favorite_element_btn_delete);
                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int time: t.receptionTimes) {
                            favoritesDeleted.add(t.key() + time);
                        }
                        Util.setFavoritesDeleted(shop, favoritesDeleted);
                        ((ViewGroup) frame.findViewById(R.id.favorites_container)).removeAllViews();
                        populateFavorites(frame, inflater, shop, true);
                    }
                });
                rows.add(entry);
                ((ViewGroup) frame.findViewById(R.id.favorites_container)).addView(entry);
            }
            // Fewer than four rows get a closing element; a full list or an empty one gets none.
            if (sortedEntries.size() > 0 && sortedEntries.size() < 4) {
                ((ViewGroup) frame.findViewById(R.id.favorites_container)).addView(inflater.inflate(R.layout.favorite_element_end, null));
            }
            // Delete mode swaps each row's go button and spacing for its delete button; rows holds
            // only the rows inflated in this call.
            frame.findViewById(R.id.favorites_btn_delete_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    frame.findViewById(R.id.favorites_btn_delete_img).setVisibility(View.GONE);
                    frame.findViewById(R.id.favorites_btn_delete_ok).setVisibility(View.VISIBLE);
                    for (View entry : rows) {
                        entry.findViewById(R.id.favorite_element_btn_delete).setVisibility(View.VISIBLE);
                        entry.findViewById(R.id.favorite_element_spacing).setVisibility(View.GONE);
                        entry.findViewById(R.id.favorite_element_btn_go).setVisibility(View.GONE);
                    }
                }
            });
            // performClick runs the listener just set, so the rebuilt page opens in delete mode.
            if (openDeleteMode && sortedEntries.size() > 0) {
                frame.findViewById(R.id.favorites_btn_delete_img).performClick();
            }
            // Leaving delete mode restores each row's go button and spacing.
            frame.findViewById(R.id.favorites_btn_delete_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    frame.findViewById(R.id.favorites_btn_delete_img).setVisibility(View.VISIBLE);
                    frame.findViewById(R.id.favorites_btn_delete_ok).setVisibility(View.GONE);
                    for (View entry : rows) {
                        entry.findViewById(R.id.favorite_element_btn_delete).setVisibility(View.GONE);
                        entry.findViewById(R.id.favorite_element_spacing).setVisibility(View.VISIBLE);
                        entry.findViewById(R.id.favorite_element_btn_go).setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        // A tap anywhere on the favorites frame brings page 1 fully into view.
        frame.setOnClickListener(v -> {
            if (((ShopVerticalViewPager) shop.findViewById(R.id.main_pager)).getCurrentItem() != 1) {
                ((ShopVerticalViewPager) shop.findViewById(R.id.main_pager)).setCurrentItem(1);
            }
        });

        // The up arrow returns to the purchase page.
        frame.findViewById(R.id.favorites_btn_up).setOnClickListener(v -> {
            ((ShopVerticalViewPager) shop.findViewById(R.id.main_pager)).setCurrentItem(0);
        });

        // Fonts are applied last so the rows inflated above get them too.
        Util.applyFonts(shop, (ViewGroup) frame);
    }

    /**
     * Groups stored tickets that show the same title, subtitle and description into one favorite
     * with a purchase count, the latest time and every reception time.
     */
    private static class FavoriteEntry {
        public String title, subtitle, description;
        public TicketData2 ticket;
        public mnc.android.zvvticket.model.ProductType ticketType;
        public NovaOrder ticketInfo;
        public Integer fromDidok, toDidok;
        public Map<String, String> attributes;
        public int count, latestTime;
        public List<Integer> receptionTimes;
        public FavoriteEntry(String title, String subtitle, String description, int latestTime, TicketData2 ticket, mnc.android.zvvticket.model.ProductType ticketType, NovaOrder ticketInfo, Integer fromDidok, Integer toDidok, Map<String, String> attributes) {
            this.title = title;
            // Subtitles made only of digits and spaces get a prefix, so "110 120" becomes "Zonen
            // 110 120"; key() uses the prefixed value.
            this.subtitle = subtitle.matches("[0-9 ]+") ? "Zonen " + subtitle : subtitle;
            this.description = description;
            this.ticket = ticket;
            this.ticketType = ticketType;
            this.ticketInfo = ticketInfo;
            this.fromDidok = fromDidok;
            this.toDidok = toDidok;
            count = 1;
            this.latestTime = latestTime;
            receptionTimes = new ArrayList<>();
            this.attributes = attributes;
            receptionTimes.add(latestTime);
        }
        /**
         * Only the count, latest time and time list change. The first entry's ticket and order
         * data stay and are used when buying again.
         */
        public void mergeWith(FavoriteEntry entry) {
            count += 1;
            if (entry.latestTime > latestTime) latestTime = entry.latestTime;
            receptionTimes.add(entry.latestTime);
        }
        /**
         * "~" separates the three fields so different splits of the same text give different keys.
         */
        public String key() {
            return title + "~" + subtitle + "~" + description;
        }
    }

    /**
     * Builds one pager page from its "index" argument: 0 is the purchase page and any other index
     * the favorites page. It casts the host to ShopActivity and writes the purchase views into
     * that activity's fields.
     */
    public static class ShopPageFragment extends Fragment {
        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final ShopActivity shop = (ShopActivity) getActivity();
            int index = getArguments().getInt("index");
            if (index == 0) {
                View frame = (View)inflater.inflate(R.layout.activity_shop_shop, container, false);
                // The spacer above the buttons gets Util's scaled width as its height.
                frame.findViewById(R.id.shift_above_shop).setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        Util.getScaledWidth(getResources())));

                shop.zone110Button = frame.findViewById(R.id.main_button_purchase_zone_110);
                shop.zone110Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The zone buttons load zvv_ticket offers for a fixed zone string.
                        OfferLoader.loadOffersZones(shop, ProductGroup.zvv_ticket, "110");
                    }
                });

                shop.zone120Button = frame.findViewById(R.id.main_button_purchase_zone_120);
                shop.zone120Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OfferLoader.loadOffersZones(shop, ProductGroup.zvv_ticket, "120");
                    }
                });

                shop.alleZonenButton = frame.findViewById(R.id.main_button_purchase_alle_zonen);
                shop.alleZonenButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectSpecificAllZonesActivity.start(shop);
                    }
                });

                // The night button shows only if offered when the page is built; its listener is
                // installed either way.
                if (shop.isNightTicketOffered()) {
                    frame.findViewById(R.id.main_button_purchase_nz).setVisibility(View.VISIBLE);
                }

                frame.findViewById(R.id.main_button_purchase_nz).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Valid from the next 05:00. If Util has info text for that time, the user
                        // sees it first and the load runs from the dialog's action.
                        final long validFrom = Util.getNext5amMillis(Util.getCurrentTimeMillis());
                        String info = Util.getNzInformationValue(shop, validFrom);
                        if (info != null) {
                            shop.dialog = CommonUtils.showTextDialogWithAction(
                                    shop,
                                    info,
                                    () -> OfferLoader.loadOffersValidFrom(shop, ProductGroup.nachtzuschlag, validFrom));
                        } else {
                            OfferLoader.loadOffersValidFrom(shop, ProductGroup.nachtzuschlag, validFrom);
                        }
                    }
                });

                shop.startLocationView = frame.findViewById(R.id.main_start_location);
                // With a sync pending the tap shows its status. In manual mode it goes back to the
                // placeholder and looks up the stop again from the last fix; otherwise it opens
                // the start picker with code 0.
                shop.startLocationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Util.needsTicketRefresh(shop)) {
                            MainActivity.Companion.showDataSyncStatus(shop);
                        } else if (shop.startManuallySet) {
                            shop.startChangeImage.setImageResource(R.drawable.pen);
                            shop.startLocationView.setText("Abfahrtsort");
                            shop.startLocationView.setTextColor(Color.parseColor("#808080"));
                            shop.startManuallySet = false;
                            shop.updateStartFromLocation(ShopActivity.lastLocation);
                        } else {
                            SelectStopActivity.startForResult(shop, "", ShopActivity.lastLocation, SelectStopActivity.StopDirection.FROM, 0, false);
                        }
                    }
                });
                shop.startChangeImage = frame.findViewById(R.id.main_change_start_location);

                shop.lokalnetzButton = frame.findViewById(R.id.main_button_purchase_lokalnetz);
                shop.lokalnetzButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shop.startDidok == null) return;
                        // Loads lokalnetz offers for the start and collects the distinct lokalnetz
                        // names. With more than one, the user chooses through result code 2;
                        // otherwise offers load directly. Null offers end the flow.
                        OfferLoader.loadOffersDidokResult(shop, ProductGroup.zvv_lokalnetz, shop.startDidok, (offer, offers) -> {
                            if (offers == null) return;
                            HashSet<String> references = new HashSet<>();
                            for (NovaOffer o: offers) {
                                references.add(o.getLokalnetz());
                            }
                            if (references.size() > 1) {
                                SelectLokalnetzActivity.startWithLokalnetzs(shop, shop.startDidok, 2, references);
                            } else {
                                OfferLoader.loadOffersFromDidok(shop, ProductGroup.zvv_lokalnetz, shop.startDidok);
                            }
                        });
                    }
                });
                // The dependent buttons stay disabled until refreshStartView has a start.
                shop.lokalnetzButton.setEnabled(false);

                shop.kurzstreckeButton = frame.findViewById(R.id.main_button_purchase_kurzstrecke);
                shop.kurzstreckeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shop.startDidok == null) return;
                        OfferLoader.loadOffersFromDidok(shop, ProductGroup.zvv_kurzstrecke, shop.startDidok);
                    }
                });
                shop.kurzstreckeButton.setEnabled(false);

                shop.destinationButton = frame.findViewById(R.id.main_button_destination);
                shop.destinationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Util.needsTicketRefresh(shop)) {
                            MainActivity.Companion.showDataSyncStatus(shop);
                            return;
                        }
                        // The destination picker gets the shown start text and result code 1.
                        SelectStopActivity.startForResult(shop, shop.startLocationView.getText().toString(), null, SelectStopActivity.StopDirection.DESTINATION, 1, false);
                    }
                });
                shop.destinationButton.setEnabled(false);

                Button btnMore = (Button)frame.findViewById(R.id.main_button_more_tickets);
                btnMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Util.needsTicketRefresh(shop)) {
                            MainActivity.Companion.showDataSyncStatus(shop);
                            return;
                        }
                        MoreTicketsActivity.start(shop);
                    }
                });

                Util.applyFonts(shop, (ViewGroup) frame);
                return frame;
            } else {
                View frame = inflater.inflate(R.layout.activity_shop_favorites, container, false);
                populateFavorites(frame, inflater, shop, false);
                return frame;
            }
        }
    }

    /**
     * Two pages with no shared state; each fragment reads its page from its arguments.
     */
    private class ShopPagerAdapter extends FragmentPagerAdapter {
        public ShopPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The index goes into the arguments bundle because the fragment manager recreates
            // fragments with the no-argument constructor.
            Fragment f = new ShopPageFragment();
            Bundle b = new Bundle();
            b.putInt("index", position);
            f.setArguments(b);
            return f;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
