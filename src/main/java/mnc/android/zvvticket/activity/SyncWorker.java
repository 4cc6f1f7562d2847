/*
 * Background data sync for LinkingActivity. It syncs products, then discounts when their change
 * marker moved, then compares server and client data versions. If they match it posts
 * ProceedRunnable at once. Otherwise it posts SyncWaitRunnable and syncs connections, nova stops,
 * stops, short distances and local-net stops in order, each with shared exponential backoff. On
 * success it stores the client version and posts ProceedAfterSyncRunnable unless cancelled; the
 * finally block posts SyncFailedRunnable when neither synced nor cancelled, and unregisters the
 * sync thread.
 */
package mnc.android.zvvticket.activity;

import mnc.android.zvvticket.ZvvApi;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.DataHolder;
import mnc.android.zvvticket.util.Logger2;
import mnc.android.zvvticket.util.Util;
import mnc.android.zvvticket.util.VolatileDataHolder;

class SyncWorker extends Thread {
    final LinkingActivity linkingActivity;
    /**
     * Filled by syncProducts and syncDiscounts with an abort action that the activity's cancel
     * button runs.
     */
    final VolatileDataHolder<Runnable> abortHolder;
    /**
     * Set by the activity's cancel listener or by CancelSyncRunnable; it suppresses both the
     * proceed and the failure callbacks.
     */
    final DataHolder<Boolean> cancelled;

    SyncWorker(LinkingActivity linkingActivity, /* output */ final VolatileDataHolder<Runnable> abortHolder,
               final DataHolder<Boolean> cancelled) {
        this.linkingActivity = linkingActivity;
        this.abortHolder = abortHolder;
        this.cancelled = cancelled;
    }

    @Override
    public void run() {
        // Set only on the two success paths, so any early return or exception leads the finally
        // block to report failure.
        final DataHolder<Boolean> synced = new DataHolder<>(false /* value */);
        try {
            if (!ZvvApi.syncProducts(linkingActivity, abortHolder)) {
                return;
            }
            final String lastChangeDiscounts = Util.getDiscountLastChange(linkingActivity);
            final String knownChangeDiscounts = Util.getDiscountKnownChange(linkingActivity);
            // Discounts are re-synced only when the server's last-change marker differs from the
            // stored one. The marker is stored after success so the next run skips them.
            if (lastChangeDiscounts != null && !lastChangeDiscounts.equals(knownChangeDiscounts)) {
                Logger2.info("synchronize discounts");
                if (!ZvvApi.syncDiscounts(linkingActivity, abortHolder)) {
                    return;
                }

                Util.setDiscountKnownChange(linkingActivity, Util.getDiscountLastChange(linkingActivity));
            }

            final String expectedDataVersion = Util.getServerDataVersion(linkingActivity);
            final String knownDataVersion = Util.getClientDataVersion(linkingActivity);
            // A null server version never matches, so that case always takes the full sync path.
            if (expectedDataVersion != null && expectedDataVersion.equals(knownDataVersion)) {
                synced.value = true /* value */;
                linkingActivity.runOnUiThread(new ProceedRunnable(SyncWorker.this));
                return;
            }
            linkingActivity.runOnUiThread(new SyncWaitRunnable(SyncWorker.this));
            Logger2.info("synchronize data");
            if (linkingActivity.getIntent().getData() != null) {
                ZvvApi.sendInfoAsync("sync data for linking", CommonUtils.singletonMap("parameters", linkingActivity.getIntent().getData().getQuery()));
            }
            // The counter is reset before the sync calls that receive it, so the success log shows
            // the count of this run only.
            MainActivity.Companion.getBackgroundDataSyncCounter().value = 0;
            // each step is retried with exponential backoff, the delay carries over to the following steps
            long retryIn = CommonUtils.parseDuration("30s");
            while (!ZvvApi.syncConnections(linkingActivity, MainActivity.Companion.getBackgroundDataSyncCounter())) {
                try {
                    Thread.sleep(retryIn);
                } catch (final InterruptedException ex) {
                    // An interrupt ends the sync; the finally block then posts the failure dialog
                    // unless the user cancelled.
                    return;
                }
                retryIn *= 2L;
                if (retryIn > CommonUtils.parseDuration("5m")) {
                    Logger2.error("Stop trying to sync stops, backoff " + CommonUtils.formatDuration(retryIn));
                    return;
                }
            }
            // sync nova stops
            while (!ZvvApi.syncNovaStops(linkingActivity, MainActivity.Companion.getBackgroundDataSyncCounter())) {
                try {
                    Thread.sleep(retryIn);
                } catch (final InterruptedException ex) {
                    return;
                }
                retryIn *= 2L;
                if (retryIn > CommonUtils.parseDuration("5m")) {
                    Logger2.error("Stop trying to sync nova stops, backoff " + CommonUtils.formatDuration(retryIn));
                    return;
                }
            }
            // The nova-stops fingerprint is recorded only after those stops synced successfully.
            Util.setNovaStopsFingerprint(linkingActivity, Util.getServerNovaStopsFingerprint(linkingActivity));
            // sync stops
            while (!ZvvApi.syncStops(linkingActivity, MainActivity.Companion.getBackgroundDataSyncCounter())) {
                try {
                    Thread.sleep(retryIn);
                } catch (final InterruptedException ex) {
                    MainActivity.Companion.setSyncThread(null);
                    return;
                }
                retryIn *= 2L;
                if (retryIn > CommonUtils.parseDuration("5m")) {
                    Logger2.error("Stop trying to sync stops, backoff " + CommonUtils.formatDuration(retryIn));
                    MainActivity.Companion.setSyncThread(null);
                    return;
                }
            }
            while (!ZvvApi.syncShortDistances(linkingActivity, MainActivity.Companion.getBackgroundDataSyncCounter())) {
                try {
                    Thread.sleep(retryIn);
                } catch (final InterruptedException ex) {
                    MainActivity.Companion.setSyncThread(null);
                    return;
                }
                retryIn *= 2L;
                if (retryIn > CommonUtils.parseDuration("5m")) {
                    Logger2.error("Stop trying to sync stops, backoff " + CommonUtils.formatDuration(retryIn));
                    MainActivity.Companion.setSyncThread(null);
                    return;
                }
            }
            while (!ZvvApi.syncLocalNetStops(linkingActivity, MainActivity.Companion.getBackgroundDataSyncCounter())) {
                try {
                    Thread.sleep(retryIn);
                } catch (final InterruptedException ex) {
                    MainActivity.Companion.setSyncThread(null);
                    return;
                }
                retryIn *= 2L;
                if (retryIn > CommonUtils.parseDuration("5m")) {
                    Logger2.error("Stop trying to sync stops, backoff " + CommonUtils.formatDuration(retryIn));
                    MainActivity.Companion.setSyncThread(null);
                    return;
                }
            }
            ZvvApi.sendInfoAsync("sync data success", null);
            Logger2.info("synchronization successfully completed - data v" + Util.getServerDataVersion(linkingActivity) +
                    " - " + MainActivity.Companion.getBackgroundDataSyncCounter().value);
            // Matching the client version to the server version is what later version checks test
            // for, so the next linkTicket or sync sees the data as current.
            Util.setClientDataVersion(linkingActivity, Util.getServerDataVersion(linkingActivity));
            MainActivity.Companion.setSyncThread(null);
            synced.value = true /* value */;
            // After a user cancel the main screen has already been opened, so linking does not
            // resume.
            if (!cancelled.value) {
                linkingActivity.runOnUiThread(new ProceedAfterSyncRunnable(SyncWorker.this));
            }
        } finally {
            // report failure unless synced or cancelled by the user
            if (!synced.value && !cancelled.value) {
                linkingActivity.runOnUiThread(new SyncFailedRunnable(SyncWorker.this));
            }
            // Cleared on every exit path so polling threads in waitForDataSync stop waiting and a
            // later link can start a new sync.
            MainActivity.Companion.setSyncThread(null);
        }
    }
}
