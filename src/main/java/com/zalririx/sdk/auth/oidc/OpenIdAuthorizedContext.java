/*
 * Supplies the authorized state for OpenID Connect: the session passed in and whatever token the
 * storage currently holds, on top of AuthStateNotifier built with the given unauthorized context.
 */
package com.zalririx.sdk.auth.oidc;

import com.zalririx.sdk.auth.AuthStateNotifier;
import com.zalririx.sdk.auth.TokenStorage;
import com.zalririx.sdk.api.Session;
import com.zalririx.sdk.api.domains.user.ZalririxAuthorizationToken;
import com.zalririx.sdk.api.oidc.OpenIdConnectSession;
import com.zalririx.sdk.api.services.authentication.UnauthorizedContext;
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken;

public final class OpenIdAuthorizedContext extends AuthStateNotifier {
    private final TokenStorage<OpenIdConnectAccessToken> tokenStorage;
    private final OpenIdConnectSession openIdConnectSession;

    public OpenIdAuthorizedContext(
            TokenStorage<OpenIdConnectAccessToken> tokenStorage,
            OpenIdConnectSession openIdConnectSession,
            UnauthorizedContext unauthorizedContext
    ) {
        super(unauthorizedContext);
        this.tokenStorage = tokenStorage;
        this.openIdConnectSession = openIdConnectSession;
        // Registers this instance as a token listener before the constructor returns, so the
        // storage holds a reference to it from construction on.
        tokenStorage.addTokenListener(this);
    }

    @Override
    public Session getSession() {
        return openIdConnectSession;
    }

    @Override
    public ZalririxAuthorizationToken getAuthorizationToken() {
        // Nothing is cached in this class; every call goes back to the storage for the current
        // token.
        return tokenStorage.loadToken();
    }


}
