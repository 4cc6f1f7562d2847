/*
 * Adapts a Retrofit-generated OidcApi to the OidcService interface. Each method first rejects null
 * arguments through Kotlin's Intrinsics checks, unwraps value objects such as ClientId and
 * Audience into raw strings, and builds the matching OidcApi call. Token exchange and asynchronous
 * refresh share Oauth2TokenCallback to deliver a TokenResult, revocation uses
 * Oauth2RevokeCallback, and the blocking refresh converts the response itself.
 */
package com.zalririx.sdk.http.api;

import android.util.Log;

import com.zalririx.sdk.api.oidc.ClientId;
import com.zalririx.sdk.api.oidc.IdPHint;
import com.zalririx.sdk.api.oidc.OpenIdConnectAuthError;
import com.zalririx.sdk.api.oidc.SubjectToken;
import com.zalririx.sdk.oidc.Audience;
import com.zalririx.sdk.internal.adapters.https.model.sts.Oauth2RevokeCallback;
import com.zalririx.sdk.internal.adapters.https.model.sts.Oauth2TokenCallback;
import com.zalririx.sdk.internal.adapters.https.model.sts.Oauth2TokenResponse;
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessTokenRest;
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAuthErrorRest;

import org.jetbrains.annotations.NotNull;

import javax.inject.Named;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * OidcService backed by the Retrofit client injected under the name "zalririxSts". Only
 * refreshToken blocks; the other calls are enqueued and answer through their result callbacks.
 */
public final class ZalririxStsAdapter implements OidcService {
    /**
     * Created once in the constructor and shared by all four methods.
     */
    private final OidcApi api;

    public ZalririxStsAdapter(@Named("zalririxSts") Retrofit zalririxSts) {
        Intrinsics.checkNotNullParameter(zalririxSts, "zalririxSts");
        // Retrofit builds the OidcApi implementation from the interface's annotations; the null
        // check guards the cast that follows.
        Object stsApi = zalririxSts.create(OidcApi.class);
        Intrinsics.checkNotNullExpressionValue(stsApi, "zalririxSts.create(Api::class.java)");
        this.api = (OidcApi)stsApi;
    }

    @Override
    public void exchangeToken(@NotNull SubjectToken subjectToken, @NotNull Audience audience, @NotNull final IdPHint idPHint, @NotNull String deviceId, @NotNull ClientId clientId, @NotNull final kotlin.jvm.functions.Function1<? super TokenResult, Unit> result) {
        Intrinsics.checkNotNullParameter(subjectToken, "subjectToken");
        Intrinsics.checkNotNullParameter(audience, "audience");
        Intrinsics.checkNotNullParameter(idPHint, "iDPHint");
        Intrinsics.checkNotNullParameter(deviceId, "deviceId");
        Intrinsics.checkNotNullParameter(clientId, "clientId");
        Intrinsics.checkNotNullParameter(result, "result");
        // Fixed scope; offline_access is the OpenID Connect scope for obtaining a refresh token.
        String scope = "offline_access role:user";
        String token = subjectToken.getToken();
        String audienceValue = audience.getValue();
        String tokenType = subjectToken.getTokenType().getRawValue();
        String idpHintValue = idPHint.getValue();
        String clientIdValue = clientId.getValue();
        // Arguments are positional, so their order must match requestPasswordToken's parameters.
        // The grant type and client string are fixed literals, and the rest come from the
        // unwrapped inputs.
        Call call = this.api.requestPasswordToken("password", "openid-connect-user-android", token, audienceValue, scope, tokenType, idpHintValue, deviceId, clientIdValue);
        Oauth2TokenCallback callback = new Oauth2TokenCallback(result);
        // enqueue returns at once and the request finishes later, reporting to the callback, so
        // this method returns before any TokenResult exists.
        call.enqueue(callback);
    }

    @Override
    public void refreshTokenAsync(@NotNull String refreshToken, @NotNull ClientId clientId, @NotNull final kotlin.jvm.functions.Function1<? super TokenResult, Unit> result) {
        Intrinsics.checkNotNullParameter(refreshToken, "refreshToken");
        Intrinsics.checkNotNullParameter(clientId, "clientId");
        Intrinsics.checkNotNullParameter(result, "result");
        // Refresh-token grant with only the client id and the token; unlike exchangeToken, no
        // scope or audience is sent.
        Call call = this.api.refreshAccessToken("refresh_token", clientId.getValue(), refreshToken);
        Oauth2TokenCallback callback = new Oauth2TokenCallback(result);
        call.enqueue(callback);
    }

    @Override
    @NotNull
    public OidcService.TokenResult refreshToken(@NotNull String refreshToken, @NotNull ClientId clientId) {
        Intrinsics.checkNotNullParameter(refreshToken, "refreshToken");
        Intrinsics.checkNotNullParameter(clientId, "clientId");
        TokenResult tokenResult;
        Call<OpenIdConnectAccessTokenRest> call = this.api.refreshAccessToken("refresh_token", clientId.getValue(), refreshToken);
        try {
            Response<OpenIdConnectAccessTokenRest> response = call.execute();
            Oauth2TokenResponse tokenResponse = Oauth2TokenResponse.INSTANCE;
            Intrinsics.checkNotNullExpressionValue(response, "response");
            // The shared Oauth2TokenResponse singleton converts the Retrofit Response into a
            // TokenResult.
            tokenResult = tokenResponse.responseToResult(response);
        } catch (Throwable e) {
            Log.e("ZalririxStsHttpAdapter", "error refreshing token: " + e.getMessage(), e);
            tokenResult = new OidcService.TokenResult.TokenFailure(OpenIdConnectAuthError.Companion.fromRest(OpenIdConnectAuthErrorRest.Companion.of(e, -1)));
        }

        return tokenResult;
    }

    @Override
    public void revokeToken(@NotNull String refreshToken, @NotNull ClientId clientId, @NotNull final kotlin.jvm.functions.Function1<? super RevokeResult, Unit> result) {
        Intrinsics.checkNotNullParameter(refreshToken, "refreshToken");
        Intrinsics.checkNotNullParameter(clientId, "clientId");
        Intrinsics.checkNotNullParameter(result, "result");
        Call call = this.api.revokeToken(clientId.getValue(), refreshToken);
        // Same asynchronous pattern as the token refresh, but the outcome is a RevokeResult
        // delivered through Oauth2RevokeCallback.
        Oauth2RevokeCallback callback = new Oauth2RevokeCallback(result);
        call.enqueue(callback);
    }
}
