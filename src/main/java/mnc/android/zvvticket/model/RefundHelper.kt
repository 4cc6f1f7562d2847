/*
 * Decides whether a Leistung can be refunded against a list of reference Leistungen, and builds
 * the text shown for one. checkRefund runs three filters in order: overlap, then difference, then
 * duration. It returns a distinct RefundResult at the first filter that leaves nothing, then
 * checks whether the earliest remaining start lies far enough ahead to need fresh offers. The
 * display half turns a Leistung into a LeistungDescription through buildRouteSummary and
 * resolveAboName, and reads route data only from the first entry of routeInfos. No state is kept
 * between calls.
 */
package mnc.android.zvvticket.model

import android.app.Activity
import mnc.android.zvvticket.R
import mnc.android.zvvticket.util.CommonUtils
import mnc.android.zvvticket.util.Util
import java.util.Calendar
import java.util.Date

object RefundHelper {

    enum class RefundResult {
        Possible, NoOverlapping, NoDifferent, NoDurationOk, NeedOffersRefresh
    }

    class StartDateComparator: Comparator<NovaLeistung> {
        override fun compare (l1: NovaLeistung, l2: NovaLeistung): Int
            = compareValues (l1.validFrom, l2.validFrom)
    }

    /**
     * True when the span from validFrom to validUntil, in milliseconds, exceeds the duration
     * parsed from "2M". Both dates must be non-null or the !! throws.
     */
    fun isLongDuration (leistung: NovaLeistung): Boolean
        = leistung.validUntil!!.time - leistung.validFrom!!.time > CommonUtils.parseDuration ("2M")

    /**
     * When leistung is not long, returns the input list itself, the same instance. Otherwise
     * returns a new list holding only the long references, so a long Leistung is matched only with
     * long ones.
     */
    private fun filterLongDurations (leistung: NovaLeistung, matchingLeistungen: MutableList<NovaLeistung>): MutableList<NovaLeistung> {
        val refLeistungen: MutableList<NovaLeistung>
        if (RefundHelper.isLongDuration (leistung)) {
            refLeistungen = ArrayList ();
            for (ref in matchingLeistungen)
                if (RefundHelper.isLongDuration (ref))
                    refLeistungen.add (ref)
        } else refLeistungen = matchingLeistungen
        return refLeistungen
    }

    /**
     * Keeps a reference only if it differs from leistung in at least one of productNumber, klass,
     * routeinfo and durationUnit. A reference equal in all four is dropped.
     */
    private fun filterDifferent (leistung: NovaLeistung, matchingLeistungen: MutableList<NovaLeistung>): MutableList<NovaLeistung> {
        val refLeistungen = ArrayList<NovaLeistung> ()
        for (ref in matchingLeistungen) {
            val equal: Boolean = (ref.productNumber == leistung.productNumber)
                    && (ref.klass == leistung.klass) && (ref.routeinfo == leistung.routeinfo)
                    && (ref.durationUnit == leistung.durationUnit)
            if (!equal) refLeistungen.add (ref);
        }
        return refLeistungen
    }

    /**
     * Returns an empty list when leistung lacks either date. Both leistung's leistungsId and each
     * reference's must be non-null, or the !! throws.
     */
    private fun filterOverlapping (leistung: NovaLeistung, ref: List<NovaLeistung>): MutableList<NovaLeistung> {
        val matchingLeistungen = ArrayList<NovaLeistung> ()
        val validFrom = leistung.validFrom
        val validUntil = leistung.validUntil
        if (validFrom == null || validUntil == null) return matchingLeistungen
        // Because validUntil may not exceed matchingValidUntil, the last two spans in minOf are
        // never the smaller ones. The minimum is therefore validUntil minus the later of the two
        // starts, which is the overlap. Example: leistung from day 1 to day 10 and a reference
        // from day 5 to day 30 give spans of 9, 5, 29 and 25 days, so the 5-day overlap is checked
        // against "1D".
        for (refLeistung in ref) {
            val matchingValidFrom = refLeistung.validFrom
            val matchingValidUntil = refLeistung.validUntil
            // Filter for leistungsId
            if (!leistung.leistungsId!!.startsWith (refLeistung.leistungsId!!)
                    && !refLeistung.leistungsId!!.startsWith ("0")
                // Filter for known AboTypes, no temporary Swisspass and no refund reason
                    && refLeistung.isKnownAbo == true && refLeistung.temporarySwisspass != true
                    && refLeistung.refundReason == null
                // Filter for timely and one day overlapping tickets
                    && matchingValidFrom != null && matchingValidUntil != null
                    && !matchingValidUntil.before (Date ())
                    && validUntil.time >= matchingValidFrom.time
                    && validUntil.time <= matchingValidUntil.time
                    && (minOf (
                        validUntil.time - validFrom.time, validUntil.time - matchingValidFrom.time,
                        matchingValidUntil.time - validFrom.time,
                        matchingValidUntil.time - matchingValidFrom.time
            ) >= CommonUtils.parseDuration ("1D")))
                // add to collected matching leistungen
                matchingLeistungen.add (refLeistung)
        }
        return matchingLeistungen
    }

    /**
     * Each filter feeds the next, so the order decides which No result is reported when several
     * would apply. The callback runs at most once, only on the NeedOffersRefresh path.
     */
    fun checkRefund (leistungToRefund: NovaLeistung, refLeistungen: List<NovaLeistung>,
                     callbackIfNeedOffersRefresh: (Date) -> Unit): RefundResult {
        // Find overlapping Leistungen
        val matchingLeistungen = RefundHelper.filterOverlapping (leistungToRefund, refLeistungen)
        if (matchingLeistungen.isEmpty ()) return RefundResult.NoOverlapping
        // Filter out Leistungen with same ProductNumber, Klass, RouteInfo, DurationUnit
        val differentLeistungen: MutableList<NovaLeistung> =
            RefundHelper.filterDifferent (leistungToRefund, matchingLeistungen)
        if (differentLeistungen.isEmpty ()) return RefundResult.NoDifferent
        // Keep only long Leistungen if the Leistung to refund is long
        val longValidityLeistungen = RefundHelper.filterLongDurations (leistungToRefund, differentLeistungen)
        if (longValidityLeistungen.isEmpty ()) return RefundResult.NoDurationOk
        val startDate = longValidityLeistungen.sortedWith (RefundHelper.StartDateComparator ())[0].validFrom
        // The cut-off is midnight on the Zurich calendar on the day before the earliest start;
        // filterOverlapping guarantees that every validFrom is non-null. A start at 08:30 on the
        // 15th gives 00:00 on the 14th, and while now is before that, offers must be refreshed.
        val calStartDate = Util.createZurichCalendar ()
        calStartDate.setTime (startDate)
        calStartDate.add (Calendar.DAY_OF_YEAR, -1)
        calStartDate[Calendar.HOUR_OF_DAY] = 0
        calStartDate[Calendar.MINUTE] = 0
        calStartDate[Calendar.SECOND] = 0
        calStartDate[Calendar.MILLISECOND] = 0
        if (calStartDate.getTime ().time > Util.getCurrentTimeMillis ()) {
            callbackIfNeedOffersRefresh.invoke (calStartDate.getTime ())
            return RefundResult.NeedOffersRefresh
        }
        return RefundResult.Possible
    }

    // Display functions

    fun buildRouteSummary (leistung: NovaLeistung): String? {
        // Returns null only when routeInfos is empty. Otherwise it returns a string, which may be
        // empty.
        if (leistung.routeInfos.isEmpty ()) return null;
        val route = leistung.routeInfos[0]

        var descr: StringBuilder = StringBuilder ()
        if (!route.from.isNullOrEmpty ()) {
            descr.append (route.from);
            if (!route.to.isNullOrEmpty ())
                descr.append (" − ");
        }
        if (!route.to.isNullOrEmpty ())
            descr.append (route.to);

        if (descr.length > 0) descr.append (" ");
        if (!route.separator.isNullOrEmpty () && route.separator != "via - -")
            descr.append (route.separator)
        if (descr.length > 0) descr.append (" ");
        if (!route.info.isNullOrEmpty ()) descr.append (route.info);

        return descr.toString ()
    }

    /**
     * A true isHalfFare wins over any product number. An unmatched number falls back to
     * productName and then to a fixed unknown label.
     */
    private fun resolveAboName (
        isHalfFare: Boolean?, productNumber: Int?, productName: String?,
    ): String = when {
        isHalfFare == true -> "Halbtax-Abo"
        productNumber == ProductType.zvv_monthly_abo.productNumber -> "ZVV NetzPass Monatsabo"
        productNumber == ProductType.zvv_9uhr_monthly_abo.productNumber -> "ZVV 9-Uhr-Pass Monatsabo"
        productNumber == ProductType.zvv_yearly_abo.productNumber -> "ZVV NetzPass Jahresabo"
        productNumber == ProductType.zvv_9uhr_yearly_abo.productNumber -> "ZVV 9-Uhr-Pass Jahresabo"
        productNumber == ProductType.zpass_awelle_monthly_abo.productNumber -> "Z-Pass A-Welle Monatsabo"
        productNumber == ProductType.zpass_awelle_yearly_abo.productNumber -> "Z-Pass A-Welle Jahresabo"
        productNumber == ProductType.zpass_ostwind_monthly_abo.productNumber -> "Z-Pass Ostwind Monatsabo"
        productNumber == ProductType.zpass_ostwind_yearly_abo.productNumber -> "Z-Pass Ostwind Jahresabo"
        productNumber == ProductType.zpass_tvsz_tvzg_monthly_abo.productNumber -> "Z-Pass Schwyz/Zug Monatsabo"
        productNumber == ProductType.zpass_tvsz_tvzg_yearly_abo.productNumber -> "Z-Pass Schwyz/Zug Jahresabo"
        else -> productName ?: "Unbekanntes Abo"
    }

    /**
     * Passes no product name, so any number outside the ten listed abos yields the unknown label
     * unless isHalfFare is true.
     */
    fun describeAbo (isHalfFare: Boolean?, productNumber: Int?) =
        resolveAboName (isHalfFare, productNumber, null )

    fun describeLeistung (leistung: NovaLeistung): String =
        resolveAboName (leistung.halfFare, leistung.productNumber, leistung.productName)

    fun buildDescription (activity: Activity, leistung: NovaLeistung): LeistungDescription {
        var desc = LeistungDescription ()
        val info: String? = leistung.routeinfo
        val routeSummary = buildRouteSummary (leistung)
        desc.line1 = describeLeistung (leistung)
        if (routeSummary != null) {
            // split cuts at every "via". line2 keeps the untrimmed text before the first one, and
            // line3 gets the text between the first and second, unless routeinfo is null or
            // mentions Lokalnetz.
            if (routeSummary.contains ("via")) {
                val parts = routeSummary.split ("via")
                desc.line2 = parts[0]
                if (info != null && !info.contains ("Lokalnetz")) {
                    desc.line3 = "via " + parts[1].trim ()
                }
            } else desc.line2 = routeSummary
        }
        if (info != null && (leistung.productNumber == ProductType.zvv_9uhr_monthly_abo.productNumber
                        || leistung.productNumber == ProductType.zvv_9uhr_yearly_abo.productNumber)) {
            // For the two 9-Uhr abos, a routeinfo containing "110" or "120" replaces line2 with a
            // string resource, with "110" checked first. This overrides the route text set above.
            if (info.contains ("110")) desc.line2 = activity.getString (R.string.abo_9uhr_110)
            else if (info.contains ("120")) desc.line2 = activity.getString (R.string.abo_9uhr_120)
        }
        // routeinfo is shown only when it differs from the first route's info, which the summary
        // already includes. routeSummary is null exactly when routeInfos is empty; in that case
        // routeinfo fills line2, or line4 for the 9-Uhr abos.
        if (info != null && (leistung.routeInfos.isEmpty () || info != leistung.routeInfos[0].info)) {
            if (routeSummary == null) {
                if (leistung.productNumber == ProductType.zvv_9uhr_monthly_abo.productNumber
                    || leistung.productNumber == ProductType.zvv_9uhr_yearly_abo.productNumber)
                    desc.line4 = info
                else desc.line2 = info
            } else desc.line4 = info
        }
        // Only "Class1" maps to first class, and any other non-null klass shows as second class. A
        // null klass leaves classAndCategory null.
        leistung.klass?.let {
            desc.classAndCategory = (if (it == "Class1") "1" else "2") + ". Klasse, " + leistung.clientSegmentDescr
        }
        desc.timeValidity = Util.dateFormat.format (leistung.customerValidFrom) +
                " − " + Util.dateFormat.format (leistung.customerValidUntil)
        return desc
    }

}
