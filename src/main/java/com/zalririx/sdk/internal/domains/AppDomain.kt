/*
 * Wraps an app domain string as an AutoValue type built through of, whose value serializes under
 * the JSON key appDomain.
 */
package com.zalririx.sdk.internal.domains

import com.google.auto.value.AutoValue
import com.google.gson.annotations.SerializedName

@AutoValue
abstract class AppDomain {
    companion object {
        fun of(appDomain: String): AppDomain = AppDomainValue(appDomain)
    }

    @get:SerializedName("appDomain")
    abstract val value: String
}
