/*
 * Runs a check-in/check-out ticket screen on top of the shared ZalririxManager. A three-page
 * vertical pager shows the ticket with its QR code (page 0), a swipe slider with start-stop and
 * class choice (page 1) and the last journey (page 2). Each page fragment writes its inflated view
 * back into fields of the activity. Dragging the slider to its far end runs a chain of location,
 * network and end-of-life checks before checkIn; dragging it back to 0 calls checkOut. Manager
 * callbacks, attached only between onResume and onPause, then switch the screen to checked-in
 * state, or watch the closed journey and reset. Station, ticket and journey state is static, so it
 * outlives a recreated activity.
 */
package mnc.android.zvvticket.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalririx.sdk.api.domains.Station;
import com.zalririx.sdk.api.domains.journey.v3.JourneyLeg;
import com.zalririx.sdk.api.domains.journey.v3.JourneyPTLeg;
import com.zalririx.sdk.api.domains.journey.v3.JourneyV3;
import com.zalririx.sdk.api.domains.journey.v3.TimedStation;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.zalririx.sdk.api.domains.user.TicketSettings;
import com.zalririx.sdk.api.services.HistoricalDataProvider;
import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.api.services.tracking.Tracker;
import com.zalririx.sdk.api.services.tracking.domain.CheckInParams;
import com.zalririx.sdk.api.services.tracking.domain.NovaDVTicketData;
import com.zalririx.sdk.api.services.tracking.domain.Ticket;
import com.zalririx.sdk.api.services.tracking.domain.TrackerId;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;


import mnc.android.zvvticket.R;
import mnc.android.zvvticket.ZvvApi;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.CicoVerticalViewPager;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.DataHolder;
import mnc.android.zvvticket.util.ZalririxManager;
import mnc.android.zvvticket.util.LocationAvailabilityReceiver;
import mnc.android.zvvticket.util.Logger2;
import mnc.android.zvvticket.util.QrCodeGenerator;
import mnc.android.zvvticket.util.ShopVerticalViewPager;
import mnc.android.zvvticket.util.Util;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class ZalririxActivity extends BaseTicketActivity {

    /**
     * Shared formatters from Util, reused by every instance and by the static page fragment class.
     */
    private static SimpleDateFormat dateFormat = Util.createDateFormat("dd.MM.yyyy");
    private static SimpleDateFormat timeFormatUhr = Util.createDateFormat("HH:mm' Uhr'");
    private static SimpleDateFormat hourMinuteFormat = Util.createDateFormat("HH:mm");
    /**
     * Time, from Util.getCurrentTimeMillis, of the last onStationsReady that got past its early
     * returns. It is stamped even when the list was null or empty. When no station is selected and
     * this is more than 60 s old, check-in is refused and onResume shows the no-fix text.
     */
    private static long stationsFetchTime;
    /**
     * Stations last reported by the manager. Index 0 is the default start and the one shown in the
     * location text. A null or empty report stores null here, so a later null check covers both
     * cases.
     */
    private static List<Station> nearbyStations;
    /**
     * Copy of nearbyStations taken when the stop picker opens, so the index returned in
     * onActivityResult points into the list the user was shown, even if nearbyStations changes in
     * the meantime.
     */
    private static List<Station> selectableStations;
    /**
     * selectedStation is a start the user chose by hand and overrides nearbyStations[0]; null
     * means the nearest is used. checkInStation is the start of the active tracker: non-null means
     * checked in, and the slider direction, animations and many branches switch on it.
     */
    private static Station selectedStation, checkInStation;
    /**
     * Class picked with the two toggle buttons, 1 or 2. It starts at 2 and onCreate sets it to 1
     * when the stored ticket class is 1; onTrackingStarted writes it back to that store.
     */
    private static int classLevelChoice = 2;
    private TextView startLocationText = null;
    private Animator blinkAnimator = null;
    private ImageView changeLocationIcon = null;
    private View startLocationContainer = null;
    private View ticketView = null;
    private View travelDetailsView = null;

    /**
     * Null until the fragment for page 1 inflates it. Many methods dereference it without a check
     * and so depend on that page having been created.
     */
    private volatile View mainView = null;
    /**
     * The clock loop keeps running only while this field still refers to that thread. onPause sets
     * it to null to end the loop, and each onResume starts a new thread.
     */
    private volatile Thread clockThread = null;
    /**
     * True from startCheckIn until tracking starts or the check-in fails. onReady and onNotReady
     * use it to tell whether they are answering a pending check-in.
     */
    private boolean checkingIn = false;
    /**
     * Set while a check-in or check-out is running, and blocks the slider from starting a new
     * drag.
     */
    private boolean checkInProgress = false;
    /**
     * Window brightness before page 0 raised it to full, restored when another page is selected;
     * null while nothing is saved.
     */
    private Float savedBrightness = null;

    /**
     * Ticket data copied from the active tracker by onTrackingStarted and cleared by
     * resetToCheckinState. The ticket page and the checked-in labels are drawn from these.
     */
    private static Date trackerStartDate;
    private static String novaTicketData;
    private static Integer classLevel;
    private static String fqCode;
    private static String ticketId;

    /**
     * Denial text from verifyAccess. Because it is static, every later onCreate in this process
     * shows it and returns to the main screen instead of checking access again.
     */
    private static String errorMessage;
    /**
     * Dialog shown when the network is lost, kept so onAvailable can dismiss it.
     */
    private AlertDialog networkDialog = null;

    /**
     * True between onResume and onPause of any instance; read through isActive.
     */
    private static boolean activityVisible;

    /**
     * Updated by networkCallback; checkNetworkAndStart refuses to check in while it is true.
     */
    private static boolean offline = false;

    /**
     * Slider travel in pixels, cached once non-zero. Zero means the widths were not yet measured,
     * so getMaxSwipeOffset tries again.
     */
    private static int maxSwipeOffset = 0;

    /**
     * Keeps verifyAccess from starting a second access check while one is still running.
     */
    private static boolean loadingTicket = false;

    /**
     * Tracks connectivity for the offline flag and the offline dialog. It is registered in
     * onResume and unregistered in onPause.
     */
    private ConnectivityManager.NetworkCallback networkCallback =
            new ConnectivityManager.NetworkCallback() {
                public void onAvailable(Network network) {
                    offline = false;
                    CommonUtils.dismissSafely(networkDialog);
                }

                // A lost network sets the flag and opens a dismissable offline dialog; its handle
                // is kept for onAvailable.
                public void onLost(Network network) {
                    offline = true;
                    networkDialog = CommonUtils.showTextDialogDismiss(ZalririxActivity.this,
                            getString(R.string.cico_error_isofflinenotification));
                }
            };

    /**
     * Reacts to GPS being switched on or off while the screen is resumed by removing or adding the
     * blocking location overlay.
     */
    private LocationAvailabilityReceiver.LocationAvailabilityListener locationStateListener =
            new LocationAvailabilityReceiver.LocationAvailabilityListener() {
                @Override
                public void onLocationAvailabilityChanged(boolean gpsAvailable) {
                    // hideLocationOverlayIfReady checks the permission too, so the overlay stays
                    // when GPS returns but permission is still missing.
                    if (gpsAvailable) {
                        hideLocationOverlayIfReady();
                    } else {
                        showLocationBlockingOverlay();
                    }
                }
            };

    /**
     * Attached to ZalririxManager only between onResume and onPause. Events that arrive while
     * paused are not delivered here, which is why onResume and the main page re-read the manager
     * state.
     */
    private JourneyTracking.Listener journeyListener = new JourneyTracking.Listener() {

        @Override
        public void onClosing() {
        }

        @Override
        public void onTracking(Tracker trackerId) {
            onTrackingStarted(trackerId);
        }

        @Override
        public void onCheckingIn() {

        }

        @Override
        public void onCheckingOut(EnumSet<JourneyTracking.CheckingOutReason> checkingOutReason) {

        }

        // Stops the three pulsing elements and posts a notification that location is unavailable;
        // the tracker itself is left to the manager.
        @Override
        public void onTrackingIdle(Tracker trackerId, EnumSet<JourneyTracking.TrackingIdleReason> trackingIdleReasons) {
            mainView.findViewById(R.id.cico_checkedin_anim_element1).clearAnimation();
            mainView.findViewById(R.id.cico_checkedin_anim_element2).clearAnimation();
            mainView.findViewById(R.id.cico_checkedin_anim_element3).clearAnimation();
            Util.showCicoNotification(ZalririxActivity.this, Util.NotificationType.CICO_LOCATION_UNAVAILABLE, getString(R.string.notification_cico_location_unavailable));
        }

        // A closed tracker starts the checkout flow, which waits for the journey record and then
        // resets the slider.
        @Override
        public void onClosed(TrackerId trackerId) {
            watchJourneyAfterCheckout(trackerId);
        }

        // Ready while a check-in is pending means the manager went back to ready without tracking,
        // so the attempt is reported as failed, with a null reason. The fresh station list is
        // shown either way.
        @Override
        public void onReady(List<Station> list) {
            if (checkingIn) {
                onCheckinFailed(null);
            }
            onStationsReady(list);
        }

        @Override
        public void onNotReady(EnumSet<JourneyTracking.NotReadyReason> list) {
            // The reason set is sent as its toString text with the failure report.
            if (checkingIn) {
                onCheckinFailed(list.toString());
            }
        }

        // Each sync gives the manager a chance to report a lost login, which checkDeauthentication
        // handles.
        @Override
        public void onSync() {
            checkDeauthentication();
        }
    };

    private static SimpleDateFormat timeWithSecondsFormat = Util.createDateFormat("HH:mm:ss");
    private static SimpleDateFormat minuteSecondFormat = Util.createDateFormat("mm:ss");
    private static SimpleDateFormat dateTimeFormat = Util.createDateFormat("dd.MM.yyyy, HH:mm 'Uhr'");

    /**
     * Reports whether an instance of this screen is currently between onResume and onPause.
     */
    public static boolean isActive() {
        return activityVisible;
    }

    private void closeActivity() {
        finish();
    }

    private void returnToMain() {
        MainActivity.Companion.launch(this);
    }

    /**
     * Puts the slider at the checked-in end. This needs the measured widths used by
     * getMaxSwipeOffset, which is why callers post it to the main looper.
     */
    private void moveCheckinButtonToEnd() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainView.findViewById(R.id.cico_checkin_button).getLayoutParams();
        params.leftMargin = getMaxSwipeOffset();
        mainView.findViewById(R.id.cico_checkin_button).setLayoutParams(params);
    }

    private void resetCheckinButtonPosition() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainView.findViewById(R.id.cico_checkin_button).getLayoutParams();
        params.leftMargin = 0;
        mainView.findViewById(R.id.cico_checkin_button).setLayoutParams(params);
    }

    /**
     * Fades the two explanation texts with the slider's left margin m. With button width w = 100
     * and container width C = 500, the check-in text has alpha 1 - m/w: m = 40 gives 0.6, and any
     * m above 100 gives 0. The check-out text stays at 0 below C - 2w = 300, then has alpha 1 - (C
     * - w - m)/w: m = 350 gives 0.5 and m = 400 gives 1.
     */
    private void updateCheckinAlphas() {
        View container = mainView.findViewById(R.id.cico_checkin_container);
        View button = mainView.findViewById(R.id.cico_checkin_button);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
        View explIn = mainView.findViewById(R.id.cico_checkin_expl);
        View explOut = mainView.findViewById(R.id.cico_checkout_expl);
        if (params.leftMargin > button.getWidth()) {
            explIn.setAlpha(0);
        } else {
            explIn.setAlpha(1 - (float) params.leftMargin / (float) button.getWidth());
        }
        if (params.leftMargin < container.getWidth() - 2 * button.getWidth()) {
            explOut.setAlpha(0);
        } else {
            explOut.setAlpha(1 - ((float) (container.getWidth() - button.getWidth() - params.leftMargin)) / (float) button.getWidth());
        }
    }

    /**
     * Travel is container width minus slider image width, for example 500 - 100 = 400. The value
     * is computed only when the cache is 0 and mainView exists. A 0 result before layout is not
     * kept as a real value, so a later call measures again.
     */
    private int getMaxSwipeOffset() {
        if (maxSwipeOffset == 0 && mainView != null) {
            maxSwipeOffset = mainView.findViewById(R.id.cico_checkin_container).getWidth() - mainView.findViewById(R.id.cico_checkin).getWidth();
        }
        return maxSwipeOffset;
    }

    /**
     * Moves the slider to the end matching the current state: toward container minus button width
     * when checked in, toward 0 otherwise. A background thread steps every 10 ms with a step that
     * grows by 2 each tick (0, 2, 4, ...), so k ticks cover k(k-1) pixels. Returning 400 px to 0
     * takes 21 ticks (420 px, clamped), about 210 ms.
     */
    private void animateCheckinButtonBack() {
        View container = mainView.findViewById(R.id.cico_checkin_container);
        View button = mainView.findViewById(R.id.cico_checkin_button);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
        DataHolder<Integer> margin = new DataHolder<>(params.leftMargin);
        DataHolder<Integer> step = new DataHolder<>(0);
        new Thread() {
            @Override
            public void run() {
                // && binds tighter than ||: the loop runs while checked in and short of the end,
                // or while not checked in and above 0.
                while (checkInStation != null && margin.value < container.getWidth() - button.getWidth() || checkInStation == null && margin.value > 0) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                    }
                    // The margin is clamped to 0 .. container width minus button width, so the
                    // last tick lands exactly on an end and the loop condition ends the thread.
                    margin.value = CommonUtils.clamp(margin.value + (checkInStation != null ? +1 : -1) * step.value, 0, container.getWidth() - button.getWidth());
                    step.value += 2;
                    // The loop runs off the main thread, so each new margin and the alpha update
                    // are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
                            params.leftMargin = margin.value;
                            button.setLayoutParams(params);
                            updateCheckinAlphas();
                        }
                    });
                }
            }
        }.start();
    }

    private static String stationName(Station station) {
        return station.name();
    }

    /**
     * Removes the blocking overlay only when both GPS is on and fine location is granted; with
     * either missing, the overlay stays as it is.
     */
    private void hideLocationOverlayIfReady() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean hasGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean hasLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (hasGps && hasLocationPermission) {
            ViewGroup container = findViewById(R.id.main_content);
            container.removeView(findViewById(R.id.blocking_centered_overlay));
        }
    }

    private void showLocationBlockingOverlay() {
        // if overlay is already shown, nothing to do in this method
        if (findViewById(R.id.blocking_centered_overlay) != null) {
            return;
        }
        // show overlay that explains whether GPS or the location permission is missing
        getLayoutInflater().inflate(R.layout.blocking_centered_overlay,
                (ViewGroup) findViewById(R.id.main_content));
        // The message view lives inside the overlay inflated just above, so the overlay must be
        // added before this layout.
        getLayoutInflater().inflate(R.layout.overlay_location_unavailable, (ViewGroup)
                findViewById(R.id.blocking_centered_overlay));
        // GPS is checked first, so when both GPS and permission are missing the GPS message is
        // shown.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean hasGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!hasGps) {
            TextView errorText = findViewById(R.id.overlay_location_unavailable_message);
            errorText.setText(R.string.cico_error_needgps);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            TextView errorText = findViewById(R.id.overlay_location_unavailable_message);
            errorText.setText(R.string.cico_error_needpermission);
        } else {
            Logger2.warn("cowardly refusing to display an empty blocking popup");
            ViewGroup container = findViewById(R.id.main_content);
            container.removeView(findViewById(R.id.blocking_centered_overlay));
            return;
        }
        // The remedy is chosen at tap time, since the state may have changed since the overlay
        // appeared. GPS off opens location settings. A missing permission asks again while the
        // rationale flag is true and otherwise opens this app's details screen. With both present,
        // general settings open.
        findViewById(R.id.overlay_location_unavailable_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                boolean hasGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (!hasGps) {
                    startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    return;
                }
                if (ContextCompat.checkSelfPermission(ZalririxActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(ZalririxActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        ActivityCompat.requestPermissions(ZalririxActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                    } else {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                } else {
                    startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                }
            }
        });
        // Fonts are applied again so the views of the newly inflated overlay get them.
        Util.applyFonts(this);
    }

    /**
     * Shows the checkout-in-progress title and waits for the closed journey. onJourneyDataChanged
     * keeps only the latest journey in the holder, and onDone shows it when the status says data
     * was provided.
     */
    private void watchJourneyAfterCheckout(TrackerId trackerId) {
        TextView tv = mainView.findViewById(R.id.cico_checkin_process_title);
        tv.setText("Abmeldung l\u00e4uft....");
        DataHolder<JourneyV3> holder = new DataHolder<>();
        ZalririxManager.INSTANCE.watchClosedJourney(trackerId, new HistoricalDataProvider.WatchJourneyV3Listener() {
            @Override
            public void onJourneyDataChanged(JourneyV3 journey) {
                holder.value = journey;
            }

            // Moves to the journey page and counts successful check-outs while the rate-app offer
            // is not dismissed. A review is requested only when the count is exactly 25, so later
            // check-outs do not ask again.
            private void showJourneyPage() {
                if (mainView != null) {
                    CicoVerticalViewPager pager = mainView.findViewById(R.id.main_pager);
                    if (pager != null) {
                        pager.setCurrentItem(2);
                    }
                }
                if (!Util.isOfferRateAppDismissed(ZalririxActivity.this)) {
                    int count = Util.incrementSuccessfulCheckoutCount(ZalririxActivity.this);
                    if (count == 25) {
                        Util.requestReview(ZalririxActivity.this, "checkout");
                    }
                }
            }

            // Clears the in-progress state, any hand-picked station and the ticket data for every
            // status, so the slider always returns to check-in. Only JOURNEY_DATA_PROVIDED shows
            // journey details; the other statuses each show their own alert.
            @Override
            public void onDone(HistoricalDataProvider.Status status) {
                if (mainView != null) {
                    mainView.findViewById(R.id.cico_checkin_inside).setVisibility(View.GONE);
                }
                checkInProgress = false;
                selectedStation = null;
                if (changeLocationIcon != null) {
                    changeLocationIcon.setImageResource(R.drawable.pen);
                }
                resetToCheckinState();
                if (status == HistoricalDataProvider.Status.JOURNEY_DATA_PROVIDED) {
                    showJourneyDetails(holder.value);
                    CommonUtils.showTextDialogWithAction(ZalririxActivity.this, "Check-out erfolgreich!\n" +
                            "Die Reiseerfassung wurde beendet. Ihr Fahrtprotokoll wird nun angezeigt.", () -> showJourneyPage());
                } else if (status == HistoricalDataProvider.Status.JOURNEY_WILL_NOT_EXIST) {
                    CommonUtils.showAlert(ZalririxActivity.this, getString(R.string.zalririx_msg_JOURNEY_WILL_NOT_EXIST));
                } else if (status == HistoricalDataProvider.Status.TIMEOUT) {
                    CommonUtils.showAlert(ZalririxActivity.this, getString(R.string.zalririx_msg_TIMEOUT));
                } else {
                    Logger2.debug("oops: " + status);
                    CommonUtils.showAlert(ZalririxActivity.this, getString(R.string.zalririx_msg_journey_unexpected_error));
                }

            }
        });
    }

    /**
     * Ignored while the user has picked a station, or before page 1 exists (startLocationText is
     * null). A null list shows the no-GPS text and an empty one the no-stops text, both with the
     * blink. Otherwise the nearest name is shown steady in black.
     */
    private void onStationsReady(List<Station> stations) {
        if (selectedStation != null) return;
        if (startLocationText == null) {
            return;
        }
        nearbyStations = stations;
        stationsFetchTime = Util.getCurrentTimeMillis();
        if (nearbyStations == null) {
            nearbyStations = null;
            startLocationText.setText(getString(R.string.cico_no_gps_possibility));
            blinkAnimator.start();
            return;
        }
        if (nearbyStations.size() == 0) {
            nearbyStations = null;
            startLocationText.setText(getString(R.string.cico_no_close_stops_here));
            blinkAnimator.start();
            return;
        }
        if (blinkAnimator != null) blinkAnimator.end();
        startLocationText.clearAnimation();
        startLocationText.setText(stationName(nearbyStations.get(0)));
        startLocationText.setTextColor(0xff000000);
    }

    /**
     * Shared entry for the tracking callback, the page build and onResume catch-up. Only a pending
     * check-in sends the success report and signals the check-in on a background thread. Then the
     * tracker's start station, start time and first ticket are copied into the static fields and
     * the checked-in state is drawn.
     */
    private void onTrackingStarted(Tracker tracker) {
        if (checkingIn) {
            ZvvApi.sendInfoAsync("cico checkin completed", CommonUtils.singletonMap("success", "true"));
            checkingIn = false;
            findViewById(R.id.cico_checkin_inside).setVisibility(View.GONE);
            checkInProgress = false;
            new Thread() {
                public void run() {
                    ZvvApi.signalZalririxCheckin(ZalririxActivity.this, Util.getZalririxSubject(ZalririxActivity.this));
                }
            }.start();
        }
        selectedStation = null;
        checkInStation = tracker.getStartStation();
        trackerStartDate = new Date(tracker.getTrackerStartTime().toEpochMilli());
        if (tracker.getTickets() != null) {
            Ticket ticket = tracker.getTickets().get(0);
            // Only NovaDVTicketData is read; with any other class the ticket fields are left as
            // they were and only a warning is logged.
            if (ticket.ticketData() instanceof NovaDVTicketData) {
                novaTicketData = ((NovaDVTicketData) ticket.ticketData()).data();
                // FIRST maps to 1 and every other class level to 2.
                classLevel = (ticket.classLevel() == ClassLevel.FIRST) ? 1 : 2;
                fqCode = ((NovaDVTicketData) ticket.ticketData()).fqCode();
                ticketId = ((NovaDVTicketData) ticket.ticketData()).novaTicketId();
            } else {
                Logger2.warn("ticketData has unexpected class: " + ticket.ticketData().getClass());
            }
        }
        // Stores the current toggle choice as the ticket class that onCreate reads back next time.
        Util.setTicketClass(this, classLevelChoice);
        showCheckedInState();
    }

    /**
     * Date string of the last access check that ended with success or denial. verifyAccess skips
     * when it equals today, so at most one such check runs per day in this process.
     */
    private static String lastCheckToken = null;

    public static void refreshCheckToken() {
        lastCheckToken = Util.getTodayDateString();
    }

    /**
     * Makes sure the main activity is running, then opens this screen above it.
     */
    public static void start(Context context) {
        MainActivity.Companion.launchIfNotRunning(context);
        context.startActivity(new Intent(context, ZalririxActivity.class));
    }

    /**
     * Runs the same pulse animation on three elements with starts at 0, 1000 and 2500 ms. The
     * first is started at once with startAnimation; the other two get a future start time through
     * setAnimation and begin when their views draw.
     */
    private void startCheckedInAnimations() {
        mainView.findViewById(R.id.cico_checkedin_anim_element1).clearAnimation();
        mainView.findViewById(R.id.cico_checkedin_anim_element2).clearAnimation();
        mainView.findViewById(R.id.cico_checkedin_anim_element3).clearAnimation();
        Animation a1 = AnimationUtils.loadAnimation(this, R.anim.checkedin);
        mainView.findViewById(R.id.cico_checkedin_anim_element1).startAnimation(a1);
        Animation a2 = AnimationUtils.loadAnimation(this, R.anim.checkedin);
        a2.setStartTime(AnimationUtils.currentAnimationTimeMillis() + 1000);
        mainView.findViewById(R.id.cico_checkedin_anim_element2).setAnimation(a2);
        Animation a3 = AnimationUtils.loadAnimation(this, R.anim.checkedin);
        a3.setStartTime(AnimationUtils.currentAnimationTimeMillis() + 2500);
        mainView.findViewById(R.id.cico_checkedin_anim_element3).setAnimation(a3);
    }

    /**
     * Refreshes the ticket clock every 500 ms, but only while the pager shows page 0. The
     * half-second period matches the colon blink in refreshTimeDisplay, which changes every half
     * second.
     */
    private void startClockThread() {
        // start clock
        clockThread = new Thread() {
            @Override
            public void run() {
                // Comparing with this makes an old thread stop once onPause cleared the field or a
                // newer onResume replaced it.
                while (clockThread == this) {
                    ViewPager pager = findViewById(R.id.main_pager);
                    if (pager.getCurrentItem() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshTimeDisplay();
                            }
                        });
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        Logger2.debug("interrupted");
                    }
                }
            }
        };
        clockThread.start();
    }

    private void showCheckedInState() {
        ((TextView) mainView.findViewById(R.id.cico_title)).setText("Eingecheckt!");
        // Needs checkInStation, trackerStartDate and classLevel already set, as onTrackingStarted
        // does. The slider move is posted to the main looper so it runs after layout, when its
        // widths can be measured.
        mainView.findViewById(R.id.cico_checkin_expl).setVisibility(View.GONE);
        mainView.findViewById(R.id.cico_checkout_expl).setVisibility(View.VISIBLE);
        ((TextView) mainView.findViewById(R.id.cico_checkout_process_title)).setText("Check-out");
        mainView.findViewById(R.id.cico_checkout_process_expl).setVisibility(View.VISIBLE);
        ((ImageView) mainView.findViewById(R.id.cico_checkin)).setImageResource(R.drawable.checkedin);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> moveCheckinButtonToEnd());
        mainView.findViewById(R.id.cico_checkedin_anim_container).setVisibility(View.VISIBLE);
        mainView.findViewById(R.id.cico_profile_change_button).setVisibility(View.GONE);
        mainView.findViewById(R.id.cico_checkedout_subtitle_spacer).setVisibility(View.GONE);
        mainView.findViewById(R.id.cico_klasse_choice).setVisibility(View.INVISIBLE);
        mainView.findViewById(R.id.cico_start_info).setVisibility(View.VISIBLE);
        mainView.findViewById(R.id.cico_starting_point_title).setVisibility(View.GONE);
        mainView.findViewById(R.id.cico_start_location_container).setVisibility(View.INVISIBLE);
        startCheckedInAnimations();
        ((TextView) mainView.findViewById(R.id.cico_checkedin_info_from)).setText(checkInStation.name());
        ((TextView) mainView.findViewById(R.id.cico_checkedin_info_at)).setText(timeFormatUhr.format(trackerStartDate));
        ((TextView) mainView.findViewById(R.id.cico_checkedin_info_class)).setText("");
        // The ticket page part runs only once page 0 exists. FLAG_SECURE keeps the QR ticket out
        // of screenshots and recent-apps previews, and resetToCheckinState clears it again.
        mainView.findViewById(R.id.cico_checkedin_ticket).setVisibility(View.VISIBLE);
        if (classLevel.equals(1)) {
            ((TextView) mainView.findViewById(R.id.cico_checkedin_info_class)).setText("1. Klasse");
        } else if (classLevel.equals(2)) {
            ((TextView) mainView.findViewById(R.id.cico_checkedin_info_class)).setText("2. Klasse");
        }
        if (ticketView != null) {
            updatePriceCategory();
            showQrCode();
            refreshTimeDisplay();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Checked-in state uses 0 as the first displayed page, the check-in state uses 1.
        CicoVerticalViewPager pager = findViewById(R.id.main_pager);
        if (pager != null) {
            pager.setFirstDisplayedPage(0);
        }
        Util.setZalririxCheckedIn(this, true);
    }

    /**
     * The static ticket fields are cleared even when mainView is null, so a later page build
     * starts in check-in state.
     */
    private void resetToCheckinState() {
        checkInStation = null;
        trackerStartDate = null;
        novaTicketData = null;
        classLevel = null;
        fqCode = null;
        ticketId = null;
        Util.setZalririxCheckedIn(this, false);
        // The view part runs only when page 1 exists; it restores the labels and the class and
        // location controls hidden in checked-in state.
        if (mainView != null) {
            ((TextView) mainView.findViewById(R.id.cico_title)).setText("Check-in-Ticket");
            mainView.findViewById(R.id.cico_checkin_expl).setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.cico_checkout_expl).setVisibility(View.GONE);
            ((TextView) mainView.findViewById(R.id.cico_checkin_process_title)).setText(Util.isEolReached(this) ? "" : "Check-in");
            mainView.findViewById(R.id.cico_checkin_process_expl).setVisibility(View.VISIBLE);
            ((ImageView) mainView.findViewById(R.id.cico_checkin)).setImageResource(R.drawable.btn_check_in);
            mainView.findViewById(R.id.cico_checkedin_anim_container).setVisibility(View.INVISIBLE);
            mainView.findViewById(R.id.cico_profile_change_button).setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.cico_checkedout_subtitle_spacer).setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.cico_klasse_choice).setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.cico_start_info).setVisibility(View.INVISIBLE);
            ((TextView) mainView.findViewById(R.id.cico_starting_point_title)).setText("Abfahrtsort");
            mainView.findViewById(R.id.cico_starting_point_title).setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.cico_start_location_container).setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.cico_checkedin_anim_element1).clearAnimation();
            mainView.findViewById(R.id.cico_checkedin_anim_element2).clearAnimation();
            mainView.findViewById(R.id.cico_checkedin_anim_element3).clearAnimation();
            mainView.findViewById(R.id.cico_checkedin_ticket).setVisibility(View.GONE);
            // The pager is used without a null check, so this part expects the activity layout to
            // be in place.
            CicoVerticalViewPager pager = findViewById(R.id.main_pager);
            pager.setFirstDisplayedPage(1);
            // checkInStation is already null here, so the animation carries the slider back to 0.
            animateCheckinButtonBack();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Result of the stop picker. When the app state was lost, the main screen is opened instead.
     * stopIndex, default 0, indexes the selectableStations snapshot; the request code is not
     * checked. The reload icon marks that a tap on the location resets to the nearest stop.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!AppState.isInitialized()) {
            finish();
            MainActivity.Companion.launch(this);
            return;
        }
        if (data != null && data.getExtras() != null) {
            selectedStation = selectableStations.get(data.getIntExtra("stopIndex", 0));
            startLocationText.setText(stationName(selectedStation));
            changeLocationIcon.setImageResource(R.drawable.reload);
        }
    }

    /**
     * Sends the user to the main screen when the app state is not initialized, or to traveler
     * setup when no main traveler exists, finishing this screen either way. Only then is the
     * three-page pager built, starting on page 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppState.isInitialized()) {
            MainActivity.Companion.launch(this);
            finish();
            return;
        }
        if (Util.getMainTraveler(this) == null) {
            SetTravelerActivity.startCico(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_zalririx);
        ActionBarHelper.setup(this);
        Util.applyFonts(this);
        CicoVerticalViewPager pager = findViewById(R.id.main_pager);
        // A limit of 3 keeps all three page fragments alive, so ticketView, mainView and
        // travelDetailsView stay in place while the activity runs.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(new ZalririxPagerAdapter(getSupportFragmentManager()));
        pager.setCurrentItem(1);
        pager.setFirstDisplayedPage(1);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            // Page 0 raises the brightness to full, for example from the default -1 (no override)
            // to 1. The old value is saved only when none is saved yet, so visiting page 0 again
            // does not overwrite it with 1; any other page restores it.
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    WindowManager.LayoutParams l = getWindow().getAttributes();
                    if (savedBrightness == null) {
                        savedBrightness = l.screenBrightness;
                    }
                    l.screenBrightness = 1f;
                    getWindow().setAttributes(l);
                } else {
                    if (savedBrightness != null) {
                        WindowManager.LayoutParams l = getWindow().getAttributes();
                        l.screenBrightness = savedBrightness;
                        getWindow().setAttributes(l);
                    }
                }
            }
        });
        // Stored class 1 selects first class; null or any other value leaves the current choice.
        if (Util.getTicketClass(this) != null && Util.getTicketClass(this).equals(1)) {
            classLevelChoice = 1;
        }
        // Make sure that GPS and the location permission are available
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean hasGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!hasGps) {
            showLocationBlockingOverlay();
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showLocationBlockingOverlay();
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }
        // A denial from an earlier access check in this process shows its text and returns to the
        // main screen; otherwise the access check runs.
        if (errorMessage != null) {
            CommonUtils.showTextDialogWithAction(this, errorMessage, () -> returnToMain());
        } else {
            verifyAccess();
        }
        // The root check runs on a background thread. On a rooted device a warning is shown on the
        // UI thread, and its action opens the main screen.
        new Thread() {
            private void goToMain() {
                MainActivity.Companion.launch(ZalririxActivity.this);
            }

            private void showRootWarning() {
                CommonUtils.showTextDialogWithAction(ZalririxActivity.this, getString(R.string.cico_root_no), () -> goToMain());
            }

            public void run() {
                if (new com.scottyab.rootbeer.RootBeer(ZalririxActivity.this).isRooted()) {
                    runOnUiThread(() -> showRootWarning());
                }
            }
        }.start();
    }

    /**
     * Detaches everything attached in onResume. Clearing clockThread ends the clock loop on its
     * next pass.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterNetworkCallback();
        unregisterLocationListener();
        ZalririxManager.INSTANCE.setExternalListener(null);
        clockThread = null;
        activityVisible = false;
    }

    /**
     * Only the first result is checked, since each request asks for fine location alone; the
     * request code is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                hideLocationOverlayIfReady();
            }
        }
    }

    /**
     * Restarts the clock, resyncs settings when due and recomputes the location overlay. It
     * attaches the listeners, replays manager state missed while paused, marks a stale station fix
     * and checks the login.
     */
    @Override
    public void onResume() {
        super.onResume();
        startClockThread();
        // Pulse animations are started again when checked in and page 1 already exists.
        if (checkInStation != null && mainView != null) {
            startCheckedInAnimations();
        }
        // Settings are resynced only when a time shift is known and the last sync is missing or
        // older than SETTINGS_REFRESH_INTERVAL. A progress dialog covers the background call.
        Long time = Util.getTimeShiftOrNull();
        if (time != null) {
            Long last = Util.getLastSettingsTime(this);
            if (last == null || (time - last > AppState.SETTINGS_REFRESH_INTERVAL)) {
                AlertDialog dialog = CommonUtils.showProgressDialog(this, getString(R.string.please_wait));
                new Thread() {
                    public void run() {
                        int result = ZvvApi.syncSettings(ZalririxActivity.this, Util.getPhoneNumberToken(ZalririxActivity.this), Util.getSortedMulticards(ZalririxActivity.this), null);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtils.dismissSafely(dialog);
                                // A non-zero result is a string resource id describing the error.
                                if (result != 0) {
                                    CommonUtils.showTextDialogDismiss(ZalririxActivity.this, getString(result));
                                }
                                // An obsolete phone-number token shows a dialog once, since the
                                // flag is cleared right away. Its action opens onboarding and
                                // settings unless end-of-life is reached, and finishes this
                                // screen.
                                if (Util.isPhoneNumbersTokenObsoleted(ZalririxActivity.this)) {
                                    CommonUtils.showTextDialogWithAction(ZalririxActivity.this, getString(R.string.phonenumbertoken_obsolete_cico), new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!Util.isEolReached(ZalririxActivity.this)) {
                                                ZalririxOnboardingActivity.start(ZalririxActivity.this);
                                                SettingsActivityFromZalririxOnboarding.start(ZalririxActivity.this);
                                            }
                                            ZalririxActivity.this.finish();
                                        }
                                    });
                                    Util.setPhoneNumbersTokenObsoleted(ZalririxActivity.this, false);
                                }
                            }
                        });
                    }
                }.start();

            }
        }
        // The overlay is first removed when both conditions hold and then added when either is
        // missing, so it matches the current state.
        hideLocationOverlayIfReady();
        boolean hasGps = ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!hasGps || !hasPermission) {
            showLocationBlockingOverlay();
        }
        registerLocationListener();
        registerNetworkCallback();
        ZalririxManager instance = ZalririxManager.INSTANCE;
        instance.setExternalListener(journeyListener);
        // Catches up on events missed while paused. A closed tracker while still showing
        // checked-in starts the checkout flow; a pending check-in with an active tracker finishes
        // the check-in.
        if (mainView != null) {
            if (checkInStation != null && instance.getClosedTrackerId() != null) {
                watchJourneyAfterCheckout(instance.getClosedTrackerId());
            } else if (checkingIn && instance.getActiveTracker() != null) {
                onTrackingStarted(instance.getActiveTracker());
            }
        }
        // The same 60 s limit as checkLocationFreshness. Without a hand-picked stop, an old
        // station list is replaced by the no-fix text, which blinks.
        if (selectedStation == null && (Util.getCurrentTimeMillis() - stationsFetchTime > CommonUtils.parseDuration("60s"))) {
            if (startLocationText != null) {
                startLocationText.setText(R.string.cico_start_location_no_fix);
                blinkAnimator.start();
            }
        }
        checkDeauthentication();
        activityVisible = true;
    }

    /**
     * Does nothing until a tracker start time is set. For a journey under 2 minutes, and only when
     * Util.getTimeShift is non-null, it shows the recent text with elapsed mm:ss. For example, 75
     * s shows 01:15 with the 2m suffix string, while under 60 s uses the 2s string. Otherwise it
     * shows the current HH:mm:ss.
     */
    public void refreshTimeDisplay() {
        if (trackerStartDate != null) {
            boolean timeIsOff = Util.getTimeShift() != null;
            long currentTime = Util.getCurrentTimeMillis();
            long duration = currentTime - trackerStartDate.getTime();
            // Hundredths come from the device clock, not the shifted time. In the second half of
            // each second (above or at 50, depending on the branch) the colons are drawn in white,
            // which makes them blink.
            int hundredths = ((int) (System.currentTimeMillis() % 1000)) / 10;
            if (duration < CommonUtils.parseDuration("2m") && timeIsOff) {
                String text = getString(R.string.cico_recent) + " " + minuteSecondFormat.format(new Date(duration)) + " " + getString(
                        duration < CommonUtils.parseDuration("1m") ? R.string.ticket_recent_2s : R.string.ticket_recent_2m);
                ((TextView) ticketView.findViewById(R.id.time_recent)).setText(hundredths > 50 ? Html.fromHtml(text.replaceAll(":", "<font color='#ffffff'>:</font>")) : text);
                ((TextView) ticketView.findViewById(R.id.time_recent)).setVisibility(View.VISIBLE);
                ((TextView) ticketView.findViewById(R.id.time)).setVisibility(View.INVISIBLE);
            } else {
                if (hundredths < 50) {
                    ((TextView) ticketView.findViewById(R.id.time)).setText(timeWithSecondsFormat.format(new Date(currentTime)));
                } else {
                    ((TextView) ticketView.findViewById(R.id.time)).setText(Html.fromHtml((timeWithSecondsFormat.format(new Date(currentTime))).replaceAll(":", "<font color='#ffffff'>:</font>")));
                }
                ((TextView) ticketView.findViewById(R.id.time_recent)).setVisibility(View.INVISIBLE);
                ((TextView) ticketView.findViewById(R.id.time)).setVisibility(View.VISIBLE);
            }
            ((TextView) ticketView.findViewById(R.id.time_validity)).setText("Reisebeginn: " + dateTimeFormat.format(trackerStartDate));
            // The validity line takes one background colour when GPS and fine location are both
            // present and another when either is missing.
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean hasGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean hasLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (hasGps && hasLocationPermission) {
                ((TextView) ticketView.findViewById(R.id.time_validity)).setBackgroundColor(Color.parseColor("#239c46"));
            } else {
                ((TextView) ticketView.findViewById(R.id.time_validity)).setBackgroundColor(Color.parseColor("#e2000f"));
            }
        }
    }

    /**
     * Joins class and fare with a comma. For example, class 1 with half fare gives "1. Klasse,
     * Reduziert 1/2"; a null class gives just "Vollpreis" or "Reduziert 1/2".
     */
    private void updatePriceCategory() {
        String priceCategory = "";
        if (classLevel != null) {
            if (classLevel.equals(1)) {
                priceCategory = "1. Klasse";
            } else if (classLevel.equals(2)) {
                priceCategory = "2. Klasse";
            }
        }
        if (Util.getMainTraveler(this).hashalffare) {
            if (!priceCategory.isEmpty()) priceCategory += ", ";
            priceCategory += "Reduziert 1/2";
        } else {
            if (!priceCategory.isEmpty()) priceCategory += ", ";
            priceCategory += "Vollpreis";
        }
        ((TextView) ticketView.findViewById(R.id.cico_klass_and_price_category)).setText(priceCategory);
    }

    /**
     * Balanced by unregisterLocationListener in onPause.
     */
    public void registerLocationListener() {
        LocationAvailabilityReceiver.Companion.addListener(locationStateListener);
    }

    /**
     * From API 24 the callback follows the default network. Older devices use a request for any
     * network with internet capability. onPause unregisters it.
     */
    public void registerNetworkCallback() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        } else {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
        }
    }

    public void unregisterLocationListener() {
        LocationAvailabilityReceiver.Companion.removeListener(locationStateListener);
    }

    public void unregisterNetworkCallback() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.unregisterNetworkCallback(networkCallback);
    }

    /**
     * Decodes the Base64 ticket data into the QR bitmap and shows the code and id in place of the
     * plus code. The id is grouped 4-4-rest, for example 123456789012 becomes 1234-5678-9012, so
     * it needs at least 8 characters. On compact layouts the validity text is set to 14 dip.
     */
    private void showQrCode() {
        ((ImageView) ticketView.findViewById(R.id.qrcode)).setVisibility(View.VISIBLE);
        Bitmap b = QrCodeGenerator.toQrCodeBitmap(Base64.decode(novaTicketData, Base64.NO_WRAP), getResources());
        ((ImageView) ticketView.findViewById(R.id.qrcode)).setImageBitmap(b);
        ticketView.findViewById(R.id.pluscode).setVisibility(View.GONE);
        ticketView.findViewById(R.id.pluscodecontainer).setVisibility(View.GONE);
        ((TextView) ticketView.findViewById(R.id.vertical_fq_code)).setVisibility(View.VISIBLE);
        ((TextView) ticketView.findViewById(R.id.vertical_fq_code)).setText(fqCode);
        ((TextView) ticketView.findViewById(R.id.ticketid)).setVisibility(View.VISIBLE);
        ((TextView) ticketView.findViewById(R.id.ticketid)).setText(ticketId.substring(0, 4) + "-" + ticketId.substring(4, 8) + "-" + ticketId.substring(8));
        if (ShopVerticalViewPager.compactButtons) {
            ((TextView) ticketView.findViewById(R.id.time_validity)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
    }

    /**
     * Builds one pager page chosen by the index argument. It casts its activity to
     * ZalririxActivity and stores the inflated view in that activity's field, so it works only
     * inside this activity.
     */
    public static class ZalririxPageFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            android.app.Activity activity = getActivity();
            ZalririxActivity a = (ZalririxActivity) activity;
            int index = getArguments().getInt("index");
            // Ticket page: shows traveler name, birth date and price category. The QR code is
            // drawn only when ticket data already exists; otherwise showCheckedInState draws it
            // later.
            if (index == 0) {
                a.ticketView = inflater.inflate(R.layout.activity_zalririx_ticket, container, false);
                a.ticketView.findViewById(R.id.container_maintickets).setVisibility(View.GONE);
                a.ticketView.findViewById(R.id.container_cico).setVisibility(View.VISIBLE);
                ((TextView) a.ticketView.findViewById(R.id.cico_name)).setText(Util.getMainTraveler(a).firstname + " " + Util.getMainTraveler(a).lastname);
                ((TextView) a.ticketView.findViewById(R.id.cico_bday)).setText(dateFormat.format(new Date(Util.getMainTraveler(a).birthdate)));
                a.ticketView.findViewById(R.id.cico_abo_zones).setVisibility(View.GONE);
                a.updatePriceCategory();
                if (novaTicketData != null) {
                    a.showQrCode();
                }
                Util.applyFonts(a, (ViewGroup) a.ticketView);
                return a.ticketView;
            } else if (index == 1) {
                // Main page: wires help, traveler change, class toggles, start location and the
                // slider. It then pulls the manager's current state, since callbacks may have
                // fired before this view existed.
                a.mainView = inflater.inflate(R.layout.activity_zalririx_main, (ViewGroup) container, false);
                a.mainView.findViewById(R.id.shift_above_cico_main).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Util.getScaledWidth(getResources())));
                a.mainView.findViewById(R.id.cico_feedback).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZalririxHelpActivity.start(a);
                    }
                });
                a.mainView.findViewById(R.id.cico_profile_change_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SetTravelerActivity.startCico(a);
                    }
                });
                ((TextView) a.mainView.findViewById(R.id.cico_name_details)).setText(Util.getMainTraveler(a).firstname + " " + Util.getMainTraveler(a).lastname + ", " + dateFormat.format(new Date(Util.getMainTraveler(a).birthdate)));
                // After end-of-life the check-in title and explanation are blanked.
                if (Util.isEolReached(a)) {
                    ((TextView) a.mainView.findViewById(R.id.cico_checkin_process_title)).setText("");
                    ((TextView) a.mainView.findViewById(R.id.cico_checkin_process_expl)).setText("");
                }
                String parameters = Util.getMainTraveler(a).hashalffare ? "Reduziert 1/2" : "";
                a.mainView.findViewById(R.id.cico_zones_details).setVisibility(View.GONE);
                ((TextView) a.mainView.findViewById(R.id.cico_parameters)).setText(parameters);
                ((Button) a.mainView.findViewById(R.id.cico_klasse_1)).setOnClickListener(new View.OnClickListener() {
                    // Each toggle stores its class in the static classLevelChoice and swaps active
                    // and inactive styles. When the page is built, performClick on the current
                    // choice applies the matching style.
                    @Override
                    public void onClick(View v) {
                        classLevelChoice = 1;
                        ((Button) a.mainView.findViewById(R.id.cico_klasse_1)).setTextColor(getResources().getColor(R.color.zvv_blue));
                        ((Button) a.mainView.findViewById(R.id.cico_klasse_1)).setBackgroundResource(R.drawable.amountselect_button_left);
                        ((Button) a.mainView.findViewById(R.id.cico_klasse_1)).setTypeface(Util.getBoldFont(a));
                        ((Button) a.mainView.findViewById(R.id.cico_klasse_2)).setTextColor(getResources().getColor(R.color.PGrey));
                        ((Button) a.mainView.findViewById(R.id.cico_klasse_2)).setBackgroundResource(R.drawable.amountselect_button_right_inactive);
                        ((Button) a.mainView.findViewById(R.id.cico_klasse_2)).setTypeface(Util.getRegularFont(a));
                    }
                });
                ((Button) a.mainView.findViewById(R.id.cico_klasse_2)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        classLevelChoice = 2;
                        ((Button) a.mainView.findViewById(R.id.cico_klasse_1)).setTextColor(getResources().getColor(R.color.PGrey));
                        ((Button) a.mainView.findViewById(R.id.cico_klasse_1)).setBackgroundResource(R.drawable.amountselect_button_left_inactive);
                        ((Button) a.mainView.findViewById(R.id.cico_klasse_1)).setTypeface(Util.getRegularFont(a));
                        ((Button) a.mainView.findViewById(R.id.cico_klasse_2)).setTextColor(getResources().getColor(R.color.zvv_blue));
                        ((Button) a.mainView.findViewById(R.id.cico_klasse_2)).setBackgroundResource(R.drawable.amountselect_button_right);
                        ((Button) a.mainView.findViewById(R.id.cico_klasse_2)).setTypeface(Util.getBoldFont(a));
                    }
                });
                ((Button) a.mainView.findViewById(classLevelChoice == 1 ? R.id.cico_klasse_1 : R.id.cico_klasse_2)).performClick();
                a.startLocationText = ((TextView) a.mainView.findViewById(R.id.cico_location));
                // The location text blinks until onStationsReady reports stations.
                a.blinkAnimator = AnimatorInflater.loadAnimator(a, R.animator.blink_text);
                a.blinkAnimator.setTarget(a.startLocationText);
                a.blinkAnimator.start();
                a.changeLocationIcon = (ImageView) a.mainView.findViewById(R.id.cico_change_start_location);
                a.startLocationContainer = a.mainView.findViewById(R.id.cico_start_location_container);
                // No stations gives an alert. With no pick yet, the picker opens with the station
                // names and selectableStations is snapshotted. With a pick present, the tap clears
                // it and shows the nearest stop again.
                a.startLocationContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (nearbyStations == null || nearbyStations.size() == 0) {
                            CommonUtils.showAlert(a, getString(R.string.cico_no_location));
                            return;
                        }
                        if (selectedStation == null) {
                            selectableStations = nearbyStations;
                            SelectZalririxCheckinStopActivity.Companion.start(a, CommonUtils.mapList(selectableStations, s -> s.name()), "Abfahrtsort");
                        } else {
                            selectedStation = null;
                            a.startLocationText.setText(stationName(nearbyStations.get(0)));
                            a.changeLocationIcon.setImageResource(R.drawable.pen);
                        }
                    }

                });
                if (selectedStation != null) {
                    ((TextView) a.mainView.findViewById(R.id.cico_location)).setText(stationName(selectedStation));
                    ((TextView) a.mainView.findViewById(R.id.cico_location)).setTextColor(0xff000000);
                }
                View checkinButton = (View) a.mainView.findViewById(R.id.cico_checkin_button);
                // Holder for the drag flag so the anonymous listener can change it across events.
                DataHolder<Boolean> dragging = new DataHolder<>(false);
                // the button has to be dragged to the other end of the container to check in or out
                a.mainView.findViewById(R.id.cico_checkin_container).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        int x = (int) event.getX();
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) checkinButton.getLayoutParams();
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                // A drag starts only when no check-in or check-out is running and
                                // the touch lands within the slider's horizontal bounds.
                                dragging.value = !a.checkInProgress && x > checkinButton.getX() && x < checkinButton.getX() + checkinButton.getWidth();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                if (dragging.value) {
                                    // Centers the slider under the finger within 0 .. max travel;
                                    // for example x = 250 with width 100 gives a margin of 200.
                                    params.leftMargin = CommonUtils.clamp(x - checkinButton.getWidth() / 2, 0, a.getMaxSwipeOffset());
                                    checkinButton.setLayoutParams(params);
                                    a.updateCheckinAlphas();
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                if (dragging.value) {
                                    // Only a release exactly at the far end (to check in) or
                                    // exactly at 0 (to check out) acts; anything short of it
                                    // animates the slider back.
                                    if (checkInStation == null) {
                                        if (checkinButton.getX() == a.getMaxSwipeOffset()) {
                                            a.onCheckinButtonTapped();
                                        } else {
                                            a.animateCheckinButtonBack();
                                        }
                                    } else {
                                        if (checkinButton.getX() == 0) {
                                            a.onCheckinButtonTapped();
                                        } else {
                                            a.animateCheckinButtonBack();
                                        }
                                    }
                                    dragging.value = false;
                                }
                                break;
                        }
                        // Every event is consumed so the container keeps receiving the rest of the
                        // gesture.
                        return true;
                    }
                });
                // Tapping the title returns to the main page from elsewhere.
                a.mainView.findViewById(R.id.cico_title).setOnClickListener(v -> {
                    CicoVerticalViewPager pager = a.findViewById(R.id.main_pager);
                    if (pager.getCurrentItem() != 1) {
                        pager.setCurrentItem(1);
                    }
                });
                a.mainView.findViewById(R.id.cico_checkedin_ticket).setOnClickListener(
                        v -> ((CicoVerticalViewPager) a.findViewById(R.id.main_pager)).setCurrentItem(0));

                // A page built while already checked in shows that state right away.
                if (checkInStation != null) {
                    a.showCheckedInState();
                }

                // Pulse for the in-progress indicator: both axes scale between 0.85 and 1.3 over
                // 500 ms, reversing without end.
                ObjectAnimator animX = ObjectAnimator.ofFloat(a.mainView.findViewById(R.id.cico_checkin_inside), View.SCALE_X, 0.85f, 1.3f);
                animX.setRepeatCount(ObjectAnimator.INFINITE);
                animX.setRepeatMode(ObjectAnimator.REVERSE);
                animX.setDuration(500);
                ObjectAnimator animY = ObjectAnimator.ofFloat(a.mainView.findViewById(R.id.cico_checkin_inside), View.SCALE_Y, 0.85f, 1.3f);
                animY.setRepeatCount(ObjectAnimator.INFINITE);
                animY.setRepeatMode(ObjectAnimator.REVERSE);
                animY.setDuration(500);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(CommonUtils.asMutableList(new Animator[]{animX, animY}));
                animatorSet.start();
                Util.applyFonts(a, (ViewGroup) a.mainView);
                // The page may be built after manager events fired, so it reads the current
                // stations, check-out, active tracker and closed tracker from the manager
                // directly.
                ZalririxManager instance = ZalririxManager.INSTANCE;
                List<Station> nearbyStations = instance.getNearbyStations();
                if (nearbyStations != null) {
                    a.onStationsReady(nearbyStations);
                }
                // A check-out already running shows its progress instead of the checked-in state.
                if (instance.isCheckedOut()) {
                    a.showCheckoutInProgress();
                } else {
                    Tracker tracker = instance.getActiveTracker();
                    if (tracker != null) {
                        a.onTrackingStarted(tracker);
                    }
                }
                TrackerId trackerId = instance.getClosedTrackerId();
                if (checkInStation != null && trackerId != null) {
                    a.watchJourneyAfterCheckout(trackerId);
                }
                return a.mainView;
            } else {
                // Journey page: links to all travels and back to page 1. It shows the last journey
                // kept in the static field, if any.
                a.travelDetailsView = inflater.inflate(R.layout.activity_zalririx_traveldetails, container, false);
                a.travelDetailsView.findViewById(R.id.cico_travel_infos_show_all).setOnClickListener(v -> ZalririxAllTravelsActivity.Companion.start(a));
                a.travelDetailsView.findViewById(R.id.cico_travel_infos_title).setOnClickListener(
                        v -> {
                            CicoVerticalViewPager pager = a.findViewById(R.id.main_pager);
                            if (pager.getCurrentItem() != 2) {
                                pager.setCurrentItem(2);
                            }
                        });
                a.travelDetailsView.findViewById(R.id.traveldetails_btn_up).setOnClickListener(
                        v -> ((CicoVerticalViewPager) a.findViewById(R.id.main_pager)).setCurrentItem(1));
                Util.applyFonts(a, (ViewGroup) a.travelDetailsView);
                if (lastJourney != null) {
                    a.showJourneyDetails(lastJourney);
                }
                return a.travelDetailsView;
            }
        }
    }

    /**
     * A manager that reports no login is logged out and purchase data is cleared. A dialog then
     * closes this screen.
     */
    private void checkDeauthentication() {
        ZalririxManager instance = ZalririxManager.INSTANCE;
        if (!instance.isLoggedIn()) {
            instance.logout();
            Util.clearPurchaseData(this);
            CommonUtils.showTextDialogWithAction(this, "Zalririx de-authentication. Either the user logged in with another device, the user was blocked, or there was a security breach.",
                    () -> {
                        closeActivity();
                    });
        }
    }

    /**
     * Runs at most one access check at a time and skips once today's token is recorded. Success
     * and denial both record the token; other results leave it, so a later call checks again. A
     * denial keeps its text in errorMessage and leads to the main screen.
     */
    private void verifyAccess() {
        if (lastCheckToken != null && lastCheckToken.equals(Util.getTodayDateString())) {
            return;
        }
        if (loadingTicket) {
            return;
        }
        loadingTicket = true;
        new Thread() {
            public void run() {
                final Activity a = ZalririxActivity.this;
                DataHolder<String> error = new DataHolder<>();
                final int result = ZvvApi.checkAccess(a, Util.getMainTraveler(a), Util.getPhoneNumberToken(a), error);
                runOnUiThread(() -> {
                    loadingTicket = false;
                    if (result == 0 || result == R.string.checkaccess_denied) {
                        refreshCheckToken();
                    }
                    if (result == R.string.checkaccess_denied) {
                        errorMessage = error.value;
                        CommonUtils.showTextDialogWithAction(a, errorMessage, () -> MainActivity.Companion.launch(a));
                    }
                });
            }
        }.start();
    }

    private void checkCheckinAvailable() {
        checkPhoneTokenOrContinue();
    }

    /**
     * After end-of-life, check-in is refused with an alert and the slider returns; otherwise the
     * check-in starts.
     */
    private void checkPhoneTokenOrContinue() {
        if (Util.isEolReached(this)) {
            CommonUtils.showAlert(this, "Checkin-Funktionalit\u00e4t nicht mehr verf\u00fcgbar. Bitte wechseln Sie zur ZVV-App.");
            animateCheckinButtonBack();
            return;
        }
        startCheckIn();
    }

    /**
     * Refuses to check in when the network callback reported offline, when airplane mode is on, or
     * when a ready SIM has mobile data switched off. && binds tighter than ||, so the data setting
     * matters only with a ready SIM.
     */
    private void checkNetworkAndStart() {
        if (offline ||
                android.provider.Settings.Global.getInt(getContentResolver(), android.provider.Settings.Global.AIRPLANE_MODE_ON, 0) != 0 ||
                ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).getSimState() == TelephonyManager.SIM_STATE_READY &&
                        android.provider.Settings.Global.getInt(getContentResolver(), "mobile_data", 0) == 0) {
            animateCheckinButtonBack();
            CommonUtils.showAlert(this, getString(R.string.cico_error_isofflinenotification));
            return;
        }
        checkCheckinAvailable();
    }

    /**
     * First step of the check-in chain: location freshness, then network, then end-of-life, then
     * startCheckIn. Each failed step shows an alert and returns the slider. Missing stations, GPS
     * or permission stop here first.
     */
    private void checkLocationFreshness() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (nearbyStations == null || nearbyStations.size() == 0 || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            animateCheckinButtonBack();
            CommonUtils.showAlert(this, getString(R.string.cico_no_location));
            return;
        }
        // The 60 s age limit applies only when the nearest stop would be used, not a hand-picked
        // one.
        if (selectedStation == null && (Util.getCurrentTimeMillis() - stationsFetchTime > CommonUtils.parseDuration("60s"))) {
            animateCheckinButtonBack();
            CommonUtils.showAlert(this, getString(R.string.cico_close_stops_too_old));
            return;
        }
        checkNetworkAndStart();
    }

    /**
     * checkInStation picks the direction: null starts the check-in chain, non-null checks out.
     * Both send an info event first.
     */
    private void onCheckinButtonTapped() {
        if (checkInStation == null) {
            ZvvApi.sendInfoAsync("cico checkin attempt", null);
            checkLocationFreshness();
        } else {
            ZvvApi.sendInfoAsync("cico checkout", null);
            checkOut();
        }
    }

    /**
     * Reports the failure with its reason, which is null when the manager went back to ready. It
     * clears both flags and returns the slider to the check-in end.
     */
    private void onCheckinFailed(String reason) {
        ZvvApi.sendInfoAsync("cico checkin completed", CommonUtils.mapOfTwo("success", "false", "reason", reason));
        findViewById(R.id.cico_checkin_inside).setVisibility(View.GONE);
        checkingIn = false;
        checkInProgress = false;
        mainView.findViewById(R.id.cico_checkout_expl).setVisibility(View.GONE);
        animateCheckinButtonBack();
        CommonUtils.showTextDialogDismiss(this, "Failed to check in.");
        checkingIn = false;
    }

    /**
     * Refuses when the manager already has a tracker. Otherwise it shows progress and marks the
     * check-in pending. The start is the picked stop or the nearest one, and the class comes from
     * the toggle. Success arrives later through onTracking, failure through onReady or onNotReady.
     */
    private void startCheckIn() {
        ZalririxManager instance = ZalririxManager.INSTANCE;
        if (instance.hasActiveTracker()) {
            CommonUtils.showAlert(this, "Zalririx already tracking. Please exit the app and try again.");
            return;
        }
        mainView.findViewById(R.id.cico_checkout_expl).setVisibility(View.VISIBLE);
        TextView tv = findViewById(R.id.cico_checkout_process_title);
        tv.setText("Anmeldung l\u00e4uft...");
        findViewById(R.id.cico_checkout_process_expl).setVisibility(View.GONE);
        findViewById(R.id.cico_checkin_inside).setVisibility(View.VISIBLE);
        checkingIn = true;
        checkInProgress = true;
        Station station = selectedStation != null ? selectedStation : nearbyStations.get(0);
        try {
            // The first community of the station is used, so the station must list at least one. A
            // thrown error shows an alert and returns the slider to the check-in position.
            instance.checkIn(new CheckInParams(station.communities().get(0), station,
                    TicketSettings.create(classLevelChoice == 1 ? ClassLevel.FIRST : ClassLevel.SECOND), false));
        } catch (Exception e) {
            Logger2.error("failed checkin: " + e);
            findViewById(R.id.cico_checkin_inside).setVisibility(View.GONE);
            checkingIn = false;
            checkInProgress = false;
            mainView.findViewById(R.id.cico_checkout_expl).setVisibility(View.GONE);
            animateCheckinButtonBack();
            CommonUtils.showAlert(this, "Unexpected failed checkin: " + e.getMessage());
        }
    }

    /**
     * Without an active tracker only the please-wait alert is shown. Otherwise the check-out is
     * requested, and the result arrives through onClosed.
     */
    private void checkOut() {
        ZalririxManager instance = ZalririxManager.INSTANCE;
        if (!instance.hasActiveTracker()) {
            CommonUtils.showAlert(this, getString(R.string.please_wait));
            return;
        }
        instance.checkOut();
        showCheckoutInProgress();
    }

    /**
     * Shows the check-out progress. The slider's reset to 0 is posted so it runs after layout.
     * checkInProgress stays set until the closed journey is handled.
     */
    private void showCheckoutInProgress() {
        mainView.findViewById(R.id.cico_checkedin_anim_container).setVisibility(View.INVISIBLE);
        mainView.findViewById(R.id.cico_checkin_expl).setVisibility(View.VISIBLE);
        ((TextView) mainView.findViewById(R.id.cico_checkin_process_title)).setText("Abmeldung l\u00e4uft...");
        mainView.findViewById(R.id.cico_checkin_process_expl).setVisibility(View.GONE);
        mainView.findViewById(R.id.cico_checkin_inside).setVisibility(View.VISIBLE);
        mainView.findViewById(R.id.cico_checkout_expl).setVisibility(View.GONE);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> resetCheckinButtonPosition());
        checkInProgress = true;
    }

    /**
     * Ignored until page 2 exists. Each price's value divided by 100 is passed to formatCents, and
     * a missing price leaves an empty field. Start time and stop come from the first
     * public-transport leg's first station. End time and stop come from the last such leg's last
     * station, and only when its arrival is known.
     */
    private void showJourneyDetails(JourneyV3 journey) {
        if (travelDetailsView == null) return;
        if (journey.getPrice() != null) {
            ((TextView) travelDetailsView.findViewById(R.id.cico_travel_infos_best_price)).setText(CommonUtils.formatCents(journey.getPrice().getValue() / 100) + " CHF");
        } else {
            ((TextView) travelDetailsView.findViewById(R.id.cico_travel_infos_best_price)).setText("");
        }
        if (journey.getRawPrice() != null) {
            ((TextView) travelDetailsView.findViewById(R.id.cico_travel_infos_sum_price)).setText(CommonUtils.formatCents(journey.getRawPrice().getValue() / 100) + " CHF");
        } else {
            ((TextView) travelDetailsView.findViewById(R.id.cico_travel_infos_sum_price)).setText("");
        }
        if (!journey.getLegs().isEmpty()) {
            JourneyPTLeg firstLeg = null;
            for (JourneyLeg leg : journey.getLegs()) {
                if (leg instanceof JourneyPTLeg) {
                    firstLeg = (JourneyPTLeg) leg;
                    break;
                }
            }
            // A reversed copy lets the same forward search find the last public-transport leg
            // without changing the journey's own list.
            List<JourneyLeg> legList = new ArrayList<>(journey.getLegs());
            Collections.reverse(legList);
            JourneyPTLeg lastLeg = null;
            for (JourneyLeg leg : legList) {
                if (leg instanceof JourneyPTLeg) {
                    lastLeg = (JourneyPTLeg) leg;
                    break;
                }
            }
            if (firstLeg != null) {
                TimedStation legStart = firstLeg.getStations().get(0);
                travelDetailsView.findViewById(R.id.cico_travel_infos_nothing_yet).setVisibility(View.GONE);
                travelDetailsView.findViewById(R.id.cico_travel_infos_latest_travel).setVisibility(View.VISIBLE);
                ((TextView) travelDetailsView.findViewById(R.id.cico_travel_infos_latest_travel_start_time)).setText(hourMinuteFormat.format(legStart.getDepartAt().toEpochMilli()));
                ((TextView) travelDetailsView.findViewById(R.id.cico_travel_infos_latest_travel_start_stop_name)).setText(legStart.getStationName());
            }
            if (lastLeg != null) {
                TimedStation legEnd = lastLeg.getStations().get(lastLeg.getStations().size() - 1);
                if (legEnd.getArriveAt() != null) {
                    travelDetailsView.findViewById(R.id.cico_travel_infos_nothing_yet).setVisibility(View.GONE);
                    travelDetailsView.findViewById(R.id.cico_travel_infos_latest_travel).setVisibility(View.VISIBLE);
                    ((TextView) travelDetailsView.findViewById(R.id.cico_travel_infos_latest_travel_end_time)).setText(hourMinuteFormat.format(legEnd.getArriveAt().toEpochMilli()));
                    ((TextView) travelDetailsView.findViewById(R.id.cico_travel_infos_latest_travel_end_stop_name)).setText(legEnd.getStationName());
                }
            }
        }
        travelDetailsView.findViewById(R.id.cico_travel_infos_ticket_infos).setVisibility(View.VISIBLE);
        // FIRST shows first class; every other level shows second.
        String classTitle = (journey.getTicketOptions().classLevel() == ClassLevel.FIRST) ? "1. Klasse" : "2. Klasse";
        ((TextView) travelDetailsView.findViewById(R.id.cico_travel_infos_ticket_infos_title)).setText(classTitle);
        Util.applyFonts(this, (ViewGroup) travelDetailsView);
        // Kept so a rebuilt journey page can show it again.
        lastJourney = journey;
    }

    /**
     * Supplies three pages, each a new ZalririxPageFragment carrying its position as the index
     * argument.
     */
    private class ZalririxPagerAdapter extends FragmentPagerAdapter {

        public ZalririxPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new ZalririxPageFragment();
            Bundle args = new Bundle();
            args.putInt("index", position);
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * Last journey shown on page 2; static, so it outlives a recreated activity.
     */
    private static JourneyV3 lastJourney;
}
