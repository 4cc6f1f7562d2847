package ch.quaberen.mobile.android.sdk.track.location;

import ch.quaberen.mobile.android.sdk.track.model.LocationRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Upload of the tracking points of a track. Called synchronously, so it returns a Call rather than
 * an Rx type.
 */
public interface TrackingPointServiceDefinition {

    @POST("tracks/{trackId}/trackingPoints")
    Call<Void> sendTrackingPoints(@Path("trackId") Long trackId, @Body LocationRequest body);
}
