/*
 * Wraps an app name; of checks that the argument is not empty before calling the private
 * constructor.
 */
package com.zalririx.sdk.internal.domains

import com.zalririx.sdk.auth.ArgumentChecks

data class AppName private constructor(
    val value: String
) {
    companion object {
        fun of(appName: String): AppName {
            ArgumentChecks.requireNonEmpty(appName)
            return AppName(appName)
        }
    }
}
