/*
 * Keeps one SDK instance for the process and routes ticketing, history and login calls to it. init
 * must run first: it builds the SDK from global and app settings, attaches the auth holder and
 * journey-state listener, and sets the tracking notification, checkout warning and local broadcast
 * receivers. The two holder objects cache the latest SDK callback values so the getters can answer
 * at once. JourneyStateListener also passes every callback on to an optional external listener.
 * fetchTransactions sends its errors through showFailure, which moves to the UI thread.
 */
package mnc.android.zvvticket.util

import android.app.Activity
import android.app.Notification
import android.app.PendingIntent
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.zalririx.sdk.api.AuthListener
import com.zalririx.sdk.api.ZalririxSdk
import com.zalririx.sdk.api.ApiBaseUrl
import com.zalririx.sdk.api.Session
import com.zalririx.sdk.api.zalririxSdkBuilder
import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.domains.Page
import com.zalririx.sdk.api.domains.PagedContainer
import com.zalririx.sdk.api.domains.Station
import com.zalririx.sdk.api.domains.invoice.Transaction
import com.zalririx.sdk.api.domains.journey.v3.JourneyV3
import com.zalririx.sdk.api.http.OpenIdConnectAuthorizationStyle
import com.zalririx.sdk.api.oidc.ClientId
import com.zalririx.sdk.api.services.CheckoutWarningListener
import com.zalririx.sdk.api.services.HistoricalDataProvider
import com.zalririx.sdk.api.services.authentication.UnauthorizedContext
import com.zalririx.sdk.api.services.tracking.JourneyTracking
import com.zalririx.sdk.api.services.tracking.Tracker
import com.zalririx.sdk.api.services.tracking.domain.CheckInParams
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import com.zalririx.sdk.internal.domains.AppDomain
import com.zalririx.sdk.internal.domains.AppName

import java.io.IOException
import java.net.URL
import java.util.EnumSet

import mnc.android.zvvticket.R
import mnc.android.zvvticket.activity.ZalririxActivity

object ZalririxManager {

    /**
     * Assigned only in init; any public function that touches it before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sdk: ZalririxSdk
    /**
     * Both holders are created once with the object, so a second init call registers the same
     * instances and keeps their cached values.
     */
    private val authState = AuthStateHolder()
    private val journeyState: JourneyStateListener = JourneyStateListener()
    /**
     * Null means journey callbacks only update the cached state in journeyState.
     */
    private var externalListener: JourneyTracking.Listener? = null

    /**
     * Builds the notification handed to the SDK for tracking; tapping it opens ZalririxActivity.
     */
    private fun createServiceNotification(context: Context): Notification {

        val mainActivityIntent: Intent = Intent(context, ZalririxActivity::class.java)

        // SINGLE_TOP reuses a ZalririxActivity already on top instead of stacking a second one when
        // the notification is tapped.
        mainActivityIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP;

        // The channel id is whatever Util.createCicoChannel returns for this context.
        return NotificationCompat.Builder(context, Util.createCicoChannel(context)).apply {
            setSmallIcon(R.drawable.cico_notification)
            setContentTitle("Sample Transit")
            setContentText("Verwendet gerade Ihren Standort")
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0 for this
            // intent, and FLAG_IMMUTABLE is required for apps targeting Android 12 and later.
            setContentIntent(
                PendingIntent.getActivity(
                    context, 0, mainActivityIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        }.build()
    }

    /**
     * Each callback updates the cached fields first and then calls externalListener. A listener
     * that reads the manager's getters from inside a callback therefore already sees the new
     * state.
     */
    class JourneyStateListener : JourneyTracking.Listener {
        var nearbyStations: List<Station>? = null
            private set

        var tracker: Tracker? = null
            private set

        /**
         * Set true by onCheckingOut and cleared only by onClosed. For checking-out then closed,
         * isCheckedOut reads true and then false; onTracking leaves it unchanged.
         */
        var checkedOut: Boolean = false
            private set

        /**
         * Set by onClosed and cleared by the next onTracking, so between journeys it holds the id
         * that watchClosedJourney needs.
         */
        var closedTrackerId: TrackerId? = null
            private set

        override fun onCheckingIn() {
            externalListener?.onCheckingIn()
        }

        override fun onCheckingOut(reasons: EnumSet<JourneyTracking.CheckingOutReason>) {
            // Both checking-out and closed drop the cached tracker, so getActiveTracker returns
            // null from checking-out onward.
            tracker = null
            checkedOut = true
            externalListener?.onCheckingOut(reasons)
        }

        override fun onClosed(trackerId: TrackerId) {
            tracker = null
            closedTrackerId = trackerId
            checkedOut = false
            externalListener?.onClosed(trackerId)
        }

        override fun onClosing() {
            externalListener?.onClosing()
        }

        override fun onNotReady(reasons: EnumSet<JourneyTracking.NotReadyReason>) {
            externalListener?.onNotReady(reasons)
        }

        override fun onReady(nearbyStations: List<Station>) {
            // Replaced on every onReady and never cleared, so getNearbyStations can return
            // stations from an earlier ready state.
            this.nearbyStations = nearbyStations

            externalListener?.onReady(nearbyStations)
        }

        override fun onSync() {
            externalListener?.onSync()
        }

        override fun onTracking(tracker: Tracker) {
            this.tracker = tracker
            closedTrackerId = null
            externalListener?.onTracking(tracker)
        }

        override fun onTrackingIdle(
            tracker: Tracker,
            reasons: EnumSet<JourneyTracking.TrackingIdleReason>
        ) {
            externalListener?.onTrackingIdle(tracker, reasons)
        }
    }

    // Helper to keep track of authentication state.
    class AuthStateHolder : AuthListener {
        var unauthorizedContext: UnauthorizedContext? = null
            private set

        var session: Session? = null
            private set

        /**
         * Each callback sets one field and nulls the other, so session and unauthorizedContext are
         * never both set; before the first callback both are null.
         */
        override fun onAuthenticated(session: Session) {
            this.session = session
            this.unauthorizedContext = null
        }

        override fun onUnauthenticated(unauthorizedContext: UnauthorizedContext) {
            this.session = null
            this.unauthorizedContext = unauthorizedContext
        }
    }

    /***************************************************************************************************************
     *******************************************  Public functions  ************************************************
     ***************************************************************************************************************/

    fun fetchTransactions(activity: Activity, dialog: ProgressDialog?, page: Page, block: (PagedContainer<Transaction>)-> Unit) {
        // On a null result neither block nor showFailure runs, so a dialog passed in stays open.
        // block runs on whatever thread the SDK uses for onResult, while the error paths switch to
        // the UI thread.
        sdk.historyProvider().getTransactions(page, object : HistoricalDataProvider.GetTransactionsDispatcher {
            override fun onResult(transactions: PagedContainer<Transaction>?) {
                if (transactions != null) {
                    block(transactions)
                }
            }

            override fun onAuthError() {
                showFailure(activity, dialog,"Auth error get journeys with Zalririx")
            }

            override fun onNetworkError(e: IOException) {
                // If e.message is null, string concatenation puts the text "null" on the second
                // line.
                showFailure(activity, dialog, activity.getString(R.string.network_failure) + '\n' + e.message)
            }

            override fun onServerError() {
                showFailure(activity, dialog, "Server error get journeys with Zalririx")
            }

            override fun onUnknownError(e: Exception) {
                showFailure(activity, dialog, "Unknown error get journeys with Zalririx: ${e.message}")
            }
        })
    }

    /**
     * Logs first, then on the UI thread closes the dialog and shows the message. runOnUiThread
     * runs the block at once when the caller is already on the UI thread.
     */
    fun showFailure(activity: Activity, dialog: ProgressDialog?, message: String) {
        Logger2.d("failure: $message")
        activity.runOnUiThread(
            Runnable {
                CommonUtils.dismissSafely(dialog)
                CommonUtils.showTextDialogDismiss(activity, message)
            }
        )
    }

    /**
     * Asks for full journey details and waits up to 60 * 1000 = 60000 ms. Both callbacks are
     * passed to journeyListener unchanged.
     */
    fun watchClosedJourney(closedTrackerId: TrackerId, journeyListener: HistoricalDataProvider.WatchJourneyV3Listener) {
        sdk.historyProvider().watchForJourney(
            closedTrackerId,
            HistoricalDataProvider.JourneyDetailLevel.JOURNEY_DETAILS,
            Duration.ofMillis(60 * 1000),
            object : HistoricalDataProvider.WatchJourneyV3Listener {
                override fun onJourneyDataChanged(journey: JourneyV3) {
                    journeyListener.onJourneyDataChanged(journey)
                }

                override fun onDone(reason: HistoricalDataProvider.Status) {
                    journeyListener.onDone(reason)
                }
            })
    }

    fun checkIn(checkInParams: CheckInParams) {
        sdk.journeyTracking().checkIn(checkInParams)
    }

    fun checkOut() {
        sdk.journeyTracking().checkOut(false)
    }

    /**
     * Reflects only the last AuthListener callback and is false before any callback arrives.
     */
    fun isLoggedIn(): Boolean {
        return authState.session != null
    }

    fun logout() {
        // Does nothing when there is no session. authState keeps the session until the SDK calls
        // onUnauthenticated.
        authState.session?.logout()
    }

    fun startLogin(activity: Activity, completionBlock: Runnable) {
        // Both login paths hand authState to ZalririxAccount, so login results reach the same
        // holder that isLoggedIn reads.
        ZalririxAccount.registerAccount(activity, authState, completionBlock)
    }

    fun startLoginWithOption(activity: Activity, registerOnly: Boolean, completionBlock: Runnable) {
        ZalririxAccount.updateAccount(activity, authState, registerOnly, completionBlock)
    }

    /**
     * Cached from onTracking and null before the first tracking callback. hasActiveTracker asks
     * the SDK directly instead.
     */
    fun getActiveTracker(): Tracker? {
        return journeyState.tracker
    }

    fun hasActiveTracker(): Boolean {
        return sdk.journeyTracking().hasActiveTracker()
    }

    fun getNearbyStations(): List<Station>? {
        // May be null before the first onReady callback.
        return journeyState.nearbyStations
    }

    fun getClosedTrackerId(): TrackerId? {
        return journeyState.closedTrackerId
    }

    fun isCheckedOut(): Boolean {
        return journeyState.checkedOut
    }

    /**
     * Passing null detaches the listener; only one external listener is kept, and a later call
     * replaces it.
     */
    fun setExternalListener(listener: JourneyTracking.Listener? ) {
        externalListener = listener
    }

    /**
     * The settings URLs are read from AppState at call time. The URL constructor throws
     * MalformedURLException if a value is not a valid URL, and sdk then stays unassigned on a
     * first call.
     */
    fun init(context: Context) {
        sdk = zalririxSdkBuilder(context) {
            appDomain(AppDomain.of(Global.ZALRIRIX_APP_DOMAIN))
            appName(AppName.of(Global.ZALRIRIX_APP_NAME))
            authorizationStyle(OpenIdConnectAuthorizationStyle(ClientId(Global.ZALRIRIX_OIDC_CLIENT_ID), URL(AppState.zalririxStsUrl)))
            apiBaseUrl(ApiBaseUrl(URL(AppState.zalririxServerUrl)))
        }.build()

        // The listeners are attached right after build, so auth and journey callbacks from this
        // SDK instance reach the holders.
        sdk.registerAuthListener(authState)
        sdk.journeyTracking().setStateListener(journeyState)
        sdk.journeyTracking().setServiceNotification(createServiceNotification(context))
        // The SDK's checkout warning becomes a local reminder notification built by Util.
        sdk.journeyTracking().setCheckoutWarningListener(object : CheckoutWarningListener {
            override fun onCheckoutWarning() {
                Util.showCicoNotification(context, Util.NotificationType.CICO_CHECKOUT_REMINDER, context.getString(R.string.notification_cico_checkout_reminder))
            }
        })

        // Each init call registers new receiver instances, and nothing here unregisters them.
        // Calling init again leaves several receivers on each of these three actions.
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(CheckoutReminderReceiver(), IntentFilter("com.zalririx.CHECKOUT_WARNING"))
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(PowerSavingReceiver(), IntentFilter("com.zalririx.SETTING_SAVING_MODE_ENABLED"))
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(LocationUnavailableReceiver(), IntentFilter("com.zalririx.TRACKING_IDLE"))
    }
}
