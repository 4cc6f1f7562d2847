/*
 * Captures a blocking Retrofit response once, at construction, as either the success body or a
 * parsed error, and lets callers ask which one it is. Callers should check isSuccessful first:
 * each getter throws NullPointerException when its side was never filled, which also happens for a
 * successful response whose body is null.
 */
package com.zalririx.sdk.internal.adapters.https.model;

import com.zalririx.sdk.auth.GsonProvider;
import com.zalririx.sdk.api.services.http.ErrorResponse;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import okhttp3.ResponseBody;

import retrofit2.Response;

@Instrumented
public class HttpSynchronousResponse<T> {
    private final boolean isSuccessful;
    private ErrorResponse errorResponse;
    private T successResponse;


    public HttpSynchronousResponse(Response<T> response) {
        // Exactly one of successResponse and errorResponse is set here; the other stays null for
        // the object's lifetime.
        isSuccessful = response.isSuccessful();
        if (isSuccessful) {
            setSuccessResponse(response.body());
        } else {
            parseErrorResponse(response.errorBody());
        }

    }

    /**
     * Any failure while reading or parsing the error body, including a missing body, is turned
     * into an ErrorResponseImpl built from the exception instead of being thrown out of the
     * constructor.
     */
    private void parseErrorResponse(ResponseBody responseBody) {
        final Gson gson = GsonProvider.createGson();
        try {
            final String jsonErrorResponse = responseBody.string();
            if(gson instanceof Gson){
                errorResponse = GsonInstrumentation.fromJson(gson, jsonErrorResponse, ErrorResponseImpl.class);
            }
            else {
                errorResponse = gson.fromJson(jsonErrorResponse, ErrorResponseImpl.class);
            }
        } catch (Exception exception) {
            errorResponse = new ErrorResponseImpl(exception);
        }
    }

    private void setSuccessResponse(T successResponse) {
        this.successResponse = successResponse;
    }

    public ErrorResponse getErrorResponse() {
        checkNotNull(errorResponse);
        return errorResponse;
    }

    public T getSuccessResponse() {
        checkNotNull(successResponse);
        return successResponse;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    /**
     * Both getters share this check, so the message says "response" whichever side was missing.
     */
    private void checkNotNull(Object object) {
        if (object == null) {
            String parameterName = "response";
            throw new NullPointerException(parameterName + " should not be null");
        }
    }
}
