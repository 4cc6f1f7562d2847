/*
 * Lets each request through unchanged and, for successful responses only, checks the tracking
 * session's clock against the server's Date header. When isStaleAt reports the session stale for
 * that server time, the session is reset. Parse and session errors are logged and never fail the
 * request.
 */
package com.zalririx.sdk.http.auth;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.internal.domains.Log;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Extracts time from a request response Date header, 
 * which originates from the server clock.
 * 
 * The response time is then passed over to the clock synchronizer 
 * which keeps the SDK aware of server clock changes.
 */
@Instrumented
public class ServerClockInterceptor
    implements Interceptor
{
    private final LogWriter logService;
    private final TrackingSession clockSync;

    @Inject
    public ServerClockInterceptor(LogWriter logService, TrackingSession clockSync)         {
        this.logService = logService;
        this.clockSync = clockSync;
    }

    @Override
    public Response intercept(Interceptor.Chain chain)
        throws IOException {
        chain
            .request()
            .newBuilder();
        Request.Builder req = chain
            .request()
            .newBuilder();
        Response response = chain.proceed(!(req instanceof Request.Builder) ? req.build()
                : OkHttp3Instrumentation.build(req));
        // Error responses are skipped, so their Date header can never trigger a reset.
        if (response.isSuccessful()) {
            String dateStr = response.header("Date");
            // With no Date header there is nothing to compare, and the response returns untouched.
            if (dateStr == null) return response;
            try {
                // The parsed HTTP date is turned into epoch milliseconds so the session can
                // compare it as an Instant.
                Instant serverTime = Instant.ofEpochMilli(com.zalririx.sdk.clock.HttpDateParser
                    .parseHttpDate(dateStr)
                    .getTime());
                if (clockSync.isStaleAt(serverTime)) {
                    logService.log(
                        Log.create(Log.Level.debug, "ServerClockInterceptor", "server clock time diverged, trying to re-sync"));
                    clockSync.reset();
                }
            } catch (Exception ex) {
                // Any exception from parsing or from the session is swallowed after logging, so
                // the caller still gets the response.
                ex.printStackTrace();
                logService.log(Log.create(Log.Level.error, "ServerClockInterceptor", ex.getMessage(), ex));
            }
        }
        return response;
    }
}
