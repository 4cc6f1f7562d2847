/*
 * Adds a fixed set of extra headers to every request that passes through the OkHttp chain. The
 * headers come first from the HTTP configuration and can be replaced later through setHeaders. The
 * map is swapped and read under the instance lock, so a request sees either the old set or the new
 * one, never a mix of both.
 */
package com.zalririx.sdk.http.auth;

import com.zalririx.sdk.http.config.HttpConfig;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.IOException;
import java.util.Map;

import kotlin.collections.MapsKt;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

@Instrumented
public final class HeadersInterceptor
    implements Interceptor
{
    private final HttpConfig configuration;

    private Map<String,String> headers;

    public HeadersInterceptor(HttpConfig configuration)         {
        this.configuration = configuration;
        // Defensive copy
        synchronized (this) {
            this.headers = MapsKt.toMutableMap(configuration.getHeaders());
        }
    }

    public void setHeaders(Map<String,String> headers)         {
        // Defensive copy
        synchronized (this) {
            this.headers =MapsKt.toMutableMap(headers);
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain)
        throws IOException {
        Request.Builder withHeaders = chain
            .request()
            .newBuilder();
        synchronized (this) {
            // addHeader appends, so a header name the request already carries ends up twice rather
            // than being overwritten.
            for (Map.Entry<String,String> entry: headers.entrySet()) {
                withHeaders.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Request updatedReq = !(withHeaders instanceof Request.Builder) ? withHeaders.build()
                : OkHttp3Instrumentation.build(withHeaders);
        return chain.proceed(updatedReq);
    }
}
