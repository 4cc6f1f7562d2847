package com.zalririx.sdk.core.services.authentication;

import com.zalririx.sdk.api.Session;
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken;
import com.zalririx.sdk.api.domains.user.ZalririxAuthorizationToken;
import com.zalririx.sdk.api.services.authentication.UnauthorizedContext;
import com.zalririx.sdk.auth.AuthStateNotifier;
import com.zalririx.sdk.auth.TokenStorage;

/**
 * The authorized context of the plain and rotating authorization styles: the session of the user
 * whose token is stored, the counterpart of OpenIdAuthorizedContext.
 */
public final class SessionAuthorizedContext extends AuthStateNotifier {
    private final TokenStorage<UserAuthorizationToken> tokenStorage;
    private final Session session;

    public SessionAuthorizedContext(
            TokenStorage<UserAuthorizationToken> tokenStorage,
            Session session,
            UnauthorizedContext unauthorizedContext
    ) {
        super(unauthorizedContext);
        this.tokenStorage = tokenStorage;
        this.session = session;
        // Every token saved or deleted in this storage changes the auth state.
        tokenStorage.addTokenListener(this);
    }

    @Override
    public Session getSession() {
        return session;
    }

    @Override
    public ZalririxAuthorizationToken getAuthorizationToken() {
        return tokenStorage.loadToken();
    }
}
