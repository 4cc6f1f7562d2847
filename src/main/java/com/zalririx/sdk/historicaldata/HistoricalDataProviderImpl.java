/*
 * Fetches journeys and transactions through the HTTP APIs and passes each result or error to a
 * caller-supplied dispatcher. It also polls for a tracker's journey until the journey is ready or
 * a time budget runs out. Each fetch logs the request, calls the API with a callback, and forwards
 * either the model or a wrapped error. Each watch attempt posts a timeout runnable on the Handler
 * and sends one request. On a retryable outcome it calls scheduleWatch, which waits one second on
 * the Handler and starts a new attempt with a smaller budget measured in tracker time.
 */
package com.zalririx.sdk.historicaldata;

import android.os.Handler;

import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.auth.ApiErrorHandler;
import com.zalririx.sdk.http.api.JourneyApi;
import com.zalririx.sdk.http.api.TransactionApi;
import com.zalririx.sdk.api.domains.Duration;
import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.Page;
import com.zalririx.sdk.api.domains.PagedContainer;
import com.zalririx.sdk.api.domains.invoice.Transaction;
import com.zalririx.sdk.api.domains.journey.Journey;
import com.zalririx.sdk.api.domains.journey.v3.JourneyV3;
import com.zalririx.sdk.api.services.HistoricalDataProvider;
import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseInternal;
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback;
import com.zalririx.sdk.internal.adapters.https.model.PagedHttpCallback;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.tracking.TrackingSession;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;

import static com.zalririx.sdk.internal.domains.Log.Level.debug;

public class HistoricalDataProviderImpl implements HistoricalDataProvider {
    private final JourneyApi journeyService;
    private final LogWriter logger;
    private final Handler handler;
    private final TransactionApi transactionService;
    private final TrackingSession trackingSession;

    // Set once the timeout runnable of the current watch has fired
    private final AtomicBoolean timedOut = new AtomicBoolean(false);

    /**
     * All collaborators come from the caller and none are created here, so the Handler's thread
     * decides where timeout runnables and retry steps run.
     */
    public HistoricalDataProviderImpl(
        TrackingSession trackingSession,
        Handler handler,
        LogWriter logger,
        JourneyApi journeyApi,
        TransactionApi transactionService
    ) {
        this.journeyService = journeyApi;
        this.transactionService = transactionService;
        this.trackingSession = trackingSession;
        this.logger = logger;
        this.handler = handler;
    }

    @Override
    public void getJourneyById(String journeyId, final GetJourneyByIdDispatcher dispatcher) {
        logger.log(Log.create(debug, HistoricalDataProviderImpl.class.getSimpleName(), "Requesting journey by Id: " + journeyId));
        journeyService.getLegacyJourney(journeyId, new HttpCallback<Journey>() {
            @Override
            public void onSuccess(Call<Journey> call, Journey model) {
                dispatcher.onResult(model);
            }

            @Override
            public void onFailure(ErrorResponseInternal response) {
                // When handleError returns false, the failure is still delivered, as a plain
                // Exception that carries the response message and uses the response throwable as
                // its cause.
                if (!ApiErrorHandler.handleError(response, dispatcher)) {
                    dispatcher.onUnknownError(new Exception(response.getMessage(), response.getThrowable()));
                }
            }
        });
    }


    @Override
    public void getJourneyV3ById(String journeyId, final GetJourneyV3ByIdDispatcher dispatcher) {
        logger.log(Log.create(debug, HistoricalDataProviderImpl.class.getSimpleName(), "Requesting journey by Id: " + journeyId));
        journeyService.getJourney(journeyId, new HttpCallback<JourneyV3>() {
            @Override
            public void onSuccess(Call<JourneyV3> call, JourneyV3 model) {
                dispatcher.onResult(model);
            }

            @Override
            public void onFailure(ErrorResponseInternal response) {
                if (!ApiErrorHandler.handleError(response, dispatcher)) {
                    dispatcher.onUnknownError(new Exception(response.getMessage(), response.getThrowable()));
                }
            }
        });
    }

    @Override
    public void getJourneyV3s(Page parentPage, final GetJourneyV3sDispatcher dispatcher) {
        logger.log(Log.create(debug, HistoricalDataProviderImpl.class.getSimpleName(), "Requesting journeys"));
        journeyService.getJourneys(parentPage, new PagedHttpCallback<JourneyV3>() {
            @Override
            public void onFailure(ErrorResponseInternal response) {
                if (!ApiErrorHandler.handleError(response, dispatcher)) {
                    dispatcher.onUnknownError(new Exception(response.getMessage(), response.getThrowable()));
                }
            }

            @Override
            public void onSuccess(PagedContainer<JourneyV3> container) {
                // The dispatcher receives a new container built from the received next-page marker
                // and items, not the received object itself.
                dispatcher.onResult(new PagedContainer<>(container.getNextPage(), container.getItems()));
            }
        });
    }

    @Override
    public void getJourneys(Page lastPage, final GetJourneysDispatcher dispatcher) {
        logger.log(Log.create(debug, HistoricalDataProviderImpl.class.getSimpleName(), "Requesting journeys"));
        journeyService.getLegacyJourneys(lastPage, new PagedHttpCallback<Journey>() {
            @Override
            public void onFailure(ErrorResponseInternal response) {
                if (!ApiErrorHandler.handleError(response, dispatcher)) {
                    dispatcher.onUnknownError(new Exception(response.getMessage(), response.getThrowable()));
                }
            }

            @Override
            public void onSuccess(PagedContainer<Journey> container) {
                // Unlike the V3 list, the received container is passed on unchanged.
                dispatcher.onResult(container);
            }
        });
    }

    @Override
    public void getTransactionById(String transactionId, final GetTransactionByIdDispatcher dispatcher) {
        logger.log(Log.create(debug, HistoricalDataProviderImpl.class.getSimpleName(), "Requesting transaction by Id: " + transactionId));
        transactionService.getTransaction(transactionId, new HttpCallback<Transaction>() {
            @Override
            public void onSuccess(Call<Transaction> call, Transaction model) {
                dispatcher.onResult(model);
            }

            @Override
            public void onFailure(ErrorResponseInternal response) {
                if (!ApiErrorHandler.handleError(response, dispatcher)) {
                    dispatcher.onUnknownError(new Exception(response.getMessage(), response.getThrowable()));
                }
            }
        });
    }

    @Override
    public void getTransactions(Page parentPage, final GetTransactionsDispatcher dispatcher) {
        logger.log(Log.create(debug, HistoricalDataProviderImpl.class.getSimpleName(), "Requesting journeys"));
        transactionService.getTransactions(parentPage, new PagedHttpCallback<Transaction>() {
            @Override
            public void onFailure(ErrorResponseInternal response) {
                if (!ApiErrorHandler.handleError(response, dispatcher)) {
                    dispatcher.onUnknownError(new Exception(response.getMessage(), response.getThrowable()));
                }
            }

            @Override
            public void onSuccess(PagedContainer<Transaction> container) {
                dispatcher.onResult(container);
            }
        });
    }

    @Override
    public void watchForJourney(
        String journeyId,
        JourneyDetailLevel desiredDetails,
        Duration timeout,
        final WatchJourneyListener listener) {
        // The journey id is wrapped in a TrackerId and the legacy tracker-based watch does all the
        // work, so both overloads behave the same from here on.
        watchForJourney(TrackerId.create(journeyId), desiredDetails, timeout, listener);
    }

    @Override
    public void watchForJourney(
        TrackerId trackerId,
        final JourneyDetailLevel desiredDetails,
        Duration timeout,
        final WatchJourneyListener listener) {

        // A budget of zero or less ends the watch at once with TIMEOUT, before any timeout
        // runnable is posted or request sent; a retry whose budget has run out also ends here.
        if(timeout.toMillis() <= 0) {
            logger.log(Log.create(debug, HistoricalDataProviderImpl.class.getSimpleName(), "Watching for a journey: Status.TIMEOUT"));
            listener.onDone(Status.TIMEOUT);
            return;
        }

        // This attempt's start in tracker time; after the response it is compared with the tracker
        // time again to find how much budget the attempt used.
        Instant start = trackingSession.getTracker().time;
        // The instance flag is cleared at the start of every attempt, including each retry; each
        // attempt also keeps its own flag, so only its own timeout decides whether it is dropped.
        timedOut.set(false);
        final AtomicBoolean attemptTimedOut = new AtomicBoolean(false);
        final Runnable timeoutRunnable = () -> {
            attemptTimedOut.set(true);
            this.notifyTimeout(listener);
        };
        // The runnable waits the whole budget of this attempt; if it fires first it marks this
        // attempt's flag and reports TIMEOUT, so any later response for this attempt is dropped.
        handler.postDelayed(timeoutRunnable, timeout.toMillis());
        journeyService.getLegacyJourneyByTracker(trackerId, new HttpCallback<Journey>() {
            @Override
            public void onSuccess(Call<Journey> call, Journey response) {
                // Once this attempt's timeout has fired, the listener has already been told
                // TIMEOUT, so a late success must not deliver data or schedule a retry.
                if (attemptTimedOut.get()) {
                    logger.log(Log.create(debug, HistoricalDataProviderImpl.class.getSimpleName(), "Watching for a journey: getJourneyByTrackerId() SUCCESS BUT TIMEOUT!"));
                    return;
                }
                // Cancelling the pending timeout keeps it from reporting TIMEOUT after a result
                // has been delivered or a retry scheduled; a retry posts a timeout of its own.
                handler.removeCallbacks(timeoutRunnable);
                // The budget for the next attempt shrinks by the server-clock time that passed
                // since this attempt began (getTracker() gives the current time), and then by the
                // one second taken off in scheduleWatchStep.
                Duration duration = Duration.between(start, trackingSession.getTracker().time);
                // Example: with a 10 s budget and 2 s of tracker time spent, 8 s remain;
                // scheduleWatch waits 1 s and the next attempt starts with a 7 s budget.
                duration = timeout.subtract(duration);
                // Polling continues only when both details and price were asked for and the price
                // is still null. The partial journey is sent first, so the listener may receive
                // onJourneyDataChanged several times before its single final onDone.
                if (desiredDetails == JourneyDetailLevel.JOURNEY_DETAILS_AND_PRICE && response.rawPrice() == null) {
                    logger.log(Log.create(debug, HistoricalDataProviderImpl.class.getSimpleName(), "Watching for a journey: desiredDetails == JourneyDetailLevel.JOURNEY_DETAILS_AND_PRICE && response.rawPrice() == null"));
                    listener.onJourneyDataChanged(response);
                    scheduleWatch(trackerId, desiredDetails, duration, listener);
                } else {
                    logger.log(Log.create(debug, HistoricalDataProviderImpl.class.getSimpleName(), "Watching for a journey: desiredDetails != JourneyDetailLevel.JOURNEY_DETAILS_AND_PRICE || response.rawPrice() != null"));
                    listener.onJourneyDataChanged(response);
                    listener.onDone(Status.JOURNEY_DATA_PROVIDED);
                }
            }

            @Override
            public void onFailure(ErrorResponseInternal response) {
                logger.log(Log.create(debug, HistoricalDataProviderImpl.class.getSimpleName(), "Watching for a journey: getJourneyByTrackerId() FAILED! Tracker ID: " + trackerId));
                // Here the timeout is cancelled before the flag is checked; if it already fired,
                // the removal does nothing and the attempt ends without another callback.
                handler.removeCallbacks(timeoutRunnable);
                if (attemptTimedOut.get()) {
                    return;
                }
                Duration duration = Duration.between(start, trackingSession.getTracker().time);
                duration = timeout.subtract(duration);
                // A network error or the not-yet-available code retries with the remaining budget.
                // The will-not-exist code and every other error kind or code end the watch with a
                // final status.
                switch (response.getKind()) {
                    case NETWORK_ERROR:
                        scheduleWatch(trackerId, desiredDetails, duration, listener);
                        break;
                    case NOT_FOUND_ERROR:
                        switch (response.getCode()) {
                            case 50462720: // journey not available yet, retry
                                scheduleWatch(trackerId, desiredDetails, duration, listener);
                                break;
                            case 50462976: // journey will not be created
                                listener.onDone(Status.JOURNEY_WILL_NOT_EXIST);
                                break;
                            default:
                                listener.onDone(Status.UNKNOWN_ERROR);
                        }
                        break;
                    default:
                        listener.onDone(Status.UNKNOWN_ERROR);
                }
            }
        });
    }

    /**
     * Same polling as the legacy overload, but with the V3 endpoint and listener. Each attempt
     * keeps its own timeout flag, so watches running at once on one instance do not interfere.
     */
    @Override
    public void watchForJourney(
        TrackerId trackerId,
        JourneyDetailLevel level,
        Duration timeout,
        WatchJourneyV3Listener listener) {

        // The same zero-budget rule as the legacy overload applies, so the V3 listener gets
        // TIMEOUT without any request being made.
        if (timeout.toMillis() <= 0) {
            logger.log(Log.create(debug, HistoricalDataProviderImpl.class.getSimpleName(), "Watching for a journey: Status.TIMEOUT"));
            listener.onDone(Status.TIMEOUT);
            return;
        }

        Instant start = trackingSession.getTracker().time;
        timedOut.set(false);
        final AtomicBoolean attemptTimedOut = new AtomicBoolean(false);
        final Runnable timeoutRunnable = () -> {
            attemptTimedOut.set(true);
            this.notifyTimeout(listener);
        };
        // The timeout runnable calls the V3 notifyTimeout overload, chosen by the listener's type,
        // and marks only this attempt's flag.
        handler.postDelayed(timeoutRunnable, timeout.toMillis());
        journeyService.getJourneyByTracker(trackerId, new HttpCallback<JourneyV3>() {
            @Override
            public void onSuccess(Call<JourneyV3> call, JourneyV3 response) {
                // A V3 response that arrives after this attempt's timeout is dropped; the listener
                // already got TIMEOUT.
                if (attemptTimedOut.get()) {
                    logger.log(Log.create(debug, HistoricalDataProviderImpl.class.getSimpleName(), "Watching for a journey: getJourneyByTrackerId() SUCCESS BUT TIMEOUT!"));
                    return;
                }
                handler.removeCallbacks(timeoutRunnable);
                // The remaining budget is the given timeout minus the server-clock time this
                // attempt took. The one second of retry delay is taken off later in scheduleWatchStep.
                Duration duration = Duration.between(start, trackingSession.getTracker().time);
                duration = timeout.subtract(duration);
                // The V3 model exposes the price through getRawPrice. A null price at
                // JOURNEY_DETAILS_AND_PRICE delivers the partial journey and retries, and any
                // other combination is final.
                if (level == JourneyDetailLevel.JOURNEY_DETAILS_AND_PRICE && response.getRawPrice() == null) {
                    logger.log(Log.create(debug, HistoricalDataProviderImpl.class.getSimpleName(), "Watching for a journey: desiredDetails == JourneyDetailLevel.JOURNEY_DETAILS_AND_PRICE && response.rawPrice() == null"));
                    listener.onJourneyDataChanged(response);
                    scheduleWatch(trackerId, level, duration, listener);
                } else {
                    logger.log(Log.create(debug, HistoricalDataProviderImpl.class.getSimpleName(), "Watching for a journey: desiredDetails != JourneyDetailLevel.JOURNEY_DETAILS_AND_PRICE || response.rawPrice() != null"));
                    listener.onJourneyDataChanged(response);
                    listener.onDone(Status.JOURNEY_DATA_PROVIDED);
                }
            }

            @Override
            public void onFailure(ErrorResponseInternal response) {
                logger.log(Log.create(debug, HistoricalDataProviderImpl.class.getSimpleName(), "Watching for a journey: getJourneyByTrackerId() FAILED! Tracker ID: " + trackerId));
                // As in the legacy path, the timeout is cancelled first, and a failure after it
                // fired ends the attempt silently.
                handler.removeCallbacks(timeoutRunnable);
                if (attemptTimedOut.get()) {
                    return;
                }
                Duration duration = Duration.between(start, trackingSession.getTracker().time);
                duration = timeout.subtract(duration);
                // The same classification as the legacy watch applies: a network error or the
                // not-yet-available code retries, and anything else reports a final status to the
                // V3 listener.
                switch (response.getKind()) {
                    case NETWORK_ERROR:
                        scheduleWatch(trackerId, level, duration, listener);
                        break;
                    case NOT_FOUND_ERROR:
                        switch (response.getCode()) {
                            case 50462720: // journey not available yet, retry
                                scheduleWatch(trackerId, level, duration, listener);
                                break;
                            case 50462976: // journey will not be created
                                listener.onDone(Status.JOURNEY_WILL_NOT_EXIST);
                                break;
                            default:
                                listener.onDone(Status.UNKNOWN_ERROR);
                        }
                        break;
                    default:
                        listener.onDone(Status.UNKNOWN_ERROR);
                }
            }
        });
    }

    /**
     * Runs on the Handler from an attempt's timeout runnable. It sets the instance-wide flag as
     * well as sending TIMEOUT to the legacy listener.
     */
    private void notifyTimeout(WatchJourneyListener listener) {
        timedOut.set(true);
        logger.log(Log.create(debug, HistoricalDataProviderImpl.class.getSimpleName(), "Watching for a journey: Status.TIMEOUT (from runnable)"));
        listener.onDone(Status.TIMEOUT);
    }

    /**
     * The V3 counterpart; the two overloads differ only in the listener type they report to.
     */
    private void notifyTimeout(WatchJourneyV3Listener listener) {
        timedOut.set(true);
        logger.log(Log.create(debug, HistoricalDataProviderImpl.class.getSimpleName(), "Watching for a journey: Status.TIMEOUT (from runnable)"));
        listener.onDone(Status.TIMEOUT);
    }

    /**
     * Retry entry for the legacy watch. A remaining budget of zero or less ends the watch here
     * with TIMEOUT instead of starting another attempt.
     */
    void scheduleWatch(final TrackerId trackerId, final JourneyDetailLevel desiredDetails, final Duration timeLeft, final WatchJourneyListener listener) {
        if(timeLeft.toMillis() <= 0){
            listener.onDone(Status.TIMEOUT);
            return;
        }
        // The one-second delay is also passed to the step, so that the time spent waiting comes
        // off the budget the next attempt receives.
        long timeout = TimeUnit.SECONDS.toMillis(1);
        // The next attempt starts from the Handler after the delay, not from inside the HTTP
        // callback that asked for the retry.
        handler.postDelayed(() -> scheduleWatchStep(trackerId, desiredDetails, timeLeft, timeout, listener), timeout);
    }

    private void scheduleWatchStep(TrackerId trackerId, JourneyDetailLevel desiredDetails, Duration timeLeft, long timeout,
            WatchJourneyListener listener) {
        // Example: with 1.5 s left the next attempt gets 0.5 s; with exactly 1 s left it gets 0,
        // and watchForJourney ends at once with TIMEOUT.
        watchForJourney(
            trackerId,
            desiredDetails,
            timeLeft.subtract(Duration.ofMillis(timeout)),
            listener);
    }

    /**
     * V3 retry entry with the same rules: a budget of zero or less reports TIMEOUT; otherwise the
     * next attempt starts after a one-second wait on the Handler.
     */
    void scheduleWatch(final TrackerId trackerId, final JourneyDetailLevel desiredDetails, final Duration timeLeft, final WatchJourneyV3Listener listener) {
        if(timeLeft.toMillis() <= 0){
            listener.onDone(Status.TIMEOUT);
            return;
        }
        long timeout = TimeUnit.SECONDS.toMillis(1);
        handler.postDelayed(() -> scheduleWatchStep(trackerId, desiredDetails, timeLeft, timeout, listener), timeout);
    }

    private void scheduleWatchStep(TrackerId trackerId, JourneyDetailLevel desiredDetails, Duration timeLeft, long timeout,
                                   WatchJourneyV3Listener listener) {
        // The delay is taken off the budget before the V3 watch runs again, so a budget below one
        // second leaves zero or less and ends that attempt with TIMEOUT.
        watchForJourney(
                trackerId,
                desiredDetails,
                timeLeft.subtract(Duration.ofMillis(timeout)),
                listener);
    }
}
