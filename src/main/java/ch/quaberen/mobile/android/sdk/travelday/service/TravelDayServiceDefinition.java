/*
 * Declares the two GET endpoints the service calls through Retrofit: the server's current day, and
 * the travel days between from and until dates given as year-month-day strings. Both wrap the body
 * in Response so the caller can check the HTTP status.
 */
package ch.quaberen.mobile.android.sdk.travelday.service;

import ch.quaberen.mobile.android.sdk.travelday.model.CurrentDayResponse;
import ch.quaberen.mobile.android.sdk.travelday.model.TravelDayInternal;

import java.util.List;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TravelDayServiceDefinition {
    @GET("travelDays/current")
    Observable<Response<CurrentDayResponse>> getCurrentDay();

    @GET("travelDays")
    Observable<Response<List<TravelDayInternal>>> getTravelDays(@Query("from") String startDate, @Query("until") String endDate);
}
