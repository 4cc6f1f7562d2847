/*
 * Lets the user choose the last day a ticket should stay valid for a partial refund, then passes
 * the chosen refund offer to the summary screen. The screen opens with the offer from the intent
 * extras. Picking a date on or after that offer's last validity day fetches new offers on a
 * background thread, and the partially used offer is applied on the UI thread. The `offer` field
 * is shared by the picker, the loader and the next button, so the next button forwards whichever
 * offer was last accepted.
 */
package mnc.android.zvvticket.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.TextView
import mnc.android.zvvticket.R
import mnc.android.zvvticket.ZvvApi
import mnc.android.zvvticket.model.NovaSavOffer
import mnc.android.zvvticket.model.RefundHelper
import mnc.android.zvvticket.model.NovaLeistung
import mnc.android.zvvticket.util.ActionBarHelper
import mnc.android.zvvticket.util.AppState
import mnc.android.zvvticket.util.CommonUtils
import mnc.android.zvvticket.util.CouponApi
import mnc.android.zvvticket.util.DataHolder
import mnc.android.zvvticket.util.Logger2
import mnc.android.zvvticket.util.Util

class RefundChooseLastValidityDayActivity : BaseActivity() {
    /**
     * Set in onCreate before any listener can fire, then replaced by startOfferLoad or reset to
     * the initial offer by the picker callback.
     */
    lateinit var offer: NovaSavOffer
    companion object {
        private val extraLeistung = "mnc.android.zvvticket.leistung"
        private val EXTRA_PMETHOD = "mnc.android.zvvticket.pmethod"
        private val extraSavOffer = "mnc.android.zvvticket.sav.offer"

        /**
         * onCreate and the next button read these three extras back with non-null assertions and
         * casts, so the screen must be opened through this method.
         */
        fun start(context: Context, leistung: NovaLeistung, pmethod: String, offer: NovaSavOffer) {
            val intent = Intent(context, RefundChooseLastValidityDayActivity::class.java)
            intent.putExtra(extraLeistung, leistung)
            intent.putExtra(EXTRA_PMETHOD, pmethod)
            intent.putExtra(extraSavOffer, offer)
            context.startActivity(intent)
        }
    }

    /**
     * Fetches offers for the wished last validity date. It only changes `offer` when a partially
     * used offer with a positive net refund comes back.
     */
    private fun startOfferLoad(leistung: NovaLeistung, lastValidityDate: Long) {
        val savOffers = ArrayList<NovaSavOffer>()
        // Output holders that the fetch fills in place of return values.
        val ecode = DataHolder<String>()
        val message = DataHolder<String?>()
        val progress = CommonUtils.showIndeterminateProgress(this, getText(R.string.please_wait))
        val t = object : Thread() {
            override fun run() {
                val fparams = mapOf(
                        "leistungs_id" to leistung.leistungsId,
                        "last_validity_date" to lastValidityDate.toString())
                // A positive result is the string resource of the error to show
                val result = ZvvApi.fetchNovaEsavOffers(savOffers, ecode, message, fparams)
                // Dialogs and views may only be touched on the UI thread, so all result handling
                // is posted there after the progress dialog is closed.
                runOnUiThread {
                    CommonUtils.dismissSafely(progress)
                    val errText = message.value
                    // A server message takes precedence and is shown as plain text even when the
                    // result code is also positive.
                    if (errText != null) {
                        Util.setDialog(this@RefundChooseLastValidityDayActivity, CommonUtils.showTextDialogNoListener(this@RefundChooseLastValidityDayActivity, errText, false))
                        return@runOnUiThread
                    }
                    if (result > 0) {
                        Util.setDialog(this@RefundChooseLastValidityDayActivity, CommonUtils.showAlertRes(this@RefundChooseLastValidityDayActivity, result))
                        return@runOnUiThread
                    }
                    // Only the first offer with the partially used reason code is considered; the
                    // rest are ignored.
                    for (offer in savOffers) {
                        if (offer.refundReasonCode == NovaSavOffer.getRefundReasonPartiallyUsed()) {
                            // Net refund, for example refundAmount 20 and couponDiscount 20 gives
                            // 0, which is refused and leaves `offer` unchanged.
                            if (offer.refundAmount - offer.couponDiscount <= 0) {
                                Util.setDialog(this@RefundChooseLastValidityDayActivity, CommonUtils.showAlertRes(this@RefundChooseLastValidityDayActivity, R.string.refund_not_possible_zero))
                            } else {
                                val lastValidity = offer.lastValidity!!
                                // The returned offer can end on a different day than requested.
                                // The user is warned, but the offer is still accepted.
                                if (lastValidity.time != lastValidityDate) {
                                    Util.setDialog(this@RefundChooseLastValidityDayActivity, CommonUtils.showAlertRes(this@RefundChooseLastValidityDayActivity, R.string.refund_usable_more_days_than_wished))
                                }
                                this@RefundChooseLastValidityDayActivity.offer = offer
                            }
                            // Shows the current offer's date, which in the zero-refund case
                            // restores the previous offer's date.
                            Util.setDateText(this@RefundChooseLastValidityDayActivity, R.id.refund_choose_last_validity_day_validity_until, this@RefundChooseLastValidityDayActivity.offer.lastValidity!!.time)
                            return@runOnUiThread
                        }
                    }
                    // Reached when no partially used offer came back; `offer` keeps its previous
                    // value.
                    Logger2.d("Did not receive expected SAV offer TEILWEISE_BENUTZT!")
                    Util.setDialog(this@RefundChooseLastValidityDayActivity, CommonUtils.showAlertRes(this@RefundChooseLastValidityDayActivity, R.string.refund_unexpectedly_no_offers))
                }
            }
        }
        t.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without initialized app state, the user is sent back to the main screen, and setup stops
        // before the layout is inflated.
        if (!AppState.isInitialized()) {
            MainActivity.launch(this)
            finish()
            return
        }
        setContentView(R.layout.activity_refund_choose_last_validity_day)
        Util.applyFonts(this)
        ActionBarHelper.setup(this, R.string.refund_choose_last_validity_day_title)
        val leistung = intent.extras!!.get(extraLeistung) as NovaLeistung
        val descr = RefundHelper.buildDescription(this, leistung)
        findViewById<TextView>(R.id.refund_choose_last_validity_day_descr_1).text = descr.line1
        CouponApi.setOptionalText(findViewById<TextView>(R.id.refund_choose_last_validity_day_descr_2), descr.line2)
        CouponApi.setOptionalText(findViewById<TextView>(R.id.refund_choose_last_validity_day_descr_3), descr.line3)
        CouponApi.setOptionalText(findViewById<TextView>(R.id.refund_choose_last_validity_day_descr_4), descr.line4)
        CouponApi.setOptionalText(findViewById<TextView>(R.id.refund_choose_last_validity_day_class_and_category), descr.classAndCategory)

        val customer = Util.getNovaCustomer(this)
        val nameBirthdate = findViewById<TextView>(R.id.refund_choose_last_validity_day_name_birthdate)
        nameBirthdate.text = buildString {
            append(customer.getFirstname())
            append(" ")
            append(customer.getLastname())
            append(", ")
            append(Util.dateFormat.format(customer.getBirthdate()))
        }

        CouponApi.setOptionalText(findViewById<TextView>(R.id.refund_choose_last_validity_day_validity), descr.timeValidity)

        val savOffer = intent.extras!!.get(extraSavOffer) as NovaSavOffer
        // This initial offer seeds `offer` and stays the lower bound checked in the date callback.
        offer = savOffer
        Util.setDateText(this, R.id.refund_choose_last_validity_day_validity_until, savOffer.lastValidity!!.time)

        findViewById<TextView>(R.id.refund_choose_last_validity_day_base_refund_date_picker).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val picker = Util.createDatePicker(object : Util.DatePickerCallback {
                    override fun onDateSet(datePicker: DatePicker, year: Int, month: Int, day: Int) {
                        val lastValidityDate = Util.pickTravelDate(year, month, day)
                        // Compared against the initial offer, not the current one. An earlier date
                        // is refused and resets the screen to the initial offer, while an equal or
                        // later date triggers a new fetch.
                        if (lastValidityDate.time < savOffer.lastValidity!!.time) {
                            Util.setDialog(this@RefundChooseLastValidityDayActivity, CommonUtils.showTextDialogDismiss(this@RefundChooseLastValidityDayActivity, getString(R.string.refund_usable_more_days_than_wished)))
                            offer = savOffer
                            Util.setDateText(this@RefundChooseLastValidityDayActivity, R.id.refund_choose_last_validity_day_validity_until, offer.lastValidity!!.time)
                            return
                        }
                        startOfferLoad(leistung, lastValidityDate.time)
                    }
                })
                // Picker offsets are milliseconds from the start of today, so the picker opens on
                // the current offer's last validity day.
                picker.setOffsetMillis(offer.lastValidity!!.time - Util.getTodayStartMillis())
                // Offset 0 keeps the earliest selectable day at today.
                picker.setMinOffsetMillis(0L)
                // The latest selectable day is the customer validity end minus the duration parsed
                // from "1D".
                picker.setMaxOffsetMillis(leistung.customerValidUntil!!.time - Util.getTodayStartMillis() - CommonUtils.parseDuration("1D"))
                picker.show(fragmentManager, "datePicker")
            }
        })

        findViewById<Button>(R.id.refund_choose_last_validity_day_next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The payment method is read at click time, and the current `offer` is what gets
                // forwarded.
                val pmethod = intent.getStringExtra(EXTRA_PMETHOD)!!
                RefundSummaryActivity.startWithLeistung(this@RefundChooseLastValidityDayActivity, leistung, pmethod, offer)
            }
        })
    }
}
