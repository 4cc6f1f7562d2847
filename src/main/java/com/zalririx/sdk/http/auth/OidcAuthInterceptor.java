/*
 * Puts an access token from the token source into the Authorization header of each request. When
 * the server answers 401 or 403, it calls revoke on the token source. The unauthorized response
 * itself is still returned and nothing here retries it, so only later requests can carry a new
 * token.
 */
package com.zalririx.sdk.http.auth;

import android.util.Log;

import com.zalririx.sdk.oidc.TokenSource;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

@Instrumented
public final class OidcAuthInterceptor
    implements Interceptor
{
    private final TokenSource tokenLoader;

    private static final String TAG = "OIDCAuthInterceptor";

    @Inject
    public OidcAuthInterceptor(TokenSource tokenLoader)         {
        this.tokenLoader = tokenLoader;
    }

    private void refreshOnUnauthorized(Response loaded) {
        if (loaded.isSuccessful()) return;
        if (loaded.code() == 403 || loaded.code() == 401) {
            Log.w(TAG, "Unauthenticated request (" + loaded.code() + "), will force a refresh");
            tokenLoader.revoke();
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain)
        throws IOException {
        chain.request().newBuilder();
        Request.Builder req = chain.request().newBuilder();
        try {
            // Any failure to obtain the token is caught below, and the request then goes out
            // without an added Authorization header.
            String token = tokenLoader.refreshAccessToken().value();
            Log.d(TAG, "intercept will set token=" + token.hashCode());
            // header replaces any Authorization value already present; the token string is sent as
            // is, with no prefix added.
            req.header("Authorization", token);
        } catch (Throwable ex) {
            Log.e(TAG, "Error while injecting access token to the request: " + ex.getMessage(), ex);
        }
        Response loaded = chain.proceed(!(req instanceof Request.Builder) ? req.build()
                : OkHttp3Instrumentation.build(req));
        refreshOnUnauthorized(loaded);
        return loaded;
    }
}
