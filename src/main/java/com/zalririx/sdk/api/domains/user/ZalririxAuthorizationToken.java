package com.zalririx.sdk.api.domains.user;

/**
 * A token that authorizes the user's requests; value() is what goes into the authorization header.
 */
public interface ZalririxAuthorizationToken {

    String value();
}
