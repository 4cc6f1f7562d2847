package com.zalririx.sdk.api.services

import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.domains.Page
import com.zalririx.sdk.api.domains.PagedContainer
import com.zalririx.sdk.api.domains.invoice.Transaction
import com.zalririx.sdk.api.domains.journey.Journey
import com.zalririx.sdk.api.domains.journey.v3.JourneyV3
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import com.zalririx.sdk.api.utils.Dispatcher
import com.zalririx.sdk.api.utils.DispatcherWithAuthedApiCall

interface HistoricalDataProvider {

    /**
     * Use this function to identify the status of watched journey
     */
    fun watchForJourney(
        trackerId: TrackerId,
        desiredDetails: JourneyDetailLevel,
        watchingDuration: Duration,
        listener: WatchJourneyListener
    )

    /**
     * Use this function to identify the status of watched journeyV3
     */
    fun watchForJourney(
        trackerId: TrackerId,
        desiredDetails: JourneyDetailLevel,
        watchingDuration: Duration,
        listener: WatchJourneyV3Listener
    )

    /**
     * Same as the TrackerId overload with WatchJourneyListener, but takes the tracker id as a
     * plain String.
     */
    fun watchForJourney(
        trackerId: String,
        desiredDetails: JourneyDetailLevel,
        watchingDuration: Duration,
        listener: WatchJourneyListener
    )

    /**
     * Use this function to get a list of journeys
     */
    fun getJourneys(page: Page, dispatcher: GetJourneysDispatcher)

    /**
     * Use this function to get a list of journeys.
     */
    fun getJourneyV3s(page: Page, dispatcher: GetJourneyV3sDispatcher)

    /**
     * Use this function to get a list of transactions
     */
    fun getTransactions(page: Page, dispatcher: GetTransactionsDispatcher)

    /**
     * Use this function to get Journey details reference by its ID
     */
    fun getJourneyById(journeyId: String, dispatcher: GetJourneyByIdDispatcher)

    /**
     * Use this function to get Journey details reference by its ID.
     */
    fun getJourneyV3ById(journeyId: String, dispatcher: GetJourneyV3ByIdDispatcher)

    /**
     * Use this function to get transaction details reference by its ID
     */
    fun getTransactionById(transactionId: String, dispatcher: GetTransactionByIdDispatcher)


    /**
     * Chooses what watched journeys carry: journey details alone, or details together with price.
     */
    enum class JourneyDetailLevel {
        JOURNEY_DETAILS,
        JOURNEY_DETAILS_AND_PRICE,
    }

    /**
     * Reason handed to onDone when watching ends. JOURNEY_DATA_PROVIDED is the only value that
     * does not name a failure or a timeout.
     */
    enum class Status {
        JOURNEY_DATA_PROVIDED,
        JOURNEY_WILL_NOT_EXIST,
        TRACKER_NOT_FOUND,
        TIMEOUT,
        UNKNOWN_ERROR,
    }

    interface WatchJourneyListener {

        /**
         * Delivers journey data while watching. The end of watching is reported separately through
         * onDone with a Status.
         */
        fun onJourneyDataChanged(journey: Journey)

        fun onDone(reason: Status)
    }

    interface WatchJourneyV3Listener {

        fun onJourneyDataChanged(journey: JourneyV3)

        fun onDone(reason: Status)
    }

    /**
     * Only the two journey-by-id dispatchers also extend Dispatcher.NotFound. The
     * transaction-by-id and list dispatchers do not.
     */
    interface GetJourneyByIdDispatcher : DispatcherWithAuthedApiCall<Journey>, Dispatcher.NotFound

    interface GetJourneyV3ByIdDispatcher : DispatcherWithAuthedApiCall<JourneyV3>, Dispatcher.NotFound

    /**
     * List results arrive wrapped in a PagedContainer for the Page that was requested.
     */
    interface GetJourneysDispatcher : DispatcherWithAuthedApiCall<PagedContainer<Journey>>

    interface GetJourneyV3sDispatcher : DispatcherWithAuthedApiCall<PagedContainer<JourneyV3>>

    interface GetTransactionByIdDispatcher : DispatcherWithAuthedApiCall<Transaction>

    interface GetTransactionsDispatcher : DispatcherWithAuthedApiCall<PagedContainer<Transaction>>
}
