package ch.quaberen.mobile.android.sdk.track.service;

import ch.quaberen.mobile.android.sdk.storage.database.model.TrackDAO;
import ch.quaberen.mobile.android.sdk.track.model.CheckinRequestInternal;
import ch.quaberen.mobile.android.sdk.track.model.CheckoutRequestInternal;
import ch.quaberen.mobile.android.sdk.track.model.CheckoutResponse;
import ch.quaberen.mobile.android.sdk.track.model.TrackIdResponse;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Definition of the track service.
 */
public interface TrackServiceDefinition {
	/**
	 * Checks in the user.
	 *
	 * @param checkinRequestInternal The checkin request
     */
	@POST("tracks/checkin")
	Observable<Response<TrackDAO>> checkIn(@Body CheckinRequestInternal checkinRequestInternal);

	/**
	 * Checks out from the track.
	 *
	 * The track id is part of the url because every checkout is associated with one specific journey.
	 *
	 * @param trackId The trackId which should be checked out from
	 * @param checkoutRequestInternal The checkout request
     */
	@POST("tracks/{trackId}/checkout")
	Observable<Response<CheckoutResponse>> checkout(@Path("trackId") long trackId,
											 @Body CheckoutRequestInternal checkoutRequestInternal);

	/**
	 * Request the current track
	 *
	 * @return current track
     */
	@GET("tracks/current")
	Single<Response<TrackDAO>> getCurrentTrack();

	/**
	 * Request the id of the current track
	 *
	 * @return current track ID or empty
     */
	@GET("tracks/currentId")
	Observable<Response<TrackIdResponse>> getCurrentTrackId();
}
