/*
 * Builds request templates for the server API. The URL is the configured server URL, then the
 * resource path, then an optional query string. The headers combine an Authorization token, a
 * User-Agent and an X-App-Domain value with any caller headers. The token is loaded from
 * TokenStorage on every build, so a change to the stored token applies to the next request.
 * sdkParameters can be replaced through setSdkParameters and is read again at each build.
 */
package com.zalririx.sdk.core.tracking.request;

import android.content.Context;

import com.zalririx.sdk.auth.TokenStorage;
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken;
import com.zalririx.sdk.api.services.http.ZalririxApiRequestBuilder;
import com.zalririx.sdk.api.services.http.ZalririxApiRequestTemplate;
import com.zalririx.sdk.api.services.http.ResourcePath;
import com.zalririx.sdk.api.services.http.UrlQueryParams;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;
import com.zalririx.sdk.internal.domains.UserAgentFactory;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ApiRequestBuilder implements ZalririxApiRequestBuilder {

    private final TokenStorage<UserAuthorizationToken> tokenStorage;
    private final Context context;

    private ZalririxSdkParameters sdkParameters;

    public ApiRequestBuilder(final TokenStorage<UserAuthorizationToken> tokenStorage, Context context,
            ZalririxSdkParameters sdkParameters) {
        this.tokenStorage = tokenStorage;
        this.context = context;
        this.sdkParameters = sdkParameters;
    }

    /**
     * Affects only templates built after this call; templates already built keep their URL and
     * headers.
     */
    public void setSdkParameters(ZalririxSdkParameters zalririxConfig) {
        this.sdkParameters = zalririxConfig;
    }

    @Override
    public ZalririxApiRequestTemplate build(ResourcePath resourcePath, UrlQueryParams queryParams,
            Map<String, String> headers) {
        return new ZalririxApiRequestTemplate(
                buildUrl(resourcePath, queryParams), buildHeaders(headers));
    }

    private Map<String, String> buildHeaders(Map<String, String> headers) {
        Map<String, String> requestHeaders = new LinkedHashMap<>();

        UserAuthorizationToken userAccessToken = tokenStorage.loadToken();

        // With no stored token, the Authorization header is left out rather than sent empty.
        if (userAccessToken != null) {
            requestHeaders.put("Authorization", userAccessToken.value());
        }

        String userAgentValue = UserAgentFactory.Companion.userAgent(context, sdkParameters).getValue();
        requestHeaders.put("User-Agent", userAgentValue);
        requestHeaders.put("X-App-Domain", sdkParameters.getAppDomain().getValue());

        // caller-supplied headers override the defaults
        if (headers != null) {
            requestHeaders.putAll(headers);
        }

        return requestHeaders;
    }

    private String buildUrl(ResourcePath resourcePath, UrlQueryParams queryParams) {
        // queryParams may be null and toQueryString may return null; in either case nothing is
        // appended. No separator is inserted between the path and the query, so the query string
        // must carry its own leading character.
        String queryString = queryParams != null ? queryParams.toQueryString() : null;
        return sdkParameters.getZalririxServerUrl()
                + resourcePath.getValue()
                + (queryString != null ? queryString : "");
    }
}
