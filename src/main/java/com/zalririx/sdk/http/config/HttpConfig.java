/*
 * Mutable holder for extra HTTP headers and the AuthorizationStyle, starting with no headers and a
 * PlainAuthorizationStyle.
 */
package com.zalririx.sdk.http.config;

import com.zalririx.sdk.api.http.AuthorizationStyle;
import com.zalririx.sdk.api.http.PlainAuthorizationStyle;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class HttpConfig {
    /**
     * LinkedHashMap keeps the headers in the order they were put.
     */
    private Map<String, String> headers = new LinkedHashMap<>();

    public final Map<String, String> getHeaders() {
        // Returns the live map itself; setHeaders refills this same instance, so a held reference
        // sees later changes.
        return this.headers;
    }

    private AuthorizationStyle authorizationStyle = new PlainAuthorizationStyle();

    public final AuthorizationStyle getAuthorizationStyle() {
        return this.authorizationStyle;
    }

    public void setHeaders(Map<String, String> map) {
        Intrinsics.checkNotNullParameter(map, "map");
        // Clearing and refilling run under the map's own lock; the field is never reassigned,
        // which keeps that lock object stable.
        synchronized (this.headers) {
            this.headers.clear();
            this.headers.putAll(map);
        }
    }

    public void setAuthorizationStyle(AuthorizationStyle authorizationStyle) {
        Intrinsics.checkNotNullParameter(authorizationStyle, "authorizationStyle");
        this.authorizationStyle = authorizationStyle;
    }
}
