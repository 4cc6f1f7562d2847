/*
 * Shows a list with a title row and three choices for a ProductGroup.zvv_9uhr_abo subscription,
 * and turns the tapped choice into a NovaAboOrder that ConfigureAboActivity takes over. The
 * adapter and the click listener share one position scheme: position 0 is the title row and
 * positions 1 to 3 are the three choices. Each choice gets a fixed zone setting and boolean, so
 * nothing is read from the intent. onCreate sends the user to MainActivity instead when AppState
 * is not initialized.
 */
package mnc.android.zvvticket.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import mnc.android.zvvticket.R
import mnc.android.zvvticket.model.NovaAboOrder
import mnc.android.zvvticket.model.ProductGroup
import mnc.android.zvvticket.util.ActionBarHelper
import mnc.android.zvvticket.util.AppState
import mnc.android.zvvticket.util.Util

class SelectNeunUhrPassAboActivity : BaseActivity2() {

    companion object {
        /**
         * Starts the screen with no extras, since every choice and its zones are built into the
         * activity.
         */
        fun start(context: Context) {
            with(Intent(context, SelectNeunUhrPassAboActivity::class.java)) {
                context.startActivity(this)
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun populateList() {
        // Index 0 holds null only to line up with the title row; getView never reads items[0] and
        // draws the title string there instead.
        val items = arrayListOf<String?>()

        items.add(null)
        items.add(getString(R.string.select_neuh_uhr_abo_c1))
        items.add(getString(R.string.select_neuh_uhr_abo_c2))
        items.add(getString(R.string.select_neuh_uhr_abo_c3))

        // Resource id 0 is passed because getView inflates its own layouts and never uses
        // ArrayAdapter's default row.
        listAdapter = object : ArrayAdapter<String?>(this, 0, items) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Because getItemViewType separates the two layouts, a recycled convertView here
                // is always a title layout, so findViewById finds list_title_title. Fonts are
                // applied only when a view is first inflated.
                return if (position == 0) {
                    var view = convertView
                    if (view == null) {
                        view = LayoutInflater.from(this@SelectNeunUhrPassAboActivity).inflate(R.layout.list_title, null)
                        Util.applyFonts(this@SelectNeunUhrPassAboActivity, view as ViewGroup?)
                    }

                    val title = view!!.findViewById<TextView>(R.id.list_title_title)
                    title.text = getString(R.string.select_neuh_uhr_abo_title)

                    view
                } else {
                    var view = convertView
                    if (view == null) {
                        view = LayoutInflater.from(this@SelectNeunUhrPassAboActivity).inflate(R.layout.list_element, null)
                        Util.applyFonts(this@SelectNeunUhrPassAboActivity, view as ViewGroup?)
                    }

                    val element = view!!.findViewById<TextView>(R.id.list_element_title)
                    element.text = items[position]

                    view
                }
            }

            // Without two view types, recycling could hand a list_element view to row 0 or the
            // reverse, and findViewById would return null for the expected TextView.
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

        // The check runs before setContentView, so an uninitialized app never builds this screen.
        if (!AppState.isInitialized()) {
            MainActivity.launch(this)
            finish()

            return
        }

        setContentView(R.layout.activity_select_neun_uhr_abo)

        Util.applyFonts(this)

        ActionBarHelper.setup(this, R.string.select_abo_title)

        // Positions match items: tapping position 2 builds an order with false and the first fixed
        // zone list. Position 0, the title, matches no branch, so tapping it does nothing.
        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            if (position == 1) {
                // Only this choice passes true and sets zones to "all".
                val order = NovaAboOrder(ProductGroup.zvv_9uhr_abo, true).also {
                    // All zones
                    it.zones = "all"
                }
                ConfigureAboActivity.launch(this, order)
            } else if (position == 2) {
                val order = NovaAboOrder(ProductGroup.zvv_9uhr_abo, false).also {
                    // Fixed set of zones
                    it.zones =
                        "110 111 121 140 150 154 155"
                }
                ConfigureAboActivity.launch(this, order)
            } else if (position == 3) {
                val order = NovaAboOrder(ProductGroup.zvv_9uhr_abo, false).also {
                    // Fixed set of zones
                    it.zones =
                        "120 122 123 160 163 164 170"
                }
                ConfigureAboActivity.launch(this, order)
            }
        }

        // The list is filled after the listener is set, and the listener reads nothing from the
        // adapter, only the position.
        populateList()
    }
}
