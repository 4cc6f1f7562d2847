/*
 * Takes a link from another app and turns its query parameters into an in-app ticket purchase.
 * onCreate first checks app state and screen support, forwarding the link to an external ticket
 * app when the screen is unsupported. It then either calls linkTicket directly or, when ticket
 * data needs refreshing, calls waitForDataSync. That method waits for a running sync or starts a
 * SyncWorker, whose UI-thread callbacks share the inherited dialog field and end by calling
 * linkTicket again. linkTicket parses stops, vias and travel time, then hands off to offer loading
 * or the date-choice screen, and closes the task otherwise.
 */
package mnc.android.zvvticket.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.ZvvApi;
import mnc.android.zvvticket.model.NovaOrder;
import mnc.android.zvvticket.model.ProductGroup;
import mnc.android.zvvticket.model.ProductType;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.DataHolder;
import mnc.android.zvvticket.util.Logger2;
import mnc.android.zvvticket.util.OfferLoader;
import mnc.android.zvvticket.util.StopDatabaseHelper;
import mnc.android.zvvticket.util.Util;
import mnc.android.zvvticket.util.VolatileDataHolder;

/**
 * Activity allowing starting the in-app ticket purchasing from other apps via a link.
 */
public class LinkingActivity extends BaseActivity {
    /**
     * The pattern has no separator because linkTicket joins the traveldate and traveltime values
     * directly, e.g. a date value followed by "08:30".
     */
    private static final SimpleDateFormat dateFormat = Util.createDateFormat("yyyy-MM-ddHH:mm");

    /**
     * Callback for the retry without via stops: shows the offers when any came back, and closes
     * this screen in both cases, so a null result just ends the linking.
     */
    private void showOffersAndFinish(final NovaOrder order, final ArrayList offers) {
        if (offers != null) {
            SelectViaActivity.startWithOffers(this, null, offers, order, -1);
        }
        finish();
    }

    /**
     * Callback for the first offer load. There are three outcomes: offers are shown; no offers but
     * via stops given leads to one reload without vias; otherwise the screen simply closes.
     */
    private void resumeLinking(final List viaIds, final int fromDidokRes, final int toDidokRes, final Long when, final NovaOrder order, final ArrayList offers) {
        if (offers != null) {
            SelectViaActivity.startWithOffers(this, null, offers, order, -1);
            finish();
        } else if (!viaIds.isEmpty()) {
            // retry without via stops
            viaIds.clear();
            OfferLoader.loadOffersFull(this, ProductGroup.zvv_zpass_ticket, fromDidokRes, toDidokRes, viaIds, when,
                    (order1, offers1) -> showOffersAndFinish(order1, offers1)
                    , true);
        } else {
            finish();
        }
    }

    /**
     * Reads traveldate, traveltime, fromcode, tocode and via0code, via1code, ... from the link. It
     * picks the regular-stop offer flow, the nova-stop flow, or an error toast. Runs on the UI
     * thread from onCreate and from the post-sync callbacks.
     */
    final void linkTicket() {
        // the whole task is closed unless the link was handed on to another screen
        boolean finishTask = true;
        try {
            if (getIntent().getData() == null) {
                Toast.makeText(this, "No URI data", Toast.LENGTH_LONG).show();
                return;
            }
            final String serverDataVersion = Util.getServerDataVersion(this);
            final String clientDataVersion = Util.getClientDataVersion(this);
            // Without both server and client data versions nothing can be mapped, so the link
            // query is reported and a message screen is shown; the finally block still closes the
            // task.
            if (serverDataVersion == null || clientDataVersion == null) {
                ZvvApi.sendInfoAsync("cannot link, no data", CommonUtils.singletonMap("parameters", getIntent().getData().getQuery()));
                SimpleMessageActivity.start(this, getString(R.string.linking_no_data));
                return;
            }
            final String datestamp = getIntent().getData().getQueryParameter("traveldate");
            // An empty traveltime falls back to 00:00 through CommonUtils.defaultIfEmpty, so a
            // date alone means the start of that day.
            final String timestamp = CommonUtils.defaultIfEmpty(getIntent().getData().getQueryParameter("traveltime"), "00:00");
            Long when = null;
            if (datestamp != null) {
                final long parsed;
                try {
                    parsed = dateFormat.parse(datestamp + timestamp).getTime();
                } catch (final Exception ex) {
                    // A malformed date or time stops linking here; the finally block then closes
                    // the task.
                    Toast.makeText(this, "invalid travel date/time " + ex, Toast.LENGTH_LONG).show();
                    return;
                }
                // travel times in the past are ignored
                if (parsed >= System.currentTimeMillis()) {
                    when = parsed;
                }
            }
            final Long whenRes = when;
            final String fromCode = getIntent().getData().getQueryParameter("fromcode");
            final int fromDidokRes;
            // A missing or non-numeric code becomes -1, which the mapping step below treats as "no
            // stop given" for regular stops.
            if (fromCode != null && CommonUtils.isInteger(fromCode)) {
                fromDidokRes = Integer.parseInt(fromCode);
            } else {
                fromDidokRes = -1;
            }
            final String toCode = getIntent().getData().getQueryParameter("tocode");
            final int toDidokRes;
            if (toCode != null && CommonUtils.isInteger(toCode)) {
                toDidokRes = Integer.parseInt(toCode);
            } else {
                toDidokRes = -1;
            }
            String viaCode;
            int viaNum = 0;
            final List<Integer> viaIds = new ArrayList<>();
            // Scans via0code, via1code, ... and stops at the first absent index, so a gap ends the
            // scan. A value is skipped if it is non-numeric, equals from or to, or repeats the
            // last accepted via. Example: from=7, via0=5, via1=5, via2=7 gives [5].
            do {
                viaCode = getIntent().getData().getQueryParameter("via" + viaNum + "code");
                if (viaCode != null && CommonUtils.isInteger(viaCode) &&
                        Integer.parseInt(viaCode) != fromDidokRes &&
                        Integer.parseInt(viaCode) != toDidokRes &&
                        // don't accept adjacent duplicated via stops
                        (viaIds.isEmpty() ||
                                (!viaIds.isEmpty() && Integer.parseInt(viaCode) != viaIds.get(viaIds.size() - 1)))

                ) {
                    viaIds.add(Integer.parseInt(viaCode));
                }
                viaNum++;
            } while (viaCode != null);
            // first try to map regular/old stops, then nova stops
            if ((fromDidokRes == -1 || StopDatabaseHelper.getStopName(this, fromDidokRes) != null) &&
                    (toDidokRes == -1 || StopDatabaseHelper.getStopName(this, toDidokRes) != null)) {
                finishTask = false;
                // The last argument is true only when the link carried no usable via stops, the
                // same value the retry in resumeLinking passes with its cleared list.
                OfferLoader.loadOffersFull(this, ProductGroup.zvv_zpass_ticket, fromDidokRes, toDidokRes, viaIds, /* only set if the travel time lies in the future */ whenRes,
                        (order, offers) -> resumeLinking(viaIds, fromDidokRes, toDidokRes, whenRes, order, offers)
                        , viaIds.isEmpty());
            } else if (StopDatabaseHelper.getNovaStopName(this, fromDidokRes) != null && StopDatabaseHelper.getNovaStopName(this, toDidokRes) != null) {
                finishTask = false;
                // finishTask was set to false, so only this activity is closed and the started
                // screen stays in the task.
                ChooseDvTravelDatesEtcActivity.startForRouteAtTime(this, fromDidokRes, StopDatabaseHelper.getNovaStopName(this, fromDidokRes),
                        toDidokRes, StopDatabaseHelper.getNovaStopName(this, toDidokRes),
                        ProductType.normal_ticket, whenRes);
                finish();
            } else {
                Toast.makeText(this, "unknown didok " + fromDidokRes + " or " + toDidokRes, Toast.LENGTH_LONG).show();
            }
        } finally {
            // Also runs after every early return above. finishAffinity is invoked reflectively on
            // API 16 and later to close all activities of this task; older versions close just
            // this one.
            if (finishTask) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    try {
                        getClass().getMethod("finishAffinity").invoke(this);
                    } catch (final Exception ex) {
                        Logger2.error("unexpected failure: " + ex);
                    }
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * If a sync thread is already registered in MainActivity, this waits for it by polling. If
     * none is registered, it starts a SyncWorker behind a cancellable dialog. Either way
     * linkTicket runs only after the sync ends and only if the user did not cancel.
     */
    private void waitForDataSync() {
        if (MainActivity.Companion.getSyncThread() != null) {
            // another sync thread is already running
            Logger2.info("sync needed, but already synchronizing. do not launch another sync");

            // Written by the dialog's cancel action on the UI thread and read by the polling
            // thread. It is checked again on the UI thread because a cancel can arrive between the
            // poll check and the posted runnable.
            final DataHolder<Boolean> proceed = new DataHolder<>(false);
            MainActivity.Companion.showProgressDialog(this, new Runnable() {
                @Override
                public void run() {
                    proceed.value = true;
                    MainActivity.Companion.launch(LinkingActivity.this);
                    finish();
                }
            }, getString(R.string.data_sync_in_progress_linking), getString(R.string.cancel));

            // even if the data is not fresh we allow to proceed when initial sync thread was ended
            new Thread() {
                @Override
                public void run() {
                    final long start = System.currentTimeMillis();
                    // Polls every 300 ms; after 5 minutes the thread returns without calling
                    // linkTicket.
                    while (MainActivity.Companion.getSyncThread() != null) {
                        if (System.currentTimeMillis() - start > CommonUtils.parseDuration("5m")) {
                            Logger2.error("too long time waiting, runaway? stopping waiting thread, was started at " + new Date(start));
                            return;
                        }
                        try {
                            Thread.sleep(300);
                        } catch (final Exception ex) {
                            Logger2.error(ex);
                            return;
                        }
                    }
                    if (!proceed.value) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (proceed.value) {
                                    return;
                                }
                                if (getIntent().getData() != null) {
                                    ZvvApi.sendInfoAsync("linking process after sync data", CommonUtils.singletonMap("parameters", getIntent().getData().getQuery()));
                                }
                                linkTicket();
                            }
                        });
                    }
                }
            }.start();
        } else {
            /* start dedicated sync thread with progress dialog */
            final DataHolder<Boolean> cancelled = new DataHolder<>(false /* value */);
            final VolatileDataHolder<Runnable> abortHolder = new VolatileDataHolder<>();
            // Stored in the inherited dialog field so the worker's UI callbacks can dismiss or
            // replace it. A click before abortHolder is filled does nothing here.
            dialog = CommonUtils.showCancellableProgress(this, getText(R.string.data_sync), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    final Runnable abortAction = abortHolder.value;
                    if (abortAction != null) {
                        Logger2.error("aborting server query - 'normal' network errors may follow");
                        cancelled.value = true;
                        // The abort action runs on its own thread, keeping the UI thread free
                        // while the query is torn down.
                        new Thread() {
                            @Override
                            public void run() {
                                abortAction.run();
                            }
                        }.start();

                        MainActivity.Companion.launch(LinkingActivity.this);
                        finish();
                    }
                }
            });
            // Registering the worker tells other callers that a sync is in progress; SyncWorker
            // clears the registration in its finally block.
            MainActivity.Companion.setSyncThread(new SyncWorker(LinkingActivity.this, abortHolder, cancelled));
            MainActivity.Companion.getSyncThread().start();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splashscreen);
        // AppState.init returning false stops everything here, before any link handling.
        if (!AppState.init(this)) {
            return;
        }

        if (!MainActivity.Companion.isScreenSupported(this)) {
            if (getIntent().getData() == null) {
                CommonUtils.showFatalDialog(this, "In-app linking lacks data query parameters");
                return;
            }
            final String dataQuery = getIntent().getData().getQuery();
            // forward the link to the external ticket app
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            // The link's query string is passed on unchanged to the external app's ticket scheme.
            intent.setData(Uri.parse("sbbmobileb2c://ticket?" + dataQuery));
            try {
                startActivity(intent);
                ZvvApi.sendInfoAsync("linking forward to SBB app because of unsupported screen", CommonUtils.singletonMap("parameters", dataQuery));
                finish();
            } catch (final ActivityNotFoundException ex) {
                ZvvApi.sendInfoAsync("linking forward failed to SBB necessary because of unsupported screen, no SBB app", CommonUtils.singletonMap("parameters", dataQuery));
                CommonUtils.showFatalDialog(this, getString(R.string.incompatible_screen));
            }

            return;
        }

        // With fresh data the link is processed at once; otherwise a sync has to finish first.
        if (!Util.needsTicketRefresh(this)) {
            if (getIntent().getData() == null) {
                CommonUtils.showFatalDialog(this, "In-app linking lacks data query parameters");
            } else {
                ZvvApi.sendInfoAsync("linking start", CommonUtils.singletonMap("parameters", getIntent().getData().getQuery()));
                linkTicket();
            }
        } else {
            waitForDataSync();
        }
    }
}
