/*
 * Exposes a fixed session and the current user token to the AuthStateNotifier base. It registers
 * itself as a listener on the token storage when built, and reads the token from storage on every
 * request.
 */
package com.zalririx.sdk.authentication;

import com.zalririx.sdk.api.Session;
import com.zalririx.sdk.api.SessionImpl;
import com.zalririx.sdk.api.domains.user.ZalririxAuthorizationToken;
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken;
import com.zalririx.sdk.api.services.authentication.UnauthorizedContext;
import com.zalririx.sdk.auth.AuthStateNotifier;
import com.zalririx.sdk.auth.TokenStorage;

public final class UserSessionAuthorizer extends AuthStateNotifier {

    private final TokenStorage<UserAuthorizationToken> tokenStorage;
    private final SessionImpl session;

    public UserSessionAuthorizer(TokenStorage<UserAuthorizationToken> tokenStorage,
                                 SessionImpl session,
                                 UnauthorizedContext unauthorizedContext
    ) {
        super(unauthorizedContext);
        this.tokenStorage = tokenStorage;
        this.session = session;
        // Registration happens inside the constructor, so the storage holds a reference to this
        // object from construction on.
        this.tokenStorage.addTokenListener(this);
    }

    @Override
    public Session getSession() {
        return session;
    }

    @Override
    public ZalririxAuthorizationToken getAuthorizationToken() {
        // Nothing is cached here, so each call returns whatever the storage holds at that moment,
        // such as a token an authenticator has just saved.
        return tokenStorage.loadToken();
    }

}
