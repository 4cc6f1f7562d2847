package com.zalririx.sdk.api.services.http;

import java.util.Map;

/**
 * Builds the URL and headers (authorization, user agent, app domain, then the given ones) of a
 * request to the API that the app sends itself.
 */
public interface ZalririxApiRequestBuilder {

    ZalririxApiRequestTemplate build(ResourcePath resourcePath, UrlQueryParams queryParams,
            Map<String, String> headers);
}
