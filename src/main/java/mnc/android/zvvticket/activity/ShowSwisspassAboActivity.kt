/*
 * Lists the signed-in customer's subscriptions (NovaLeistung entries) as inflated rows and offers
 * hide, renew, refund and refund-replacement actions on them. onCreate fills the customer header,
 * then calls loadAbos, which fetches the leistungs on a worker thread and builds every row on the
 * UI thread via runOnUiThread. After the rows are built, intent extras decide whether to schedule
 * expiry alarms, start a refund replacement, or show a purchase or refund confirmation. Refund
 * paths fetch ESAV offers from ZvvApi on a worker thread and hand either one chosen offer to
 * RefundSummaryActivity or the whole list to AboRefundReasonActivity. The companion launchers set
 * the extras that loadAbos and scheduleAboAlarms read later.
 */
package mnc.android.zvvticket.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ch.sbb.swisspass.SwissPassMobileClient
import mnc.android.zvvticket.R
import mnc.android.zvvticket.ZvvApi
import mnc.android.zvvticket.model.NovaAboOrder
import mnc.android.zvvticket.model.NovaSavOffer
import mnc.android.zvvticket.model.ProductGroup
import mnc.android.zvvticket.model.ProductType
import mnc.android.zvvticket.model.RefundHelper
import mnc.android.zvvticket.model.NovaLeistung
import mnc.android.zvvticket.util.AccessTokenHelper
import mnc.android.zvvticket.util.ActionBarHelper
import mnc.android.zvvticket.util.AlarmReceiver
import mnc.android.zvvticket.util.AppState
import mnc.android.zvvticket.util.CommonUtils
import mnc.android.zvvticket.util.CouponApi
import mnc.android.zvvticket.util.DataHolder
import mnc.android.zvvticket.util.Logger2
import mnc.android.zvvticket.util.SwissPassHelper
import mnc.android.zvvticket.util.SwisspassAuth
import mnc.android.zvvticket.util.Util
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * The dialog property is shared by the loading progress, error alerts and the SwissPass activation
 * flow, so whatever is stored last is what gets dismissed or passed on; refreshOnPause is the only
 * state declared here.
 */
class ShowSwisspassAboActivity : BaseActivity() {

    companion object {
        /**
         * onActivityResult forwards a result to SwisspassAuth only when it carries this request
         * code and non-null data.
         */
        private const val REQUEST_CODE = 1
        /**
         * When set, loadAbos schedules alarms for the matching row and then either starts a refund
         * replacement or shows the purchase-completed dialog.
         */
        private const val EXTRA_JUST_BOUGHT_LEISTUNG_ID = "mnc.android.zvvticket.just.bought.leistungs.id"
        /**
         * Read with getBoolean in scheduleAboAlarms, so an absent or null value counts as false
         * and no alarms are scheduled.
         */
        private const val EXTRA_REGISTER_PUSH = "mnc.android.zvvticket.register.push"
        /**
         * Every launcher below writes this key, so intents built by them always have non-null
         * extras and pass the extras checks in loadAbos and scheduleAboAlarms.
         */
        private const val EXTRA_FROM_HOME = "mnc.android.zvvticket.from.home"
        /**
         * loadAbos checks only whether this key is present, so the refund-done dialog appears even
         * if the stored id is null, as long as no just-bought id is present.
         */
        private const val EXTRA_JUST_REFUNDED_LEISTUNG_ID = "mnc.android.zvvticket.just.refunded.leistungs.id"

        private fun shiftBackTwoDays(date: Date): Long = CommonUtils.addMonths(date.time, -2)

        /**
         * Only the "Ja" button continues to checkRefundEligibility; the cancel button has a null
         * listener, so cancelling does nothing further.
         */
        fun confirmRefund(activity: Activity, leistungs: ArrayList<NovaLeistung>, leistung: NovaLeistung) {
            val dialog = CommonUtils.showSequenceDialog(activity, activity.getString(R.string.abo_refund_really), "Ja", {
                checkRefundEligibility(activity, leistungs, leistung)
            }, activity.getString(R.string.cancel), null)
            Util.setDialog(activity, dialog)
        }

        /**
         * Both branches fetch ESAV offers for the leistungs_id on a new Thread and return to the
         * UI thread, checking results in order: error text first, then the leistungs-id mismatch
         * code, then any other positive return value as a string resource. The branch is chosen by
         * whether validity has started; validFrom!! throws if the leistung has no start date.
         */
        fun checkRefundEligibility(activity: Activity, leistungs: ArrayList<NovaLeistung>, leistung: NovaLeistung) {
            // refunds are only offered for abos with seller 490
            if (leistung.seller != "490") {
                Util.setDialog(activity, CommonUtils.showAlertRes(activity, R.string.abo_refund_not_sold_by_ZVV))
                return
            }
            // abo not valid yet: go straight to the refund summary, otherwise ask for a refund reason first
            val validFrom = leistung.validFrom
            // Example: validFrom tomorrow takes this branch and jumps straight to a summary;
            // validFrom yesterday takes the else branch, which asks for a refund reason first.
            if (validFrom!!.time > Util.getCurrentTimeMillis()) {
                val savOffers = ArrayList<NovaSavOffer>()
                val schedOfferId = DataHolder<String>()
                val errorMessage = DataHolder<String>()
                val progress = CommonUtils.showIndeterminateProgress(activity, activity.getText(R.string.please_wait))
                object : Thread() {
                    override fun run() {
                        // savOffers, schedOfferId and errorMessage are filled as out-parameters;
                        // the Int return is 0 or below on success and a positive string resource
                        // id on failure.
                        val errorres = ZvvApi.fetchNovaEsavOffers(savOffers, schedOfferId, errorMessage, mapOf("leistungs_id" to leistung.leistungsId))
                        activity.runOnUiThread(Runnable {
                            // Dismissed before any outcome is handled, so each early return below
                            // leaves no progress spinner behind.
                            CommonUtils.dismissSafely(progress)
                            if (errorMessage.value != null) {
                                Util.setDialog(activity, CommonUtils.showTextDialogNoListener(activity, errorMessage.value, false))
                                return@Runnable
                            }
                            if (errorres == R.string.getNovaESavOffers_leistungsidnomatch) {
                                Util.setDialog(activity, CommonUtils.showEmbeddedTextDialog(activity, activity.getString(R.string.abo_refund_not_sold_by_ZVV) + " [782]"))
                                return@Runnable
                            }
                            if (errorres > 0) {
                                Util.setDialog(activity, CommonUtils.showAlertRes(activity, errorres))
                                return@Runnable
                            }
                            // prefer that, if both cases exist
                            for (offer in savOffers) {
                                if (offer.refundReasonCode == NovaSavOffer.getRefundReasonReturnBeforeValidity()) {
                                    RefundSummaryActivity.startWithLeistung(activity, leistung, schedOfferId.value, offer)
                                    return@Runnable
                                }
                            }
                            for (offer in savOffers) {
                                if (offer.refundReasonCode == NovaSavOffer.getRefundReasonNotUsed()) {
                                    RefundSummaryActivity.startWithLeistung(activity, leistung, schedOfferId.value, offer)
                                    return@Runnable
                                }
                            }
                            Util.setDialog(activity, CommonUtils.showAlertRes(activity, R.string.refund_unexpectedly_no_offers))
                        })
                    }
                }.start()
            } else {
                // Validity has already started, so no single offer is chosen here: the full offer
                // list and the whole leistungs list go to AboRefundReasonActivity.
                val savOffers = ArrayList<NovaSavOffer>()
                val schedOfferId = DataHolder<String>()
                val errorMessage = DataHolder<String>()
                val progress = CommonUtils.showIndeterminateProgress(activity, activity.getText(R.string.please_wait))
                object : Thread() {
                    override fun run() {
                        val errorres = ZvvApi.fetchNovaEsavOffers(savOffers, schedOfferId, errorMessage, mapOf("leistungs_id" to leistung.leistungsId))
                        activity.runOnUiThread(Runnable {
                            CommonUtils.dismissSafely(progress)
                            if (errorMessage.value != null) {
                                Util.setDialog(activity, CommonUtils.showTextDialogNoListener(activity, errorMessage.value, false))
                                return@Runnable
                            }
                            if (errorres == R.string.getNovaESavOffers_leistungsidnomatch) {
                                Util.setDialog(activity, CommonUtils.showEmbeddedTextDialog(activity, activity.getString(R.string.abo_refund_not_sold_by_ZVV) + " [782]"))
                                return@Runnable
                            }
                            if (errorres > 0) {
                                Util.setDialog(activity, CommonUtils.showAlertRes(activity, errorres))
                                return@Runnable
                            }
                            AboRefundReasonActivity.startWithLeistung(activity, leistungs, leistung, schedOfferId.value, savOffers)
                        })
                    }
                }.start()
            }
        }

        /**
         * Rebuilds an order from an existing leistung and opens the configure screen only if the
         * offer search returns exactly one match. The !! on productNumber, ProductType and
         * ProductGroup throw if any of them is null; the row only shows the renew button when
         * fromProductNumber is non-null.
         */
        fun renewAbo(activity: Activity, leistung: NovaLeistung) {
            val ppn = ProductType.fromProductNumber(leistung.productNumber!!)!!
            val pg = ProductGroup.findByNovaProduct(ppn)!!
            // The order counts as all-zones only when routeinfo is exactly "Alle Zonen"; any other
            // value, including null, is treated as a zone list.
            val buyOrder = NovaAboOrder(pg, leistung.routeinfo == "Alle Zonen")
            if (!buyOrder.isAllZones) {
                // The regex removes each "Lokalnetz ", "Zone " or "Zonen " prefix, e.g. "Zonen 110
                // 111" becomes "110 111"; a Lokalnetz route also copies the stripped text into
                // lokalnetz.
                buyOrder.zones = leistung.routeinfo?.replace("(Lokalnetz|Zone|Zonen) ".toRegex(), "")
                if (leistung.routeinfo != null && leistung.routeinfo!!.contains("Lokalnetz")) {
                    buyOrder.lokalnetz = buyOrder.zones
                }
            } else {
                buyOrder.zones = "all"
            }
            // Only the first routeInfos entry supplies from, to and via. A Lokalnetz order without
            // route infos stops here, while a plain zone order goes on without stops.
            if (leistung.routeInfos.isNotEmpty()) {
                buyOrder.didokFrom = leistung.routeInfos[0].fromCode
                buyOrder.didokTo = leistung.routeInfos[0].toCode
                buyOrder.via = leistung.routeInfos[0].info
            } else if (buyOrder.lokalnetz != null) {
                Util.setDialog(activity, CommonUtils.showTextDialogDismiss(activity, "Cannot renew Lokalnetz without from/to stops"))
                return
            }
            // Renewal starts on the day after customerValidUntil; if that day has already passed
            // (e.g. validity ended 10 March and today is 20 March), validFrom is left unset.
            buyOrder.validFrom = CommonUtils.addDays(leistung.customerValidUntil!!.time, 1)
            if (buyOrder.validFrom!! < System.currentTimeMillis()) {
                buyOrder.validFrom = null
            }
            // Only "Class1" maps to first class; any other value, including null, gives 2.
            buyOrder.klass = if (leistung.klass == "Class1") 1 else 2
            buyOrder.duration = if (RefundHelper.isLongDuration(leistung)) NovaAboOrder.DurationUnit.YEAR else NovaAboOrder.DurationUnit.MONTH
            // pass on Leistungs-ID
            buyOrder.renewingLeistungsId = leistung.leistungsId
            // Zero offers means the product can no longer be bought; more than one is logged and
            // reported as an internal error instead of guessing which offer to use.
            ConfigureAboActivity.searchOffers(activity, buyOrder) { foundOffers ->
                when (foundOffers.size) {
                    0 -> Util.setDialog(activity, CommonUtils.showAlertRes(activity, R.string.ticket_no_longer_exists))
                    1 -> ConfigureAboActivity.launch(activity, buyOrder)
                    else -> {
                        Logger2.log("found more than one offer, that should not be:\n$foundOffers")
                        CommonUtils.showTextDialogDismiss(activity, "Internal error, multiple offers found")
                    }
                }
            }
        }

        /**
         * Same as openAboWithRegisterPush with no just-bought id and no push flag, so loadAbos
         * shows the list without alarms or purchase dialogs.
         */
        fun openAbo(context: Context) {
            MainActivity.launchIfNotRunning(context)
            openAboWithRegisterPush(context, null, null)
        }

        /**
         * The refunded id is stored even when null; loadAbos only tests for the key, so it shows
         * the refund-done dialog after loading.
         */
        fun openAboForLeistung(context: Context, justRefundedLeistungid: String?) {
            MainActivity.launchIfNotRunning(context)
            val myIntent = Intent(context, ShowSwisspassAboActivity::class.java)
            myIntent.putExtra(EXTRA_JUST_REFUNDED_LEISTUNG_ID, justRefundedLeistungid)
            myIntent.putExtra(EXTRA_FROM_HOME, true)
            context.startActivity(myIntent)
        }

        /**
         * Both optional values may be null: a null id skips alarm scheduling and the purchase
         * dialogs in loadAbos, and a null push flag reads as false.
         */
        fun openAboWithRegisterPush(context: Context, justBoughtLeistungid: String?, registerPush: Boolean?) {
            MainActivity.launchIfNotRunning(context)
            val myIntent = Intent(context, ShowSwisspassAboActivity::class.java)
            myIntent.putExtra(EXTRA_JUST_BOUGHT_LEISTUNG_ID, justBoughtLeistungid) // Optional parameters
            myIntent.putExtra(EXTRA_REGISTER_PUSH, registerPush) // Optional parameters
            myIntent.putExtra(EXTRA_FROM_HOME, true)
            context.startActivity(myIntent)
        }

        /**
         * This launcher skips MainActivity.launchIfNotRunning and marks the start as not from home.
         */
        fun openAboWithoutPush(context: Context) {
            // No leistung extras are set, so loadAbos shows no purchase or refund dialog; the
            // FROM_HOME extra still keeps intent.extras non-null.
            val myIntent = Intent(context, ShowSwisspassAboActivity::class.java)
            myIntent.putExtra(EXTRA_FROM_HOME, false)
            context.startActivity(myIntent)
        }
    }

    /**
     * onCreate returns before calling this when no customer is stored, which is what allows
     * getNovaCustomer(...).getTechnicalId() on the worker thread. The leistungs are fetched off
     * the UI thread, and each row is then inflated, filled and added on the UI thread.
     */
    private fun loadAbos() {
        val l = findViewById<LinearLayout>(R.id.show_swisspass_abo_abos)
        // Clearing first lets a repeated load rebuild the list without duplicating rows.
        l.removeAllViews()
        dialog = CommonUtils.showIndeterminateProgress(this, getText(R.string.please_wait))
        object : Thread() {
            override fun run() {
                val leistungs = ArrayList<NovaLeistung>()
                val errorMessage = DataHolder<String>()
                val errorres = ZvvApi.fetchNovaLeistungen(this@ShowSwisspassAboActivity, Util.getNovaCustomer(this@ShowSwisspassAboActivity).getTechnicalId(), leistungs, errorMessage)
                runOnUiThread(Runnable {
                    // Dismisses whatever dialog currently holds, which is normally the progress
                    // shown just before the fetch.
                    dialog?.let { CommonUtils.dismissSafely(it) }
                    if (errorMessage.value != null) {
                        Util.setDialog(this@ShowSwisspassAboActivity, CommonUtils.showTextDialogNoListener(this@ShowSwisspassAboActivity, errorMessage.value, false))
                    } else if (errorres > 0) {
                        dialog = CommonUtils.showAlertRes(this@ShowSwisspassAboActivity, errorres)
                    } else {
                        val existingAbosLayout = findViewById<LinearLayout>(R.id.show_swisspass_abo_no_abos)
                        // An empty result shows the no-abos view; the loop below then adds no
                        // rows, but the extras-driven dialogs still run.
                        if (leistungs.isEmpty()) {
                            existingAbosLayout.visibility = View.VISIBLE
                        }
                        val extras = intent.extras
                        // A null extras stops before any row is built and before alarms or
                        // dialogs, but the no-abos view above may already be visible.
                        if (extras == null) {
                            CommonUtils.showTextDialogDismiss(this@ShowSwisspassAboActivity, "Programming error - no intent extras")
                            return@Runnable
                        }
                        val justBoughtLeistungid = extras.getString(EXTRA_JUST_BOUGHT_LEISTUNG_ID)
                        // Ids in this list get no row at all; ids are added to it by the hide
                        // button below.
                        val hiddenAbos = Util.getHiddenAboList(this@ShowSwisspassAboActivity)
                        for (leistung in leistungs) {
                            if (hiddenAbos.contains(leistung.leistungsId)) continue
                            val element = layoutInflater.inflate(R.layout.swisspass_abo_element, null)
                            // buildDescription supplies all text lines; setOptionalText is used
                            // for the lines that may be absent.
                            val descriptionAndLastValidityDay = RefundHelper.buildDescription(this@ShowSwisspassAboActivity, leistung)
                            val descr1 = element.findViewById<TextView>(R.id.swisspass_abo_element_descr_1)
                            // the leistungs id is only appended in the "dev" flavor
                            descr1.text = descriptionAndLastValidityDay.line1 +
                                    if ("zvv" == "dev") " " + leistung.leistungsId else ""
                            val descr2 = element.findViewById<TextView>(R.id.swisspass_abo_element_descr_2)
                            CouponApi.setOptionalText(descr2, descriptionAndLastValidityDay.line2)
                            val descr3 = element.findViewById<TextView>(R.id.swisspass_abo_element_descr_3)
                            CouponApi.setOptionalText(descr3, descriptionAndLastValidityDay.line3)
                            val classAndCategory = element.findViewById<TextView>(R.id.swisspass_abo_element_class_and_category)
                            CouponApi.setOptionalText(classAndCategory, descriptionAndLastValidityDay.classAndCategory)
                            val validityText = element.findViewById<TextView>(R.id.swisspass_abo_element_validity_text)
                            CouponApi.setOptionalText(validityText, descriptionAndLastValidityDay.timeValidity)
                            // The hide button is offered only for expired abos, and never once end
                            // of life is reached.
                            if (leistung.isExpired() && !Util.isEolReached(this@ShowSwisspassAboActivity)) {
                                element.findViewById<ImageView>(R.id.abo_hide_btn).visibility = View.VISIBLE
                                element.findViewById<ImageView>(R.id.abo_hide_btn).setOnClickListener {
                                    Util.setDialog(this@ShowSwisspassAboActivity, CommonUtils.showSequenceDialog(this@ShowSwisspassAboActivity, getString(R.string.abo_remove_conf),
                                            getString(R.string.common_delete_label), {
                                        // The hide choice is stored persistently, the row
                                        // disappears at once without a reload, and a sync is
                                        // queued for the next onPause.
                                        Util.addHiddenAbo(this@ShowSwisspassAboActivity, leistung.leistungsId)
                                        element.visibility = View.GONE
                                        setRefreshOnPause(true)
                                    }, getString(R.string.common_abort_label), null))
                                }
                            }
                            // The validity badge and the renew and refund buttons depend on
                            // refundLastDayOfUse being null and both validity dates being known.
                            if (leistung.refundLastDayOfUse == null) {
                                val v1 = leistung.validFrom
                                val v2 = leistung.validUntil
                                if (v1 != null && v2 != null) {
                                    // Example: valid 1–31 January and today 15 January gives
                                    // "valid"; 20 December gives too early; 5 February gives
                                    // expired. A time exactly equal to a bound matches no branch,
                                    // so the badge keeps its layout text.
                                    if (System.currentTimeMillis() > v1.time && System.currentTimeMillis() < v2.time) {
                                        element.findViewById<TextView>(R.id.swisspass_abo_element_validity_is_valid).text = getString(R.string.abo_valid)
                                        element.findViewById<TextView>(R.id.swisspass_abo_element_validity_is_valid).setTextColor(Color.parseColor("#239c46"))
                                    } else if (System.currentTimeMillis() < v1.time) {
                                        element.findViewById<TextView>(R.id.swisspass_abo_element_validity_is_valid).text = getString(R.string.abo_tooearly)
                                        element.findViewById<TextView>(R.id.swisspass_abo_element_validity_is_valid).setTextColor(Color.parseColor("#f9a825"))
                                    } else if (System.currentTimeMillis() > v2.time) {
                                        element.findViewById<TextView>(R.id.swisspass_abo_element_validity_is_valid).text = getString(R.string.abo_expired)
                                        element.findViewById<TextView>(R.id.swisspass_abo_element_validity_is_valid).setTextColor(Color.parseColor("#e2000f"))
                                    }
                                    val productNumber = leistung.productNumber
                                    // Whether ProductType knows the product number gates both the
                                    // renew button and the refund click; productNumber!! throws if
                                    // it is null.
                                    val shouldAddAbo = ProductType.fromProductNumber(productNumber!!) != null
                                    // Renew requires all of the following: no refund reason,
                                    // halfFare exactly false (null does not qualify), the current
                                    // time past the shiftBackTwoDays(v2) cutoff, and a known
                                    // product type.
                                    if (leistung.refundReason == null && leistung.halfFare == false && System.currentTimeMillis() > shiftBackTwoDays(v2) && shouldAddAbo) {
                                        val b = element.findViewById<Button>(R.id.swisspass_abo_element_renew)
                                        b.visibility = View.VISIBLE
                                        element.findViewById<View>(R.id.swisspass_abo_element_renew).setOnClickListener { renewAbo(this@ShowSwisspassAboActivity, leistung) }
                                    }
                                    // The refund button stays visible while validUntil is in the
                                    // future; products that ProductType does not know get an
                                    // explanation dialog instead of the refund flow.
                                    if (v2.time > Util.getCurrentTimeMillis()) {
                                        val b = element.findViewById<Button>(R.id.swisspass_abo_element_refund)
                                        b.visibility = View.VISIBLE
                                        element.findViewById<View>(R.id.swisspass_abo_element_refund).setOnClickListener {
                                            val isOnlineSellable = shouldAddAbo
                                            if (isOnlineSellable) {
                                                confirmRefund(this@ShowSwisspassAboActivity, leistungs, leistung)
                                            } else {
                                                Util.setDialog(this@ShowSwisspassAboActivity, CommonUtils.showTextDialogDismiss(this@ShowSwisspassAboActivity, getString(R.string.abo_not_sellable)))
                                            }
                                        }
                                    }
                                }
                            }
                            // Refunded rows swap the refund button for the refund reason and
                            // refund date; this runs whether or not the validity block above was
                            // filled.
                            if (leistung.refundReason != null) {
                                val b = element.findViewById<Button>(R.id.swisspass_abo_element_refund)
                                b.visibility = View.GONE
                                val refundReasonView = element.findViewById<TextView>(R.id.swisspass_abo_element_refund_reason)
                                refundReasonView.visibility = View.VISIBLE
                                refundReasonView.text = "Grund: " + getRefundReasonText(leistung.refundReason)
                                val refundDateView = element.findViewById<TextView>(R.id.swisspass_abo_element_refund_date)
                                refundDateView.visibility = View.VISIBLE
                                refundDateView.text = "Erstattet am " + Util.dateFormat.format(leistung.refundDate)
                                // Without a last day of use the whole validity block is hidden;
                                // otherwise the last valid day and its own badge are shown.
                                if (leistung.refundLastDayOfUse == null) {
                                    element.findViewById<View>(R.id.swisspass_abo_element_validity).visibility = View.GONE
                                } else {
                                    element.findViewById<View>(R.id.swisspass_abo_element_refund_last_validity_day).visibility = View.VISIBLE
                                    element.findViewById<TextView>(R.id.swisspass_abo_element_refund_last_validity_day_text).text = getString(R.string.abo_last_valid_day, Util.dateFormat.format(leistung.refundLastDayOfUse))
                                    val c = Util.createZurichCalendar()
                                    c.timeInMillis = leistung.refundLastDayOfUse!!.time
                                    // still valid until 05:00 on the day after the last day of use
                                    c.add(Calendar.DATE, 1)
                                    // Example: a last day of use of 14 March at 00:00 gives a
                                    // cutoff of 15 March 05:00 in Zurich time; minutes and seconds
                                    // come from the stored time unchanged.
                                    c[Calendar.HOUR_OF_DAY] = 5
                                    if (System.currentTimeMillis() < c.timeInMillis) {
                                        element.findViewById<TextView>(R.id.swisspass_abo_element_refund_last_validity_day_is_valid).text = getString(R.string.abo_valid)
                                        element.findViewById<TextView>(R.id.swisspass_abo_element_refund_last_validity_day_is_valid).setTextColor(Color.parseColor("#239c46"))
                                    } else {
                                        element.findViewById<TextView>(R.id.swisspass_abo_element_refund_last_validity_day_is_valid).text = getString(R.string.abo_expired)
                                        element.findViewById<TextView>(R.id.swisspass_abo_element_refund_last_validity_day_is_valid).setTextColor(Color.parseColor("#e2000f"))
                                    }
                                }
                            }
                            // Only the entry matching the last fetched leistung loses its bottom
                            // separator.
                            if (leistung.leistungsId == leistungs[leistungs.size - 1].leistungsId) {
                                element.findViewById<View>(R.id.swisspass_abo_element_bottom_separator).visibility = View.GONE
                            }
                            // End of life hides refund and renew regardless of what the checks
                            // above decided.
                            if (Util.isEolReached(this@ShowSwisspassAboActivity)) {
                                element.findViewById<View>(R.id.swisspass_abo_element_refund).visibility = View.GONE
                                element.findViewById<View>(R.id.swisspass_abo_element_renew).visibility = View.GONE
                            }
                            l.addView(element)
                            // schedule the expiry pushes for the just bought abo
                            if (justBoughtLeistungid != null && leistung.leistungsId == justBoughtLeistungid) {
                                scheduleAboAlarms(leistung)
                            }
                        }

                        // check for refund replacement
                        val refundTargetLeistungid = Util.getAboPurchaseRefund(this@ShowSwisspassAboActivity)
                        // The stored refund target is cleared before starting, so the replacement
                        // runs only once, and only when this screen was opened right after a
                        // purchase.
                        if (refundTargetLeistungid != null && justBoughtLeistungid != null) {
                            Util.setAboPurchaseRefund(this@ShowSwisspassAboActivity, null)
                            startRefundReplacement(this@ShowSwisspassAboActivity, leistungs, refundTargetLeistungid, justBoughtLeistungid)
                        } else if (justBoughtLeistungid != null) {
                            // Both purchase dialogs offer a review request on their action unless
                            // the rate-app offer was dismissed; the second one includes the
                            // billing email in its text.
                            if (Util.getBlopz(this@ShowSwisspassAboActivity) == null) {
                                Util.setDialog(this@ShowSwisspassAboActivity, CommonUtils.showTextDialogWithAction(this@ShowSwisspassAboActivity, this@ShowSwisspassAboActivity.getString(R.string.purchase_abo_completed_regular), {
                                    if (!Util.isOfferRateAppDismissed(this@ShowSwisspassAboActivity)) {
                                        Util.requestReview(this@ShowSwisspassAboActivity, "abo")
                                    }
                                }))
                            } else {
                                val emailActual = Util.getEmailForBillPayment(this@ShowSwisspassAboActivity)
                                Util.setDialog(this@ShowSwisspassAboActivity, CommonUtils.showTextDialogWithAction(this@ShowSwisspassAboActivity,
                                        this@ShowSwisspassAboActivity.getString(R.string.purchase_abo_completed_byjuno, emailActual), {
                                    if (!Util.isOfferRateAppDismissed(this@ShowSwisspassAboActivity)) {
                                        Util.requestReview(this@ShowSwisspassAboActivity, "abo")
                                    }
                                }))
                            }
                        } else if (extras.containsKey(EXTRA_JUST_REFUNDED_LEISTUNG_ID)) {
                            // The refund-done message appears only when no just-bought id is
                            // present, because the earlier branches take priority.
                            Util.setDialog(this@ShowSwisspassAboActivity, CommonUtils.showTextDialogDismiss(this@ShowSwisspassAboActivity, this@ShowSwisspassAboActivity.getString(R.string.refund_done)))
                        }
                    }
                    // Runs after every outcome, including the error branches and the early return,
                    // so rows inflated above also go through applyFonts.
                    Util.applyFonts(this@ShowSwisspassAboActivity)
                })
            }
        }.start()
    }

    /**
     * Asks the user to confirm, then fetches offers for the refund target and opens
     * RefundSummaryActivity with the first offer whose reason is an exchange. If no exchange offer
     * is found, an alert is shown instead. The optional date limits the refund to that last
     * validity day.
     */
    private fun showRefundReplaceDialog(refundTargetLeistung: NovaLeistung, latestValidityDate: Date? = null) {
        Util.setDialog(this, CommonUtils.showTextDialogWithAction(this, this.getString(R.string.refund_replace_new_purchase_done_now_replace_possible), {
            val refundOffers = ArrayList<NovaSavOffer>()
            val schedOfferId = DataHolder<String>()
            val errorMessage = DataHolder<String>()
            val progress = CommonUtils.showIndeterminateProgress(this, this.getText(R.string.please_wait))
            object : Thread() {
                override fun run() {
                    val queryMap = mutableMapOf("leistungs_id" to refundTargetLeistung.leistungsId)
                    if (latestValidityDate != null) {
                        // The date is sent as epoch milliseconds in text form, e.g. a Date with
                        // time 1700000000000 sends "1700000000000".
                        queryMap["last_validity_date"] = latestValidityDate.time.toString()
                    }
                    val errorres = ZvvApi.fetchNovaEsavOffers(refundOffers, schedOfferId, errorMessage, queryMap)
                    this@ShowSwisspassAboActivity.runOnUiThread(Runnable {
                        CommonUtils.dismissSafely(progress)
                        if (errorMessage.value != null) {
                            Util.setDialog(this@ShowSwisspassAboActivity, CommonUtils.showTextDialogNoListener(this@ShowSwisspassAboActivity, errorMessage.value, false))
                            return@Runnable
                        }
                        if (errorres > 0) {
                            Util.setDialog(this@ShowSwisspassAboActivity, CommonUtils.showAlertRes(this@ShowSwisspassAboActivity, errorres))
                            return@Runnable
                        }

                        for (offer in refundOffers) {
                            if (offer.refundReasonCode == NovaSavOffer.getRefundReasonExchange()) {
                                RefundSummaryActivity.startWithLeistung(this@ShowSwisspassAboActivity, refundTargetLeistung, schedOfferId.value, offer)
                                return@Runnable
                            }
                        }
                        Util.setDialog(this@ShowSwisspassAboActivity, CommonUtils.showAlertRes(this@ShowSwisspassAboActivity, R.string.refund_unexpectedly_no_offers))
                    })
                }
            }.start()
        }))
    }

    /**
     * Runs only for the just-bought leistung, and only when the push extra is true and validUntil
     * is set. Each alarm entry has the form "id~millis~description" and is added to a stored list
     * before being scheduled, one entry for the renew reminder and one for the refund reminder.
     */
    fun scheduleAboAlarms(leistung: NovaLeistung) {
        val extras = intent.extras
        if (extras == null) {
            CommonUtils.showTextDialogDismiss(this, "Programming error - no intent extras")
            return
        }
        if (extras.getBoolean(EXTRA_REGISTER_PUSH) && leistung.validUntil != null) {
            val firstAlarms = Util.getAboFirstExpiryEntries(this)
            // Example: leistungsId "L1" with renew time 1700000000000 and description "D" gives
            // "L1~1700000000000~D".
            val thisAlarm = leistung.leistungsId + "~" + computeRenewPushTime(leistung) + "~" + RefundHelper.describeAbo(false, leistung.productNumber)
            firstAlarms.add(thisAlarm)
            Util.setAboFirstExpiryEntries(this, firstAlarms)
            AlarmReceiver.scheduleFirstAboExpiryAlarm(this, thisAlarm)
            val secondAlarms = Util.getAboSecondExpiryEntries(this)
            val thisSecondAlarm = leistung.leistungsId + "~" + computeRefundPushTime(leistung) + "~" + RefundHelper.describeAbo(false, leistung.productNumber)
            secondAlarms.add(thisSecondAlarm)
            Util.setAboSecondExpiryEntries(this, secondAlarms)
            AlarmReceiver.scheduleSecondAboExpiryAlarm(this, thisSecondAlarm)
        }
    }

    /**
     * Maps a backend refund reason code to its string resource; null and any code not listed get
     * refund_reason_unknown.
     */
    fun getRefundReasonText(reason: String?): String {
        return getString(when (reason) {
            "DOWNSELL" -> R.string.refund_reason_DOWNSELL
            "KULANZ" -> R.string.refund_reason_KULANZ
            "UPSELL" -> R.string.refund_reason_UPSELL
            "RUECKGABE_VOR_1GELTUNGSTAG" -> R.string.refund_reason_RUECKGABE_VOR_1GELTUNGSTAG
            "RECHNUNG_NICHT_BEZAHLT" -> R.string.refund_reason_RECHNUNG_NICHT_BEZAHLT
            "UMTAUSCH" -> R.string.refund_reason_UMTAUSCH
            "ALTERSGRENZE_ERREICHT" -> R.string.refund_reason_ALTERSGRENZE_ERREICHT
            "MISSBRAUCH" -> R.string.refund_reason_MISSBRAUCH
            "TODESFALL_REISENDER" -> R.string.refund_reason_TODESFALL_REISENDER
            "TODESFALL" -> R.string.refund_reason_TODESFALL
            "NICHT_REISEFAEHIG" -> R.string.refund_reason_NICHT_REISEFAEHIG
            "TEILWEISE_BENUTZT" -> R.string.refund_reason_TEILWEISE_BENUTZT
            else -> R.string.refund_reason_unknown
        })
    }

    /**
     * Gives 19:00:00 Zurich time, eight days before validUntil, e.g. validUntil 31 January gives
     * 23 January 19:00. The test setting shortens this to now plus parseDuration("2m"). validUntil
     * must be non-null; scheduleAboAlarms checks this before calling.
     */
    fun computeRenewPushTime(leistung: NovaLeistung): Long {
        if (Util.isTestTaskShortAboPushes(this)) {
            return System.currentTimeMillis() + CommonUtils.parseDuration("2m")
        }
        val c = Util.createZurichCalendar()
        c.time = leistung.validUntil
        c.add(Calendar.DAY_OF_YEAR, -8)
        c[Calendar.HOUR_OF_DAY] = 19
        c[Calendar.MINUTE] = 0
        c[Calendar.SECOND] = 0
        return c.time.time
    }

    /**
     * Set by the hide action through setRefreshOnPause and consumed and reset by onPause.
     */
    private var refreshOnPause = false

    /**
     * Gives 13:00:00 Zurich time on the day before validUntil, e.g. validUntil 31 January gives 30
     * January 13:00. The test setting uses now plus parseDuration("3m") instead.
     */
    fun computeRefundPushTime(leistung: NovaLeistung): Long {
        if (Util.isTestTaskShortAboPushes(this)) {
            return System.currentTimeMillis() + CommonUtils.parseDuration("3m")
        }
        val c = Util.createZurichCalendar()
        c.time = leistung.validUntil
        c.add(Calendar.DAY_OF_YEAR, -1)
        c[Calendar.HOUR_OF_DAY] = 13
        c[Calendar.MINUTE] = 0
        c[Calendar.SECOND] = 0
        return c.time.time
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without initialized app state, the screen hands over to MainActivity and finishes before
        // inflating anything.
        if (!AppState.isInitialized()) {
            MainActivity.launch(this)
            finish()
            return
        }
        setContentView(R.layout.activity_show_swisspass_abo)
        Util.applyFonts(this)
        val extras = intent.extras
        if (extras?.get(EXTRA_FROM_HOME) == true) {
            ActionBarHelper.setup(this, R.string.my_abo_title)
        } else {
            ActionBarHelper.setup(this, R.string.my_abo_title)
        }
        val customer = Util.getNovaCustomer(this)
        // Returning here skips loadAbos and all button setup, so the screen stays on the error
        // dialog.
        if (customer == null) {
            Util.setDialog(this, CommonUtils.showTextDialogDismiss(this, "Sorry, internal error: no client information. Try reinstalling app?"))
            return
        }
        val name = findViewById<TextView>(R.id.show_swisspass_abo_customer_name)
        name.text = customer.getFirstname() + " " + customer.getLastname()
        val birthday = findViewById<TextView>(R.id.show_swisspass_abo_customer_birthdate)
        birthday.text = Util.dateFormat.format(customer.getBirthdate())
        val custNbr = findViewById<TextView>(R.id.show_swisspass_abo_customer_number)
        custNbr.text = Util.getSwisspassCustomerNumber(this)
        // The activation entry is hidden when the SwissPass mobile client reports itself as
        // available; end of life hides it as well.
        if (SwissPassMobileClient.getInstance().isSwissPassMobileAvailable) {
            findViewById<LinearLayout>(R.id.show_swisspass_abo_spm_activate).visibility = View.GONE
        }
        findViewById<LinearLayout>(R.id.show_swisspass_abo_spm_activate).setOnClickListener {
            // Users on neither the ZVV nor the SBB IdP are asked the SwissPass question first;
            // otherwise the progress dialog is stored in dialog and handed to
            // checkMobileAccountStatus.
            if (!Util.isUsingZvvIdp(this@ShowSwisspassAboActivity) && !Util.isUsingSbbIdp(this@ShowSwisspassAboActivity)) {
                AboYesSwisspassQuestionActivity.start(this@ShowSwisspassAboActivity)
            } else {
                dialog = CommonUtils.showIndeterminateProgress(this, getText(R.string.please_wait))
                SwissPassHelper.checkMobileAccountStatus(this, dialog)
            }
        }
        findViewById<Button>(R.id.show_swisspass_abo_purchase).setOnClickListener { SelectAboActivity.start(this) }
        if (Util.isEolReached(this)) {
            findViewById<LinearLayout>(R.id.show_swisspass_abo_spm_activate).visibility = View.GONE
            findViewById<Button>(R.id.show_swisspass_abo_purchase).visibility = View.GONE
        }
        // Called last, after the customer check, because loadAbos needs the stored customer and
        // the list container.
        loadAbos()
    }

    // triggers a sync in onPause
    fun setRefreshOnPause(new_value: Boolean) {
        refreshOnPause = new_value
    }

    /**
     * The sync starts at most once per hide action, because the flag is cleared right after
     * starting it.
     */
    override fun onPause() {
        super.onPause()
        if (refreshOnPause) {
            AccessTokenHelper.startPlainSync(this)
            refreshOnPause = false
        }
    }

    /**
     * Finds both leistungs in one pass; because of the else-if, an id equal to both the refund
     * target and the just-bought id fills only the target, which then triggers the not-found
     * error. The RefundHelper.checkRefund result picks the message or opens the replace dialog;
     * results not listed do nothing.
     */
    fun startRefundReplacement(activity: Activity, leistungs: MutableList<NovaLeistung>, refundTargetLeistungid: String, justBoughtLeistungid: String) {
        var refundTargetLeistung: NovaLeistung? = null
        var justBoughtLeistung: NovaLeistung? = null
        for (leistung in leistungs) {
            if (leistung.leistungsId == refundTargetLeistungid) {
                refundTargetLeistung = leistung
            } else if (leistung.leistungsId == justBoughtLeistungid) {
                justBoughtLeistung = leistung
            }
        }
        if (refundTargetLeistung == null || justBoughtLeistung == null) {
            Util.setDialog(activity, CommonUtils.showTextDialogDismiss(activity, "Internal error, did not find refund or just bought leistung in leistungs"))
            return
        }
        val localRefundTargetLeistung = refundTargetLeistung
        // The lambda lets RefundHelper open the replace dialog with a specific last-validity date
        // instead of going through the Possible branch.
        val result = RefundHelper.checkRefund(localRefundTargetLeistung, leistungs) { date: Date ->
            showRefundReplaceDialog(localRefundTargetLeistung, date)
        }
        when (result) {
            RefundHelper.RefundResult.NoOverlapping -> CommonUtils.showTextDialogDismiss(this, getString(R.string.refund_replace_new_purchase_not_possible_due_to_no_overlap))
            RefundHelper.RefundResult.NoDifferent -> CommonUtils.showTextDialogDismiss(this, getString(R.string.refund_replace_new_purchase_not_possible_due_to_similarity))
            RefundHelper.RefundResult.NoDurationOk -> CommonUtils.showTextDialogDismiss(this, getString(R.string.refund_replace_new_purchase_not_possible_due_to_yearly_monthly))
            // Possible opens the replace dialog without a date, so the offer request carries only
            // the leistungs_id.
            RefundHelper.RefundResult.Possible -> showRefundReplaceDialog(localRefundTargetLeistung)
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with another request code or without data are only logged and never reach
        // SwisspassAuth.
        if (requestCode == REQUEST_CODE && data != null) {
            SwisspassAuth.INSTANCE.handleActivityResult(this, requestCode, data, dialog)
        } else {
            Logger2.log("wtf?")
        }
    }
}
