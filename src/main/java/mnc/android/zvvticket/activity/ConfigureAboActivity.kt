/*
 * Lets the user finish a Nova subscription order (class, duration, start date), shows what the
 * order covers, and then hands it to a purchase summary. The NovaAboOrder comes in as an intent
 * extra and the click listeners change it in place. The Next button runs searchOffers, which
 * fetches offers on a background thread. It then keeps, on the UI thread, only those matching the
 * order's class, duration and zones. Exactly one match goes to checkOwnership, whose thread loads
 * the customer's existing services. It opens PurchaseAboSummaryActivity only if none of them
 * matches the offer. Each background step shows a progress dialog first and dismisses it on the UI
 * thread when the fetch returns.
 */
package mnc.android.zvvticket.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import mnc.android.zvvticket.R
import mnc.android.zvvticket.ZvvApi
import mnc.android.zvvticket.model.NovaAboOrder
import mnc.android.zvvticket.model.NovaOffer
import mnc.android.zvvticket.model.ProductGroup
import mnc.android.zvvticket.model.NovaLeistung
import mnc.android.zvvticket.util.ActionBarHelper
import mnc.android.zvvticket.util.AppState
import mnc.android.zvvticket.util.CommonUtils
import mnc.android.zvvticket.util.DataHolder
import mnc.android.zvvticket.util.Logger2
import mnc.android.zvvticket.util.StopDatabaseHelper
import mnc.android.zvvticket.util.Util

class ConfigureAboActivity : BaseActivity() {

    /**
     * The progress dialog is created here and handed to the thread, which dismisses it once the
     * service fetch finishes, whatever the outcome.
     */
    private fun checkOwnership(order: NovaAboOrder, offer: NovaOffer) {
        OwnershipCheckThread(
            CommonUtils.showIndeterminateProgress(this, getText(R.string.please_wait)), offer,
            order
        ).start()
    }

    /**
     * Opens a date picker for the order's start date and writes the picked date back into the same
     * order object that later goes to the offer search.
     */
    private inner class ValidFromClickListener internal constructor(private val order: NovaAboOrder) :
        View.OnClickListener {

        override fun onClick(v: View) {
            val df = Util.createDatePicker(DateSetListener())
            var offsetMillis: Long = 0
            val validFrom = order.validFrom
            if (validFrom != null) {
                // The picker works in offsets from the start of today. For example, a validFrom
                // two days after today's midnight gives 172800000 ms. With no validFrom yet, the
                // offset stays 0 and the picker opens on today.
                offsetMillis = validFrom - Util.getTodayStartMillis()
            }
            df.setOffsetMillis(offsetMillis)
            // The allowed range runs from today (offset 0) to the span parsed from "2M" minus that
            // of "1D", so past dates cannot be picked.
            df.setMinOffsetMillis(0)
            df.setMaxOffsetMillis(CommonUtils.parseDuration("2M") - CommonUtils.parseDuration("1D"))
            df.show(fragmentManager, "datePicker")
        }

        private inner class DateSetListener : Util.DatePickerCallback {

            /**
             * Turns the picked calendar date into a timestamp via Util.pickTravelDate, stores it
             * on the order and refreshes the visible date field.
             */
            override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                val date =
                    Util.pickTravelDate(year, monthOfYear, dayOfMonth)
                order.validFrom = date.time
                Util.setDateText(
                    this@ConfigureAboActivity,
                    R.id.configure_abo_valid_from,
                    order.validFrom!!
                )
            }
        }
    }

    private inner class NextClickListener internal constructor(private val order: NovaAboOrder) :
        View.OnClickListener {

        override fun onClick(v: View) {
            // The callback only runs after a fetch without errors; fetch errors are shown by
            // OfferSearchThread and never reach this lambda.
            searchOffers(this@ConfigureAboActivity, order) { offers ->
                if (offers.isEmpty()) {
                    CommonUtils.showAlert(
                        this@ConfigureAboActivity,
                        "Unexpectedly no offers received"
                    )
                } else if (offers.size == 1) {
                    checkOwnership(
                        order, offers[0]
                    )
                } else {
                    Logger2.d("found more than one offer, that should not be:\n$offers")
                    CommonUtils.showAlert(this@ConfigureAboActivity, "Internal error, multiple offers found")
                }
            }
        }
    }

    /**
     * Loads the customer's existing Nova services off the UI thread, then decides on the UI thread
     * between opening the purchase summary and refusing an already owned offer.
     */
    private inner class OwnershipCheckThread internal constructor(private val dialog: AlertDialog?, private val offer: NovaOffer, private val order: NovaAboOrder) :
        Thread() {

        override fun run() {
            val servicesList: MutableList<NovaLeistung> = ArrayList()
            val dataHolder = DataHolder<String>()
            // Fills servicesList and returns an error count, where 0 means success. The dataHolder
            // is passed along but not read afterwards.
            val errors = ZvvApi.fetchNovaLeistungen(
                this@ConfigureAboActivity,
                Util.getNovaCustomer(this@ConfigureAboActivity).getTechnicalId(),
                servicesList,
                dataHolder
            )

            // Views and dialogs must be touched on the main thread. The dialog is dismissed first
            // so it closes on both the error path and the success path.
            runOnUiThread {
                if (dialog != null) {
                    CommonUtils.dismissSafely(dialog)
                }
                if (errors > 0) {
                    // The alert is chosen from the error count, and the resulting dialog is
                    // registered with the activity through Util.setDialog.
                    Util.setDialog(this@ConfigureAboActivity, CommonUtils.showAlertRes(this@ConfigureAboActivity, errors))
                    return@runOnUiThread
                }
                // Any existing service that matches the offer blocks the purchase. A failed fetch
                // shows its error; if it succeeds with servicesList empty, the offer counts as not
                // owned and the summary opens.
                val matchingService = servicesList.firstOrNull { service2 -> service2.matchesOffer(offer) }
                if (matchingService == null) {
                    // The renewing service id is passed on together with the offer, so a renewal
                    // keeps its link to the service it extends.
                    PurchaseAboSummaryActivity.start(
                        this@ConfigureAboActivity,
                        offer,
                        order.renewingLeistungsId
                    )
                }
                else {
                    CommonUtils.showAlert(
                        this@ConfigureAboActivity,
                        getString(R.string.abo_already_owned_message)
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // If app state is not initialized, the user is sent to MainActivity and this screen
        // closes. The return skips everything below, which depends on the customer and the order.
        if (!AppState.isInitialized()) {
            MainActivity.launch(this)
            finish()
            return
        }
        setContentView(R.layout.activity_configure_abo)
        Util.applyFonts(this)
        ActionBarHelper.setup(this, R.string.configure_abo_title)

        val moodImage = findViewById<View>(R.id.shift_below_mood_image)
        // A width of -1 is MATCH_PARENT; the height comes from Util.getScaledWidth, so the image
        // keeps a fixed ratio to the screen width.
        moodImage.layoutParams = android.widget.RelativeLayout.LayoutParams(-1, Util.getScaledWidth(resources))

        // The order extra is required and is set by launch; starting this activity without it
        // fails at the !! or at the cast.
        val extra = intent.extras!!
        val order =
            extra[ORDER_EXTRA] as NovaAboOrder
        findViewById<TextView>(R.id.configure_abo_title).text =
            order.novaProductType.description + getString(R.string.configure_abo_content_title_end)
        // The header branches are checked in this order: local network, then the 9-o'clock
        // product, then zone-only orders without a start stop, and finally route orders between
        // two stops.
        if (order.lokalnetz != null) {
            findViewById<ImageView>(R.id.mood_image).setImageResource(R.drawable.visual_lokal)
            findViewById<TextView>(R.id.configure_abo_subtitle).text = "Lokalnetz " + order.zones
            findViewById<ImageView>(R.id.configure_abo_info).visibility = View.GONE
        } else if (order.novaProductType == ProductGroup.zvv_9uhr_abo) {
            findViewById<ImageView>(R.id.mood_image).setImageResource(R.drawable.visual_9uhrpass)
            // "110" is tested before "120", so zones containing both pick the 110 text. Zones such
            // as "all" contain neither and get the all-zones text.
            findViewById<TextView>(R.id.configure_abo_subtitle).text = getString(
                if (( order.zones?.contains("110") == true)) R.string.abo_9uhr_110
                else if (( order.zones?.contains("120") == true)) R.string.abo_9uhr_120
                else R.string.abo_9uhr_alle
            )
            // The info overlay is inflated on the first tap only. Later taps find R.id.overlay
            // already in the layout and just make it visible again.
            findViewById<ImageView>(R.id.configure_abo_info).setOnClickListener {
                val overlay: View? = findViewById(R.id.overlay)
                if (overlay != null) {
                    overlay.visibility = View.VISIBLE
                    return@setOnClickListener
                }
                // Inflating with root_layout as parent attaches the overlay right away, which is
                // why the findViewById calls below can reach its views.
                layoutInflater.inflate(
                    R.layout.overlay,
                    findViewById<RelativeLayout>(R.id.root_layout)
                )
                // The close control only hides the overlay, so the inflated views stay and are
                // reused by the early-return branch above.
                findViewById<View>(R.id.overlay_complete).setOnClickListener {
                    val o = findViewById<View>(R.id.overlay)
                    o.visibility = View.GONE
                }
                layoutInflater.inflate(
                    R.layout.overlay_abo,
                    findViewById<FrameLayout>(R.id.overlay_content)
                )
                findViewById<TextView>(R.id.overlay_abo_title).text =
                    findViewById<TextView>(R.id.configure_abo_title).text
                findViewById<TextView>(R.id.overlay_abo_subtitle).text =
                    getString(if (order.zones?.contains("110") == true) R.string.configure_abo_detail_9uhr_110
                    else if (order.zones?.contains("120") == true) R.string.configure_abo_detail_9uhr_120
                    else R.string.configure_abo_detail_9uhr_all)
                val via = findViewById<TextView>(R.id.overlay_abo_via)
                // The via line has no meaning for this product and is always hidden in this
                // overlay.
                via.visibility = View.GONE
                // For the exact value "all" a fixed zones text is shown and the zone list is
                // hidden; any other value is shown as given.
                if (order.zones == "all") {
                    findViewById<TextView>(R.id.overlay_abo_zones_text).text = getString(R.string.configure_abo_detail_9uhr_all_zones)
                    findViewById<TextView>(R.id.overlay_abo_zones).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.overlay_abo_zones).text = order.zones
                }
                Util.applyFonts(this)
            }
        } else if (order.didokFrom == null) {
            // Reached only when the order is neither local network nor the 9-o'clock product and
            // has no start stop, so it is zone based. Only "110" and "120" get their own image and
            // label.
            if (order.zones == "110") {
                findViewById<ImageView>(R.id.mood_image).setImageResource(R.drawable.visual_zone110)
                findViewById<TextView>(R.id.configure_abo_subtitle).text = "Zone 110"
            } else if (order.zones == "120") {
                findViewById<ImageView>(R.id.mood_image).setImageResource(R.drawable.visual_zone120)
                findViewById<TextView>(R.id.configure_abo_subtitle).text = "Zone 120"
            } else {
                findViewById<ImageView>(R.id.mood_image).setImageResource(R.drawable.visual_relationsbasiertes)
                findViewById<TextView>(R.id.configure_abo_subtitle).text = "Alle Zonen ZVV"
            }
            // Zone-only orders have no route details, so the info button is hidden.
            findViewById<ImageView>(R.id.configure_abo_info).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.mood_image).setImageResource(R.drawable.visual_relationsbasiertes)
            val subtitle = findViewById<TextView>(R.id.configure_abo_subtitle)
            // Shows "From − To" using stop names from the stop database. didokTo is expected to be
            // set whenever didokFrom is.
            subtitle.text = StopDatabaseHelper.getStopName(this, order.didokFrom!!) + " \u2212 " + StopDatabaseHelper.getStopName(this, order.didokTo!!)
            subtitle.setLineSpacing(0f, 1.3f)
            findViewById<ImageView>(R.id.configure_abo_info).setOnClickListener(
                View.OnClickListener {
                    val overlay: View? = findViewById(R.id.overlay)
                    if (overlay != null) {
                        overlay.visibility = View.VISIBLE
                        return@OnClickListener
                    }
                    layoutInflater.inflate(
                        R.layout.overlay,
                        findViewById<RelativeLayout>(R.id.root_layout)
                    )
                    findViewById<View>(R.id.overlay_complete).setOnClickListener {
                        val o = findViewById<View>(R.id.overlay)
                        o.visibility = View.GONE
                    }
                    layoutInflater.inflate(
                        R.layout.overlay_abo,
                        findViewById<FrameLayout>(R.id.overlay_content)
                    )
                    findViewById<TextView>(R.id.overlay_abo_title).text =
                        findViewById<TextView>(R.id.configure_abo_title).text
                    findViewById<TextView>(R.id.overlay_abo_subtitle).text =
                        StopDatabaseHelper.getStopName(this, order.didokFrom!!) + " \u2212 " + StopDatabaseHelper.getStopName(this, order.didokTo!!)
                    findViewById<TextView>(R.id.overlay_abo_via).text = order.via
                    findViewById<TextView>(R.id.overlay_abo_zones).text =
                        if (order.isAllZones) "Alle Zonen" else order.zones
                    Util.applyFonts(this)
                })
        }
        val customer = Util.getNovaCustomer(this)
        // The traveler block shows the Nova customer's full name and, on a second line, the birth
        // date formatted with Util.dateFormat.
        findViewById<TextView>(R.id.configure_abo_traveler).text = customer.getFirstname() + " " + customer.getLastname() + "\n" + Util.dateFormat.format(
            customer.getBirthdate()
        )
        // The two class buttons act as a segmented toggle. Each sets order.klass, marks itself
        // active (blue, bold, active background) and marks the other one inactive.
        findViewById<View>(R.id.configure_abo_class_1)
            .setOnClickListener {
                order.klass = 1
                findViewById<Button>(R.id.configure_abo_class_1).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.zvv_blue
                    )
                )
                findViewById<Button>(R.id.configure_abo_class_1)
                    .setBackgroundResource(R.drawable.amountselect_button_left)
                findViewById<Button>(R.id.configure_abo_class_1).typeface = Util.getBoldFont(
                    this
                )
                findViewById<Button>(R.id.configure_abo_class_2).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.PGrey
                    )
                )
                findViewById<Button>(R.id.configure_abo_class_2)
                    .setBackgroundResource(R.drawable.amountselect_button_right_inactive)
                findViewById<Button>(R.id.configure_abo_class_2).typeface = Util.getRegularFont(
                    this
                )
            }
        findViewById<View>(R.id.configure_abo_class_2)
            .setOnClickListener {
                order.klass = 2
                findViewById<Button>(R.id.configure_abo_class_1).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.PGrey
                    )
                )
                findViewById<Button>(R.id.configure_abo_class_1)
                    .setBackgroundResource(R.drawable.amountselect_button_left_inactive)
                findViewById<Button>(R.id.configure_abo_class_1).typeface = Util.getRegularFont(
                    this
                )
                findViewById<Button>(R.id.configure_abo_class_2).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.zvv_blue
                    )
                )
                findViewById<Button>(R.id.configure_abo_class_2)
                    .setBackgroundResource(R.drawable.amountselect_button_right)
                findViewById<Button>(R.id.configure_abo_class_2).typeface = Util.getBoldFont(
                    this
                )
            }
        // performClick runs the listeners above, so the initial styling and order.klass stay in
        // step. Any value other than 1, such as 0, ends up as class 2.
        if (order.klass != 1) {
            findViewById<View>(R.id.configure_abo_class_2).performClick()
        } else {
            findViewById<View>(R.id.configure_abo_class_1).performClick()
        }
        // The duration buttons follow the same toggle pattern as the class buttons, but they write
        // order.duration.
        findViewById<View>(R.id.configure_abo_duration_choice_month)
            .setOnClickListener {
                order.duration = NovaAboOrder.DurationUnit.MONTH
                findViewById<Button>(R.id.configure_abo_duration_choice_month).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.zvv_blue
                    )
                )
                findViewById<Button>(R.id.configure_abo_duration_choice_month)
                    .setBackgroundResource(R.drawable.amountselect_button_left)
                findViewById<Button>(R.id.configure_abo_duration_choice_month).typeface = Util.getBoldFont(
                    this
                )
                findViewById<Button>(R.id.configure_abo_duration_choice_year).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.PGrey
                    )
                )
                findViewById<Button>(R.id.configure_abo_duration_choice_year)
                    .setBackgroundResource(R.drawable.amountselect_button_right_inactive)
                findViewById<Button>(R.id.configure_abo_duration_choice_year).typeface = Util.getRegularFont(
                    this
                )
            }
        findViewById<View>(R.id.configure_abo_duration_choice_year)
            .setOnClickListener {
                order.duration = NovaAboOrder.DurationUnit.YEAR
                findViewById<Button>(R.id.configure_abo_duration_choice_month).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.PGrey
                    )
                )
                findViewById<Button>(R.id.configure_abo_duration_choice_month)
                    .setBackgroundResource(R.drawable.amountselect_button_left_inactive)
                findViewById<Button>(R.id.configure_abo_duration_choice_month).typeface = Util.getRegularFont(
                    this
                )
                findViewById<Button>(R.id.configure_abo_duration_choice_year).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.zvv_blue
                    )
                )
                findViewById<Button>(R.id.configure_abo_duration_choice_year)
                    .setBackgroundResource(R.drawable.amountselect_button_right)
                findViewById<Button>(R.id.configure_abo_duration_choice_year).typeface = Util.getBoldFont(
                    this
                )
            }
        // Only YEAR selects the year button; any other duration, including an unset one, becomes
        // MONTH through the click.
        if (order.duration == NovaAboOrder.DurationUnit.YEAR) {
            findViewById<View>(R.id.configure_abo_duration_choice_year).performClick()
        } else {
            findViewById<View>(R.id.configure_abo_duration_choice_month).performClick()
        }
        // Defaults the start to today's midnight. This must happen before setDateText, which needs
        // a non-null value, and before the search, which sends valid_from only when it is set.
        if (order.validFrom == null) {
            order.validFrom = Util.getTodayStartMillis()
        }
        Util.setDateText(this, R.id.configure_abo_valid_from, order.validFrom!!)
        findViewById<View>(R.id.configure_abo_valid_from).setOnClickListener(
            ValidFromClickListener(order)
        )
        // Both listeners hold the same order instance that the toggles and the date picker change,
        // so Next searches with the current choices.
        findViewById<View>(R.id.configure_abo_next).setOnClickListener(NextClickListener(order))
    }

    companion object {

        /**
         * The intent extra key shared by launch, which writes the order, and onCreate, which reads
         * it.
         */
        private const val ORDER_EXTRA = "mnc.android.zvvticket.order"

        /**
         * Runs the offer fetch in the background, then on the UI thread dismisses the dialog and
         * either shows the fetch error or passes the filtered offers to found.
         */
        private class OfferSearchThread(
            private val list: ArrayList<NovaOffer>,
            private val holder: DataHolder<String>,
            private val map: Map<String, String>,
            private val activity: Activity,
            private val dialog: AlertDialog,
            private val order: NovaAboOrder,
            private val found: (List<NovaOffer>) -> Unit
        ) : Thread() {

            override fun run() {
                // Fills list with offers for the query map and returns an error count; any count
                // above 0 takes the alert branch and skips the callback.
                val errors = ZvvApi.fetchNovaOffersV2(list, holder, map)
                activity.runOnUiThread {
                    CommonUtils.dismissSafely(dialog)
                    if (errors > 0) {
                        Util.setDialog(activity, CommonUtils.showAlertRes(activity, errors))
                    } else {
                        // keep only offers matching the chosen class, duration and zones
                        val foundList = ArrayList<NovaOffer>()
                        for (offer in list) {
                            // An offer passes only if its class enum matches the order's numeric
                            // class. For example, Class1 with klass 1 passes, and Class1 with
                            // klass 2 is dropped.
                            val correctClass =
                                offer.klass == NovaOffer.TicketClass.Class1 && order.klass == 1 ||
                                        offer.klass == NovaOffer.TicketClass.Class2 && order.klass  == 2
                            if (correctClass) {
                                val correctDuration = (
                                        offer.duration  == NovaOffer.Duration2.Month && order.duration == NovaAboOrder.DurationUnit.MONTH) ||
                                        (offer.duration == NovaOffer.Duration2.Year && order.duration == NovaAboOrder.DurationUnit.YEAR)
                                if (correctDuration) {
                                    var matches = false
                                    // An all-zones offer matches only an all-zones order.
                                    // Otherwise the order's zones must equal the offer's uiZones
                                    // or combinedZones, or, for local-network orders, the offer's
                                    // lokalnetz. For example, zones "110" matches an offer whose
                                    // uiZones is "110".
                                    if (offer.isAllZones)
                                        matches = order.isAllZones
                                    else
                                        matches = (offer.uiZones == order.zones) || offer.combinedZones == order.zones
                                                || (order.lokalnetz != null && offer.lokalnetz == order.zones)
                                    if (matches)
                                        foundList.add(offer)
                                }
                            }
                        }
                        // Called even when nothing matched, so the caller decides how to handle an
                        // empty list.
                        found(foundList)
                    }
                }
            }
        }

        /**
         * Builds the offer query from the order and the stored Nova customer, and shows a progress
         * dialog. It then starts OfferSearchThread, which calls found on the UI thread after a
         * fetch without errors.
         */
        fun searchOffers(activity: Activity, order: NovaAboOrder, found: (List<NovaOffer>) -> Unit) {
            // Product type, a fixed passenger reference and the customer's birth date in ISO
            // format are always sent. The map must be mutable because the optional keys are added
            // below.
            val map = CommonUtils.mapOfThree(
                "product_type",
                order.novaProductType.name,
                "passenger_reference",
                "bla",
                "passenger_birthdate",
                Util.isoDateFormat.format(Util.getNovaCustomer(activity).getBirthdate())
            )
            // Optional parameters are added only when the order has them, so a zone-only order
            // sends no didok or via keys.
            order.validFrom?.let { map.put("valid_from", it.toString()) }
            if (order.didokFrom != null) {
                map.put("didok_from", order.didokFrom.toString())
                map.put("didok_to", order.didokTo.toString())
            }
            order.via0?.let { map.put("via0", it.toString()) }
            order.via1?.let { map.put("via1", it.toString()) }
            order.zones?.let { map.put("zones", it) }
            val offersList = ArrayList<NovaOffer>()
            val dataHolder =
                DataHolder<String>()
            // The dialog is shown before the thread starts, and the thread dismisses it when the
            // fetch returns.
            val dialog =
                CommonUtils.showIndeterminateProgress(
                    activity,
                    activity.getText(R.string.please_wait)
                )
            OfferSearchThread(offersList, dataHolder, map, activity, dialog, order, found).start()
        }

        /**
         * Starts this screen for the given order. The order is stored under ORDER_EXTRA, which
         * onCreate requires.
         */
        fun launch(context: Context, order: NovaAboOrder) {
            val intent = Intent(context, ConfigureAboActivity::class.java)
            intent.putExtra(ORDER_EXTRA, order)
            context.startActivity(intent)
        }
    }
}
