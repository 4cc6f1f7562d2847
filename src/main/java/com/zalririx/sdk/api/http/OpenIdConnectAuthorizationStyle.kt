/*
 * An OpenID Connect authorization style holding a client id and a token-service URL, tagged oidc;
 * @SerializedName fixes the JSON keys even if the properties are renamed.
 */
package com.zalririx.sdk.api.http

import com.zalririx.sdk.api.oidc.ClientId
import com.google.gson.annotations.SerializedName
import java.net.URL

data class OpenIdConnectAuthorizationStyle(
    @SerializedName("clientId") val clientId: ClientId,
    @SerializedName("stsUrl") val stsUrl: URL = URL("https://sts.example/"),
    @SerializedName("type") override val type: String = "oidc"
) : AuthorizationStyle
