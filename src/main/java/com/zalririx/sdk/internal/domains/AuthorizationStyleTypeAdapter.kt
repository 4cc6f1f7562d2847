/*
 * Gson deserializer that picks an AuthorizationStyle subclass from the JSON object's type field.
 * It hands oidc and plain objects back to the context as their concrete classes. For rotating it
 * builds a fresh style with empty token and headers and ignores every other field in the JSON.
 */
package com.zalririx.sdk.internal.domains

import com.zalririx.sdk.api.http.AuthorizationStyle
import com.zalririx.sdk.api.http.OpenIdConnectAuthorizationStyle
import com.zalririx.sdk.api.http.PlainAuthorizationStyle
import com.zalririx.sdk.api.http.RotatingAuthorizationStyle
import com.zalririx.sdk.api.http.TokenAndHeaders
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException

import java.lang.reflect.Type

class AuthorizationStyleTypeAdapter : JsonDeserializer<AuthorizationStyle> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): AuthorizationStyle {

        // A missing type field gives null here and leads to the parse error below, while a
        // non-object element makes asJsonObject throw before reaching that check.
        val type: String? = json?.asJsonObject?.get("type")?.asString

        // The context is checked first because both the oidc and plain branches delegate to it.
        if ( context == null ){
            throw JsonParseException("Missing context for JSON deserialization")
        }
        else if ( type == null ){

            throw JsonParseException("Missing type for authorization style")
        }
        else when( type ){

            "oidc" -> return context.deserialize(json, OpenIdConnectAuthorizationStyle::class.java)
            "plain" -> return context.deserialize(json, PlainAuthorizationStyle::class.java)
            "rotating" -> return RotatingAuthorizationStyle(TokenAndHeaders.empty)
            else -> throw JsonParseException("Unknown type $type for authorization style")
        }

    }
}
