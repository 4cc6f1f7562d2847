/*
 * Retrofit endpoint: a GET on the relative path state, keeping the full Response so callers can
 * inspect the status.
 */
package ch.quaberen.mobile.android.sdk.connection;

import ch.quaberen.mobile.android.sdk.connection.model.StateResponse;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;

public interface ConnectionStateServiceDefinition
{
    @GET("state")
    Observable<Response<StateResponse>> getState();
}
