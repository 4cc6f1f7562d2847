/*
 * Builds a UserAgent from an Android context plus the app name in the SDK parameters.
 */
package com.zalririx.sdk.internal.domains

import android.content.Context

class UserAgentFactory {
    companion object {
        fun userAgent(context: Context, sdkParameters: ZalririxSdkParameters): UserAgent {
            return UserAgent.of(context, sdkParameters.appName.value)
        }
    }
}
