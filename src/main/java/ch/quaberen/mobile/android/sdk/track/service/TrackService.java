/*
 * Drives the user's checkin and checkout against the backend as RxJava chains. Each chain first
 * gets a tracking point from TravelLocationHandler, then calls the Retrofit
 * TrackServiceDefinition. From the HTTP result it updates the local track repository, the location
 * service, the checkout reminder and the event sender alarm. Checkin is guarded by the
 * isCheckingIn flag, which doFinally resets however the chain ends. Checkout first stores its
 * point and flushes pending tracking points, and it raises TrackingPointService.isCheckingOut
 * around its network call. getCurrentTrack and getCurrentTrackId sync local state from the server,
 * and failed responses share applyHTTPErrorHandling, which also reacts to a server-side automatic
 * checkout.
 */
package ch.quaberen.mobile.android.sdk.track.service;

import android.content.Context;

import ch.quaberen.mobile.android.sdk.api.BaseService;
import ch.quaberen.mobile.android.sdk.api.exception.APIError;
import ch.quaberen.mobile.android.sdk.api.exception.APIException;
import ch.quaberen.mobile.android.sdk.api.wrapper.ServiceWrapper;
import ch.quaberen.mobile.android.sdk.checkoutreminder.handler.CheckoutReminderHandler;
import ch.quaberen.mobile.android.sdk.eventbus.AutomaticCheckoutNotification;
import ch.quaberen.mobile.android.sdk.exception.NoTrackException;
import ch.quaberen.mobile.android.sdk.exception.SDKError;
import ch.quaberen.mobile.android.sdk.exception.SDKException;
import ch.quaberen.mobile.android.sdk.gps.event.sender.EventSenderAlarm;
import ch.quaberen.mobile.android.sdk.gps.exceptions.MockLocationException;
import ch.quaberen.mobile.android.sdk.gps.location.handler.TravelLocationHandler;
import ch.quaberen.mobile.android.sdk.gps.location.service.LocationService;
import ch.quaberen.mobile.android.sdk.logging.Logger;
import ch.quaberen.mobile.android.sdk.storage.database.DatabaseLoadHelper;
import ch.quaberen.mobile.android.sdk.storage.database.model.Event;
import ch.quaberen.mobile.android.sdk.storage.database.model.TrackDAO;
import ch.quaberen.mobile.android.sdk.storage.database.model.TrackingPoint;
import ch.quaberen.mobile.android.sdk.storage.repository.database.TrackRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.AutoCheckoutRepository;
import ch.quaberen.mobile.android.sdk.track.DisplayDelegate;
import ch.quaberen.mobile.android.sdk.track.location.TrackingPointService;
import ch.quaberen.mobile.android.sdk.track.model.CheckinRequest;
import ch.quaberen.mobile.android.sdk.track.model.CheckinRequestInternal;
import ch.quaberen.mobile.android.sdk.track.model.CheckoutRequest;
import ch.quaberen.mobile.android.sdk.track.model.CheckoutRequestInternal;
import ch.quaberen.mobile.android.sdk.track.model.CheckoutResponse;
import ch.quaberen.mobile.android.sdk.track.model.Track;
import ch.quaberen.mobile.android.sdk.track.model.TrackIdResponse;
import ch.quaberen.mobile.android.sdk.track.utils.TrackUtils;
import ch.quaberen.mobile.android.sdk.utils.PerformanceEventData;
import ch.quaberen.mobile.android.sdk.utils.dagger.component.LibraryComponent;
import ch.quaberen.mobile.android.sdk.utils.helper.ModelMapper;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.sql.SQLException;
import java.util.Date;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.functions.Function;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The service to handle checkin and checkout.
 */
@Singleton
public class TrackService extends BaseService {

    /**
     * Set when checkin assembles its chain and cleared on errors, in toCheckedInTrack and in
     * doFinally. While it is true, any further checkin call fails at once with the
     * multiple-checkin SDKException.
     */
    private boolean isCheckingIn = false;
    /**
     * Retrofit client for the track endpoints, created once in the constructor from the wrapper's
     * Retrofit instance.
     */
    private final TrackServiceDefinition trackServiceDefinition;

    @Inject
    TrackingPointService trackingPointService;

    @Inject
    TravelLocationHandler travelLocationHandler;

    @Inject
    Context context;

    @Inject
    EventSenderAlarm eventSenderAlarm;

    @Inject
    DatabaseLoadHelper databaseLoadHelper;

    @Inject
    CheckoutReminderHandler checkoutReminderHandler;

    /**
     * Read and cleared by setCheckedOutState to decide whether to post an
     * AutomaticCheckoutNotification.
     */
    @Inject
    AutoCheckoutRepository autoCheckOutRepository;

    /**
     * Holds the local track and its tracking points. getLocalTrackId reads it, checkout stores the
     * checkout point in it, and the checked-in and checked-out transitions create or clear it.
     */
    @Inject
    TrackRepository trackRepository;

    /**
     * Passed to ModelMapper when the internal checkin request is built; it is only set in the
     * constructor.
     */
    private DisplayDelegate displayDelegate;

    /**
     * Creates a track service.
     */
    public TrackService(ServiceWrapper serviceWrapper, DisplayDelegate displayDelegate) {
        super(serviceWrapper);
        // Must run before anything touches the @Inject fields, because it fills them from the
        // library component.
        this.inject();
        // Goes through the protected factory, so a subclass can supply another definition.
        this.trackServiceDefinition = createServiceDefinition(serviceWrapper.getRetrofit());
        this.displayDelegate = displayDelegate;
    }

    /**
     * Tries to checkin. The checkin is only successful if the associated user registration was
     * successful.
     * <p>
     * This request make use of schedulers (which has an impact on testing).
     */
    public Observable<Track> checkin(CheckinRequest checkinRequest) {
        Logger.i("checkin(), %s", checkinRequest.toString());
        // Registration is checked first, so an unregistered user gets the unauthorized error
        // without the busy flag being touched.
        if (!isUserRegistered()) {
            SDKException noUserException = createUnauthorizedException();
            Logger.e(noUserException, "Checkin SDKException: No user registered");
            return Observable.error(noUserException);
        }

        // A second call made while the first call's chain is still unfinished fails here; only the
        // first chain resets the flag.
        if (isCheckingIn) {
            SDKException sdkException = createMultipleCheckinException();
            Logger.e(sdkException, "Checkin SDKException: Multiple concurrent checkins");
            return Observable.error(sdkException);
        }

        // The flag is set when the Observable is assembled, not when it is subscribed, so a second
        // call is rejected as soon as the first one has returned.
        isCheckingIn = true;
        // Captured once, so the same instant is used to look up the checkin point, stamp it and
        // build the request.
        Date checkinTime = new Date();
        PerformanceEventData checkinPerformanceEventData = new PerformanceEventData();
        checkinPerformanceEventData.setDescription(PerformanceEventData.EventDescription.CHECKIN_PERFORMANCE);
        // Order matters. The first doOnError sees only failures of the point lookup and records
        // them, and clearCheckingInOnError sees failures up to and including the HTTP call. HTTP
        // error statuses arrive later as error Observables from onCheckinResponse, which clears
        // the flag itself.
        return travelLocationHandler.getCheckinPoint(checkinTime)
                .doOnError(throwable -> onCheckinError(checkinPerformanceEventData, throwable))
                .flatMap(trackingPoint -> prepareCheckinRequest(checkinPerformanceEventData, checkinTime, checkinRequest, trackingPoint))
                .flatMap(internalCheckinRequest -> performCheckin(internalCheckinRequest))
                .doOnError(this::clearCheckingInOnError)
                .flatMap(trackDAOResponse -> onCheckinResponse(checkinPerformanceEventData, trackDAOResponse))
                .compose(this::applySchedulers)
                .map(trackDAO -> toCheckedInTrack(trackDAO))
                .doFinally(() -> isCheckingIn = false);
    }

    /**
     * Runs for location lookup failures only, and the error still reaches the subscriber. An
     * SDKException here is treated as a timeout: it records the performance event with the
     * geo-point end time and a CHECKIN_FAILED event. Mock-location and other errors are only
     * logged.
     */
    private void onCheckinError(PerformanceEventData checkinPerformanceEventData, Throwable throwable) throws Exception {
        isCheckingIn = false;

        if (throwable instanceof SDKException) {
            Logger.e(throwable, "Checkin SDKException: Tracking Point not found");
            isCheckingIn = false;
            checkinPerformanceEventData.setEndTimeGeoPoint(System.currentTimeMillis());
            eventCreator.createPerformanceEvent(checkinPerformanceEventData);

            eventCreator.createCheckInOutFailureEvent(
                    Event.EventType.CHECKIN_FAILED,
                    "Timeout while searching a valid tracking point");
        } else if (throwable instanceof MockLocationException) {
            Logger.e(throwable, "Checkin MockLocationException");
        } else {
            Logger.e(throwable, "Checkin unhandled exception");
        }
    }

    private void clearCheckingInOnError(Throwable throwable) throws Exception {
        isCheckingIn = false;
    }

    /**
     * Marks the end of the location search and stamps the point with the checkin time. Exceptions
     * from building the request become an error Observable instead of escaping flatMap.
     */
    private ObservableSource<CheckinRequestInternal> prepareCheckinRequest(PerformanceEventData checkinPerformanceEventData, Date checkinTime, CheckinRequest checkinRequest, TrackingPoint trackingPoint) throws Exception {
        checkinPerformanceEventData.setEndTimeGeoPoint(System.currentTimeMillis());
        trackingPoint.setTimestamp(checkinTime);
        try {
             return createInternalCheckinRequest(checkinRequest, trackingPoint, checkinTime);
        } catch (SDKException sdkException) {
            Logger.e(sdkException, "Checkin SDKException: Tracking Point not found");
            isCheckingIn = false;

            return Observable.error(sdkException);
        } catch (Exception e) {
            Logger.e(e, "Checkin unhandled exception: Mapping to request");
            isCheckingIn = false;

            return Observable.error(e);
        }
    }

    /**
     * Declared as Response<TrackDAO>, so a non-2xx status arrives as a value that
     * onCheckinResponse can inspect; only transport failures arrive as errors.
     */
    private ObservableSource<Response<TrackDAO>> performCheckin(CheckinRequestInternal internalCheckinRequest) throws Exception {
        return trackServiceDefinition.checkIn(internalCheckinRequest)
                .compose(this::applySchedulers);
    }

    /**
     * One performance event with the request URL and end time is recorded for both outcomes. On
     * success the body is stored locally, and the location service and reminder start only if
     * storing worked; otherwise the location service is stopped, but the body is still emitted.
     * Non-2xx responses go to applyHTTPErrorHandling with CHECKIN_FAILED.
     */
    private ObservableSource<TrackDAO> onCheckinResponse(PerformanceEventData checkinPerformanceEventData, Response<TrackDAO> trackDAOResponse) throws Exception {
        checkinPerformanceEventData.setUrl(trackDAOResponse.raw().request().url().toString());
        checkinPerformanceEventData.setEndTime(System.currentTimeMillis());
        eventCreator.createPerformanceEvent(checkinPerformanceEventData);

        if (trackDAOResponse.isSuccessful()) {
            if (updateLocalTrack(trackDAOResponse.body())) {
                startLocationServiceIfNeeded();
                checkoutReminderHandler.activateReminder();
            } else {
                isCheckingIn = false;
                stopLocationService();
            }
            return Observable.just(trackDAOResponse.body());
        } else {
            isCheckingIn = false;
            stopLocationService();
            return applyHTTPErrorHandling(trackDAOResponse, Event.EventType.CHECKIN_FAILED);
        }
    }

    /**
     * This clears isCheckingIn on the success path. The event sender alarm is
     * set on every successful checkin.
     */
    private Track toCheckedInTrack(TrackDAO trackDAO) throws Exception {
        Track track = ModelMapper.createTrackFromTrackDAO(trackDAO, databaseLoadHelper);
        eventSenderAlarm.setAlarm();
        isCheckingIn = false;
        return track;
    }


    /**
     * Tries to checkout. The checkout is only successful if the associated registration was
     * successful.
     * <p>
     * This request make use of schedulers (which has an impact on testing).
     */
    public Observable<CheckoutResponse> checkout(CheckoutRequest checkoutRequest) {
        Logger.i("checkout(), %s", checkoutRequest.toString());
        if (!isUserRegistered()) {
            SDKException noUserException = createUnauthorizedException();
            Logger.e(noUserException, "Checkout SDKException: No user registered");
            return Observable.error(noUserException);
        }
        // 0 is the no-track value returned by getLocalTrackId.
        final Long localTrackId = getLocalTrackId();
        // Runs before the track check, so the location service stops even when checkout then fails
        // for lack of a local track.
        stopLocationService();
        // No point lookup or request is made when there is no local track; the caller gets the
        // SDKException built with 1004.
        if (localTrackId == 0) {
            SDKError sdkError = new SDKError(1004);
            SDKException sdkException = new SDKException(sdkError);
            Logger.e(sdkException, "Checkout SDKException: No track found to checkout from");
            return Observable.error(sdkException);
        }

        PerformanceEventData checkoutPerformanceEventData = new PerformanceEventData();
        checkoutPerformanceEventData.setDescription(PerformanceEventData.EventDescription.CHECKOUT_PERFORMANCE);
        // The steps run in sequence: find the checkout point, store it and flush pending points,
        // POST the checkout, then map the Response. Any failure ends the chain with that error.
        return travelLocationHandler.getCheckoutPoint()
                .doOnError(throwable -> onCheckoutError(checkoutPerformanceEventData, throwable))
                .flatMap(trackingPoint -> saveCheckoutPoint(checkoutPerformanceEventData, localTrackId, trackingPoint))
                .flatMap(o -> performCheckout(checkoutRequest, localTrackId, o))
                .flatMap(handleCheckoutResponse(checkoutPerformanceEventData))
                .compose(this::applySchedulers);
    }

    /**
     * Same classification as onCheckinError, but it records CHECKOUT_FAILED and leaves no flag to
     * reset.
     */
    private void onCheckoutError(PerformanceEventData checkoutPerformanceEventData, Throwable throwable) throws Exception {
        if (throwable instanceof SDKException) {
            Logger.e(throwable, "Checkout SDKException: Tracking Point not found");
            checkoutPerformanceEventData.setEndTimeGeoPoint(System.currentTimeMillis());
            eventCreator.createPerformanceEvent(checkoutPerformanceEventData);

            eventCreator.createCheckInOutFailureEvent(
                    Event.EventType.CHECKOUT_FAILED,
                    "Timeout exception due to taking to long to find a valid tracking point");
        } else if (throwable instanceof MockLocationException) {
            Logger.e(throwable, "Checkout MockLocationException");
        } else {
            Logger.e(throwable, "Checkout unhandled exception");
        }
    }

    /**
     * Links the point to the local track and stamps it with the current time, taken at this step
     * rather than at the start of checkout. It then returns a deferred flush whose emitted Object
     * only signals the next step to proceed.
     */
    private ObservableSource<Object> saveCheckoutPoint(PerformanceEventData checkoutPerformanceEventData, Long localTrackId, TrackingPoint trackingPoint) throws Exception {
        checkoutPerformanceEventData.setEndTimeGeoPoint(System.currentTimeMillis());

        try {
            trackingPoint.setTrackId(localTrackId);
            Date timestamp = new Date();
            trackingPoint.setTimestamp(timestamp);
            Logger.i("Timestamp check-out tracking point: %s", timestamp);
            trackRepository.createLocalTrackingPoint(trackingPoint);

            // fromCallable defers the synchronous send until flatMap subscribes to this inner
            // Observable.
            return Observable.fromCallable(sendAndUpdateTrackingPoints()).compose(this::applySchedulers);
        } catch (SQLException e) {
            Logger.e(e, "Checkout SQLException: Unable to create checkout tracking point or getting remaining checkout tracking points");
            return Observable.error(e);
        } catch (Exception e) {
            Logger.e(e, "Checkout unhandled exception");
            return Observable.error(e);
        }
    }

    private Callable<Object> sendAndUpdateTrackingPoints() {
        return () -> sendPendingTrackingPoints();
    }

    /**
     * sendAndUpdateSynchronous reports a failure by returning an exception instead of throwing it.
     * A null result or a NoTrackException both count as success, so checkout continues in either
     * case.
     */
    private Object sendPendingTrackingPoints() throws Exception {
        Exception exception = trackingPointService.sendAndUpdateSynchronous();

        if(exception == null) {
            return new Object();
        }

        if(exception instanceof NoTrackException) {
            return new Object();
        }

        Logger.e("Checkout exception: sending tracking points");
        // Thrown, not returned: fromCallable then fails the checkout chain with it.
        throw exception;
    }

    /**
     * The Object parameter only orders this step after the flush. isCheckingOut on
     * TrackingPointService stays true from here until the first response or an error arrives.
     */
    private ObservableSource<Response<CheckoutResponse>> performCheckout(CheckoutRequest checkoutRequest, Long trackId, Object o) throws Exception {
        CheckoutRequestInternal checkoutRequestInternal = ModelMapper.createInternalFromCheckoutRequest(checkoutRequest);

        trackingPointService.isCheckingOut = true;
        return trackServiceDefinition.checkout(trackId, checkoutRequestInternal)
                .doOnNext(response -> clearCheckingOut(response))
                .doOnError(throwable -> clearCheckingOutOnError(throwable))
                .compose(this::applySchedulers);
    }

    private void clearCheckingOut(Response<CheckoutResponse> response) throws Exception {
        trackingPointService.isCheckingOut = false;
    }

    private void clearCheckingOutOnError(Throwable throwable) throws Exception {
        trackingPointService.isCheckingOut = false;
    }

    /**
     * Binds processCheckoutResponse to this checkout's performance data, so it can be passed to
     * flatMap.
     */
    private Function<Response<CheckoutResponse>, Observable<CheckoutResponse>> handleCheckoutResponse(PerformanceEventData checkoutPerformanceEventData) {
        return response -> processCheckoutResponse(checkoutPerformanceEventData, response);
    }

    /**
     * Records the same kind of performance event as checkin. On success, setCheckedOutState clears
     * local data and stops tracking before the body is emitted.
     */
    private Observable<CheckoutResponse> processCheckoutResponse(PerformanceEventData checkoutPerformanceEventData, Response<CheckoutResponse> response) throws Exception {
        checkoutPerformanceEventData.setUrl(response.raw().request().url().toString());
        checkoutPerformanceEventData.setEndTime(System.currentTimeMillis());
        eventCreator.createPerformanceEvent(checkoutPerformanceEventData);

        if (response.isSuccessful()) {
            setCheckedOutState();
            return Observable.just(response.body());
        } else {
            return applyHTTPErrorHandling(response, Event.EventType.CHECKOUT_FAILED);
        }
    }

    /**
     * Turns a non-successful response into an error Observable. An HTTP 500 gives an SDKException
     * with code 9999 and records no failure event. Other statuses parse the error body as APIError
     * with the inherited retrofit, record a failure event of eventType and emit an APIException.
     */
    private <R> Observable<R> applyHTTPErrorHandling(Response<R> response, Event.EventType eventType) {
        if (response.code() == 500) {
            String message = response.message();
            // A null status message falls back to the SDKError constructor that takes only the
            // code.
            SDKError sdkError = message != null ? new SDKError(9999, message) : new SDKError(9999);
            SDKException sdkException = new SDKException(sdkError);
            Logger.e(sdkException);
            return Observable.error(sdkException);
        }

        Converter converter = retrofit.responseBodyConverter(APIError.class, new Annotation[0]);
        try {
            APIError apiError = (APIError) converter.convert(response.errorBody());
            eventCreator.createCheckInOutFailureEvent(eventType, apiError.getErrorMessage());

            // error code 500 in the body means the backend has already checked the user out
            if (500 == apiError.getErrorCode()) {
                Logger.i("AutoCheckout received");
                // A cleanup failure is only logged, so the reminder, the location service and the
                // notification steps still run.
                try {
                    trackRepository.cleanupLocalTrackAndTrackingPoint();
                } catch (SQLException sqlException) {
                    Logger.e(sqlException, "Cleanup Local Track and Tracking points failed");
                }
                checkoutReminderHandler.deactivateReminder();
                stopLocationService();
                // Posted on the default EventBus so listeners outside this chain learn of the
                // checkout; the APIException below is still emitted to the caller.
                EventBus.getDefault().post(new AutomaticCheckoutNotification());
            }

            APIException apiException = new APIException(apiError);
            Logger.e(apiException);
            return Observable.error(apiException);
        } catch (IOException e) {
            // Reading or decoding the error body failed, so an HttpException built from the
            // original response is emitted instead.
            eventCreator.createCustomEvent(Event.EventType.OTHER, "Technical Problem - Failure: " + e.getMessage());
            HttpException httpException = new HttpException(response);
            Logger.e(httpException);
            return Observable.error(httpException);
        } catch (Exception e) {
            eventCreator.createCustomEvent(Event.EventType.OTHER, "Technical Problem - Failure: " + e.getMessage());
            Logger.e(e);
            return Observable.error(e);
        }
    }

    /**
     * A null point gives an error Observable rather than a thrown exception, so the catch blocks
     * in prepareCheckinRequest never see it. It travels on to clearCheckingInOnError and
     * doFinally.
     */
    private Observable<CheckinRequestInternal> createInternalCheckinRequest(CheckinRequest checkinRequest, TrackingPoint trackingPoint, Date checkinTime) throws Exception {
        if(trackingPoint == null) {
            SDKError sdkError = new SDKError(1002);
            return Observable.error(new SDKException(sdkError));
        }

        return Observable.just(ModelMapper.createInternalFromCheckinRequest(checkinRequest, trackingPoint, this.context, checkinTime, this.displayDelegate));
    }

    private SDKException createMultipleCheckinException() {
        SDKError sdkError = new SDKError(2000);
        return new SDKException(sdkError);
    }

    /**
     * Creates the service definition.
     */
    protected TrackServiceDefinition createServiceDefinition(Retrofit retrofit) {
        // Called from the constructor, so an override runs before a subclass's own field
        // initializers.
        return retrofit.create(TrackServiceDefinition.class);
    }

    /**
     * Returns the current track.
     */
    public Maybe<Track> getCurrentTrack() {
        // A 204 response switches to checked-out state before the inherited applyHttpErrorHandling
        // step runs. Each TrackDAO that comes through sets checked-in state and is mapped to a
        // Track. An APIException with NO_TRACK_FOUND also switches to checked-out state, and the
        // error still reaches the subscriber.
        return trackServiceDefinition.getCurrentTrack()
                .doOnSuccess(this::handleEmptyCurrentTrack)
                .flatMapMaybe(this::applyHttpErrorHandling)
                .compose(this::applySchedulers)
                .doOnSuccess(this::setCheckedInState)
                .map(this::toTrack)
                .doOnError(this::handleCurrentTrackError);
    }

    /**
     * Stores the track, then starts the location service if needed, activates the reminder and
     * sets the event sender alarm. The result of updateLocalTrack is not checked, so the later
     * steps run even if storing failed.
     */
    private void setCheckedInState(TrackDAO trackDAO) {
        Logger.d("set checked in state");
        updateLocalTrack(trackDAO);
        startLocationServiceIfNeeded();
        checkoutReminderHandler.activateReminder();
        eventSenderAlarm.setAlarm();
    }

    /**
     * Clears the local track and its points, stops location tracking and deactivates the reminder,
     * which undoes setCheckedInState.
     */
    private void setCheckedOutState() {
        Logger.d("set checked out state");
        cleanupLocalData();
        stopLocationService();
        checkoutReminderHandler.deactivateReminder();

        // The notification is sent only when AutoCheckoutRepository reports an automatic checkout,
        // and only once: the flag is cleared when it has been reported.
        if (autoCheckOutRepository.isAutomaticCheckedOut()) {
            autoCheckOutRepository.setAutomaticCheckedOut(false);
            EventBus.getDefault().post(new AutomaticCheckoutNotification());
        }
    }

    /**
     * SQL failures are logged and swallowed, so the state switch that called it continues.
     */
    private void cleanupLocalData() {
        try {
            trackRepository.cleanupLocalTrackAndTrackingPoint();
        }catch (SQLException e) {
            Logger.e(e, "cleanupLocalData() failed");
        }
    }

    /**
     * LocationService.isRunning is static, so startService is skipped while any instance reports
     * itself running.
     */
    private void startLocationServiceIfNeeded() {
        if (!LocationService.isRunning) {
            Logger.d("Start location service");
            context.startService(LocationService.getCallingIntent(context));
        }
    }

    /**
     * Runs without checking whether the service is running; stopService has no effect on a service
     * that is not running.
     */
    private void stopLocationService() {
        Logger.d("Stop location service");
        context.stopService(LocationService.getCallingIntent(context));
    }

    private void handleEmptyCurrentTrack(Response response) throws Exception {
        // 204 (No Content) from tracks/current means no current track; responses with other codes
        // pass through unchanged.
        if (response != null && response.code() == 204) {
            setCheckedOutState();
        }
    }

    private Track toTrack(TrackDAO trackDAO) throws Exception {
        return ModelMapper.createTrackFromTrackDAO(trackDAO, databaseLoadHelper);
    }

    private void handleCurrentTrackError(Throwable throwable) throws Exception {
        if (throwable instanceof APIException) {
            if ((((APIException) throwable).getAPIError()).getErrorCode() == APIError.Code.NO_TRACK_FOUND) {
                setCheckedOutState();
            }
        }
    }

    /**
     * Return the current running track id.
     */
    public Maybe<Long> getCurrentTrackId() {
        // Single.fromObservable takes the one value emitted after the inherited single-argument
        // applyHTTPErrorHandling.
        return Single
                .fromObservable(trackServiceDefinition.getCurrentTrackId()
                        .flatMap(response -> applyHTTPErrorHandling(response))
                        .compose(this::applySchedulers))
                .flatMapMaybe(this::toTrackIdOrEmpty);
    }

    /**
     * A null id from the server means no running track, so local state switches to checked out and
     * the Maybe completes empty.
     */
    private MaybeSource toTrackIdOrEmpty(TrackIdResponse trackIdResponse) throws Exception {
        Long trackId = trackIdResponse.getTrackId();

        if (trackId == null) {
            setCheckedOutState();
        }

        return trackId == null
                ? Maybe.empty()
                : Maybe.just(trackId);
    }

    protected Long getLocalTrackId() {
        // Returns 0 when TrackUtils finds no local track, and checkout treats 0 as that marker.
        return TrackUtils.hasTrack(trackRepository)
                ? trackRepository.getLocalTrack().getTrackId()
                : 0;
    }

    protected void inject() {
        LibraryComponent component = LibraryComponent.Holder.getLibraryComponent();
        component.inject(this);
    }

    /**
     * Any exception while storing is logged and reported as false, so callers choose whether to
     * start or stop tracking.
     */
    protected boolean updateLocalTrack(TrackDAO trackDAO) {
        try {
            trackRepository.createLocalTrack(trackDAO);
            return true;
        } catch (Exception exception) {
            Logger.e(exception, "Creating local track failed");
        }
        return false;
    }

}
