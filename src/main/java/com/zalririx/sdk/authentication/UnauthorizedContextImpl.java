/*
 * Exposes the sign-in flows that are available before a user token exists. It holds one set of
 * dependencies: user API, device id, token storage, log writer and token exchanger. OpenID Connect
 * goes straight to the exchanger. The RMV Smart, SwissPass and SMS flows each get a new
 * authenticator built from those same dependencies. Results come back through the listener passed
 * to each method.
 */
package com.zalririx.sdk.authentication;

import com.zalririx.sdk.auth.TokenStorage;
import com.zalririx.sdk.auth.oidc.TokenExchanger;
import com.zalririx.sdk.api.domains.Language;
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken;
import com.zalririx.sdk.api.oidc.SubjectToken;
import com.zalririx.sdk.api.oidc.TokenValidationListener;
import com.zalririx.sdk.api.services.authentication.RmvSmartAuthenticator;
import com.zalririx.sdk.api.services.authentication.RmvSmartToken;
import com.zalririx.sdk.api.services.authentication.SmsAuthenticator;
import com.zalririx.sdk.api.services.authentication.SwissPassAuthenticator;
import com.zalririx.sdk.api.services.authentication.SwissPassToken;
import com.zalririx.sdk.api.services.authentication.UnauthorizedContext;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.http.api.UserApi;

public final class UnauthorizedContextImpl implements UnauthorizedContext {
  /**
   * These dependencies are passed unchanged to every authenticator built here, so all flows write
   * to the same token storage instance under the same device id.
   */
  private final UserApi userHttpAdapter;
  private final String deviceId;
  private final TokenStorage<UserAuthorizationToken> tokenStorage;
  private final TokenExchanger openIdConnectAuthenticator;
  private final LogWriter logService;

  public UnauthorizedContextImpl(UserApi userHttpAdapter, String deviceId,
      TokenStorage<UserAuthorizationToken> tokenStorage,
      TokenExchanger openIdConnectAuthenticator, LogWriter logService) {

    this.userHttpAdapter = userHttpAdapter;
    this.deviceId = deviceId;
    this.tokenStorage = tokenStorage;
    this.openIdConnectAuthenticator = openIdConnectAuthenticator;
    this.logService = logService;
  }

  @Override
  public void authenticateWithOpenIdConnect(SubjectToken subjectToken,
      TokenValidationListener tokenValidationListener) {
    ensureReady();

    // Nothing is returned; the outcome of the exchange reaches the caller only through
    // tokenValidationListener.
    openIdConnectAuthenticator.exchange(subjectToken, deviceId, tokenValidationListener);
  }

  @Override
  public void authenticateWithRmvSmart(RmvSmartToken rmvSmartToken, Language language,
      RmvSmartAuthenticator.Listener listener) {
    // The new authenticator is neither stored nor returned, so the caller hears back only through
    // the listener.
    new RmvSmartAuthenticatorImpl(rmvSmartToken, language, listener, userHttpAdapter, deviceId,
        tokenStorage, logService);
  }

  @Override
  public void authenticateWithSwissPass(SwissPassToken swissPassToken, Language language,
      SwissPassAuthenticator.Listener listener) {
    new SwissPassAuthenticatorImpl(swissPassToken, language, listener, userHttpAdapter, deviceId,
        tokenStorage, logService);

  }

  @Override
  public SmsAuthenticator getSmsAuthenticator(
      SmsAuthenticator.PhoneNumber phoneNumber, SmsAuthenticator.Listener listener) {
    // Unlike the RMV Smart and SwissPass flows, this authenticator is returned so the caller can
    // drive it, and a new instance is built on each call.
    return new SmsAuthenticatorImpl(phoneNumber, listener, logService, userHttpAdapter, deviceId,
        tokenStorage);
  }

  private void ensureReady() {
  }
}
