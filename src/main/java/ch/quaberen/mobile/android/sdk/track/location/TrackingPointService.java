/*
 * Uploads the not-yet-sent local tracking points to the server for the current local track and,
 * once the server accepts them, marks them sent in the local repository. sendAndUpdateSynchronous
 * runs the whole path in one blocking call and hands the response to a success handler or a
 * failure handler. Errors are returned as an Exception rather than thrown, and null means success
 * or nothing to send. The public isSendingPoints and isCheckingOut flags are shared with callers.
 */
package ch.quaberen.mobile.android.sdk.track.location;

import ch.quaberen.mobile.android.sdk.api.exception.APIError;
import ch.quaberen.mobile.android.sdk.api.exception.APIException;
import ch.quaberen.mobile.android.sdk.api.wrapper.ServiceWrapper;
import ch.quaberen.mobile.android.sdk.exception.NoTrackException;
import ch.quaberen.mobile.android.sdk.exception.SDKError;
import ch.quaberen.mobile.android.sdk.exception.SDKException;
import ch.quaberen.mobile.android.sdk.gps.event.EventCreator;
import ch.quaberen.mobile.android.sdk.logging.Logger;
import ch.quaberen.mobile.android.sdk.storage.database.model.Event;
import ch.quaberen.mobile.android.sdk.storage.database.model.TrackDAO;
import ch.quaberen.mobile.android.sdk.storage.database.model.TrackingPoint;
import ch.quaberen.mobile.android.sdk.storage.repository.database.TrackRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.UserCredentialsRepository;
import ch.quaberen.mobile.android.sdk.track.model.LocationRequest;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.sql.SQLException;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

public class TrackingPointService {
    private final TrackRepository trackRepository;
    private final Retrofit retrofit;
    private final TrackingPointServiceDefinition trackingPointServiceDefinition;
    private final EventCreator eventCreator;
    private final UserCredentialsRepository userCredentialsRepository;
    /**
     * Reset to false by the success, failure and no-track paths and by the catch-all; the
     * unregistered and nothing-to-send returns leave it as it was.
     */
    public boolean isSendingPoints = false;
    /**
     * While true, sendAndUpdateSynchronous refuses to send and returns a NoTrackException.
     */
    public boolean isCheckingOut = false;

    public TrackingPointService(ServiceWrapper serviceWrapper, TrackRepository dbHelper) {
        trackRepository = dbHelper;
        retrofit = serviceWrapper.getRetrofit();
        trackingPointServiceDefinition = retrofit.create(TrackingPointServiceDefinition.class);
        eventCreator = serviceWrapper.getEventCreator();
        userCredentialsRepository = serviceWrapper.getUserCredentialsRepository();
    }

    private SDKException createUnauthorizedException() {
        SDKError error = new SDKError(1000);
        return new SDKException(error);
    }

    /**
     * HTTP 500 becomes an SDKException with code 9999, carrying the response message when there is
     * one; any other code has its error body parsed into an APIException, and an IOException while
     * parsing records an OTHER event and yields a plain HttpException. A null error body makes
     * requireNonNull throw, and that exception leaves this method to be caught by
     * sendAndUpdateSynchronous.
     */
    private synchronized Exception handleSentPointsFailure(Response<Void> response) {
        isSendingPoints = false;
        if (response.code() == 500) {
            SDKError error;
            if (response.message() != null) {
                error = new SDKError(9999, response.message());
            } else {
                error = new SDKError(9999);
            }
            return new SDKException(error);
        } else {
            Converter<ResponseBody, APIError> errorConverter =
                    retrofit.responseBodyConverter(APIError.class, new Annotation[0]);
            try {
                ResponseBody errorBody = response.errorBody();
                Objects.requireNonNull(errorBody);
                APIError apiError = errorConverter.convert(errorBody);

                return new APIException(apiError);
            } catch (IOException e2) {
                eventCreator.createCustomEvent(Event.EventType.OTHER, "Technical Problem - Failure: " + e2.getMessage());
                return new HttpException(response);
            }
        }
    }

    /**
     * Persists the points one by one; the first SQLException stops the loop and is returned, so
     * points before it stay marked in storage and later ones stay unsent, to be picked up by the
     * next send.
     */
    private synchronized Exception handleSentPointsSuccessful(List<TrackingPoint> trackingPointsToSend) {
        Logger.d("Tracking points successfully sent");
        //Mark positions on device also as sent
        for (TrackingPoint p : trackingPointsToSend) {
            p.setSent(true);
            try {
                trackRepository.update(p);
                Logger.d("Local tacking points successfully updated");
            } catch (SQLException e) {
                Logger.e(e, "Error updating local tracking points");
                isSendingPoints = false;
                return e;
            }
        }
        isSendingPoints = false;
        return null;
    }

    private boolean isUserRegistered() {
        return userCredentialsRepository.isUserCredentialAvailable();
    }

    /**
     * Runtime exceptions from the repository or from the call land in the catch below and are
     * returned as well.
     */
    public synchronized Exception sendAndUpdateSynchronous() {
        if (!isUserRegistered()) return createUnauthorizedException();

        try {
            List<TrackingPoint> trackingPointsToSend = trackRepository.getNotSentLocalTrackingPoints();
            if (trackingPointsToSend == null || trackingPointsToSend.isEmpty()) {
                Logger.d("No tracking points to send");
                return null;
            }

            TrackDAO track = trackRepository.getLocalTrack();
            // A missing track, a track without an id, or an active checkout all end here before
            // any network call.
            if (track == null || track.getTrackId() == null || isCheckingOut) {
                isSendingPoints = false;
                Exception e = new NoTrackException("There is no track to send points to or there is a checkout in progress");
                Logger.e(e);
                return e;
            }

            LocationRequest locationRequest = new LocationRequest();
            locationRequest.setTrackingPoint(trackingPointsToSend);

            Call<Void> call = trackingPointServiceDefinition
                    .sendTrackingPoints(track.getTrackId(), locationRequest);
            // execute blocks the calling thread until the server answers or an IOException is
            // thrown, which the catch below returns.
            Response<Void> response = call.execute();

            if (response.isSuccessful()) {
                return handleSentPointsSuccessful(trackingPointsToSend);
            } else {
                return handleSentPointsFailure(response);
            }
        } catch (Exception e) {
            Logger.e(e);
            isSendingPoints = false;
            return e;
        }
    }
}
