package com.zalririx.sdk.http.auth;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken;
import com.zalririx.sdk.auth.TokenStorage;

/**
 * Marks a token as expired by storing it again with an expiry at the epoch.
 */
public final class TokenExpirer {

    public static void expireToken(TokenStorage token, UserAuthorizationToken value) {
        expireTokenAt(token, value);
    }

    private static void expireTokenAt(TokenStorage<UserAuthorizationToken> token, UserAuthorizationToken value) {
        // The token stays in storage rather than being deleted; only its saved expiry is moved to
        // epoch millisecond 0.
        token.saveToken(value, Instant.ofEpochMilli(0L));
    }
}
