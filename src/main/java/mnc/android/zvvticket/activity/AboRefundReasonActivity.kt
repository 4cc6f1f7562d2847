/*
 * Shows three refund reasons for a subscription and sends the user's choice to the matching refund
 * flow. The starting intent carries the chosen Leistung, the full Leistung list, a payment method
 * and the SAV offers. onCreate reads these, sets up the click handler and then calls
 * populateReasonList, which builds the rows and records which positions are disabled. Position 0
 * runs the overlap check in handleOverlapResult, which shows a dialog, opens the refund summary,
 * or refetches offers through loadWithProgress before opening it. Position 1 only shows a notice,
 * and position 2 moves on to choosing a last validity day.
 */
package mnc.android.zvvticket.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import java.util.Date
import kotlin.concurrent.thread
import mnc.android.zvvticket.R
import mnc.android.zvvticket.ZvvApi
import mnc.android.zvvticket.model.NovaLeistung
import mnc.android.zvvticket.model.NovaSavOffer
import mnc.android.zvvticket.model.RefundHelper
import mnc.android.zvvticket.util.ActionBarHelper
import mnc.android.zvvticket.util.AppState
import mnc.android.zvvticket.util.CommonUtils
import mnc.android.zvvticket.util.DataHolder
import mnc.android.zvvticket.util.Util

class AboRefundReasonActivity : BaseActivity2() {

    /**
     * Row positions where a tap shows the zero-refund alert instead of acting. populateReasonList
     * clears and refills it, and the click listener reads it on every tap.
     */
    val disabledPositions =
        ArrayList<Int>()

    /**
     * Asks RefundHelper.checkRefund whether the chosen Leistung can be exchanged, given all
     * Leistungen, and shows a dialog for each refusal. The lambda passed in reloads the offers
     * with the validity date it receives, so the NeedOffersRefresh branch does nothing here.
     */
    private fun handleOverlapResult(
        leistung: NovaLeistung,
        allLeistung: List<NovaLeistung>,
        data: List<NovaSavOffer>,
    ) {
        val result = RefundHelper.checkRefund(leistung, allLeistung) {
            validDate ->
            // Now we know the validDate.
            // Check again for offers.
            loadWithProgress(leistung, validDate)
        }
        when (result) {
            RefundHelper.RefundResult.NoOverlapping -> {
                CommonUtils.showTextDialogWithAction(
                    this,
                    getString(R.string.refund_replace_first_buy_other_one)
                ) {
                    // Stores the Leistung as the one to refund after the new purchase, then opens
                    // the subscription selection.
                    Util.setAboPurchaseRefund(this, leistung.leistungsId)
                    SelectAboActivity.start(this)
                }
            }
            RefundHelper.RefundResult.NoDifferent -> {
                CommonUtils.showTextDialogWithAction(
                    this,
                    getString(R.string.refund_replace_not_possible_due_to_similarity)
                ) {
                    ShowSwisspassAboActivity.openAbo(this)
                }
            }
            RefundHelper.RefundResult.NoDurationOk ->
                CommonUtils.showTextDialogWithAction(
                    this,
                    getString(R.string.refund_replace_not_possible_due_to_yearly_monthly)
                ) {
                    ShowSwisspassAboActivity.openAbo(this)
                }
            RefundHelper.RefundResult.Possible -> openRefundSummary(leistung, data)
            // The callback above fetches the offers again and goes on from there.
            RefundHelper.RefundResult.NeedOffersRefresh -> {}
        }
    }

    private fun openRefundSummary(leistung: NovaLeistung, offers: List<NovaSavOffer>) {
        // Only the offer with the exchange reason code is used. If there is none, an alert is
        // shown and no screen opens.
        val offer = offers.firstOrNull { it.refundReasonCode == NovaSavOffer.getRefundReasonExchange() }
            ?: run {
                Util.setDialog(
                    this,
                    CommonUtils.showAlertRes(
                        this,
                        R.string.refund_unexpectedly_no_offers
                    )
                )
                return
            }

        // The !! throws if the activity was started without a payment method. startWithLeistung
        // always sets one.
        val pmethod = intent.getStringExtra(PMETHOD_EXTRA)!!
        RefundSummaryActivity.startWithLeistung(this, leistung, pmethod, offer)
    }

    /**
     * Shows a progress dialog and fetches offers on a worker thread, then returns to the UI
     * thread. There it dismisses the dialog and shows the server's error text, or a resource alert
     * for a positive error code, or opens the summary. Error text takes precedence over the
     * numeric code.
     */
    private fun loadWithProgress(leistung: NovaLeistung, lastValidityDate: Date?) {
        val data = ArrayList<NovaSavOffer>()
        dialog = CommonUtils.showIndeterminateProgress(
                this@AboRefundReasonActivity,
                getText(R.string.please_wait))
        thread {
            val metaHolder = DataHolder<String>()
            val errorHolder = DataHolder<String>()
            val extraParams = mutableMapOf("leistungs_id" to leistung.leistungsId)
            lastValidityDate?.let {
                // Sent as epoch milliseconds in decimal text, e.g. 1000 ms after the epoch becomes
                // "1000".
                extraParams["last_validity_date"] = lastValidityDate.time.toString()
            }
            val error = ZvvApi.fetchNovaEsavOffers(
                    data,
                    metaHolder,
                    errorHolder,
                    extraParams)
            // Dialogs and activity starts must run on the UI thread, not the worker thread.
            runOnUiThread {
                dialog?.let {
                    CommonUtils.dismissSafely(it)
                }
                val errorText = errorHolder.value
                if (errorText != null) {
                    Util.setDialog(this, CommonUtils.showTextDialogNoListener(this, errorText, false))
                } else if (error > 0) {
                    dialog = CommonUtils.showAlertRes(this, error)
                } else {
                    openRefundSummary(leistung, data)
                }
            }
        }
    }

    companion object {
        private const val MAIN_KEY = "main"
        private const val SUB_KEY = "sub"

        private const val LEISTUNGS_EXTRA = "extra.leistungs"
        private const val LEISTUNG_EXTRA = "extra.leistung"
        private const val PMETHOD_EXTRA = "extra.pmethod"
        private const val SAV_OFFERS_EXTRA = "extra.sav.offers"

        /**
         * Sets every extra that onCreate and populateReasonList later read with !! and casts.
         * Leaving any of them out makes the new activity throw.
         */
        fun startWithLeistung(
            context: Context,
            leistungs: ArrayList<NovaLeistung>,
            leistung: NovaLeistung,
            pmethod: String,
            offers: ArrayList<NovaSavOffer>,
        ) {
            val intent = Intent(context, AboRefundReasonActivity::class.java)
            intent.putExtra(LEISTUNGS_EXTRA, leistungs)
            intent.putExtra(LEISTUNG_EXTRA, leistung)
            intent.putExtra(PMETHOD_EXTRA, pmethod)
            intent.putExtra(SAV_OFFERS_EXTRA, offers)
            context.startActivity(intent)
        }
    }

    private fun populateReasonList() {
        val data = ArrayList<Map<String, String?>>()
        // Maps the offer kind ("exchange" or "other") to its refund price.
        val refundPrices = HashMap<String, Int?>()
        disabledPositions.clear()

        // Reads the offers from the intent again instead of taking them from onCreate.
        @Suppress("UNCHECKED_CAST")
        val offers = intent.extras!![SAV_OFFERS_EXTRA] as List<NovaSavOffer>
        for (offer in offers) {
            when (offer.refundReasonCode) {
                NovaSavOffer.getRefundReasonExchange() -> {
                    // The amount shown is the refund minus the coupon discount, never below zero.
                    // For example, refundAmount 5000 and couponDiscount 6000 give 0, which
                    // disables row 0.
                    refundPrices["exchange"] =
                        CommonUtils.max(offer.refundAmount - offer.couponDiscount, 0)
                    if (refundPrices["exchange"] == 0) {
                        disabledPositions.add(0)
                    }
                }
                NovaSavOffer.getRefundReasonPartiallyUsed() -> {
                    // Same calculation for the partially used offer. A zero result disables row 2.
                    refundPrices["other"] =
                        CommonUtils.max(offer.refundAmount - offer.couponDiscount, 0)
                    if (refundPrices["other"] == 0) {
                        disabledPositions.add(2)
                    }
                }
            }
        }
        // Without an exchange offer, a dialog is shown and the method returns before any adapter
        // is set.
        val exchangePrice = refundPrices["exchange"] ?: run {
            Util.setDialog(this, CommonUtils.showTextDialogDismiss(
                this,
                "Sorry, internal error: no 'exchange' offer price. Try again?"))
            return
        }
        val otherPrice = refundPrices["other"] ?: run {
            Util.setDialog(this, CommonUtils.showTextDialogDismiss(
                this,
                "Sorry, internal error: no 'other' offer price. Try again?"))
            return
        }
        // Row order must match the positions used in disabledPositions and the click handler: 0 is
        // exchange, 1 is illness, 2 is partially used.
        data.add(CommonUtils.mapOfTwo(
            MAIN_KEY, getString(R.string.abo_refund_reason_c0_main),
            SUB_KEY, getString(R.string.abo_refund_reason_c0_sub, CommonUtils.formatCents(exchangePrice))))
        data.add(CommonUtils.mapOfTwo(
            MAIN_KEY, getString(R.string.abo_refund_reason_c1_main),
            SUB_KEY, getString(R.string.abo_refund_reason_c1_sub)))
        if (refundPrices.containsKey("other")) {
            data.add(CommonUtils.mapOfTwo(
                MAIN_KEY, getString(R.string.abo_refund_reason_c2_main),
                SUB_KEY, getString(R.string.abo_refund_reason_c2_sub, CommonUtils.formatCents(otherPrice))))
        } else {
            data.add(CommonUtils.singletonMap(MAIN_KEY, getString(R.string.abo_refund_reason_c2_main)))
            disabledPositions.add(2)
        }
        // The resource id is 0 because getView inflates its own layout for each row.
        listAdapter = object : ArrayAdapter<Map<String, String?>>(this, 0, data) {

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                var view = convertView
                if (view == null) {
                    // Fonts are applied only when a row is first inflated. Recycled views keep the
                    // fonts they already have.
                    view = LayoutInflater.from(this@AboRefundReasonActivity)
                            .inflate(R.layout.all_zones_element, null)
                    Util.applyFonts(this@AboRefundReasonActivity, view as ViewGroup)
                }

                view!!.findViewById<TextView>(R.id.all_zones_element_title)
                        .text = data[position][MAIN_KEY]

                // Rows without a subtitle hide the description view, so a recycled row does not
                // show stale text from another row.
                if (!data[position][SUB_KEY].isNullOrEmpty()) {
                    view.findViewById<TextView>(R.id.all_zones_element_description).visibility =
                            View.VISIBLE
                    view.findViewById<TextView>(R.id.all_zones_element_description)
                            .text = data[position][SUB_KEY]
                } else {
                    view.findViewById<TextView>(R.id.all_zones_element_description).visibility =
                            View.GONE
                }

                return view
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When app state is not initialized, this activity hands off to MainActivity and closes
        // without reading its extras.
        if (!AppState.isInitialized()) {
            MainActivity.launch(this)
            finish()
            return
        }

        setContentView(R.layout.activity_select_specific_all_zones_or_more_tickets)
        Util.applyFonts(this)

        ActionBarHelper.setup(this, R.string.abo_refund_reason_title)

        @Suppress("UNCHECKED_CAST")
        val allLeistung = intent.extras!![LEISTUNGS_EXTRA] as List<NovaLeistung>
        // The cast throws if the extra is missing or has another type.
        val leistung = intent.extras!![LEISTUNG_EXTRA] as NovaLeistung
        @Suppress("UNCHECKED_CAST")
        val offers = intent.extras!![SAV_OFFERS_EXTRA] as List<NovaSavOffer>

        // The listener is set before populateReasonList runs. Taps can only come after both, so
        // disabledPositions is already filled when it is read.
        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            if (position in disabledPositions) {
                Util.setDialog(
                    this,
                    CommonUtils.showAlertRes(
                    this,
                        R.string.refund_not_possible_zero
                    )
                )
                return@OnItemClickListener
            }
            when (position) {
                0 -> {
                    handleOverlapResult(leistung, allLeistung, offers)
                }
                1 -> {
                    // The illness reason only shows information, then closes this screen.
                    CommonUtils.showTextDialogWithAction(
                        this,
                        getString(R.string.refund_illness)
                    ) { finish() }
                }
                2 -> {
                    // The partially used offer is passed on to the screen where the last validity
                    // day is chosen. If it is missing, the same no-offers alert as for exchange is
                    // shown.
                    offers.firstOrNull { it.refundReasonCode ==
                            NovaSavOffer.getRefundReasonPartiallyUsed() }
                            ?.let {
                            val pmethod = intent.getStringExtra(PMETHOD_EXTRA)!!
                            RefundChooseLastValidityDayActivity.start(this, leistung, pmethod, it)
                        } ?: run {
                        Util.setDialog(
                            this,
                            CommonUtils.showAlertRes(
                                this,
                                R.string.refund_unexpectedly_no_offers
                            )
                        )
                    }
                }
            }
        }

        populateReasonList()
    }
}
