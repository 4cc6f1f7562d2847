package com.zalririx.sdk.api.services.beout

/**
 * Be-out: the SDK checks the traveller out once the server reports that they left the vehicle and
 * the countdown ran out.
 */
interface BeOutService {
    fun getBeOutState(): BeOutState

    /**
     * Hands over a push notification about the be-out status (see [BeOutNotificationPayload.from]).
     */
    fun handleNotification(payload: BeOutNotificationPayload)

    fun registerBeOutServiceListener(listener: BeOutServiceListener)

    fun unregisterBeOutServiceListener(listener: BeOutServiceListener)
}
