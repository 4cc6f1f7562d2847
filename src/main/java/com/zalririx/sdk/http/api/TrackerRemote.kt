/*
 * Sends tracker requests through two Retrofit clients: reading the active tracker uses the
 * "authorizedV1" instance and creating a tracker uses "authorizedV2". Each public method builds a
 * Retrofit Call, enqueues it at once so the caller's HttpCallback gets the result asynchronously,
 * and returns that Call, which the caller can cancel. createTracker checks the runtime type of the
 * check-in station source, converts it to its REST form and posts it to the creation endpoint.
 */
package com.zalririx.sdk.http.api

import com.zalririx.sdk.api.domains.user.ClassLevel
import com.zalririx.sdk.api.services.tracking.domain.CommunityId
import com.zalririx.sdk.internal.adapters.https.model.CheckInStationSourceRest
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback
import com.zalririx.sdk.internal.adapters.https.model.TrackerCreationDataRest
import com.zalririx.sdk.internal.adapters.https.model.TravelOptions
import com.zalririx.sdk.internal.domains.CheckInStationSource
import com.zalririx.sdk.internal.services.tracking.model.TrackerData
import javax.inject.Named
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

class TrackerRemote(
  @Named("authorizedV1")
  authorizedV1: Retrofit,
  @Named("authorizedV2")
  authorizedV2: Retrofit
) : com.zalririx.sdk.http.api.TrackerApi {

  /**
   * Both proxies are created once, at construction, each bound to the base setup of its own named
   * Retrofit instance.
   */
  private val authorizedV1Api = authorizedV1.create(
    ActiveTrackerApi::class.java
  )

  private val authorizedV2Api = authorizedV2.create(
    TrackerCreationApi::class.java
  )

  interface ActiveTrackerApi {
    @GET("users/me/trackers/active")
    fun fetchActive(): Call<TrackerData>
  }

  /**
   * Both methods post to the same path; each has its own concrete body type because Retrofit
   * cannot resolve a type variable in a parameter to pick a converter.
   */
  interface TrackerCreationApi {
    @POST("users/me/trackers")
    fun createPositionTracker(
      @Body trackerCreation: TrackerCreationDataRest<CheckInStationSourceRest.Position>
    ): Call<TrackerData>

    @POST("users/me/trackers")
    fun createBeaconTracker(
      @Body trackerCreation: TrackerCreationDataRest<CheckInStationSourceRest.Beacon>
    ): Call<TrackerData>
  }

  /**
   * Returns the Call after enqueueing it, so the result still reaches trackerCallback and the
   * returned Call is only useful for cancelling.
   */
  override fun getTrackerState(trackerCallback: HttpCallback<TrackerData>): Call<*> {
    val call = authorizedV1Api.fetchActive()
    call.enqueue(
      trackerCallback
    )
    return call
  }


  /**
   * S is unbounded, so the source type is checked only at runtime in the when below.
   */
  @Suppress("LongParameterList")
  override fun <S> createTracker(
    checkInStationId: String,
    proposedStationId: String,
    communityId: CommunityId,
    classLevel: ClassLevel,
    checkInStationSource: S,
    beOutEnabled: Boolean,
    externalData: Map<String, String>?,
    callback: HttpCallback<TrackerData>
  ): Call<*> {
    // Any source other than Beacon or Position throws before a request exists, so no call is
    // enqueued and the callback is never invoked; the exception goes to the caller instead.
    val call = when (checkInStationSource) {
      is CheckInStationSource.Beacon -> {
        val beacon = CheckInStationSourceRest.Beacon.fromDomain(checkInStationSource)
        authorizedV2Api.createBeaconTracker(
          TrackerCreationDataRest(
            checkInStationId = checkInStationId,
            proposedStationId = proposedStationId,
            communityId = communityId,
            travelOptions = TravelOptions(classLevel = classLevel),
            checkInStationSource = beacon,
            beOutEnabled = beOutEnabled,
            externalData = externalData
          )
        )
      }
      is CheckInStationSource.Position -> {
        val position = CheckInStationSourceRest.Position.fromDomain(checkInStationSource)
        authorizedV2Api.createPositionTracker(
          TrackerCreationDataRest(
            checkInStationId = checkInStationId,
            proposedStationId = proposedStationId,
            communityId = communityId,
            travelOptions = TravelOptions(classLevel = classLevel),
            checkInStationSource = position,
            beOutEnabled = beOutEnabled,
            externalData = externalData
          )
        )
      }
      else -> throw RuntimeException("Unexpected check in station source")
    }
    // Enqueued only after the branch has produced a Call, so it runs just for the two known source
    // types.
    call.enqueue(callback)
    return call
  }
}
