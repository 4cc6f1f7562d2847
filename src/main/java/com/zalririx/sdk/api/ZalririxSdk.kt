package com.zalririx.sdk.api

import com.zalririx.sdk.api.services.HistoricalDataProvider
import com.zalririx.sdk.api.services.Info
import com.zalririx.sdk.api.services.PositionResolvableExceptionListener
import com.zalririx.sdk.api.services.TransitDataProvider
import com.zalririx.sdk.api.services.authentication.AuthState
import com.zalririx.sdk.api.services.beout.BeOutService
import com.zalririx.sdk.api.services.http.ZalririxApiRequestBuilder
import com.zalririx.sdk.api.services.lab.ZalririxLab
import com.zalririx.sdk.api.services.tracking.JourneyTracking
import com.zalririx.sdk.core.ZalririxSdkFactory
import com.zalririx.sdk.internal.domains.AppDomain

/**
 * The main SDK interface.
 */
interface ZalririxSdk {

    /**
     * Returns the current [AuthState].
     */
    val currentAuthState: AuthState

    /**
     * Registers a listener to be notified when the auth state changes.
     */
    fun registerAuthListener(authListener: AuthListener)

    /**
     * Unregisters an auth listener.
     */
    fun unregisterAuthListener(authListener: AuthListener)

    /**
     * Notifies to all listeners the current [AuthState].
     */
    fun notifyAuthState()

    /**
     * Returns an instance of [ZalririxApiRequestBuilder].
     */
    fun getRequestBuilder(): ZalririxApiRequestBuilder

    /**
     * Returns an instance of [Info].
     */
    fun infoProvider(): Info

    /**
     * Returns an instance of [TransitDataProvider].
     */
    fun transitDataProvider(): TransitDataProvider

    /**
     * Returns an instance of [BeOutService].
     */
    fun beOutService(): BeOutService

    /**
     * Returns an instance of [HistoricalDataProvider].
     */
    fun historyProvider(): HistoricalDataProvider

    /**
     * Sets the domain configuration of the server.
     */
    @Throws(IllegalStateException::class)
    fun setDomainConfig(appDomain: AppDomain)

    /**
     * Returns the SDK version number, for example "3.1.2".
     */
    fun getVersion(): String

    /**
     * Returns a string description of the instance for debugging purpose.
     */
    fun toDebugString(): String

    /**
     * Gets the Journey Tracking API.
     */
    fun journeyTracking(): JourneyTracking

    /**
     * Configures a listener to be notified about exceptions when tracking a journey.
     */
    fun setPositionResolvableExceptionListener(positionResolvableExceptionListener: PositionResolvableExceptionListener)

    /**
     * Logs out the current session.
     */
    @Throws(IllegalStateException::class)
    fun logout()

    /**
     * Returns the container for Labs APIs
     */
    fun zalririxLab(): ZalririxLab

    /**
     * Static accessors. `instance` asks the factory singleton on every read, so it reflects
     * whichever SDK the factory holds at that moment rather than a cached value.
     */
    companion object {
        /** Returns the current SDK instance or null if no current instance exists. */
        val instance: ZalririxSdk?
            get() = ZalririxSdkFactory.instance.getSdk()

        /**
         * A fixed literal, not read from build metadata. `versionName` builds on it.
         */
        val versionNumber: String
            get() = "6.0.5"

        /**
         * For example, "ZalririxSDK/6.0.5".
         */
        val versionName: String
            get() = "ZalririxSDK/$versionNumber"
    }
}
