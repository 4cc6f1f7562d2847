/*
 * Defines the token operations contract together with OidcApi, the Retrofit interface for
 * form-encoded POSTs to oauth2/token and oauth2/revoke. Outcomes come back as the sealed
 * TokenResult and RevokeResult types, so callers branch on success or an OpenIdConnectAuthError.
 * refreshToken returns its result directly. The other three operations hand it to a Kotlin
 * function callback instead.
 */
package com.zalririx.sdk.http.api

import com.zalririx.sdk.api.oidc.ClientId
import com.zalririx.sdk.api.oidc.IdPHint
import com.zalririx.sdk.api.oidc.OpenIdConnectAuthError
import com.zalririx.sdk.api.oidc.SubjectToken
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessTokenRest
import com.zalririx.sdk.oidc.Audience
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface OidcService {

    interface OidcApi {

        @FormUrlEncoded
        @POST("oauth2/revoke")
        fun revokeToken(
            @Field("client_id") clientId: String, @Field("token") refreshToken: String
        ): Call<ResponseBody>

        /**
         * Token refresh and password token requests share the oauth2/token endpoint. They differ
         * only by the grant_type value the caller passes and the fields each one sends.
         */
        @FormUrlEncoded
        @POST("oauth2/token")
        fun refreshAccessToken(
            @Field("grant_type") grandType: String,
            @Field("client_id") clientId: String,
            @Field("refresh_token") refreshToken: String
        ): Call<OpenIdConnectAccessTokenRest>

        @FormUrlEncoded
        @POST("oauth2/token")
        fun requestPasswordToken(
            @Field("grant_type") grandType: String,
            @Field("username") username: String,
            @Field("password") password: String,
            @Field("audience") audience: String,
            @Field("scope") scope: String,
            @Field("subject_token_type") subjectTokenType: String,
            @Field("h_idp_hint") iDPHint: String,
            @Field("device_id") deviceId: String,
            @Field("client_id") clientId: String
        ): Call<OpenIdConnectAccessTokenRest>
    }

    /**
     * Because the class is sealed, a when over TokenResult is exhaustive with just these two
     * subclasses.
     */
    sealed class TokenResult {
        class TokenSuccess(val accessToken: OpenIdConnectAccessToken) : TokenResult()
        class TokenFailure(val error: OpenIdConnectAuthError) : TokenResult()
    }

    sealed class RevokeResult {
        /**
         * response is a constructor parameter, not a property, so a RevokeSuccess does not expose
         * the response body.
         */
        class RevokeSuccess(response: ResponseBody) : RevokeResult()
        class RevokeFailure(val error: OpenIdConnectAuthError) : RevokeResult()
    }

    /**
     * There is no callback parameter, so the TokenResult is what the call returns.
     */
    fun refreshToken(
        refreshToken: String, clientId: ClientId
    ): TokenResult

    fun exchangeToken(
        subjectToken: SubjectToken,
        audience: Audience,
        idpHint: IdPHint,
        deviceId: String,
        clientId: ClientId,
        callback: (TokenResult) -> Unit
    )

    fun revokeToken(
        refreshToken: String, clientId: ClientId, callback: (RevokeResult) -> Unit
    )

    fun refreshTokenAsync(
        refreshToken: String, clientId: ClientId, callback: (TokenResult) -> Unit
    )

    /**
     * This empty companion object gives OidcService.Companion as a receiver for extensions
     * declared elsewhere.
     */
    companion object
}
