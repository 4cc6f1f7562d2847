/*
 * An authorization style with no settings beyond its type tag, which is plain by default.
 */
package com.zalririx.sdk.api.http

import com.google.gson.annotations.SerializedName

class PlainAuthorizationStyle(@SerializedName("type") override val type: String = "plain"): AuthorizationStyle
