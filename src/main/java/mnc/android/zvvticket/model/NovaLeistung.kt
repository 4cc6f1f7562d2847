/*
 * Models one ticket service record whose fields are all optional, and decides two things from
 * them. It works out whether the ticket has expired, using the current time, validUntil and the
 * refund dates. It also checks whether the ticket is the same known subscription as a given
 * NovaOffer. Both the class and its nested route entries are Serializable.
 */
package mnc.android.zvvticket.model

import java.io.Serializable
import java.util.Calendar
import java.util.Date
import mnc.android.zvvticket.util.Util

data class NovaLeistung(
    var leistungsId: String? = null,
    var externalLeistungReferenceId: String? = null,
    var refundReason: String? = null,
    var refundDate: Date? = null,
    var refundLastDayOfUse: Date? = null,
    var productNumber: Int? = null,
    var productName: String? = null,
    var halfFare: Boolean? = null,
    var validFrom: Date? = null,
    var validUntil: Date? = null,
    var routeinfo: String? = null,
    var routeInfoKey: String? = null,
    val routeInfos: MutableList<NovaLeistungRouteInfos> = mutableListOf(),
    var price: Int? = null,
    var klass: String? = null,
    var customerValidFrom: Date? = null,
    var customerValidUntil: Date? = null,
    var priceLevel: Int? = null,
    var priceLevelDesc: String? = null,
    var durationValue: Int? = null,
    var durationUnit: String? = null,
    var clientSegment: String? = null,
    var clientSegmentDescr: String? = null,
    var isKnownAbo: Boolean? = null,
    var temporarySwisspass: Boolean? = null,
    var reference: String? = null,
    var seller: String? = null,
) : Serializable {
    /**
     * The checks run in order. First, a time past validUntil. Second, a refund with no last day of
     * use. Third, a time past the 05:00 cut-off after refundLastDayOfUse. If all three fields are
     * null, the result is false.
     */
    fun isExpired(): Boolean {
        if (validUntil != null && Util.getCurrentTimeMillis() > validUntil!!.time) {
            return true
        }
        // A refund that has no last day of use counts as expired at once.
        if (refundDate != null && refundLastDayOfUse == null) {
            return true
        }
        if (refundLastDayOfUse != null) {
            // A refunded ticket stays usable until 05:00 on the day after its last day of use
            val cal = Util.createZurichCalendar()
            cal.timeInMillis = refundLastDayOfUse!!.time
            cal.add(Calendar.DAY_OF_MONTH, 1)
            cal.set(Calendar.HOUR_OF_DAY, 5)
            if (Util.getCurrentTimeMillis() > cal.timeInMillis) {
                return true
            }
        }

        return false
    }

    /**
     * Every condition must pass. Zones are compared as ordered lists, so routeinfo "Zonen 110 111"
     * becomes [110, 111] and matches combinedZones "110 111". "Zonen" is removed before "Zone" so
     * that no stray "n" is left.
     */
    fun matchesOffer(offer: NovaOffer): Boolean {
        // Zone lists of both sides, without the words "Zonen"/"Zone" and blank entries
        val leistungAbotickettyp = routeinfo?.replace("Zonen", "")?.replace("Zone", "")?.split(" ")
            ?.filter { it.isNotBlank() }?.toList()
        // If only one of routeinfo and combinedZones is null, the lists can never be equal.
        val novaOfferAbotickettyp = offer.combinedZones?.split(" ")?.filter { it.isNotBlank() }?.toList()
        return when {
            // A null isKnownAbo is treated like false.
            isKnownAbo != true -> false
            refundDate != null -> false
            customerValidFrom != offer.customerValidFrom -> false
            customerValidUntil != offer.customerValidUntil -> false
            // The enum names of the offer are compared with the strings stored here.
            clientSegment != offer.clientSegment.name -> false
            klass != offer.klass.name -> false
            ("Alle Zonen" == routeinfo) && !offer.isAllZones -> false
            else -> leistungAbotickettyp == novaOfferAbotickettyp
        }
    }

    data class NovaLeistungRouteInfos(
        val itineraryInfo: String? = null,
        val from: String? = null,
        val fromCode: Int? = null,
        val to: String? = null,
        val toCode: Int? = null,
        val separator: String? = null,
        val info: String? = null,
    ) : Serializable
}
