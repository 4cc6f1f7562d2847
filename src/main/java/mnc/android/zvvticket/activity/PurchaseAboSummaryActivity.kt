/*
 * Shows a summary of a subscription offer passed in the launch intent, lets the user accept the
 * terms, enter a receipt e-mail and optionally redeem a promo code, then hands a purchase request
 * on. The start method puts the offer and an optional renewing id into the intent. onCreate reads
 * them back, fills the text views and wires listeners that re-run updatePurchaseButton on every
 * change. Promo codes pass through a nested chain: click listener, input dialog, format check,
 * server check, and finally a callback that stores couponCode and totalPrice. buildPurchaseParams
 * reads those two fields when the purchase button is pressed.
 */
package mnc.android.zvvticket.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton
import mnc.android.zvvticket.R
import mnc.android.zvvticket.model.Coupon
import mnc.android.zvvticket.model.NovaOffer
import mnc.android.zvvticket.model.ProductType
import mnc.android.zvvticket.model.RefundHelper
import mnc.android.zvvticket.util.AppState
import mnc.android.zvvticket.util.ActionBarHelper
import mnc.android.zvvticket.util.CommonUtils
import mnc.android.zvvticket.util.CouponApi
import mnc.android.zvvticket.util.PurchaseFlow
import mnc.android.zvvticket.util.PurchaseRequest
import mnc.android.zvvticket.util.Util

class PurchaseAboSummaryActivity : BaseActivity3() {
    /**
     * Set together by the coupon callback; a non-null couponCode makes buildPurchaseParams use
     * totalPrice instead of the offer's list price.
     */
    private var couponCode: String? = null
    private var totalPrice: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without initialized app state it reroutes to the main activity and finishes before any
        // layout or intent extra is touched.
        if (!AppState.isInitialized()) {
            MainActivity.launch(this)
            finish()
            return
        }

        setContentView(R.layout.activity_purchase_abo_summary)
        Util.applyFonts(this)
        ActionBarHelper.setup(this, R.string.configure_abo_title)

        // The offer extra is required: the !! throws if there are no extras, and the cast fails if
        // the value is not a NovaOffer.
        val offer = intent.extras!!.get(OFFER_EXTRA) as NovaOffer
        // True only for the two 9uhr products, which get fixed zone texts instead of the generic
        // zone description.
        val useLocalizedZones = offer.productNumber == ProductType.zvv_9uhr_monthly_abo.productNumber
                || offer.productNumber == ProductType.zvv_9uhr_yearly_abo.productNumber

        findViewById<TextView>(R.id.purchase_abo_summary_descr_1).text = RefundHelper.describeAbo(false, offer.productNumber)
        // The first matching case fills the second line: a date range if a start is set, else for
        // 9uhr products a fixed text (null zones gives the all-zones text, zones containing "110"
        // the 110 text, any other the 120 text), else the generic zone description.
        if (offer.start != null) {
            findViewById<TextView>(R.id.purchase_abo_summary_descr_2).text = offer.start + " − " + offer.end
        } else if (useLocalizedZones) {
            val text =
                when {
                    offer.combinedZones == null -> R.string.configure_abo_detail_9uhr_all
                    offer.combinedZones.contains("110") -> R.string.configure_abo_detail_9uhr_110
                    else -> R.string.configure_abo_detail_9uhr_120
                }
            findViewById<TextView>(R.id.purchase_abo_summary_descr_2).text = getString(text)
        } else {
            findViewById<TextView>(R.id.purchase_abo_summary_descr_2).text = getZoneDescription(offer)
        }

        // The third and fourth lines start hidden and become visible only through showText with
        // non-empty text. Trip info is shown only for partial-zone offers without a Lokalnetz.
        findViewById<TextView>(R.id.purchase_abo_summary_descr_3).visibility = View.GONE
        if (!offer.isAllZones && offer.tripInfo != null && !offer.tripInfo.isEmpty() && offer.lokalnetz == null) {
            findViewById<TextView>(R.id.purchase_abo_summary_descr_3).showText(offer.tripInfo)
        }

        findViewById<TextView>(R.id.purchase_abo_summary_descr_4).visibility = View.GONE
        // Because && binds tighter than ||, the zone description moves here whenever the second
        // line already holds a date range or a 9uhr text.
        if (offer.start != null || useLocalizedZones && offer.combinedZones != null) {
            findViewById<TextView>(R.id.purchase_abo_summary_descr_4).showText(getZoneDescription(offer))
        }

        // Any class other than Class1 is labelled "2".
        findViewById<TextView>(R.id.purchase_abo_summary_class_and_category).text = (if (offer.klass == NovaOffer.TicketClass.Class1) "1" else "2") + ". Klasse, " + getPriceCategoryLabel(offer)

        val customer = Util.getNovaCustomer(this)
        findViewById<TextView>(R.id.purchase_abo_summary_name).text = customer.getFirstname() + " " + customer.getLastname()
        findViewById<TextView>(R.id.purchase_abo_summary_birthdate).text = Util.DATE_FORMAT.format(customer.getBirthdate())

        findViewById<TextView>(R.id.purchase_abo_summary_validity).text = getString(R.string.purchase_abo_summary_validity, Util.DATE_FORMAT.format(offer.customerValidFrom),
            Util.DATE_FORMAT.format(offer.customerValidUntil))

        findViewById<TextView>(R.id.purchase_abo_summary_price).text = "CHF " + CommonUtils.formatCents(offer.price)

        val checkbox = findViewById<ToggleButton>(R.id.purchase_abo_summary_terms)
        // The terms toggle and the e-mail watcher both re-evaluate the button, so its state
        // follows every change of either input.
        checkbox.setOnCheckedChangeListener { _, _ -> updatePurchaseButton() }
        Util.makeLinksClickable(this, findViewById<TextView>(R.id.purchase_abo_summary_terms_text))

        findViewById<EditText>(R.id.purchase_abo_summary_edit_email).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                updatePurchaseButton()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        // setText fires the watcher attached just above, so the button state already reflects the
        // prefilled address.
        findViewById<EditText>(R.id.purchase_abo_summary_edit_email).setText(CommonUtils.defaultIfEmpty(Util.getEmailForBillPayment(this), Util.getReceiptEmail(this)))

        updatePurchaseButton()

        findViewById<TextView>(R.id.purchase_abo_offer_promo_code).setOnClickListener(PromoCodeClickListener(offer))
        findViewById<Button>(R.id.purchase_abo_summary_purchase).setOnClickListener(View.OnClickListener { v ->
            Util.setEmailForBillPayment(this, findViewById<EditText>(R.id.purchase_abo_summary_edit_email).text.toString())

            val params = buildPurchaseParams(offer)
            // A total of 0, for example after a coupon covering the full price, skips the
            // payment-method screen and purchases directly.
            if (params.price == 0) {
                PurchaseFlow.purchase(this@PurchaseAboSummaryActivity, params)
            } else {
                ShowCurrentAboPaymentMethodActivity.start(this@PurchaseAboSummaryActivity, params)
            }
        })
    }

    private fun buildPurchaseParams(offer: NovaOffer): PurchaseRequest {
        val customer = Util.getNovaCustomer(this)

        // With a coupon, the discounted total from applyCoupon is used; for example, a 12000-cent
        // offer with a 3000-cent discount gives 9000.
        val price = if (couponCode == null) offer.price else totalPrice
        val orderParams = CommonUtils.varargsToMap(
            "person0_firstname", customer.getFirstname(),
            "person0_lastname", customer.getLastname(),
            "person0_birthdate", customer.getBirthdate()?.time.toString(),
            "person0_tkid", customer.getTechnicalId(),
            "person0_offerids", offer.id,
            "total_cost", price.toString(),
            "receipt_email", Util.getEmailForBillPayment(this)
        )

        if (couponCode != null) {
            orderParams.set("person0_coupon", couponCode)
        }

        // The validity span in milliseconds is compared against the parsed "2M" duration.
        val shortTerm = (offer.customerValidUntil.time - offer.customerValidFrom.time
                < CommonUtils.parseDuration("2M"))

        val findViewById = findViewById<ToggleButton>(R.id.purchase_abo_summary_push)
        val sendPush = findViewById.isChecked

        // The price!! relies on totalPrice having been set whenever couponCode is, which
        // applyCoupon does in that order.
        return PurchaseRequest(
            orderParams, sendPush, shortTerm, this.intent.getStringExtra(RENEWING_LEISTUNGS_ID_EXTRA),
            price!!
        )
    }

    /**
     * Only offers outside first class and outside the Person25 and Abo6Plus segments are reduced;
     * every first-class offer is full price.
     */
    fun getPriceCategoryLabel(offer: NovaOffer): String {
        return if (offer.klass != NovaOffer.TicketClass.Class1 && offer.getClientSegment() != NovaOffer.ClientSegment.Person25 && offer.getClientSegment() != NovaOffer.ClientSegment.Abo6Plus) {
            "Reduziert 1/2"
        } else {
            "Vollpreis"
        }
    }

    /**
     * Precedence is Lokalnetz, then combined zones, then all zones. A space marks several zones,
     * so "110 120" gives "Zonen 110 120" and "110" gives "Zone 110".
     */
    fun getZoneDescription(offer: NovaOffer): String? {
        return if (offer.lokalnetz != null) {
            "Lokalnetz " + offer.lokalnetz
        } else if (offer.combinedZones != null) {
            (if (offer.combinedZones.contains(" ")) "Zonen " else "Zone ") + offer.combinedZones
        } else if (offer.isAllZones) {
            "Alle Zonen"
        } else {
            // A null result is ignored by showText, leaving the line hidden.
            null
        }
    }

    // Purchase is only possible with accepted terms and a plausible e-mail address
    fun updatePurchaseButton() {
        val button = findViewById<Button>(R.id.purchase_abo_summary_purchase)
        button.setEnabled((findViewById<ToggleButton>(R.id.purchase_abo_summary_terms).isChecked
                && Regex("^\\w[\\&-._\\w]*@[a-zA-Z0-9\\-.]+\\.[a-zA-Z0-9\\-.]+$").matches(findViewById<EditText>(R.id.purchase_abo_summary_edit_email).text)))
    }

    fun setCouponCode(couponCode: String?) {
        this.couponCode = couponCode
    }

    fun setTotalPrice(totalPrice: Int?) {
        this.totalPrice = totalPrice
    }

    /**
     * For null or empty text the view is left untouched, so a hidden line stays hidden.
     */
    fun TextView.showText(text: String?) {
        if (text.isNullOrEmpty()) return
        visibility = View.VISIBLE
        this.text = text
    }

    /**
     * Keeps the offer so the nested listeners can send it to the coupon check and compute the
     * discount from its price.
     */
    private inner class PromoCodeClickListener(private val offer: NovaOffer) : View.OnClickListener {
        override fun onClick(v: View) {
            CommonUtils.showInputDialog(
                this@PurchaseAboSummaryActivity, getString(R.string.offer_promo_code_text),
                getString(R.string.offer_promo_code), PromoCodeEntryListener()
            )
        }

        private inner class PromoCodeEntryListener : CommonUtils.EditTextCallback {
            override fun accept(edittext: EditText) {
                val code = edittext.text.toString()
                // Only non-empty alphanumeric codes reach the server; anything else shows the
                // invalid-coupon alert, which is registered through Util.setDialog.
                if (code.matches("[a-zA-Z0-9]+".toRegex())) {
                    CouponApi.checkCoupon(
                        this@PurchaseAboSummaryActivity, offer, 1, code,
                        CouponApplyCallback()
                    )
                } else {
                    Util.setDialog(
                        this@PurchaseAboSummaryActivity,
                        CommonUtils.showAlertRes(
                            this@PurchaseAboSummaryActivity,
                            R.string.offer_promo_invalid_coupon
                        )
                    )
                }
            }

            private inner class CouponApplyCallback : (Coupon) -> Unit {
                /**
                 * Runs with the coupon as returned by the server check.
                 */
                override fun invoke(couponFromServer: Coupon) {
                    applyCoupon(couponFromServer)
                }

                private fun applyCoupon(couponFromServer: Coupon) {
                    // Storing the code switches buildPurchaseParams to the discounted total and
                    // adds person0_coupon to the order.
                    setCouponCode(couponFromServer.getUserCode())

                    // The plain price view is swapped for the breakdown container showing list
                    // price, discount and total.
                    findViewById<TextView>(R.id.purchase_abo_summary_price).visibility = View.GONE

                    findViewById<LinearLayout>(R.id.purchase_abo_summary_price_with_coupon_container).visibility =
                        View.VISIBLE

                    findViewById<TextView>(R.id.purchase_abo_summary_price_with_coupon_price).text =
                        CommonUtils.formatCents(offer.price)

                    // The discount is computed against the list price and displayed negated, so
                    // 3000 appears as minus 30 in formatted cents.
                    val couponDiscount = couponFromServer.applyDiscount(offer.price)
                    findViewById<TextView>(R.id.purchase_abo_summary_price_with_coupon_coupon).text =
                        CommonUtils.formatCents(-couponDiscount)

                    val totalPrice = offer.price - couponDiscount
                    findViewById<TextView>(R.id.purchase_abo_summary_price_with_coupon_total).text =
                        CommonUtils.formatCents(totalPrice)
                    setTotalPrice(totalPrice)

                    // Hiding the promo link prevents a second coupon from replacing the first
                    // through this screen.
                    findViewById<TextView>(R.id.purchase_abo_offer_promo_code).visibility = View.GONE
                }
            }
        }
    }

    companion object {
        /**
         * These keys are shared by start, onCreate and buildPurchaseParams, so they must stay
         * identical across all three.
         */
        private const val OFFER_EXTRA = "mnc.android.zvvticket.offer"
        private const val RENEWING_LEISTUNGS_ID_EXTRA = "mnc.android.zvvticket.renewing.leistungs.id"

        /**
         * renewingLeistungsId may be null; it is read back with getStringExtra and passed
         * unchanged into the PurchaseRequest.
         */
        fun start(context: Context, offer: NovaOffer, renewingLeistungsId: String?) {
            val intent = Intent(context, PurchaseAboSummaryActivity::class.java)
            intent.putExtra(OFFER_EXTRA, offer)
            intent.putExtra(RENEWING_LEISTUNGS_ID_EXTRA, renewingLeistungsId)
            context.startActivity(intent)
        }
    }
}
