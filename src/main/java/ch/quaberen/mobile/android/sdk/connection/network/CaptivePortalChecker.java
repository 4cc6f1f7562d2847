/*
 * Polls the connection state endpoint until the network counts as usable, then posts a sticky
 * CONNECTED notification on the default EventBus. One Runnable sends a single request. A response
 * whose connection is not OK, or any error other than APIException, reposts the same Runnable on
 * the Handler after five seconds. An APIException is also treated as connected. removeCallbacks
 * cancels a pending retry and disposes the current request.
 */
package ch.quaberen.mobile.android.sdk.connection.network;

import android.os.Handler;

import ch.quaberen.mobile.android.sdk.api.exception.APIException;
import ch.quaberen.mobile.android.sdk.connection.ConnectionStateService;
import ch.quaberen.mobile.android.sdk.connection.model.StateResponse;
import ch.quaberen.mobile.android.sdk.eventbus.InternetStateChangedNotification;
import ch.quaberen.mobile.android.sdk.logging.Logger;
import ch.quaberen.mobile.android.sdk.utils.enumeration.InternetState;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class CaptivePortalChecker
{

    private static final String LOG_TAG = "CaptivePortalChecker";

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs this checker; that thread must have a Looper.
     */
    private final Handler handler = new Handler();

    /**
     * Holds only the latest request; each run overwrites it, so removeCallbacks disposes just that
     * one.
     */
    private Disposable disposable;

    private final Runnable runnable;

    public CaptivePortalChecker(final ConnectionStateService connectionStateService)
    {
        runnable = new Runnable()
        {
            private void onStateResponse(StateResponse stateResponse) throws Exception
            {
                Logger.d("State Response: " + stateResponse.getConnection());
                if (stateResponse.getConnection().equals("OK"))
                {
                    connected();
                } else
                {
                    // Passes the Runnable itself, so the next attempt reuses the instance that
                    // removeCallbacks looks for.
                    retry(this);
                }
            }

            private void onStateError(Throwable throwable) throws Exception
            {
                if (throwable instanceof APIException)
                {
                    APIException APIException = (APIException) throwable;
                    Logger.d("APIError: " + APIException.getAPIError().getErrorMessage());
                    connected();
                } else
                {
                    Logger.d("Error: " + throwable.getMessage());
                    retry(this);
                }
            }

            @Override
            public void run()
            {
                disposable =
                        connectionStateService
                                .getState()
                                .subscribe(stateResponse -> onStateResponse(stateResponse), throwable -> onStateError(throwable));
            }
        };
    }

    private void connected()
    {
        Logger.d("connected");
        EventBus.getDefault().postSticky(new InternetStateChangedNotification(InternetState.CONNECTED));
    }

    private void retry(Runnable runnable)
    {
        Logger.d("retry");
        handler.postDelayed(runnable, 5000L);
    }

    /**
     * Runs the first attempt without delay; a second call while a retry is pending adds a second
     * polling chain, because nothing here checks for one.
     */
    public void checkIfConnected()
    {
        handler.post(runnable);
    }

    public void removeCallbacks()
    {
        handler.removeCallbacks(runnable);
        if (disposable != null)
        {
            disposable.dispose();
        }
    }
}
