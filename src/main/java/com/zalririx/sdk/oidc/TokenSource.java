/*
 * Contract to refresh an access token, which may fail with IOException, and to revoke tokens.
 */
package com.zalririx.sdk.oidc;

import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken;

import java.io.IOException;

public interface TokenSource {
    OpenIdConnectAccessToken refreshAccessToken() throws IOException;

    void revoke();
}
