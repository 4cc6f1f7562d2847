/*
 * Broadcast receiver that, on each broadcast, waits three seconds, queries the connection state
 * endpoint and classifies the result as online, captive portal or offline. Each state is posted as
 * a sticky InternetStateChangedNotification on the default EventBus. It is posted only when it
 * differs from the last one this receiver sent, or when that sticky event has since been replaced.
 * Entering the captive portal state starts CaptivePortalChecker polling, and going online stops
 * it. Dependencies come from the library component at construction; if the component is absent,
 * every broadcast is ignored.
 */
package ch.quaberen.mobile.android.sdk.connection.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ch.quaberen.mobile.android.sdk.api.exception.APIException;
import ch.quaberen.mobile.android.sdk.connection.ConnectionStateService;
import ch.quaberen.mobile.android.sdk.connection.model.StateResponse;
import ch.quaberen.mobile.android.sdk.eventbus.InternetStateChangedNotification;
import ch.quaberen.mobile.android.sdk.logging.Logger;
import ch.quaberen.mobile.android.sdk.utils.dagger.component.InjectionComponent;
import ch.quaberen.mobile.android.sdk.utils.dagger.component.LibraryComponent;
import ch.quaberen.mobile.android.sdk.utils.enumeration.InternetState;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.net.ssl.SSLHandshakeException;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import org.greenrobot.eventbus.EventBus;

public class NetworkChangeReceiver extends BroadcastReceiver
{

    @Inject
    ConnectionStateService connectionStateService;
    @Inject
    CaptivePortalChecker captivePortalChecker;

    /**
     * Set only when injection succeeded; onReceive checks it so the injected fields are never used
     * while null.
     */
    private boolean initialized;

    private InternetState lastSentState;

    /**
     * Kept for an identity comparison with the current sticky event, which detects when another
     * sender, such as CaptivePortalChecker, has posted a newer one.
     */
    private InternetStateChangedNotification lastSentNotification;

    private CompositeDisposable disposables;

    public NetworkChangeReceiver()
    {
        initialize();
    }

    /**
     * The timer tick value is unused; the parameter exists only to fit flatMap.
     */
    private ObservableSource<StateResponse> fetchConnectionState(Long aLong) throws Exception
    {
        return connectionStateService.getState();
    }

    /**
     * Any connection value other than exactly "OK" (case-sensitive) is treated as a captive
     * portal.
     */
    private void handleStateResponse(StateResponse stateResponse) throws Exception
    {
        if (stateResponse.getConnection().equals("OK"))
        {
            handleOnlineState();
        } else
        {
            handleCaptivePortalState();
        }
    }

    /**
     * Clearing first cancels a check still waiting from an earlier broadcast, so only the latest
     * change is evaluated. The PendingResult from goAsync keeps the broadcast alive until
     * doFinally finishes it, which happens on success, on error, or when a later clear disposes
     * the chain.
     */
    private void checkInternetConnection(BroadcastReceiver.PendingResult pendingResult)
    {
        disposables.clear();
        disposables.add(
                Observable
                .timer(3, TimeUnit.SECONDS)
                .flatMap(aLong -> fetchConnectionState(aLong))
                .doFinally(() -> pendingResult.finish())
                .subscribe(stateResponse -> handleStateResponse(stateResponse), throwable -> handleError(throwable)));
    }

    /**
     * An APIException is treated as online, an SSL handshake failure as a captive portal, and any
     * other error as offline.
     */
    private void handleError(Throwable throwable) throws Exception
    {
        if (throwable instanceof APIException)
        {
            APIException APIException = (APIException) throwable;
            Logger.d("APIError: " + APIException.getAPIError().getErrorMessage());
            handleOnlineState();
        } else if (throwable instanceof SSLHandshakeException)
        {
            handleCaptivePortalState();
        } else
        {
            handleOfflineState();
        }
    }

    private void handleCaptivePortalState()
    {
        final InternetState state = InternetState.CAPTIVE_PORTAL;
        // Polling starts only on a transition into the captive portal state, so repeated
        // broadcasts for the same state do not start more checks.
        if (!notificationAlreadySent(state))
        {
            Logger.d("is connected to WLAN that needs further authentication (captive portal)");
            sendInternetStateChangedNotification(state);
            captivePortalChecker.checkIfConnected();
        }
    }

    private void handleOfflineState()
    {
        final InternetState state = InternetState.DISCONNECTED;
        if (!notificationAlreadySent(state))
        {
            Logger.d("is offline");
            sendInternetStateChangedNotification(state);
        }
    }

    private void handleOnlineState()
    {
        final InternetState state = InternetState.CONNECTED;
        if (!notificationAlreadySent(state))
        {
            Logger.d("is online");
            sendInternetStateChangedNotification(state);
            // Stops any pending captive portal retry once the device is online.
            captivePortalChecker.removeCallbacks();
        }
    }

    /**
     * Status last state has been there already, no update needed
     */
    private boolean notificationAlreadySent(InternetState state)
    {
        // Example: after CAPTIVE_PORTAL is sent, CaptivePortalChecker may post its own CONNECTED
        // sticky event. The identity check then fails, so a later CAPTIVE_PORTAL result is sent
        // again rather than suppressed.
        return lastSentState != null && lastSentState == state
                && EventBus.getDefault().getStickyEvent(InternetStateChangedNotification.class) == lastSentNotification;
    }

    private void sendInternetStateChangedNotification(InternetState state)
    {
        // Both fields are updated before posting, so the event just posted matches
        // lastSentNotification at the next comparison.
        lastSentState = state;
        lastSentNotification = new InternetStateChangedNotification(state);
        EventBus.getDefault().postSticky(lastSentNotification);
    }

    protected void initialize()
    {
        disposables = new CompositeDisposable();
        // The holder may return null before the SDK is set up; nothing in this class calls
        // initialize again, so such a receiver stays inactive.
        InjectionComponent libraryComponent = LibraryComponent.Holder.getLibraryComponent();
        if (libraryComponent != null)
        {
            libraryComponent.inject(this);
            initialized = true;
        } else
        {
            Logger.i("Quaberen SDK is not initialized");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (!initialized)
        {
            return;
        }
        // goAsync lets the broadcast outlive onReceive until the Rx chain calls finish.
        checkInternetConnection(goAsync());
    }
}
