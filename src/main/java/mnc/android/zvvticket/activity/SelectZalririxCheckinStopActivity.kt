/*
 * Shows stop names handed in by the caller under a header row and returns the index of the tapped
 * stop. start puts the list, as Serializable, and the action bar title in the intent and starts
 * the activity for a result with request code 0. onCreate reads both back before building the
 * adapter. The click listener returns "stopIndex" with RESULT_OK and finishes; the header at
 * position 0 is why it subtracts one.
 */
package mnc.android.zvvticket.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import java.io.Serializable
import mnc.android.zvvticket.R
import mnc.android.zvvticket.util.ActionBarHelper
import mnc.android.zvvticket.util.AppState
import mnc.android.zvvticket.util.Util

class SelectZalririxCheckinStopActivity : BaseActivity2() {

    /**
     * Set in onCreate before populateStopList reads it; reading it earlier would throw.
     */
    private lateinit var closeStops: List<String>

    @SuppressLint("InflateParams")
    private fun populateStopList() {
        // The first entry is a placeholder for the header row
        val items: List<CharSequence> = listOf("dummy") + closeStops

        // Resource id 0 is unused because getView inflates the header and suggestion layouts
        // itself.
        listAdapter = object : ArrayAdapter<CharSequence>(this, 0, items) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                return if (position == 0) {
                    var view = convertView
                    if (view == null) {
                        view = LayoutInflater.from(this@SelectZalririxCheckinStopActivity).inflate(R.layout.activity_select_stop_header, null)
                    }
                    Util.applyFonts(this@SelectZalririxCheckinStopActivity, view as ViewGroup)

                    val header = view.findViewById<TextView>(R.id.select_stop_header)
                    header.text = getString(R.string.select_stop_near)

                    view
                } else {
                    var view = convertView
                    if (view == null) {
                        view = LayoutInflater.from(this@SelectZalririxCheckinStopActivity).inflate(R.layout.activity_select_stop_suggestion, null)
                    }

                    Util.applyFonts(this@SelectZalririxCheckinStopActivity, view as ViewGroup)

                    val suggestion = view.findViewById<TextView>(R.id.select_stop_suggestion)
                    suggestion.text = items[position]

                    // The distance field is shown but emptied, so the row keeps the suggestion
                    // layout while no distance is given.
                    val distance = view.findViewById<TextView>(R.id.select_stop_suggestion_distance)
                    distance.visibility = View.VISIBLE
                    distance.text = ""

                    view
                }
            }

            // Two view types keep the header and suggestion layouts from being recycled into each
            // other's rows.
            override fun getItemViewType(position: Int): Int {
                return if (position == 0) {
                    0
                } else 1
            }

            override fun getViewTypeCount(): Int {
                return 2
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing extras send the user to MainActivity; extras without a title would still fail at
        // the !! on the next title read.
        if (!AppState.isInitialized() || intent.extras == null) {
            finish()

            MainActivity.launch(this)

            return
        }

        setContentView(R.layout.activity_select_checkin_stop)

        Util.applyFonts(this)

        ActionBarHelper.setup(this, intent.getStringExtra(TITLE)!!)

        // Unchecked cast that relies on start having stored a List under CLOSE_STOPS.
        closeStops = intent.extras!!.get(CLOSE_STOPS) as List<String>

        // Tapping position 3 returns stopIndex 2, the third entry of closeStops. Header taps match
        // no branch and the screen stays open.
        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            if (position > 0) {
                with(Intent()) {
                    putExtra("stopIndex", position-1)

                    this@SelectZalririxCheckinStopActivity.setResult(Activity.RESULT_OK, this)
                }

                finish()
            }
        }

        populateStopList()
    }

    companion object {
        private const val CLOSE_STOPS = "mnc.android.zvvticket.closeStops"
        private const val TITLE = "mnc.android.zvvticket.title"

        /**
         * The cast to Serializable throws a ClassCastException for a list implementation that is
         * not Serializable. The request code is always 0.
         */
        fun start(activity: Activity, closeStops: List<String>, title: String) {
            with(Intent(activity, SelectZalririxCheckinStopActivity::class.java)) {
                putExtra(CLOSE_STOPS, closeStops as Serializable)

                putExtra(TITLE, title)

                activity.startActivityForResult(this, 0)
            }
        }
    }
}
