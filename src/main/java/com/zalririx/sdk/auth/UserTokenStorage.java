/*
 * Stores a user authorization token as a single encrypted preference string with its expiry
 * alongside, and notifies listeners on save and delete.
 */
package com.zalririx.sdk.auth;

import android.util.Log;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken;

public class UserTokenStorage extends TokenStorage<UserAuthorizationToken> {

    private static final String AUTH_TOKEN_ENC = "com.zalririx.sdk.auth-token-enc";
    private static final String AUTH_TOKEN_EXPIRATION = "zalririx-sdk-token_expire";

    private final com.zalririx.sdk.internal.services.tracking.SharedPreferencesProvider sharedPreferencesProvider;
    private final TokenEncryptor encryptor;

    public UserTokenStorage(com.zalririx.sdk.internal.services.tracking.SharedPreferencesProvider sharedPreferencesProvider, TokenEncryptor encryptor) {
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.encryptor = encryptor;
    }

    @Override
    public void deleteToken() {
        sharedPreferencesProvider.getSharedPreferences()
                .edit()
                .remove(AUTH_TOKEN_ENC)
                .remove(AUTH_TOKEN_EXPIRATION)
                .apply();
        notifyExpired();
    }

    @Override
    public UserAuthorizationToken loadToken() {
        UserAuthorizationToken token = null;

        try {
            // Only the encrypted value is read back; the stored expiry is not used here.
            String enc = sharedPreferencesProvider.getSharedPreferences().getString(AUTH_TOKEN_ENC, null);

            if(enc != null) {
                String value = encryptor.decrypt(enc);
                token = UserAuthorizationToken.create(value);
            }
        } catch (Throwable t) {

            // Any failure, such as a decrypt error, is logged and gives a null result, the same as
            // having no token.
            Log.e("TokenStorageImpl", "Error Loading Token: " + t.getMessage(), t);
            Log.d("TokenStorageImpl", "loadToken -> token: null");
        }
        return token;
    }

    @Override
    public void saveToken(UserAuthorizationToken token, Instant expiresAt) {
        try {
            // A null token or expiresAt throws inside the try and is only logged, so nothing is
            // stored and no listener is called.
            String enc = encryptor.encrypt(token.value());

            sharedPreferencesProvider.getSharedPreferences()
                    .edit()
                    .putString(AUTH_TOKEN_ENC, enc)
                    .putLong(AUTH_TOKEN_EXPIRATION, expiresAt.toEpochMilli())
                    .apply();
            // Listeners run only after the edit has been applied without throwing.
            notifyTokenChanged(token);
            Log.d("TokenStorageImpl", "Saved Auth Info!");
        } catch (Throwable t) {
            Log.e("TokenStorageImpl", "Error saving auth info: " + t.getMessage(), t);
        }
    }
}
