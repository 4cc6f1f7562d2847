/*
 * Caches the latest OpenID Connect access token by listening to the token storage. On logout it
 * revokes the refresh token in the background and logs the user out locally. The constructor
 * subscribes to the storage, and from then on onTokenChanged and onTokenExpired set or clear the
 * cached token. Revocation runs on a newly started thread that first calls refreshLock.acquire
 * with a five-second argument. It releases the lock when the revoke call reports success or
 * failure, or at once when there is no refresh token.
 */
package com.zalririx.sdk.oidc;

import android.util.Log;

import com.zalririx.sdk.api.domains.user.ZalririxAuthorizationToken;
import com.zalririx.sdk.api.oidc.ClientId;
import com.zalririx.sdk.api.oidc.OpenIdConnectAuthError;
import com.zalririx.sdk.api.oidc.OpenIdConnectSession;
import com.zalririx.sdk.api.services.User;
import com.zalririx.sdk.http.api.OidcService;
import com.zalririx.sdk.auth.TokenListener;
import com.zalririx.sdk.auth.TokenStorage;
import com.zalririx.sdk.auth.oidc.RefreshLock;
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;

public final class OpenIdConnectSessionImpl extends OpenIdConnectSession implements TokenListener {
    private final ClientId clientId;
    /**
     * Null until the storage reports a token, and null again after onTokenExpired; logout() reads
     * the refresh token from it.
     */
    private OpenIdConnectAccessToken openIdAccessToken;
    private final RefreshLock refreshLock;
    private final OidcService stsAdapter;

    public OpenIdConnectSessionImpl(User user, OidcService oidcService, TokenStorage<OpenIdConnectAccessToken> tokenStorage, ClientId clientId, RefreshLock refreshLock) {
        super(user);
        this.stsAdapter = oidcService;
        this.clientId = clientId;
        this.refreshLock = refreshLock;
        // Subscribing in the constructor means token updates are received from construction
        // onward.
        tokenStorage.addTokenListener(this);
    }

    @Override
    public void onTokenChanged(ZalririxAuthorizationToken zalririxAuthorizationToken) {
        // The cast assumes the storage delivers only OpenIdConnectAccessToken instances; any other
        // token type throws ClassCastException.
        this.openIdAccessToken = (OpenIdConnectAccessToken) zalririxAuthorizationToken;
    }

    @Override
    public void onTokenExpired() {
        this.openIdAccessToken = null;
    }

    @Override
    public void logout() {
        String refreshToken;
        OpenIdConnectAccessToken openIdConnectAccessToken = this.openIdAccessToken;
        // With no cached token, revokeToken receives null, so no server call is made and the lock
        // is only acquired and released.
        if (openIdConnectAccessToken != null) {
            refreshToken = openIdConnectAccessToken.getRefreshToken();
        } else {
            refreshToken = null;
        }
        revokeToken(refreshToken);
        // Runs right after revocation starts, without waiting for the background thread, so the
        // server call may finish after the local logout.
        getUser().localLogout();
    }

    // Revokes the refresh token on a background thread; the refresh lock is released once the result arrives.
    private void revokeToken(String refreshToken) {
        // Arguments in order: start at once, not a daemon, default class loader, default name,
        // default priority (-1).
        ThreadsKt.thread(true, false, null, null, -1, () -> {
            refreshLock.acquire(5L, TimeUnit.SECONDS);
            if (refreshToken != null) {
                // Both outcomes are logged under the tag OIDCSessionImpl and then release the
                // refresh lock.
                stsAdapter.revokeToken(refreshToken, clientId, revokeResult -> {
                    if (revokeResult instanceof OidcService.RevokeResult.RevokeSuccess) {
                        Log.d("OIDCSessionImpl", "revokeToken Success");
                        refreshLock.release();
                    } else if (revokeResult instanceof OidcService.RevokeResult.RevokeFailure) {
                        OpenIdConnectAuthError error = ((OidcService.RevokeResult.RevokeFailure) revokeResult).getError();
                        Log.e("OIDCSessionImpl",
                                "revokeToken Failure type=" + error.getType() + " description=" + error.getDescription());
                        refreshLock.release();
                    }
                    return Unit.INSTANCE;
                });
            } else {
                // There is no refresh token to revoke, so the lock is released right away.
                refreshLock.release();
            }
            return Unit.INSTANCE;
        });
    }
}
