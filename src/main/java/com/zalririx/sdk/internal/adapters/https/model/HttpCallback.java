/*
 * Adapts a Retrofit Callback to a success-or-error contract: a successful HTTP response goes to
 * onSuccess with its body, and every other outcome becomes an ErrorResponseImpl handed to the
 * error-side onFailure. Subclasses implement onSuccess and that error handler.
 */
package com.zalririx.sdk.internal.adapters.https.model;

import com.zalririx.sdk.auth.GsonProvider;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Instrumented
public abstract class HttpCallback<T> implements Callback<T>, HttpErrorCallback {

    public abstract void onSuccess(Call<T> call, T body);

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // A network or conversion failure has no HTTP response, so the throwable itself is wrapped
        // as the error.
        onFailure(new ErrorResponseImpl(t));
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(call, response.body());
        } else {
            final Gson gson = GsonProvider.createGson();
            try {
                // A missing error body or JSON that cannot be parsed lands in the catch below,
                // which builds the error from the HTTP status code, -1 and the status message
                // instead.
                final String jsonErrorResponse = response.errorBody().string();
                if(gson instanceof Gson){
                    onFailure(GsonInstrumentation.fromJson(gson, jsonErrorResponse, ErrorResponseImpl.class));
                }
                else {
                    onFailure(gson.fromJson(jsonErrorResponse, ErrorResponseImpl.class)
                    );
                }
            } catch (Exception e) {
                e.printStackTrace();
                onFailure(new ErrorResponseImpl(response.code(), -1, response.message()));
            }
        }
    }
}
