/*
 * Keeps an OpenID Connect token in shared preferences, passing the access and refresh tokens
 * through the TokenEncryptor and storing scope, type and expiry as plain values. loadToken returns
 * the in-memory copy when there is one and otherwise rebuilds the token from preferences.
 * saveToken updates memory, persists the token and then notifies listeners. deleteToken clears
 * both storage and memory and reports expiry.
 */
package com.zalririx.sdk.auth;

import android.content.SharedPreferences;
import android.util.Log;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken;
import com.zalririx.sdk.internal.services.tracking.SharedPreferencesProvider;

public final class OidcTokenStorage extends TokenStorage<OpenIdConnectAccessToken> {
    /**
     * persistToken writes all five keys together and clearPreferences removes them together, so a
     * new field must be added in both places.
     */
    private static final String AUTH_ACCESSTOKEN_ENC = "com.zalririx.sdk.oidc.access";
    private static final String AUTH_REFRESHTOKEN_ENC = "com.zalririx.sdk.oidc.refresh";
    private static final String AUTH_SCOPE = "com.zalririx.sdk.oidc.scope";
    private static final String AUTH_TYPE = "com.zalririx.sdk.oidc.type";
    private static final String AUTH_EXPIRATION = "com.zalririx.sdk.oidc.expiresAtEpochMilli";

    private final com.zalririx.sdk.internal.services.tracking.SharedPreferencesProvider sharedPreferencesProvider;
    private final TokenEncryptor encryptor;

    /**
     * Null means the next loadToken reads preferences again.
     */
    private OpenIdConnectAccessToken cachedToken;

    public OidcTokenStorage(SharedPreferencesProvider sharedPreferencesProvider, TokenEncryptor encryptor) {
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.encryptor = encryptor;
    }

    @Override
    public void deleteToken() {
        Log.d("OIDCTokenStorageImpl", "deleteTokenAndNotify");

        try {
            // A failure here is only logged. The cache is still cleared and listeners are still
            // told of expiry, even if preferences keep the old values.
            clearPreferences();
        } catch (Throwable t) {
            Log.e("OIDCTokenStorageImpl", "Error removing stored token from storage: " + t.getMessage(), t);
        }

        cachedToken = null;
        notifyExpired();
    }

    public final void clearPreferences() {
        sharedPreferencesProvider.getSharedPreferences()
                .edit()
                .remove(AUTH_ACCESSTOKEN_ENC)
                .remove(AUTH_REFRESHTOKEN_ENC)
                .remove(AUTH_SCOPE)
                .remove(AUTH_TYPE)
                .remove(AUTH_EXPIRATION)
                .apply();
    }

    public final OpenIdConnectAccessToken loadFromPreferences() {
        SharedPreferences prefs = sharedPreferencesProvider.getSharedPreferences();

        // Whether a token exists depends only on the encrypted access token; the other keys are
        // read without checking that they are present.
        if (!prefs.contains(AUTH_ACCESSTOKEN_ENC)) {
            return null;
        }

        String accessEnc = prefs.getString(AUTH_ACCESSTOKEN_ENC, null);
        String access = encryptor.decrypt(accessEnc);

        String refreshEnc = prefs.getString(AUTH_REFRESHTOKEN_ENC, null);
        String refresh = encryptor.decrypt(refreshEnc);

        String scope = prefs.getString(AUTH_SCOPE, null);
        String type = prefs.getString(AUTH_TYPE, null);
        // A missing expiry reads as 0L and is passed to Instant.ofEpochMilli unchanged.
        long expiresAtEpochMilli = prefs.getLong(AUTH_EXPIRATION, 0L);

        Instant expiresAt = Instant.ofEpochMilli(expiresAtEpochMilli);

        return new OpenIdConnectAccessToken(
                access,
                expiresAt,
                refresh,
                scope,
                type
        );
    }

    @Override
    public OpenIdConnectAccessToken loadToken() {
        if (cachedToken != null) {
            Log.d("OIDCTokenStorageImpl", "loadToken from memory");
            return cachedToken;
        } else {
            Log.d("OIDCTokenStorageImpl", "loadToken from shared preferences");

            OpenIdConnectAccessToken token = null;

            try {
                token = loadFromPreferences();
                // When preferences hold no token, null is cached, which is the same as no cache,
                // so later calls read preferences again. If an exception is thrown, the cache is
                // left untouched and null is returned.
                cachedToken = token;
            } catch (Throwable t) {
                Log.e("OIDCTokenStorageImpl", "Error loading token: " + t.getMessage(), t);
            }

            return token;
        }
    }

    @Override
    public void saveToken(OpenIdConnectAccessToken token, Instant expiresAt) {
        // Reading the token's expiry here means a null token throws before the cache or
        // preferences change.
        Log.d("OIDCTokenStorageImpl", "saveAuthInfo expiresAt=" + token.getExpiresAt().toEpochMilli());
        cachedToken = token;
        // This call is not in a try block. If it throws, the cache already holds the new token but
        // listeners are not notified.
        persistToken(token);
        notifyTokenChanged(token);
    }

    public final void persistToken(OpenIdConnectAccessToken token) {
        String refreshTokenEnc = encryptor.encrypt(token.getRefreshToken());
        String accessTokenEnc = encryptor.encrypt(token.getAccessToken());

        sharedPreferencesProvider.getSharedPreferences()
                .edit()
                .putString(AUTH_ACCESSTOKEN_ENC, accessTokenEnc)
                .putString(AUTH_REFRESHTOKEN_ENC, refreshTokenEnc)
                .putString(AUTH_SCOPE, token.getScope())
                .putString(AUTH_TYPE, token.getType())
                .putLong(AUTH_EXPIRATION, token.getExpiresAt().toEpochMilli())
                .apply();

        Log.d("OIDCAccessToken", "token persisted to shared preferences");
    }
}
