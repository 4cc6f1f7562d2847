/*
 * Drives the home screen. It wires the tiles that open the shop, check-in, subscription, ticket
 * and group-card screens, shows a remote or bundled header image, and turns notification extras
 * and push-message ids into dialogs. On each resume it uses the server time shift and the last
 * settings-fetch time to choose one path: wait for initial data, refetch settings, or reuse cached
 * state and possibly start a data sync. Long work runs on plain threads that hand results back
 * through runOnUiThread. The companion's volatile syncThread, novaUpdating and
 * homeImageDownloading values are checked before starting a sync, a nova-stop update or an image
 * download, so a second one is not started while the first is still marked running.
 */
package mnc.android.zvvticket.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import ch.sbb.swisspass.SwissPassMobileClient
import com.newrelic.agent.android.NewRelic
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import mnc.android.zvvticket.R
import mnc.android.zvvticket.ZvvApi
import mnc.android.zvvticket.model.NovaCustomer
import mnc.android.zvvticket.model.Product
import mnc.android.zvvticket.model.NovaLeistung
import mnc.android.zvvticket.model.TicketDecoder
import mnc.android.zvvticket.util.AboNavigator
import mnc.android.zvvticket.util.AccessTokenHelper
import mnc.android.zvvticket.util.AppState
import mnc.android.zvvticket.util.CommonUtils
import mnc.android.zvvticket.util.DataHolder
import mnc.android.zvvticket.util.HttpManager
import mnc.android.zvvticket.util.Logger2
import mnc.android.zvvticket.util.ProductDatabaseHelper
import mnc.android.zvvticket.util.ResizableImageView
import mnc.android.zvvticket.util.StopDatabaseHelper
import mnc.android.zvvticket.util.Util
import mnc.android.zvvticket.util.VolatileDataHolder
import org.apache.http.HttpEntity
import org.apache.http.HttpStatus
import org.apache.http.util.EntityUtils
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import kotlin.math.sqrt

/**
 * Besides the fields below, the unqualified dialog property is assigned by several flows here.
 * onResume only starts waitForInitialData while dialog is null.
 */
@Instrumented
class MainActivity : BaseTicketActivity() {
    /**
     * Shared by the three check-in notification handlers. Each of them replaces the reference, so
     * onDestroy dismisses only the last one assigned.
     */
    private var cicoDialog: AlertDialog? = null
    private var messageDialog: AlertDialog? = null
    private var obsoleteTokenDialog: AlertDialog? = null
    private var loadingDialog: AlertDialog? = null
    private var queryDialog: AlertDialog? = null
    private var syncDialog: AlertDialog? = null
    private var pendingDialog: AlertDialog? = null
    private var aboExpiryDialog: AlertDialog? = null

    /**
     * Assigned only when waitForInitialData shows the one-time crash-fixed hint.
     */
    private var crashFixedDialog: AlertDialog? = null

    /**
     * The action opens the store and then finishes the activity, so confirming leaves the home
     * screen. Keeping the result in dialog also stops onResume from starting waitForInitialData
     * while it is set.
     */
    private fun showMustUpgradeDialog() {
        dialog = CommonUtils.showTextDialogWithAction(
            this@MainActivity,
            getString(R.string.need_upgrade),
            Runnable {
                openAppStore()
                finish()
            }
        )
    }

    /**
     * Each stored entry is a '~'-separated record: field 0 is the subscription id and field 2 is
     * the description shown to the user. Field 1 is not read. The entry matching the intent's
     * leistungId extra raises a renew dialog and is dropped, and every other entry is written
     * back. Example: entries A~x~Day and B~y~Week with leistungId B leave only A~x~Day stored. An
     * entry with fewer than three fields makes tok[2] throw IndexOutOfBoundsException.
     */
    private fun handleAboFirstExpiry(intent: Intent?) {
        val remainingAbos: MutableList<String?> = ArrayList<String?>()
        for (k in Util.getAboFirstExpiryEntries(this@MainActivity)) {
            val tok: List<String> = k.split("~")
            val abo = tok[0]
            val description = tok[2]
            // With a null intent the right side is null while abo never is. Nothing matches, so
            // all entries are kept.
            if (abo == intent?.getStringExtra("leistungId")) {
                // The renew action dismisses this same dialog before renewAboById starts its
                // network fetch. The decline button gets a null action and only closes the dialog.
                aboExpiryDialog = CommonUtils.showSequenceDialog(
                    this@MainActivity,
                    (getString(
                        R.string.notification_abo_first_expires_soon_complete,
                        description
                    )),
                    "Jetzt erneuern",
                    Runnable {
                        CommonUtils.dismissSafely(aboExpiryDialog)
                        renewAboById(abo)
                    },
                    getString(R.string.notification_abo_first_decline),
                    null
                )
            } else {
                remainingAbos.add(k)
            }
        }
        // Written back even when nothing matched, in which case the stored list is rewritten with
        // the same entries.
        Util.setAboFirstExpiryEntries(this@MainActivity, remainingAbos)
    }

    /**
     * Same flow as handleAboFirstExpiry, but on the second-expiry list. The message is formatted
     * with an 's' appended to the description.
     */
    private fun handleAboSecondExpiry(intent: Intent?) {
        val remainingAbos: MutableList<String?> = ArrayList<String?>()
        for (k in Util.getAboSecondExpiryEntries(this@MainActivity)) {
            val tok: List<String> = k.split("~")
            val abo = tok[0]
            val description = tok[2]
            if (abo == intent?.getStringExtra("leistungId")) {
                aboExpiryDialog = CommonUtils.showSequenceDialog(
                    this@MainActivity,
                    (getString(
                        R.string.notification_abo_second_expires_soon_complete, description + "s"
                    )),
                    "Jetzt erneuern",
                    Runnable {
                        CommonUtils.dismissSafely(aboExpiryDialog)
                        renewAboById(abo)
                    },
                    getString(R.string.notification_abo_second_decline),
                    null
                )
            } else {
                remainingAbos.add(k)
            }
        }
        Util.setAboSecondExpiryEntries(this@MainActivity, remainingAbos)
    }

    /**
     * The stored check-in flags are checked again because the notification can be opened after the
     * trip ended. If neither Quaberen nor Zalririx reports a check-in, only a warning is logged
     * and no dialog appears.
     */
    private fun showCicoCheckoutReminder() {
        if (!Util.isQuaberenCheckedIn(this@MainActivity) && !Util.isZalririxCheckedIn(this@MainActivity)) {
            Logger2.warn("skip displayCicoCheckoutReminder as actually not currently checked in...")
            return
        }

        // Only the 'Reise beenden' button navigates, to ZalririxActivity. 'Reise fortsetzen' has a
        // null action and just closes the dialog.
        cicoDialog = CommonUtils.showTwoButtonDialog(
            this@MainActivity,
            (getString(R.string.notification_cico_checkout_reminder_complete)),
            "Reise beenden",
            Runnable { ZalririxActivity.start(this@MainActivity) },
            "Reise fortsetzen",
            null
        )
    }

    /**
     * Same check-in guard as the checkout reminder, logged at debug level. Here the 'Check-in'
     * button opens ZalririxActivity and 'Abbrechen' only closes.
     */
    private fun showCicoExpiresSoon() {
        if (!Util.isQuaberenCheckedIn(this@MainActivity) && !Util.isZalririxCheckedIn(this@MainActivity)) {
            Logger2.debug("skip displayCicoExpiresSoon as actually not currently checked in...")
            return
        }

        cicoDialog = CommonUtils.showTwoButtonDialog(
            this@MainActivity,
            (getString(R.string.notification_cico_control_ticket_expires_soon_complete)),
            "Check-in",
            Runnable { ZalririxActivity.start(this@MainActivity) },
            "Abbrechen",
            null
        )
    }

    /**
     * Informational only: unlike the other two check-in notices, it offers no navigation and is
     * shown as a plain alert.
     */
    private fun showCicoPowersaving() {
        if (!Util.isQuaberenCheckedIn(this@MainActivity) && !Util.isZalririxCheckedIn(this@MainActivity)) {
            Logger2.warn("skip displayCicoPowersaving as actually not currently checked in...")
            return
        }

        cicoDialog = CommonUtils.showAlert(
            this@MainActivity, getString(R.string.notification_cico_powersaving_complete)
        )
    }

    /**
     * Decodes through the New Relic instrumented wrapper around BitmapFactory. A decode that
     * throws is only logged. A null bitmap from the decoder is passed to setImageBitmap as is.
     */
    private fun setHomeImageFromStream(homeImageContent: InputStream) {
        // decode image from stream as bitmap and set
        try {
            val imageView =
                findViewById<ResizableImageView>(R.id.main_image)

            imageView.setImageBitmap(BitmapFactoryInstrumentation.decodeStream(homeImageContent))
        } catch (e: Exception) {
            Logger2.warn("failed decoding/setting home image: " + e)
        }
    }

    /**
     * Downloads the home image into app-private storage under the given file name. Whatever the
     * outcome, the finally block posts to the UI thread to load whatever file exists, hide the
     * progress bar and clear homeImageDownloading. Clearing that flag is what lets a later
     * updateHomeImage call start another download.
     */
    private inner class HomeImageDownloadThread(
        private val homeImage: String,
        private val homeImageFilename: String
    ) : Thread() {
        override fun run() {
            var entity: HttpEntity? = null
            try {
                val response = HttpManager.simpleGet(homeImage)
                entity = response.entity
                // A missing entity or a status other than 200 leaves no file written. For a bad
                // status the response body is read and logged.
                if (entity == null) {
                    Logger2.warn("did not obtain a response")
                } else if (response.statusLine.statusCode != HttpStatus.SC_OK) {
                    Logger2.warn(
                        "status line error: " + response.statusLine +
                                ", body:\n" + EntityUtils.toString(entity)
                    )
                } else {
                    // Both streams are closed by use even when copyTo throws. An IOException from
                    // the copy is caught below and only logged.
                    entity.content.use { `in` ->
                        openFileOutput(
                            homeImageFilename,
                            MODE_PRIVATE
                        ).use { out -> `in`.copyTo(out) }
                    }
                }
            } catch (e: IOException) {
                Logger2.warn("IO error: " + e)
            } finally {
                if (entity != null) {
                    try {
                        // Releases the connection. An IOException here is swallowed so the UI
                        // callback in the same finally block still runs.
                        entity.consumeContent()
                    } catch (e: IOException) {
                        // ignore
                    }
                }
                runOnUiThread {
                    try {
                        // Reads back the file written above. If it was never created,
                        // FileNotFoundException is ignored and the image view keeps what it had.
                        openFileInput(homeImageFilename).use { fis -> setHomeImageFromStream(fis) }
                    } catch (e: FileNotFoundException) {
                        // ignore
                    }
                    val progressBar: ProgressBar =
                        findViewById<ProgressBar>(R.id.main_image_progress)
                    progressBar.visibility = View.GONE
                    setHomeImageDownloading(false)
                }
            }
        }
    }

    /**
     * Called on the UI thread from updateHomeImage when no cached file exists. The flag is set
     * before the thread starts and cleared only in the thread's UI callback, so a call during a
     * running download just logs and returns.
     */
    private fun downloadHomeImage(
        homeImage: String,
        homeImageFilename: String
    ) {
        if (MainActivity.homeImageDownloading) {
            Logger2.info("already downloading home image")
            return
        }

        Logger2.info("download home image " + homeImage + " to " + homeImageFilename)

        val progressBar = findViewById<ProgressBar>(R.id.main_image_progress)
        progressBar.visibility = View.VISIBLE

        MainActivity.homeImageDownloading = true
        HomeImageDownloadThread(homeImage, homeImageFilename).start()
    }

    /**
     * Offers an optional upgrade when the latest known version is above AppState.versionCode and
     * the stored last hint differs from Util.getUpgradeHintStamp(). The stamp is stored before the
     * dialog opens, so a later call with the same stamp skips the dialog even if it was dismissed.
     * Example: latest 120, current 118, stored hint null shows the dialog and stores the stamp. A
     * null latest version skips everything.
     */
    private fun checkForUpgrade() {
        val newVersion = Util.getLatestVersion(this@MainActivity)
        if (newVersion != null) {
            if (AppState.versionCode < newVersion) {
                val announcedVersion = Util.getLastUpgradeHint(this@MainActivity)
                if (announcedVersion == null || announcedVersion != Util.getUpgradeHintStamp()) {
                    Util.setLastUpgradeHint(this@MainActivity, Util.getUpgradeHintStamp())
                    dialog = CommonUtils.showSequenceDialog(
                        this@MainActivity,
                        getString(R.string.can_upgrade),
                        "Update",
                        Runnable { openAppStore() },
                        "Abbrechen",
                        null
                    )
                }
            }
        }
    }

    /**
     * The notificationType extra is read and cast to Util.NotificationType. A missing extra gives
     * null and nothing happens. Both onCreate (launch intent) and onNewIntent route here, so a
     * notification tapped while the activity already exists is handled as well.
     */
    private fun handleNotificationIntent(intent: Intent?) {
        val notificationType = intent?.getExtras()
            ?.get("notificationType") as Util.NotificationType?
        if (notificationType != null) {
            when (notificationType) {
                Util.NotificationType.CICO_CONTROL_TICKET_EXPIRES_SOON -> this.showCicoExpiresSoon()
                Util.NotificationType.CICO_CHECKOUT_REMINDER -> this.showCicoCheckoutReminder()
                Util.NotificationType.CICO_SAVING_MODE_ENABLED -> this.showCicoPowersaving()
                // A location-unavailable notice opens ZalririxActivity directly, without the
                // checked-in guard used by the other three check-in cases.
                Util.NotificationType.CICO_LOCATION_UNAVAILABLE -> ZalririxActivity.start(
                    this@MainActivity
                )

                Util.NotificationType.ABO_FIRST_EXPIRES_SOON -> this.handleAboFirstExpiry(intent)
                Util.NotificationType.ABO_SECOND_EXPIRES_SOON -> this.handleAboSecondExpiry(intent)

                else -> {}
            }
        }
    }

    /**
     * Acts only when the launch intent carries a pushMessageUid extra. The message is fetched on a
     * worker thread while a progress dialog is up. Only an errorCode of 0 with non-null text leads
     * to a text dialog; any other outcome just closes the progress dialog.
     */
    private fun handlePushMessage() {
        val intent = getIntent()
        if (intent != null) {
            val pushMessageUidString = intent.getStringExtra("pushMessageUid")
            if (pushMessageUidString != null) {
                val loadingDialog = CommonUtils.showProgressDialog(
                    this@MainActivity, getText(R.string.please_wait)
                )

                Thread(Runnable {
                    // Used as an out-parameter that fetchPushMessage fills with the message text.
                    val responseData = DataHolder<String>()
                    val errorCode = ZvvApi.fetchPushMessage(pushMessageUidString, responseData)

                    runOnUiThread {
                        CommonUtils.dismissSafely(loadingDialog)

                        if (errorCode == 0) {
                            val data = responseData.value
                            if (data != null) {
                                dialog = CommonUtils.showTextDialogDismiss(
                                    this@MainActivity,
                                    data as String?
                                )
                            }
                        }
                    }
                }).start()
            }
        }
    }

    /**
     * Decides whether to start a merge sync through AccessTokenHelper. It returns at once if a
     * SwissPass customer number is already stored or a Zalririx check-in is active. If SwissPass
     * Mobile was already marked used, the sync starts immediately. Otherwise the SDK client is
     * consulted, and an IllegalStateException from getInstance ends the check silently. When the
     * SDK reports availability, the used flag is set unless the user rejected it, and the merge
     * sync starts in either case.
     */
    private fun checkSwissPassMobile() {
        if (Util.getSwisspassCustomerNumber(this@MainActivity) != null) {
            return
        }

        if (Util.isZalririxCheckedIn(this@MainActivity)) {
            return
        }


        if (Util.isSwissPassMobileUsed(this@MainActivity)) {
            AccessTokenHelper.startMergeSync(this@MainActivity)
            return
        }

        val swipClient: SwissPassMobileClient

        try {
            swipClient = SwissPassMobileClient.getInstance()
        } catch (e: IllegalStateException) {
            return
        }

        if (swipClient.isSwissPassMobileAvailable) {
            if (!Util.isSwissPassMobileUsed(this@MainActivity)) {
                if (!Util.isSwissPassMobileRejected(this@MainActivity)) {
                    Util.setSwissPassMobileUsed(this@MainActivity, true)
                }
            }
            AccessTokenHelper.startMergeSync(this@MainActivity)
        }
    }

    /**
     * Tries the market: URI first, which needs a store app to handle it. Without one it falls back
     * to the web listing for the same package. If no app handles that either, only a warning is
     * logged.
     */
    private fun openAppStore() {
        val packageName = packageName
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))
        } catch (e: ActivityNotFoundException) {
            // no market app, fall back to the web store
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)
                    )
                )
            } catch (e2: ActivityNotFoundException) {
                Logger2.warn("can't open update app even using play.google.com URL")
            }
        }
    }

    /**
     * Needs a stored NovaCustomer; without one a fixed text dialog is registered through
     * Util.setDialog and nothing is fetched. Otherwise the customer's subscriptions are fetched by
     * technical id on a worker thread while an indeterminate progress dialog is up. Back on the UI
     * thread, the entry whose leistungsId equals the argument is handed to
     * ShowSwisspassAboActivity.renewAbo.
     */
    private fun renewAboById(leistungsId: String?) {
        val customer: NovaCustomer? = Util.getNovaCustomer(this@MainActivity)

        if (customer == null) {
            Util.setDialog(
                this@MainActivity,
                CommonUtils.showEmbeddedTextDialog(this@MainActivity, "Sorry, cannot automatically renew.")
            )
            return
        }

        dialog = CommonUtils.showIndeterminateProgress(
            this@MainActivity, getText(R.string.please_wait)
        )
        Thread(Runnable {
            val leistungen = mutableListOf<NovaLeistung>()
            val detailedError: DataHolder<String> = DataHolder<String>()
            // ret acts as an error code. Zero or below counts as success; a positive value is
            // passed on to showAlertRes.
            val ret: Int = ZvvApi.fetchNovaLeistungen(this, customer.getTechnicalId(), leistungen, detailedError)
            runOnUiThread {
                if (dialog != null) {
                    CommonUtils.dismissSafely(dialog)
                }
                // A detailed error text takes precedence over the return code and is shown without
                // a listener.
                if (detailedError.value != null) {
                    Util.setDialog(
                        this@MainActivity,
                        CommonUtils.showTextDialogNoListener(
                            this@MainActivity,
                            detailedError.value as String,
                            false
                        )
                    )
                } else if (ret <= 0) {
                    // If no fetched subscription carries the requested id, the callback ends here
                    // and no message is shown.
                    val item = leistungen.firstOrNull { it.leistungsId == leistungsId } ?: return@runOnUiThread
                    ShowSwisspassAboActivity.renewAbo(this, item)
                } else {
                    dialog = CommonUtils.showAlertRes(this@MainActivity, ret)
                }
            }
        }).start()
    }

    private fun updateHomeImage() {
        // determine whether we have a remote background image url
        // if so, try to access the image from a file derived from the url
        // if the file is not there, download the url, store the image locally under
        // the derived filename and set this filename
        // if we cannot determine an image url, use the default image
        val homeImage = Util.getHomeImage(this@MainActivity)
        if (homeImage != null) {
            val homeImageFilename = homeImage.replace(".*/".toRegex(), "")
            try {
                // we may have already downloaded the image
                openFileInput(homeImageFilename).use { fis -> setHomeImageFromStream(fis) }
            } catch (e: FileNotFoundException) {
                downloadHomeImage(homeImage, homeImageFilename)
            }
        } else {
            val imageView =
                findViewById<ResizableImageView>(R.id.main_image)
            imageView.setImageResource(R.drawable.main_topimage)
        }

        // determine whether we have a link to follow when clicking on the image
        // if not, remove the onClick handler
        val homeClick = Util.getHomeImageLink(this@MainActivity)
        if (homeClick == null) {
            val imageView =
                findViewById<ResizableImageView>(R.id.main_image)
            imageView.setOnClickListener(null)
        } else {
            val imageView =
                findViewById<ResizableImageView>(R.id.main_image)
            // The listener captures homeClick and opens it as a browsable VIEW intent each time
            // the image is tapped.
            imageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = Intent()
                    intent.setAction(Intent.ACTION_VIEW)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.setData(Uri.parse(homeClick))
                    startActivity(intent)
                }
            })
        }
    }

    /**
     * Runs the data sync on one background thread held in the companion's syncThread. That field
     * is also the guard against a second sync and what showDataSyncStatus checks. Products are
     * synced first, then discounts when needed. Only if the stop data is outdated or missing do
     * five more steps follow: stops, nova stops, connections, short distances and local-net stops,
     * all sharing one doubling back-off. Every exit path clears syncThread.
     */
    private fun startDataSync(
    ) {
        if (MainActivity.syncThread != null) {
            Logger2.info("sync needed, but already synchronizing. do not launch another sync")
            return
        }

        // ZvvApi fills this with an abort action once a request runs. Cancel runs that action on a
        // separate thread rather than the UI thread and then finishes the activity. Before the
        // value is set, the listener does nothing.
        val abortRequested: VolatileDataHolder<Runnable?> =
            VolatileDataHolder<Runnable?>()
        syncDialog = CommonUtils.showCancellableProgress(
            this@MainActivity,
            getText(R.string.data_sync),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    val a = abortRequested.value
                    if (a != null) {
                        Logger2.warn("abort server query - 'normal' network errors may follow")
                        object : Thread() {
                            override fun run() {
                                a.run()
                            }
                        }.start()

                        finish()
                    }
                }
            })

        MainActivity.syncThread = Thread(Runnable {
            // Shared failure path for the products and discounts steps. It closes the sync
            // progress dialog and shows a fatal dialog, unless the activity is already finishing.
            val failed = Runnable {
                if (syncDialog != null) {
                    CommonUtils.dismissSafely(syncDialog)
                    syncDialog = null
                }
                if (isFinishing()) {
                    Logger2.warn("avoid displaying data sync failed dialog, activity is finishing")
                } else {
                    dialog = CommonUtils.showFatalDialog(
                        this@MainActivity,
                        getString(R.string.data_sync_failed)
                    )
                }
            }

            var firstProductsRetrieval = false
            // An empty result for this product query marks a first retrieval. That forces the
            // discount step below regardless of the version comparison.
            if (ProductDatabaseHelper.queryProducts(
                    490,
                    Product.ProductType.regular_ticket.toString(),
                    2
                ).size == 0
            ) {
                firstProductsRetrieval = true
            }

            val success = ZvvApi.syncProducts(this@MainActivity, abortRequested)

            if (!success) {
                runOnUiThread(failed)
                MainActivity.syncThread = null
                return@Runnable
            }

            val productsVersion = Util.getServerDataVersion(this@MainActivity)
            val productsVersionTracked = Util.getTrackedProductsVersion(this@MainActivity)
            // Discounts are synced after a first product retrieval, or when the server data
            // version is known and differs from the tracked one. A null server version with
            // products already stored skips the step. Example: tracked "41", server "42" syncs
            // discounts and then records "42" as tracked.
            if (firstProductsRetrieval || (productsVersion != null && productsVersion != productsVersionTracked)) {
                Logger2.info("synchronize discounts")
                val successDiscounts = ZvvApi.syncDiscounts(this@MainActivity, abortRequested)
                if (!successDiscounts) {
                    runOnUiThread(failed)
                    MainActivity.syncThread = null
                    return@Runnable
                }
                // tracked products version needs to be the same as local products version
                Util.setTrackedProductsVersion(
                    this@MainActivity,
                    Util.getServerDataVersion(this@MainActivity)
                )
            }

            // The progress dialog closes once products and discounts are done. Any stop steps that
            // follow run without a dialog, and their progress goes into backgroundDataSyncCounter.
            runOnUiThread {
                if (syncDialog != null) {
                    CommonUtils.dismissSafely(syncDialog)
                    syncDialog = null
                }
            }

            var doStopUpdate = false

            val newStopVersion = Util.getServerDataVersion(this@MainActivity)
            val localStopVersion = Util.getClientDataVersion(this@MainActivity)
            // Stop data is refreshed when the server version is null or differs from the client
            // version, or when they match but the stop table is empty. The client version is
            // cleared first, so it only equals the server version again after all five steps
            // succeed.
            if (newStopVersion != null && newStopVersion == localStopVersion) {
                if (StopDatabaseHelper.isStopTableEmpty()) {
                    // same version, but no stops stored locally
                    doStopUpdate = true
                    Util.setClientDataVersion(this@MainActivity, null)
                }
            } else {
                doStopUpdate = true
                Util.setClientDataVersion(this@MainActivity, null)
            }

            // Stop data is current, so the sync ends here with syncThread cleared and the client
            // version untouched.
            if (!doStopUpdate) {
                MainActivity.syncThread = null
                return@Runnable
            }

            Logger2.info("synchronize data")

            ZvvApi.sendInfoAsync("sync data start", null)

            // Reset before the first stop step. Each sync call below advances this holder, and
            // showProgressDialog reads it for its bar.
            MainActivity.backgroundDataSyncCounter.value = 0

            // initial retry timeout
            var retryTimeout = CommonUtils.parseDuration("30s")

            // retryTimeout is not reset between the five loops, so delays keep doubling across all
            // steps: 30s, 60s, 120s, 240s. The next doubling to 480s exceeds 5m and ends the sync.
            // So three failed attempts in total, in whichever steps, are retried; the fourth
            // failure sleeps 240s and then aborts.
            while (true) {
                if (ZvvApi.syncStops(this@MainActivity, MainActivity.backgroundDataSyncCounter)) {
                    break
                }

                try {
                    Logger2.warn("sleeping " + CommonUtils.formatDuration(retryTimeout) + " before retrying")
                    // An interrupt during the wait ends the sync immediately. The client version
                    // then stays cleared, so the version check sees outdated stop data again next
                    // time.
                    Thread.sleep(retryTimeout)
                } catch (e: InterruptedException) {
                    MainActivity.syncThread = null
                    return@Runnable
                }

                // retry after sleep
                retryTimeout *= 2

                // but don't retry forever
                if (retryTimeout > CommonUtils.parseDuration("5m")) {
                    Logger2.warn("Stop trying to sync stops, backoff " + CommonUtils.formatDuration(retryTimeout))
                    MainActivity.syncThread = null
                    return@Runnable
                }
            }

            // Same retry pattern as the stop loop, continuing from whatever back-off the stop loop
            // reached.
            while (true) {
                if (ZvvApi.syncNovaStops(
                        this@MainActivity,
                        MainActivity.backgroundDataSyncCounter
                    )
                ) break

                try {
                    Logger2.warn("sleeping " + CommonUtils.formatDuration(retryTimeout) + " before retrying")
                    Thread.sleep(retryTimeout)
                } catch (e: InterruptedException) {
                    MainActivity.syncThread = null
                    return@Runnable
                }

                // retry after sleep
                retryTimeout *= 2

                // but don't retry forever
                if (retryTimeout > CommonUtils.parseDuration("5m")) {
                    Logger2.warn("Stop trying to sync nova stops, backoff " + CommonUtils.formatDuration(retryTimeout))
                    MainActivity.syncThread = null
                    return@Runnable
                }
            }

            // Stored as soon as the nova-stop step succeeds, before the remaining steps. It is
            // therefore kept even if a later step aborts.
            Util.setNovaStopsFingerprint(this@MainActivity, Util.getServerNovaStopsFingerprint(this@MainActivity))

            // Connections use the same shared back-off; a failure here can abort at once if
            // earlier steps already used up the budget.
            while (true) {
                if (ZvvApi.syncConnections(
                        this@MainActivity,
                        MainActivity.backgroundDataSyncCounter
                    )
                ) break

                try {
                    Logger2.warn("sleeping " + CommonUtils.formatDuration(retryTimeout) + " before retrying")
                    Thread.sleep(retryTimeout)
                } catch (e: InterruptedException) {
                    MainActivity.syncThread = null
                    return@Runnable
                }

                // retry after sleep
                retryTimeout *= 2

                // but don't retry forever
                if (retryTimeout > CommonUtils.parseDuration("5m")) {
                    Logger2.warn("Stop trying to sync connections, backoff " + CommonUtils.formatDuration(retryTimeout))
                    MainActivity.syncThread = null
                    return@Runnable
                }
            }

            // Short-distance data follows the same retry rule and shared timeout.
            while (true) {
                if (ZvvApi.syncShortDistances(
                        this@MainActivity,
                        MainActivity.backgroundDataSyncCounter
                    )
                ) break

                try {
                    Logger2.warn("sleeping " + CommonUtils.formatDuration(retryTimeout) + " before retrying")
                    Thread.sleep(retryTimeout)
                } catch (e: InterruptedException) {
                    MainActivity.syncThread = null
                    return@Runnable
                }

                // retry after sleep
                retryTimeout *= 2

                // but don't retry forever
                if (retryTimeout > CommonUtils.parseDuration("5m")) {
                    Logger2.warn("Stop trying to sync kurzstrecke, backoff " + CommonUtils.formatDuration(retryTimeout))
                    MainActivity.syncThread = null
                    return@Runnable
                }
            }

            // Last step. Like the others, it retries with the shared doubling timeout and gives up
            // once the timeout would exceed five minutes.
            while (true) {
                if (ZvvApi.syncLocalNetStops(
                        this@MainActivity,
                        MainActivity.backgroundDataSyncCounter
                    )
                ) break

                try {
                    Logger2.warn("sleeping " + CommonUtils.formatDuration(retryTimeout) + " before retrying")
                    Thread.sleep(retryTimeout)
                } catch (e: InterruptedException) {
                    MainActivity.syncThread = null
                    return@Runnable
                }

                // retry after sleep
                retryTimeout *= 2

                // but don't retry forever
                if (retryTimeout > CommonUtils.parseDuration("5m")) {
                    Logger2.warn("Stop trying to sync lokalnetz, backoff " + CommonUtils.formatDuration(retryTimeout))
                    MainActivity.syncThread = null
                    return@Runnable
                }
            }

            // Reported only after all five stop-related steps completed.
            ZvvApi.sendInfoAsync("sync data success", null)

            Logger2.info(
                "synchronization successfully completed - data v" +
                        Util.getServerDataVersion(this@MainActivity) +
                        " - " +
                        MainActivity.backgroundDataSyncCounter.value
            )

            // Making the client version equal to the server version lets the version check above
            // skip the stop steps next time, as long as the stop table is not empty.
            Util.setClientDataVersion(this@MainActivity, Util.getServerDataVersion(this@MainActivity))
            MainActivity.syncThread = null
        })

        // Started only after the field is assigned, so the worker's own clearing of syncThread
        // cannot happen before it is set.
        MainActivity.syncThread!!.start()
    }

    /**
     * Starts a background nova-stops refresh when the local version is known and differs from the
     * server fingerprint, no such refresh runs, and no data sync holds syncThread. novaUpdating is
     * raised on the calling thread before the worker starts and cleared by the worker whatever the
     * outcome. The fingerprint is stored only on success, so a failed update is tried again on the
     * next call. While it runs, the callers here skip startDataSync.
     */
    private fun startNovaStopsUpdate() {
        val version = Util.getLocalNovaStopsVersion(this@MainActivity)
        val local = Util.getServerNovaStopsFingerprint(this@MainActivity)
        if (version != null && local != version && !MainActivity.novaUpdating && MainActivity.syncThread == null) {
            Logger2.info("nova stops background update")
            MainActivity.novaUpdating = true
            Thread(Runnable {
                if (ZvvApi.updateNovaStops(
                        this@MainActivity
                    )
                ) {
                    Util.setNovaStopsFingerprint(this@MainActivity, local)
                }
                MainActivity.setNovaUpdating(false)
            }).start()
        }
    }

    /**
     * Refetches server settings using the phone-number token and sorted multicards, behind a
     * cancellable progress dialog wired like the data sync's. On the UI thread it then shows
     * either the returned error or, on success, the forced-upgrade dialog if this version is below
     * the minimum. The data-sync check, obsolete-token notice, server message, nova-stop update
     * and home-image refresh run in both cases.
     */
    private fun runStartupSync() {
        val abortQuery = VolatileDataHolder<Runnable?>()
        queryDialog = CommonUtils.showCancellableProgress(
            this@MainActivity,
            getText(R.string.please_wait),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    val a = abortQuery.value
                    if (a != null) {
                        Logger2.warn("abort server query - 'normal' network errors may follow")
                        object : Thread() {
                            override fun run() {
                                a.run()
                            }
                        }.start()

                        finish()
                    }
                }
            })

        Thread(Runnable {
            val message = ZvvApi.syncSettings(
                this@MainActivity,
                Util.getPhoneNumberToken(this@MainActivity),
                Util.getSortedMulticards(this@MainActivity), abortQuery
            )

            runOnUiThread {
                if (queryDialog != null) {
                    CommonUtils.dismissSafely(queryDialog)
                    queryDialog = null
                }

                // A non-zero result is used as a string resource id for the error text. Zero means
                // the settings fetch succeeded.
                if (message != 0) {
                    dialog = CommonUtils.showTextDialogDismiss(
                        this@MainActivity,
                        getString(message)
                    )
                } else {
                    val currentVersion =
                        AppState.versionCode
                    val minVersion = Util.getMinVersion(this@MainActivity)
                    if (currentVersion < minVersion) {
                        showMustUpgradeDialog()
                    }
                }

                if (!MainActivity.isNovaUpdating() && Util.isDataSyncNeeded(this@MainActivity)) {
                    startDataSync()
                }

                if (Util.isPhoneNumbersTokenObsoleted(this@MainActivity)) {
                    obsoleteTokenDialog = CommonUtils.showTextDialogDismiss(
                        this@MainActivity,
                        getString(R.string.phonenumbertoken_obsolete)
                    )
                    // Cleared right after showing, so the obsolete-token notice appears once per
                    // flag.
                    Util.setPhoneNumbersTokenObsoleted(this@MainActivity, false)
                }

                val msgText = Util.getServerMessage(this@MainActivity)
                if (msgText != null) {
                    messageDialog = CommonUtils.showTextDialogDismiss(
                        this@MainActivity,
                        msgText
                    )
                }
                startNovaStopsUpdate()
                updateHomeImage()
            }
        }).start()
    }

    /**
     * Called from onResume while no server time shift is known. A worker polls every 100 ms for up
     * to 40 s. When Util.getTimeShift() becomes non-null, the same follow-up as in runStartupSync
     * runs, plus a one-time crash-fixed hint. If ZvvApi.networkFailed is set, a network error
     * dialog ends the wait. Running out of time shows an internal error. An interrupt dismisses
     * the progress dialog and finishes the activity.
     */
    private fun waitForInitialData() {
        // An existing loading dialog is reused instead of stacking a second one.
        if (loadingDialog == null) {
            loadingDialog = CommonUtils.showProgressDialog(
                this@MainActivity, getText(R.string.please_wait)
            )
        }

        Thread(Runnable {
            val startMillis = SystemClock.uptimeMillis()
            // uptimeMillis does not follow wall-clock changes. With 100 ms sleeps, the window
            // allows about 400 polls.
            while (SystemClock.uptimeMillis() - startMillis < CommonUtils.parseDuration("40s")) {
                try {
                    Thread.sleep(100)
                } catch (e: InterruptedException) {
                    Logger2.warn("interrupted")
                    runOnUiThread {
                        CommonUtils.dismissSafely(loadingDialog)
                        loadingDialog = null
                        finish()
                    }
                    return@Runnable
                }

                if (Util.getTimeShift() != null) {
                    runOnUiThread {
                        CommonUtils.dismissSafely(loadingDialog)
                        loadingDialog = null

                        val currentVersion = AppState.versionCode
                        val minVersion = Util.getMinVersion(this@MainActivity)
                        if (currentVersion < minVersion) {
                            showMustUpgradeDialog()
                            // A forced upgrade skips the rest of this follow-up: data sync,
                            // notices, nova stops and home image. runStartupSync continues in that
                            // case.
                            return@runOnUiThread
                        }

                        if (!MainActivity.isNovaUpdating() && Util.isDataSyncNeeded(this@MainActivity)) {
                            startDataSync()
                        }

                        if (Util.isPhoneNumbersTokenObsoleted(this@MainActivity)) {
                            obsoleteTokenDialog = CommonUtils.showTextDialogDismiss(
                                this@MainActivity,
                                getString(R.string.phonenumbertoken_obsolete)
                            )
                            Util.setPhoneNumbersTokenObsoleted(this@MainActivity, false)
                        }

                        val msgText = Util.getServerMessage(this@MainActivity)
                        if (msgText != null) {
                            messageDialog = CommonUtils.showTextDialogDismiss(
                                this@MainActivity,
                                msgText
                            )
                        }

                        // The crash-fixed hint only shows when none of the other notices from this
                        // pass is up. It then records the last crash version as shown and clears
                        // both crash values, so it appears once.
                        if (obsoleteTokenDialog == null && messageDialog == null && pendingDialog == null && Util.isCrashFixed(this@MainActivity)) {
                            crashFixedDialog = CommonUtils.showSequenceDialog(
                                this@MainActivity,
                                getString(R.string.crash_fixed),
                                "Update",
                                Runnable { openAppStore() },
                                "Abbrechen",
                                null
                            )
                            Util.setCrashFixedShownVersion(
                                this@MainActivity,
                                Util.getLastCrashVersion(this@MainActivity)
                            )
                            Util.setCrashFixed(this@MainActivity, false)
                            Util.setLastCrashVersion(this@MainActivity, null)
                        }

                        startNovaStopsUpdate()
                        updateHomeImage()
                    }
                    return@Runnable
                }

                // Checked only while no time shift has appeared yet. A network failure ends the
                // wait early.
                if (ZvvApi.networkFailed) {
                    runOnUiThread {
                        CommonUtils.dismissSafely(loadingDialog)
                        loadingDialog = null

                        // determine which dialog to show: airplane, no mobile data, other network error
                        var message: Int
                        // Airplane mode is checked first. Otherwise, a ready SIM with the global
                        // "mobile_data" setting at 0 gives the no-mobile-data text. Every other
                        // case gets the generic network failure text.
                        if (Settings.Global.getInt(
                                contentResolver,
                                Settings.Global.AIRPLANE_MODE_ON, 0
                            ) != 0
                        ) {
                            // if device is in airplane mode
                            message = R.string.airplane_mode_on
                        } else {
                            val mTelephonyManager =
                                getSystemService(TELEPHONY_SERVICE) as TelephonyManager
                            val simState = mTelephonyManager.getSimState()

                            if (simState == TelephonyManager.SIM_STATE_READY) {
                                if (Settings.Global.getInt(
                                        contentResolver,
                                        "mobile_data", 0
                                    ) == 0
                                ) {
                                    // if sim state ready and setting mobile data disabled
                                    message = R.string.no_mobile_data
                                } else {
                                    // other
                                    message = R.string.network_failure
                                }
                            } else {
                                // other
                                message = R.string.network_failure
                            }
                        }

                        // With no stored products from this query, the error is shown as a fatal
                        // dialog. With products present, it is shown as a text the user can
                        // dismiss.
                        if (ProductDatabaseHelper.queryProducts(
                                490,
                                Product.ProductType.regular_ticket.toString(),
                                2
                            ).size == 0
                        ) {
                            CommonUtils.showFatalDialog(
                                this@MainActivity,
                                getString(message)
                            )
                        } else {
                            CommonUtils.showTextDialogDismiss(
                                this@MainActivity,
                                getString(message)
                            )
                        }
                    }
                    return@Runnable
                }
            }

            // Reached only after 40 s without either a time shift or a network failure.
            runOnUiThread {
                CommonUtils.dismissSafely(loadingDialog)
                loadingDialog = null
                CommonUtils.showFatalDialog(this@MainActivity, getString(R.string.internal_error))
            }
        }).start()
    }

    /**
     * Builds the home screen and wires its tiles. If AppState.init fails, it returns before
     * setContentView. Tile behaviour depends on Util.isEolReached: in that case check-in is
     * offered only when every prerequisite is already met, the shop tile is hidden and a one-time
     * overlay appears. An unsupported screen shows a fatal dialog and stops setup before images,
     * intents, sync checks and New Relic. A launcher start opens the tickets list if any single or
     * group ticket is valid or ended within the last five minutes.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!AppState.init(this)) {
            return
        }

        setContentView(R.layout.activity_main)
        Util.applyFonts(this@MainActivity)
        Util.applyFonts(this@MainActivity)

        findViewById<RelativeLayout>(R.id.fake_actionbar_topleft).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    ProfileActivity.launch(this@MainActivity)
                }
            }
        )

        run {
            if (Util.isEolReached(this@MainActivity)) {
                if (Util.isQuaberenOnboardingDone(this@MainActivity) && Util.isZalririxTermsAccepted(this@MainActivity) &&
                    Util.getPhoneNumberToken(this@MainActivity) != null &&
                    Util.getPaymentAlias(this@MainActivity) != null &&
                    Util.isTravelerSet(this@MainActivity)
                ) {
                    // In the end-of-life state the tile goes to CicoActivity when Quaberen reports
                    // a check-in, otherwise to ZalririxActivity if a traveller is set. No
                    // onboarding screens are offered here.
                    findViewById<LinearLayout>(R.id.main_cico).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (Util.isQuaberenCheckedIn(this@MainActivity)) {
                                CicoActivity.start(this@MainActivity)
                            } else if (Util.isTravelerSet(this@MainActivity)) {
                                ZalririxActivity.start(this@MainActivity)
                            }
                        }
                    })
                } else {
                    findViewById<View>(R.id.main_first_shadow).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.main_cico).visibility = View.GONE
                    findViewById<View>(R.id.main_second_shadow).visibility = View.GONE
                }

                // Marked shown as soon as it becomes visible, so the overlay appears on only one
                // create, even if its button is never pressed.
                if (!Util.isEolOverlayShown(this@MainActivity)) {

                    findViewById<View>(R.id.home_eol_overlay).visibility = View.VISIBLE
                    Util.setEolOverlayShown(this@MainActivity)

                    findViewById<View>(R.id.home_eol_overlay_button).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            findViewById<View>(R.id.home_eol_overlay).visibility = View.GONE
                        }
                    })
                }
            } else {
                findViewById<LinearLayout>(R.id.main_shop).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        ShopActivity.start(this@MainActivity)
                    }
                })

                // Routes the check-in tile to the first missing prerequisite: onboarding, then an
                // active Quaberen check-in, terms, phone token with payment alias, and finally the
                // traveller. Where a specific screen is needed, ZalririxOnboardingActivity is
                // started first and that screen second. The specific screen therefore ends up on
                // top, and going back lands on onboarding.
                findViewById<LinearLayout>(R.id.main_cico).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (!Util.isQuaberenOnboardingDone(this@MainActivity)) {
                            ZalririxOnboardingActivity.start(this@MainActivity)
                        } else {

                            if (Util.isQuaberenCheckedIn(this@MainActivity)) {
                                CicoActivity.start(this@MainActivity)
                            } else {

                                if (!Util.isZalririxTermsAccepted(this@MainActivity)) {
                                    ZalririxOnboardingActivity.start(this@MainActivity)
                                    ZalririxTermsAndConditionsActivity.start(this@MainActivity)
                                } else {

                                    if (Util.getPhoneNumberToken(this@MainActivity) != null && Util.getPaymentAlias(this@MainActivity) != null) {

                                        if (Util.isTravelerSet(this@MainActivity)) {
                                            ZalririxActivity.start(this@MainActivity)
                                        } else {
                                            ZalririxOnboardingActivity.start(this@MainActivity)
                                            SetTravelerActivity.startCico(this@MainActivity)
                                        }
                                    } else {
                                        ZalririxOnboardingActivity.start(this@MainActivity)
                                        SettingsActivityFromZalririxOnboarding.start(this@MainActivity)
                                    }
                                }
                            }
                        }
                    }
                })
            }
        }
        findViewById<LinearLayout>(R.id.main_abo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AboNavigator.open(this@MainActivity)
            }
        })

        findViewById<LinearLayout>(R.id.main_tickets).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                TicketsActivity.launch(this@MainActivity)
            }
        })

        findViewById<LinearLayout>(R.id.main_multi).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MulticardsActivity.launch(this@MainActivity)
            }
        })

        // Checked after all tiles are wired, so the complete layout sits behind the fatal dialog.
        if (!isScreenSupported(this@MainActivity)) {
            CommonUtils.showFatalDialog(this@MainActivity, getString(R.string.incompatible_screen))
            return
        }

        updateHomeImage()
        handlePushMessage()
        handleNotificationIntent(getIntent())
        checkForUpgrade()
        Util.onMainActivityCreated(this@MainActivity)
        checkSwissPassMobile()

        val intent = getIntent()
        val categories = intent.getCategories()

        // Only intents carrying the LAUNCHER category can jump to the tickets list. Starts from
        // notifications or pushes without it stay on the home screen.
        if (categories != null && categories.contains("android.intent.category.LAUNCHER")) {
            val activeProducts = Util.getTickets(this@MainActivity)
            // The cut-off lies five minutes before now, so recently ended tickets still count.
            // Example: at 12:00, a ticket ending 11:57 opens the tickets screen, while one ending
            // 11:54 does not.
            val timeout = Util.getCurrentTimeMillis() - CommonUtils.parseDuration("5m")

            // show tickets if a single ticket is still valid
            for (product in activeProducts) {
                // Products without encoded ticket data use their stored validUntilTime. Otherwise
                // the end time is decoded from the ticket itself.
                val validUntilTime: Long = if (product.ticket == null) {
                    product.validUntilTime
                } else {
                    TicketDecoder.decode(product.ticket).getEndMillis(this@MainActivity)
                }
                if (validUntilTime > timeout) {
                    TicketsActivity.launch(this@MainActivity)
                    break
                }
            }

            // show tickets if a group ticket is still valid
            groups@ for (ticketRecord in Util.getMulticards(this@MainActivity)) {
                for (ticket in ticketRecord.tickets) {
                    if (TicketDecoder.decode(ticket.ticket).getEndMillis(this@MainActivity) > timeout) {
                        TicketsActivity.launch(this@MainActivity)
                        break@groups
                    }
                }
            }
        }

        if (Util.isEolReached(this@MainActivity)) {
            findViewById<View>(R.id.main_shop).visibility = View.GONE
        }

        // New Relic is started only when AppState supplies a token. Any exception during start is
        // logged and creation continues.
        val appToken = AppState.newRelicToken
        if (appToken != null) {
            try {
                NewRelic.withApplicationToken(appToken).start(getApplication())
            } catch (e: Exception) {
                Logger2.warn("failed new relic init: " + e)
            }
        }
    }

    /**
     * Dismisses and clears each of these field-held dialogs before handing over to super.
     */
    public override fun onDestroy() {
        if (loadingDialog != null) {
            CommonUtils.dismissSafely(loadingDialog)
            loadingDialog = null
        }

        if (queryDialog != null) {
            CommonUtils.dismissSafely(queryDialog)
            queryDialog = null
        }

        if (messageDialog != null) {
            CommonUtils.dismissSafely(messageDialog)
            messageDialog = null
        }

        if (obsoleteTokenDialog != null) {
            CommonUtils.dismissSafely(obsoleteTokenDialog)
            obsoleteTokenDialog = null
        }

        if (pendingDialog != null) {
            CommonUtils.dismissSafely(pendingDialog)
            pendingDialog = null
        }

        if (cicoDialog != null) {
            CommonUtils.dismissSafely(cicoDialog)
            cicoDialog = null
        }

        if (aboExpiryDialog != null) {
            CommonUtils.dismissSafely(aboExpiryDialog)
            aboExpiryDialog = null
        }

        if (crashFixedDialog != null) {
            CommonUtils.dismissSafely(crashFixedDialog)
            crashFixedDialog = null
        }

        super.onDestroy()
    }

    /**
     * Only the notification type of the new intent is handled. setIntent is not called, so
     * getIntent() keeps returning the original launch intent.
     */
    override fun onNewIntent(intent: Intent) {
        handleNotificationIntent(intent)
    }

    /**
     * With a known time shift and a settings fetch no older than
     * AppState.SETTINGS_REFRESH_INTERVAL, cached state is used: forced upgrade first, otherwise a
     * data sync if needed and no nova update runs, otherwise the cached server message. With a
     * known shift but a missing or stale settings time, runStartupSync refetches. With no time
     * shift yet, waitForInitialData runs unless dialog is already set.
     */
    override fun onResume() {
        super.onResume()

        var resume: Long? = Util.getTimeShiftOrNull()

        if (resume != null) {
            val lastSyncQuery: Long? = Util.getLastSettingsTime(this@MainActivity)

            // Example with an interval of 600000: a last settings value of 1000000 and resume of
            // 1500000 differ by 500000, within the interval, so no refetch happens. A null last
            // value always refetches.
            if (lastSyncQuery != null && resume - lastSyncQuery <= AppState.SETTINGS_REFRESH_INTERVAL) {
                // last start query was completed recently

                if (AppState.versionCode <
                    Util.getMinVersion(this@MainActivity)
                ) {
                    showMustUpgradeDialog()
                } else if (!MainActivity.isNovaUpdating() && Util.isDataSyncNeeded(this@MainActivity)) {
                    // check data sync
                    startDataSync()
                } else {
                    // display cached message
                    val msgText = Util.getServerMessage(this@MainActivity)
                    if (msgText != null) {
                        messageDialog = CommonUtils.showTextDialogDismiss(
                            this@MainActivity,
                            msgText
                        )
                    }
                }
            } else {
                // start query now
                runStartupSync()
            }
        } else {
            if (dialog == null) {
                waitForInitialData()
            }
        }

        Util.setReturnActivity(this@MainActivity, null)
    }

    companion object {
        /**
         * Read by showProgressDialog, where null makes the bar indeterminate. It changes only
         * through setSyncProgressMax.
         */
        private var syncProgressMax: Int? = null

        /**
         * Non-null while startDataSync's worker runs. startNovaStopsUpdate and showDataSyncStatus
         * both read it as the sync-in-progress marker. Volatile so the worker's final clear is
         * visible to the UI thread.
         */
        @Volatile
        private var syncThread: Thread? = null
        /**
         * True while a nova-stops background update runs. The callers in this class skip
         * startDataSync while it is set.
         */
        @Volatile
        private var novaUpdating: Boolean = false
        /**
         * Set in downloadHomeImage and cleared in the download thread's UI callback; it prevents a
         * second concurrent download.
         */
        @Volatile
        private var homeImageDownloading: Boolean = false
        /**
         * Lives in the companion, so every instance and showProgressDialog share one progress
         * count. startDataSync resets it to 0 before the stop steps.
         */
        private val backgroundDataSyncCounter: DataHolder<Int?> = DataHolder<Int?>(0)

        /**
         * Accepts normal-size screens, and large screens only when the device reports a phone type
         * other than NONE. Any other layout calls markUnsupportedDevice and reports the screen
         * description and phone type via ZvvApi.sendInfoAsync before returning false. Example: a
         * large tablet without telephony is rejected, while a large phone is accepted.
         */
        fun isScreenSupported(activity: Activity): Boolean {
            val metrics: DisplayMetrics = activity.getResources().getDisplayMetrics()
            val screenLayout = activity.getResources().getConfiguration().screenLayout and
                    Configuration.SCREENLAYOUT_SIZE_MASK
            var screenLayoutString: String?
            when (screenLayout) {
                Configuration.SCREENLAYOUT_SIZE_LARGE -> screenLayoutString = "large"
                Configuration.SCREENLAYOUT_SIZE_NORMAL -> screenLayoutString = "normal"
                Configuration.SCREENLAYOUT_SIZE_SMALL -> screenLayoutString = "small"
                Configuration.SCREENLAYOUT_SIZE_XLARGE -> screenLayoutString = "xlarge"
                else -> screenLayoutString = "unknown"
            }

            // Resolution in dp, height first: pixels divided by density, truncated. Example:
            // 1920x1080 px at density 3.0 gives 640x360.
            val resolutionString =
                "" + (metrics.heightPixels / metrics.density).toInt() + "x" + (metrics.widthPixels / metrics.density).toInt()

            // Inches per axis come from pixels over dpi, and the diagonal is the root of the sum
            // of squares. Example: 1920 px at 440 ydpi and 1080 px at 440 xdpi give 4.36 and 2.45,
            // a diagonal of about 5.0 in.
            val diagonalSizeX = (metrics.heightPixels / metrics.ydpi).toDouble()
            val diagonalSizeY = (metrics.widthPixels / metrics.xdpi).toDouble()
            val diagonalSize = sqrt(diagonalSizeY * diagonalSizeY + diagonalSizeX * diagonalSizeX)

            val screenDescription =
                screenLayoutString + " screen, " + resolutionString + " " + metrics.densityDpi + "dpi (" + metrics.density + ") diagonal " + diagonalSize + "in"


            val telephonyManager = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            if (screenLayoutString == "normal" || (screenLayoutString == "large" && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE)) {
                return true
            }

            markUnsupportedDevice(true)
            ZvvApi.sendInfoAsync(
                "unsupported device", CommonUtils.mapOfTwo(
                    "screen", screenDescription, "phonetype",
                    telephonyManager.getPhoneType().toString()
                )
            )

            return false
        }
        fun getBackgroundDataSyncCounter(): DataHolder<Int?> {
            return MainActivity.backgroundDataSyncCounter
        }

        fun isNovaUpdating(): Boolean {
            return MainActivity.novaUpdating
        }

        fun getSyncProgressMax(): Int? {
            return MainActivity.syncProgressMax
        }

        fun getSyncThread(): Thread? {
            return MainActivity.syncThread
        }

        /**
         * CLEAR_TOP brings an existing MainActivity in the task to the front, finishing the
         * activities above it.
         */
        fun launch(c: Context) {
            val myIntent = Intent(c, MainActivity::class.java)
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            c.startActivity(myIntent)
        }

        /**
         * Skips only when the caller itself is a MainActivity. An instance further down the stack
         * is still cleared to the top.
         */
        fun launchIfNotRunning(c: Context) {
            if (c is MainActivity) {
                return
            }
            val myIntent = Intent(c, MainActivity::class.java)
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            c.startActivity(myIntent)
        }

        fun setNovaUpdating(novaUpdating: Boolean) {
            MainActivity.novaUpdating = novaUpdating
        }

        fun setHomeImageDownloading(homeImageDownloading: Boolean) {
            MainActivity.homeImageDownloading = homeImageDownloading
        }

        fun setSyncProgressMax(syncProgressMax: Int?) {
            MainActivity.syncProgressMax = syncProgressMax
        }

        fun setSyncThread(syncThread: Thread?) {
            MainActivity.syncThread = syncThread
        }

        fun markUnsupportedDevice(unsupported: Boolean) { setUnsupportedDevice(unsupported) }
        private fun setUnsupportedDevice(unsupported: Boolean) {
        }

        /**
         * NEW_TASK allows starting from a context that is not an activity.
         */
        fun launchNewTask(c: Context) {
            val myIntent = Intent(c, MainActivity::class.java)
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            c.startActivity(myIntent)
        }

        /**
         * With no sync thread running, it reports a fatal server error. Otherwise it opens the
         * progress dialog with an Ok button and no abort action, so pressing Ok only closes it.
         */
        fun showDataSyncStatus(activity: Activity) {
            // no sync thread running
            if (MainActivity.getSyncThread() == null) {
                CommonUtils.showFatalDialog(
                    activity,
                    "Fatal server error synchronizing data. Please retry in a few minutes."
                )
                return
            }

            val message = activity.getString(R.string.data_sync_in_progress)
            MainActivity.showProgressDialog(
                activity, null, message,
                "Ok"
            )
        }

        /**
         * Shows a non-cancellable horizontal progress dialog whose button dismisses it and then
         * runs abortRunnable if given. A background thread posts an update to the UI thread every
         * 300 ms. The dialog closes once Util.isDataSyncNeeded turns false, and polling stops when
         * the dialog is no longer showing. Otherwise the bar follows backgroundDataSyncCounter.
         */
        fun showProgressDialog(
            activity: Activity,
            abortRunnable: Runnable?, message: String, btnText: String
        ) {
            val dialog = ProgressDialog(activity)
            dialog.setMessage(message)
            dialog.setCancelable(false)
            dialog.setButton(
                DialogInterface.BUTTON_NEGATIVE, btnText,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                        CommonUtils.dismissSafely(dialog)

                        abortRunnable?.run()
                    }
                })

            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            // Null formats hide the percent and count labels, leaving only the bar.
            dialog.setProgressPercentFormat(null)
            dialog.setProgressNumberFormat(null)

            // Without a known maximum the bar is indeterminate, and the progress values set below
            // then do not move it visibly.
            val maxValue = MainActivity.getSyncProgressMax()
            if (maxValue == null) {
                dialog.setIndeterminate(true)
            } else {
                dialog.setMax(maxValue)
            }
            dialog.show()

            val window = dialog.window
            val root = window!!.getDecorView().getRootView() as ViewGroup
            Util.applyFonts(activity, root)
            Util.setDialog(activity, dialog)

            object : Thread() {
                override fun run() {
                    // Written on the UI thread and read by this thread, hence the volatile holder.
                    // The flag is checked only before each post, so one more update may be queued
                    // after it flips.
                    val `continue` = VolatileDataHolder<Boolean?>(true)
                    // update the progress until sync is no longer needed or the dialog is closed

                    while (`continue`.value!!) {
                        activity.runOnUiThread(object : Runnable {
                            override fun run() {
                                if (!Util.isDataSyncNeeded(activity)) {
                                    CommonUtils.dismissSafely(dialog)
                                    `continue`.value = false
                                } else if (!dialog.isShowing) {
                                    `continue`.value = false
                                } else {
                                    // still active
                                    try {
                                        // A null counter makes !! throw. The exception is logged
                                        // and stops the polling.
                                        dialog.setProgress(
                                            MainActivity.getBackgroundDataSyncCounter().value!!
                                        )
                                    } catch (e: Exception) {
                                        Logger2.warn(e)
                                        `continue`.value = false
                                    }
                                }
                            }
                        })

                        // sleep a bit
                        try {
                            // An interrupt or other exception during the pause also ends the
                            // polling loop.
                            sleep(300)
                        } catch (e: Exception) {
                            Logger2.warn(e)
                            break
                        }
                    }
                }
            }.start()
        }
    }
}
