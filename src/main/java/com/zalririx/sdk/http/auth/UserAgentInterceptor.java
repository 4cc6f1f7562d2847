/*
 * Adds a User-Agent built from the Android context and the SDK parameters, plus an app domain
 * header, to each request. The parameters can be swapped at runtime with setSdkParameters. While
 * they are null, requests pass through untouched.
 */
package com.zalririx.sdk.http.auth;

import android.content.Context;

import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;
import com.zalririx.sdk.internal.domains.UserAgentFactory;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

@Instrumented
public final class UserAgentInterceptor
    implements Interceptor
{
    private final Context context;
    private ZalririxSdkParameters sdkParameters;

    public UserAgentInterceptor(Context context, ZalririxSdkParameters sdkParameters)         {
        this.context = context;
        this.sdkParameters = sdkParameters;
    }

    public void setSdkParameters(ZalririxSdkParameters sdkParameters)         {
        this.sdkParameters = sdkParameters;
    }

    @Override
    public Response intercept(Interceptor.Chain chain)
        throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        return proceedWithHeaders(chain, builder);
    }

    /**
     * Adds the user agent and app domain headers to the given builder and proceeds with it.
     * 
     * Without SDK parameters the original request is sent unchanged.
     */
    public Response proceedWithHeaders(Interceptor.Chain chain, Request.Builder builder)
        throws IOException {
        // Reading the field once keeps both headers built from the same parameters, even if
        // setSdkParameters runs meanwhile.
        ZalririxSdkParameters parameters = sdkParameters;
        if (parameters != null) {
            String userAgent;
            userAgent = UserAgentFactory
                .Companion.userAgent(context, parameters)
                .getValue();
            // addHeader appends, so a User-Agent already on the request stays and a second one is
            // added.
            builder.addHeader("User-Agent", userAgent);
            builder.addHeader("X-App-Domain", parameters.getAppDomain().getValue());
            Response response = chain.proceed(!(builder instanceof Request.Builder) ? builder.build()
                    : OkHttp3Instrumentation.build(builder));
            if (response != null) return response;
        }
        // Reached when the parameters are null, and sends the original request without the extra
        // headers.
        return chain.proceed(chain.request());
    }
}
