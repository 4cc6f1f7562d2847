/*
 * Lets the user load offers for the Albis daycard product group, optionally restricted to a start
 * stop. Tapping the define row toggles the stop field between shown and hidden and swaps the plus
 * and minus icons. Tapping the field opens SelectStopActivity for a result, and onActivityResult
 * stores the returned didok and name and writes the stop name into the field. The next button
 * reads that shared state: with the field visible and a didok chosen it loads offers for the didok
 * range ending at the stop named "Uetliberg", otherwise offers for the whole product group.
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
import mnc.android.zvvticket.model.ProductGroup
import mnc.android.zvvticket.util.ActionBarHelper
import mnc.android.zvvticket.util.AppState
import mnc.android.zvvticket.util.OfferLoader
import mnc.android.zvvticket.util.CommonUtils
import mnc.android.zvvticket.util.StopDatabaseHelper
import mnc.android.zvvticket.util.Util

class SelectSpecificAlbisDaycardActivity : BaseActivity() {

    /**
     * The startpoint stop didok.
     */
    private var selectedDidok: Int? = null

    /**
     * Name from the stop picker, used only when the stop database gives no name for the didok.
     */
    private var selectedStopName: String? = null

    /**
     * The same value is sent with SelectStopActivity.startForResult and checked in
     * onActivityResult to recognise that result.
     */
    private val requestCode = 0

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result without extras leaves the earlier selection in place.
        if (data != null && data.extras != null) {
            if (requestCode == this.requestCode) {
                // Returning from the stop selection
                selectedDidok = data.getIntExtra("didok", -1)
                selectedStopName = data.getStringExtra("nova_name")

                // The database name for the didok wins; defaultIfEmpty falls back to the picker's
                // name. A result with no "didok" extra stores -1, which is non-null and so later
                // passes the next button's null check.
                findViewById<TextView>(R.id.albis_daycard_start_stop).text =
                    CommonUtils.defaultIfEmpty(StopDatabaseHelper.getStopName(
                        this,
                        selectedDidok!!
                    ), selectedStopName)
                findViewById<TextView>(R.id.albis_daycard_start_stop).setTextColor(Color.BLACK)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // finish comes before launching MainActivity, and return skips all layout setup below.
        if (!AppState.isInitialized()) {
            finish()

            MainActivity.launch(this)

            return
        }

        setContentView(R.layout.activity_albis_daycard)

        Util.applyFonts(this)

        ActionBarHelper.setup(this, R.string.more_more_tickets_c0_main)

        findViewById<TextView>(R.id.albis_daycard_explanation).text = getString(R.string.albis_explanation)

        findViewById<LinearLayout>(R.id.albis_daycard_define_start_stop).setOnClickListener {
            // The field's visibility doubles as the on/off state for using a start stop; the icon
            // shows minus while it is visible.
            if (findViewById<TextView>(R.id.albis_daycard_start_stop).visibility == View.GONE) {
                findViewById<ImageView>(R.id.albis_daycard_define_start_stop_button).setImageResource(R.drawable.btn_minus)
                findViewById<TextView>(R.id.albis_daycard_start_stop).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.albis_daycard_define_start_stop_button).setImageResource(R.drawable.btn_plus)
                findViewById<TextView>(R.id.albis_daycard_start_stop).visibility = View.GONE
            }
        }

        findViewById<TextView>(R.id.albis_daycard_start_stop).setOnClickListener {
            // The current field text, the last shop location and the FROM direction go to the
            // picker, and requestCode routes its answer back to onActivityResult.
            SelectStopActivity.startForResult(
                this,
                findViewById<TextView>(R.id.albis_daycard_start_stop).text.toString(),
                ShopActivity.lastLocation,
                SelectStopActivity.StopDirection.FROM,
                requestCode,
                true
            )
        }

        findViewById<Button>(R.id.albis_24h_ticket_info_next).setOnClickListener {
            // TODO: String constants
            if (findViewById<TextView>(R.id.albis_daycard_start_stop).visibility == View.VISIBLE && selectedDidok != null) {
                // The end of the range is looked up by stop name on each tap.
                OfferLoader.loadOffersDidokRange(
                    this,
                    ProductGroup.zvv_albis_daycard,
                    selectedDidok!!,
                    StopDatabaseHelper.getDidokByName(this, "Uetliberg")
                )
            } else {
                OfferLoader.loadOffersForType(this, ProductGroup.zvv_albis_daycard)
            }
        }
    }

    companion object {
        fun start(context: Context) {
            with(Intent(context, SelectSpecificAlbisDaycardActivity::class.java)) {
                context.startActivity(this)
            }
        }
    }
}
