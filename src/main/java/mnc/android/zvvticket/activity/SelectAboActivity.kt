/*
 * Shows a list of subscription choices, made of a header row and four quick-pick entries, plus a
 * container that opens the start and destination screen. Tapping a list row builds a NovaAboOrder
 * with a fixed zones value and hands it to ConfigureAboActivity; the last row opens
 * SelectNeunUhrPassAboActivity instead. The positions in the click handler must match the order in
 * which populateList adds its strings, and index 0 is reserved for the header.
 */
package mnc.android.zvvticket.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.RelativeLayout
import android.widget.TextView
import mnc.android.zvvticket.R
import mnc.android.zvvticket.model.NovaAboOrder
import mnc.android.zvvticket.model.ProductGroup
import mnc.android.zvvticket.util.ActionBarHelper
import mnc.android.zvvticket.util.AppState
import mnc.android.zvvticket.util.CommonUtils

class SelectAboActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an initialized AppState the screen goes back to MainActivity and finishes. The
        // return stops the layout and the listeners from being set up on that path.
        if (!AppState.isInitialized()) {
            MainActivity.launch(this)
            finish()
            return
        }

        setContentView(R.layout.activity_select_abo)
        mnc.android.zvvticket.util.Util.applyFonts(this)
        ActionBarHelper.setup(this, R.string.select_abo_title)

        findViewById<RelativeLayout>(R.id.relation_container).setOnClickListener {
            // While a data sync runs, a dialog is shown instead of the relation screen, and it is
            // stored in dialog.
            if (!MainActivity.isNovaUpdating())
                SelectAboStartDestinationActivity.start(this@SelectAboActivity)
            else
                dialog = CommonUtils.showTextDialogDismiss(
                    this@SelectAboActivity, getString(R.string.data_sync_in_progress)
                )
        }

        // Positions include the header row, so 1 to 4 map to the entries c1 to c4. Position 0, the
        // header, matches no branch, so tapping it does nothing.
        listView.setOnItemClickListener { parent, view, position, id ->
            when (position)
            {
                // For example, tapping the first entry below the header (position 1) creates an
                // order with the flag false and zones "110".
                1 -> {
                    val order = NovaAboOrder(ProductGroup.zvv_normal_abo, false)
                    order.zones = "110"
                    ConfigureAboActivity.launch(this, order)
                }

                2 -> {
                    val order = NovaAboOrder(ProductGroup.zvv_normal_abo, false)
                    order.zones = "120"
                    ConfigureAboActivity.launch(this, order)
                }

                // Unlike positions 1 and 2, this order is created with the flag true and zones
                // "all".
                3 -> {
                    val order = NovaAboOrder(ProductGroup.zvv_normal_abo, true)
                    order.zones = "all"
                    ConfigureAboActivity.launch(this, order)
                }

                4 -> SelectNeunUhrPassAboActivity.start(this)
            }
        }

        populateList()
    }

    private fun populateList() {

        val items = ArrayList<String?>()
        // The null stands for the header row. getView never reads it, because position 0 always
        // shows a fixed title.
        items.add(null)
        items.add(this.getString(R.string.select_abo_c1))
        items.add(this.getString(R.string.select_abo_c2))
        items.add(this.getString(R.string.select_abo_c3))
        items.add(getString(R.string.select_abo_c4))

        listAdapter = object : ArrayAdapter<String?>(this, 0, items) {
            // Two view types make sure the list never recycles a header view for a normal row, or
            // a normal row for the header.
            override fun getViewTypeCount(): Int = 2

            override fun getItemViewType(position: Int): Int = if (position == 0) 0 else 1

            override fun getView(position: Int, convertView_: View?, parent: ViewGroup): View {

                var convertView = convertView_

                if (position == 0) {
                    // Fonts are applied only when a view is first inflated, because a recycled
                    // convertView already has them.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(this@SelectAboActivity)
                            .inflate(R.layout.list_title, null)
                        mnc.android.zvvticket.util.Util.applyFonts(this@SelectAboActivity, convertView as ViewGroup)
                    }

                    val titleView = convertView!!.findViewById<TextView>(R.id.list_title_title)
                    titleView.text = "Schnellwahl"
                }
                else {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(this@SelectAboActivity)
                            .inflate(R.layout.list_element, null)
                        mnc.android.zvvticket.util.Util.applyFonts(this@SelectAboActivity, convertView as ViewGroup)
                    }

                    val titleView = convertView!!.findViewById<TextView>(R.id.list_element_title)
                    // Rows 1 to 4 show the string that was added at the same index.
                    titleView.text = items.get(position)
                }

                return convertView
            }
        }
    }

    companion object Starter {
        fun start(context: Context) {
            context.startActivity(Intent(context, SelectAboActivity::class.java))
        }
    }
}
