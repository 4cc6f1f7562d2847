/*
 * Decides, after a 401 or 403 response, whether the stored user token should be deleted. It peeks
 * at the error body as JSON and keeps the token only when the body's error code matches the one
 * exempted constant. A missing body, a parse failure or any other code leads to deletion whenever
 * a token was passed in.
 */
package com.zalririx.sdk.http.auth;

import com.zalririx.sdk.api.domains.user.UserAuthorizationToken;
import com.zalririx.sdk.api.services.http.ErrorResponse;
import com.zalririx.sdk.auth.GsonProvider;
import com.zalririx.sdk.auth.TokenStorage;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseImpl;
import com.zalririx.sdk.internal.domains.Log;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.nio.charset.Charset;

import okio.Buffer;
import okio.BufferedSource;

import okhttp3.Response;
import okhttp3.ResponseBody;

@Instrumented
public final class UnauthorizedResponseHandler
{
    private final LogWriter logService;
    private final TokenStorage<UserAuthorizationToken> tokenStorage;

    public UnauthorizedResponseHandler(LogWriter logService, TokenStorage<UserAuthorizationToken> tokenStorage)         {
        this.logService = logService;
        this.tokenStorage = tokenStorage;
    }

    /**
     * Deletes the token if the response actually requires authentication.
     * 
     * Ignores the response if it is considered as successful.
     * A 401 or 403 response deletes the token unless its error body carries the code 67207172.
     */
    public void handleResponse(UserAuthorizationToken token, Response response) {
        if (response.isSuccessful()) return;
        if (response.code() != 401 && response.code() != 403)return;

        logService.log(Log.create(Log.Level.debug, "UnauthorizedResponseHandler", "Not Authenticated"));
        // Stays false unless the body is read, parsed and carries the exempted code.
        boolean alreadyTracking = false;
        try {
            ResponseBody body = response.body();
            if (body != null) {
                BufferedSource source = body.source();
                // Buffers the whole body so that the cloned buffer below holds all of it.
                source.request(Long.MAX_VALUE);
                // Reading a clone leaves the response's own buffered bytes unread, so whoever
                // consumes the body later still gets the full content.
                Buffer buffer = source.getBuffer().clone();
                Charset UTF8 = Charset.forName("UTF-8");
                String bodyString = buffer.readString(UTF8);
                Gson gson = GsonProvider.createGson();
                ErrorResponse errorResponse = (ErrorResponseImpl) (!(gson instanceof Gson)
                        ? gson.fromJson(bodyString, ErrorResponseImpl.class)
                        : GsonInstrumentation.fromJson(gson, bodyString, ErrorResponseImpl.class));
                // An error with this code keeps the token
                if (errorResponse != null && errorResponse.getCode() == 67207172) {
                    alreadyTracking = true;
                }
            }
        } catch (Exception e) {
            // A body that cannot be read or is not valid JSON ends up here and leaves the flag
            // false, so the token is still deleted.
            logService.log(Log.create(Log.Level.debug, "UnauthorizedResponseHandler", "Exception while handling unauthorized response: " + e.getLocalizedMessage()));
            e.printStackTrace();
        }
        // A null token means there is nothing to discard, even for a 401.
        if (token != null && !alreadyTracking) {
            tokenStorage.deleteToken();
        }

    }
}
