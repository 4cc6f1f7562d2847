/*
 * Gets a fresh access token from whichever identity provider the user is set up for, then pushes
 * the locally stored profile to the server through ZvvApi.updateUserProfile. In merge mode it also
 * writes the server's tickets, multicards and travelers back into local storage. The token request
 * and the profile update each run on their own background thread, so callers return at once and
 * callbacks arrive off the calling thread. A failed token request is only logged, and the callback
 * is then never invoked.
 */
package mnc.android.zvvticket.util

import android.app.Activity
import mnc.android.zvvticket.ZvvApi
import kotlin.concurrent.thread

/**
 * provide helper methods to get fresh access tokens and start the sync if needed
 */
object AccessTokenHelper {

    /**
     * get fresh access token and update tickets
     */
    fun startMergeSync(activity: Activity) {
        // Unlike startPlainSync, this does not check for a user profile id before requesting a
        // token.
        requestToken(activity) { accessToken, accessTokenType ->
            runSync(activity, accessTokenType, accessToken, true)
        }
    }

    fun startPlainSync(activity: Activity) {
        if (Util.getUserProfileId(activity) == null) {
            return
        }
        requestToken(activity) { accessToken, accessTokenType ->
            runSync(activity, accessTokenType, accessToken, false)
        }
    }

    private fun runSync(activity: Activity, accessTokenType: String?, accessToken: String?, merge: Boolean) {
        thread {
            val paymentPassword = Util.getPaymentPassword(activity)
            val hasFingerprint = Util.hasPaymentFingerprint(activity)
            val phoneNumber = Util.getPhoneNumber(activity)
            val phoneNumberToken = Util.getPhoneNumberToken(activity)
            val receiptEmail = Util.getReceiptEmail(activity)
            val paymentTransaction = Util.getPaymentAlias(activity)
            val paymentTransactionReference = paymentTransaction?.toJson()
            val supplementaryTravelers = Util.getSupplementaryTravelers(activity)
            val hiddenAbos = Util.getHiddenAboList(activity)
            if (merge) {
                // Only multicards that already carry a ticket send their transaction token.
                val multicardTransactionTokens = Util.getMulticards(activity).filter { it.ticket != null }.map { it.transactionAccessToken }
                val ticketIds = Util.getTickets(activity).filter { it.novaAttributes.size > 0 }.map { it.novaAttributes["LEISTUNG_ID"] }
                // Each entry joins token and secret with a slash; for example, token abc and
                // secret xyz give abc/xyz.
                val multicardTokenSecrets = Util.getMulticards(activity).filter { it.novaAttributes.size > 0 }.map { "${it.transactionAccessToken}/${it.secret}" }
                // filled by the profile update and stored on success
                val newSupplementaryTravelers = ArrayList<Traveler>()
                val newTickets = ArrayList<TicketData2>()
                val newMulticards = ArrayList<TicketRecord>()
                val result = ZvvApi.updateUserProfile(
                        activity,
                        accessTokenType, accessToken,
                        true,
                        paymentPassword,
                        hasFingerprint,
                        phoneNumber,
                        phoneNumberToken,
                        receiptEmail,
                        paymentTransactionReference,
                        supplementaryTravelers,
                        hiddenAbos,
                        multicardTransactionTokens,
                        ticketIds,
                        multicardTokenSecrets,
                        newSupplementaryTravelers,
                        newTickets,
                        newMulticards)
                // Any result other than 0 leaves local storage untouched, and the three result
                // lists are dropped.
                if (result == 0) {
                    Util.setSupplementaryTravelers(activity, newSupplementaryTravelers)
                    // New tickets go in front of the stored ones, which are read again here after
                    // the server call. Travelers, by contrast, are replaced outright.
                    Util.setTicketsInternalRepr(activity, newTickets + Util.getTickets(activity))
                    Util.setMulticards(activity, newMulticards + Util.getMulticards(activity))
                    if (Util.isZalririxConfigured(activity)) {
                        ZalririxManager.startLoginWithOption(activity, true, Runnable { })
                    }
                }
            } else {
                // The plain sync sends no ticket or multicard data, passes null for all output
                // lists and ignores the result.
                ZvvApi.updateUserProfile(
                        activity,
                        accessTokenType, accessToken,
                        false,
                        paymentPassword,
                        hasFingerprint,
                        phoneNumber,
                        phoneNumberToken,
                        receiptEmail,
                        paymentTransactionReference,
                        supplementaryTravelers,
                        hiddenAbos,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null)
            }
        }
    }

    private fun requestToken(activity: Activity, callback: (String, String) -> Unit) {
        // The provider decides the token type handed to the callback: "zvv" for the ZVV identity
        // provider, "sbb" otherwise.
        if (Util.isUsingZvvIdp(activity)) {
            thread {
                SwisspassAuth.INSTANCE.requestAccessToken(activity, {
                    callback(it, "zvv")
                }, {
                    Logger2.d("failed to get fresh access token: $it")
                })
            }
        } else {
            thread {
                SwissPassHelper.requestToken({
                    callback(it, "sbb")
                }, {
                    Logger2.d("failed to get fresh access token: $it")
                })
            }
        }
    }

    fun withAuthToken(activity: Activity, callback: (String?, String?) -> Unit) {
        if (Util.getUserProfileId(activity) != null) {
            // requestToken yields the token first and the type second, but this callback receives
            // the type first and the token second.
            requestToken(activity) { accessToken, accessTokenType ->
                callback(accessTokenType, accessToken)
            }
        } else {
            // Without a profile id, the callback runs at once on the caller's thread with both
            // values null. With a profile id, it runs later on a background thread, or not at all
            // if the token request fails.
            callback(null, null)
        }
    }
}
