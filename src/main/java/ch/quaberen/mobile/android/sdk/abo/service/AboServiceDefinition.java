/*
 * Declares the subscription endpoints for Retrofit, resolved against the base URL of the Retrofit
 * instance given to AboService. Each call yields a Response wrapper, so HTTP error statuses arrive
 * as values for AboService to check rather than as stream errors.
 */
package ch.quaberen.mobile.android.sdk.abo.service;

import ch.quaberen.mobile.android.sdk.abo.model.AboRequestModelInternal;
import ch.quaberen.mobile.android.sdk.abo.model.AboResponse;

import java.util.List;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AboServiceDefinition {

    @POST("abos")
    Observable<Response<AboResponse>> addAbo(@Body AboRequestModelInternal body);

    /**
     * Uses the same method and path as addAbo; the two differ only in how AboService builds the
     * body.
     */
    @POST("abos")
    Observable<Response<AboResponse>> addAboManual(@Body AboRequestModelInternal body);


    @DELETE("abos/{aboId}")
    Observable<Response<Void>> deleteAbo(@Path("aboId") Integer aboId);

    @GET("abos")
    Observable<Response<List<AboResponse>>> getAbos(@Query("fetchFromSwissPass") boolean fetchFromSwissPass);
}
