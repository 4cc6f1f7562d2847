/*
 * Lets the user pick a start stop, a destination and up to two optional via stops for a route
 * subscription, then fetches matching offers and passes them to SelectViaAboActivity. Each stop
 * field opens SelectStopActivity with its own request code, and onActivityResult stores the
 * returned id and name in the matching field pair. loadConnections builds the request from those
 * fields and runs ZvvApi.fetchNovaOffersV2 on a background thread. It then handles the outcome
 * back on the UI thread.
 */
package mnc.android.zvvticket.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import mnc.android.zvvticket.R
import mnc.android.zvvticket.ZvvApi
import mnc.android.zvvticket.model.NovaOffer
import mnc.android.zvvticket.model.ProductGroup
import mnc.android.zvvticket.util.ActionBarHelper
import mnc.android.zvvticket.util.AppState
import mnc.android.zvvticket.util.CommonUtils
import mnc.android.zvvticket.util.DataHolder
import mnc.android.zvvticket.util.StopDatabaseHelper
import mnc.android.zvvticket.util.Util

class SelectAboStartDestinationActivity : BaseActivity() {

    /**
     * Each id and name stays null until SelectStopActivity returns a result for that field. The
     * name serves as a fallback label when the stop database has no name for the id.
     */
    private var startStopId: Int? = null
    private var destinationStopId: Int? = null
    private var via1StopId: Int? = null
    private var via2StopId: Int? = null
    private var startName: String? = null
    private var destinationName: String? = null
    private var via1Name: String? = null
    private var via2Name: String? = null

    /**
     * These codes link each SelectStopActivity result to exactly one field in onActivityResult, so
     * they must stay distinct.
     */
    private val startRequestCode = 0
    private val destinationRequestCode = 1
    private val via1RequestCode = 2
    private val via2RequestCode = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an initialized AppState the screen redirects to MainActivity before any layout
        // or listener is set up.
        if (!AppState.isInitialized()) {
            finish()
            MainActivity.launch(this)
            return
        }

        setContentView(R.layout.activity_select_abo_start_destination)

        Util.applyFonts(this)

        ActionBarHelper.setup(this, R.string.select_abo_title)

        findViewById<TextView>(R.id.select_abo_start_destination_start_location).setOnClickListener {
            val view = findViewById<TextView>(R.id.select_abo_start_destination_start_location)
            // Only the start picker receives ShopActivity.lastLocation; the destination and via
            // pickers pass null. The field's current text is passed along in every case.
            SelectStopActivity.startForResult(this, view.text.toString(), ShopActivity.lastLocation, SelectStopActivity.StopDirection.FROM, startRequestCode, true)
        }

        findViewById<TextView>(R.id.select_abo_start_destination_destination_location).setOnClickListener {
            val view = findViewById<TextView>(R.id.select_abo_start_destination_destination_location)
            SelectStopActivity.startForResult(this, view.text.toString(), null, SelectStopActivity.StopDirection.DESTINATION, destinationRequestCode, true)
        }

        // Shows or hides both via fields together and swaps the icon between plus and minus.
        // Hiding them keeps any chosen via ids, but loadConnections sends vias only while the
        // fields are visible.
        findViewById<LinearLayout>(R.id.select_abo_start_destination_define_vias).setOnClickListener {
            val view = findViewById<TextView>(R.id.select_abo_start_destination_via1)
            if (view.visibility == View.GONE) {
                findViewById<ImageView>(R.id.select_abo_start_destination_define_vias_button).setImageResource(R.drawable.btn_minus)
                findViewById<TextView>(R.id.select_abo_start_destination_via1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.select_abo_start_destination_via2).visibility = View.VISIBLE
            }
            else {
                findViewById<ImageView>(R.id.select_abo_start_destination_define_vias_button).setImageResource(R.drawable.btn_plus)
                findViewById<TextView>(R.id.select_abo_start_destination_via1).visibility = View.GONE
                findViewById<TextView>(R.id.select_abo_start_destination_via2).visibility = View.GONE
            }
        }

        findViewById<TextView>(R.id.select_abo_start_destination_via1).setOnClickListener {
            val view = findViewById<TextView>(R.id.select_abo_start_destination_via1)
            SelectStopActivity.startForResult(this, view.text.toString(), null, SelectStopActivity.StopDirection.DESTINATION, via1RequestCode, true)
        }

        findViewById<TextView>(R.id.select_abo_start_destination_via2).setOnClickListener {
            val view = findViewById<TextView>(R.id.select_abo_start_destination_via2)
            SelectStopActivity.startForResult(this, view.text.toString(), null, SelectStopActivity.StopDirection.DESTINATION, via2RequestCode, true)
        }

        findViewById<Button>(R.id.abo_from_to_choice_next).setOnClickListener {
            // Only checks that the two ids differ. Picking the same stop for both start and
            // destination shows an alert instead of sending a request.
            if (startStopId == destinationStopId) {
                dialog = CommonUtils.showAlertRes(this, R.string.identical_start_stop)
            }
            else {
                loadConnections()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // A pick that returns no intent or no extras leaves all fields unchanged.
        if (data == null || data.getExtras() == null)
            return

        when (requestCode) {
            startRequestCode -> {
                // getIntExtra returns -1 when "didok" is missing, so the id is non-null after any
                // result. That is why the !! below holds.
                startStopId = data.getIntExtra("didok", -1)
                startName = data.getStringExtra("nova_name")
                val view = findViewById<TextView>(R.id.select_abo_start_destination_start_location)
                // The label prefers the name from the stop database and falls back to the returned
                // name when the database name is empty.
                view.setText(CommonUtils.defaultIfEmpty(StopDatabaseHelper.getStopName(this, startStopId!!), startName))
                findViewById<TextView>(R.id.select_abo_start_destination_start_location).setTextColor(Color.BLACK)
            }
            destinationRequestCode -> {
                destinationStopId = data.getIntExtra("didok", -1)
                destinationName = data.getStringExtra("nova_name")
                val view = findViewById<TextView>(R.id.select_abo_start_destination_destination_location)
                view.setText(CommonUtils.defaultIfEmpty(StopDatabaseHelper.getStopName(this, destinationStopId!!), destinationName))
                findViewById<TextView>(R.id.select_abo_start_destination_destination_location).setTextColor(Color.BLACK)
            }
            via1RequestCode -> {
                via1StopId = data.getIntExtra("didok", -1)
                via1Name = data.getStringExtra("nova_name")
                val view = findViewById<TextView>(R.id.select_abo_start_destination_via1)
                view.setText(CommonUtils.defaultIfEmpty(StopDatabaseHelper.getStopName(this, via1StopId!!), via1Name))
                findViewById<TextView>(R.id.select_abo_start_destination_via1).setTextColor(Color.BLACK)
            }
            via2RequestCode -> {
                via2StopId = data.getIntExtra("didok", -1)
                via2Name = data.getStringExtra("nova_name")
                val view = findViewById<TextView>(R.id.select_abo_start_destination_via2)
                view.setText(CommonUtils.defaultIfEmpty(StopDatabaseHelper.getStopName(this, via2StopId!!), via2Name))
                findViewById<TextView>(R.id.select_abo_start_destination_via2).setTextColor(Color.BLACK)
            }
        }

        // Once both start and destination ids are set, the next button is enabled; nothing here
        // disables it again.
        if (startStopId != null && destinationStopId != null)
            findViewById<Button>(R.id.abo_from_to_choice_next).isEnabled = true
    }

    /**
     * Collects the request parameters, including the customer's birthdate in ISO date format, then
     * fetches the offers into connections off the UI thread.
     */
    private fun loadConnections() {

        val connections = ArrayList<NovaOffer>()
        val exceptionHolder = DataHolder<String>()

        val params = CommonUtils.varargsToMap(
            "product_type", ProductGroup.zvv_relation_abo.name,
            "didok_from", startStopId.toString(),
            "didok_to", destinationStopId.toString(),
            "passenger_reference", "bla",
            "passenger_birthdate", mnc.android.zvvticket.util.Util.isoDateFormat.format(Util.getNovaCustomer(this).getBirthdate())
            )

        // via0 and via1 record exactly what is sent, so SelectViaAboActivity receives null for any
        // via left out of the request.
        var via0: Int? = null
        if (findViewById<TextView>(R.id.select_abo_start_destination_via1).visibility == View.VISIBLE && via1StopId != null) {
            params.put(
                "via0", via1StopId.toString()
            )
            via0 = via1StopId
        }

        var via1: Int? = null
        // This check reads via1's visibility, which the toggle always keeps equal to via2's.
        if (findViewById<TextView>(R.id.select_abo_start_destination_via1).visibility == View.VISIBLE && via2StopId != null) {
            params.put(
                "via1", via2StopId.toString()
            )

            via1 = via2StopId
        }

        // The progress dialog is stored in dialog so the callback on the UI thread can dismiss it.
        dialog = CommonUtils.showIndeterminateProgress(this, getText(R.string.please_wait))
        object : Thread() {
            public override fun run() {

                // The fetch blocks, which is why it runs on its own thread; all UI work afterwards
                // goes through runOnUiThread.
                val result = ZvvApi.fetchNovaOffersV2(connections, exceptionHolder, params)
                runOnUiThread {
                    CommonUtils.dismissSafely(dialog)

                    // A positive result is passed to showAlertRes and shown as an alert. Any other
                    // value counts as success, and connections is handed on together with the
                    // chosen stops and vias.
                    if (result > 0) {
                        dialog = CommonUtils.showAlertRes(this@SelectAboStartDestinationActivity, result)
                    }
                    else {
                        SelectViaAboActivity.start(this@SelectAboStartDestinationActivity, startStopId, startName, destinationStopId, destinationName, via0, via1, connections)
                    }
                }

            }
        }.start()
    }

    companion object Starter {
        /**
         * Starts the screen without extras, so every stop field begins empty.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, SelectAboStartDestinationActivity::class.java))
        }
    }
}
