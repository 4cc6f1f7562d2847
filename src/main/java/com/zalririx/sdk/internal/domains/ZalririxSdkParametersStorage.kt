package com.zalririx.sdk.internal.domains

/**
 * Keeps the SDK parameters across process restarts, so the SDK can be rebuilt without the app.
 */
interface ZalririxSdkParametersStorage {
    fun load(): ZalririxSdkParameters

    fun save(parameters: ZalririxSdkParameters)
}
