package ch.quaberen.mobile.android.sdk.track.service;

import ch.quaberen.mobile.android.sdk.storage.database.model.TrackDAO;
import ch.quaberen.mobile.android.sdk.track.model.CheckinRequestInternal;
import ch.quaberen.mobile.android.sdk.track.model.CheckoutRequestInternal;
import ch.quaberen.mobile.android.sdk.track.model.CheckoutResponse;
import ch.quaberen.mobile.android.sdk.track.model.TrackIdResponse;

import k.a.p_2;
import k.a.y;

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
	p_2<Response<TrackDAO>> checkIn(@Body CheckinRequestInternal checkinRequestInternal);

	/**
	 * Checks out from the track.
	 *
	 * The track id is part of the url because every checkout is associated with one specific journey.
	 *
	 * @param trackId The trackId which should be checked out from
	 * @param checkoutRequestInternal The checkout request
     */
	@POST("tracks/{trackId}/checkout")
	p_2<Response<CheckoutResponse>> checkout(@Path("trackId") long trackId,
											 @Body CheckoutRequestInternal checkoutRequestInternal);

	/**
	 * Request the current track
	 *
	 * @return current track
     */
	@GET("tracks/current")
	y<Response<TrackDAO>> getCurrentTrack();

	/**
	 * Request the id of the current track
	 *
	 * @return current track ID or empty
     */
	@GET("tracks/currentId")
	p_2<Response<TrackIdResponse>> getCurrentTrackId();
}
