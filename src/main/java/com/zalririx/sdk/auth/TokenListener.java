/*
 * Callbacks raised by TokenStorage when a token is deleted or saved.
 */
package com.zalririx.sdk.auth;

import com.zalririx.sdk.api.domains.user.ZalririxAuthorizationToken;

public interface TokenListener {

    void onTokenExpired();

    void onTokenChanged(ZalririxAuthorizationToken token);
}
