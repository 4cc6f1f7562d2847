/*
 * Shows a fixed menu of three further ticket choices and sends each tap to a different screen or
 * loader. onCreate first checks that the app state is ready; if not, it hands off to MainActivity
 * and ends. Otherwise it sets up the layout and action bar, wires the click listener and then
 * fills the adapter. The row order built in fillListAdapter is the order the listener's positions
 * rely on, so the two must change together.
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
import mnc.android.zvvticket.R
import mnc.android.zvvticket.model.ProductGroup
import mnc.android.zvvticket.util.ActionBarHelper
import mnc.android.zvvticket.util.AppState
import mnc.android.zvvticket.util.CommonUtils
import mnc.android.zvvticket.util.OfferLoader
import mnc.android.zvvticket.util.Util

class MoreMoreTicketsActivity : BaseActivity2() {
    /**
     * Builds one map per row holding a main and a sub text under MAIN_KEY and SUB_KEY. Indexes 0,
     * 1 and 2 here are the positions handled by onCreate's click listener.
     */
    private fun fillListAdapter() {
        val items = ArrayList<Map<String?, String?>>()
        items.add(
            CommonUtils.mapOfTwo(
                MAIN_KEY, this.getString(
                    R.string.more_more_tickets_c0_main
                ), SUB_KEY, this.getString(
                    R.string.more_more_tickets_c0_sub
                )
            )
        )
        items.add(
            CommonUtils.mapOfTwo(
                MAIN_KEY, this.getString(
                    R.string.more_more_tickets_c1_main
                ), SUB_KEY, this.getString(
                    R.string.more_more_tickets_c1_sub
                )
            )
        )
        items.add(
            CommonUtils.mapOfTwo(
                MAIN_KEY, this.getString(
                    R.string.more_more_tickets_c2_main
                ), SUB_KEY, this.getString(
                    R.string.more_more_tickets_c2_sub
                )
            )
        )
        // Resource id 0 is passed because getView inflates its own row layout and never lets
        // ArrayAdapter create the view.
        listAdapter = object : ArrayAdapter<Map<String?, String?>?>(this, 0, items) {
            override fun getView(
                row: Int,
                convertViewIn: View?,
                parent: ViewGroup
            ): View {
                var convertView = convertViewIn
                // Fonts are applied only when a row is first inflated. A recycled convertView
                // already carries them and only gets new texts.
                if (convertView == null) {
                    convertView =
                        LayoutInflater.from(this@MoreMoreTicketsActivity).inflate(
                            R.layout.all_zones_element,
                            null
                        )
                    Util.applyFonts(this@MoreMoreTicketsActivity, convertView as ViewGroup)
                }
                convertView!!.findViewById<TextView>(R.id.all_zones_element_title).text =
                    items[row][MAIN_KEY]
                convertView.findViewById<TextView>(R.id.all_zones_element_description).text =
                    items[row][SUB_KEY]
                return convertView
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without initialized app state this screen hands off to MainActivity and closes,
        // returning before any layout or list setup.
        if (!AppState.isInitialized()) {
            MainActivity.launch(this)
            finish()
            return
        }

        setContentView(R.layout.activity_select_specific_all_zones_or_more_tickets)
        Util.applyFonts(this)
        ActionBarHelper.setup(this, R.string.more_more_tickets_title)

        val lv = this.listView
        // Positions map to fixed targets: 0 opens the Albis day card screen, 1 loads offers for
        // the zvv_zuerich_card product group and 2 opens the Swiss day pass screen. Any other
        // position does nothing.
        lv.onItemClickListener =
            AdapterView.OnItemClickListener { _: AdapterView<*>?, _: View?, pos: Int, _: Long ->
                when (pos) {
                    0 ->  // Albis Tagesabo
                        SelectSpecificAlbisDaycardActivity.start(this)

                    1 -> {
                        // Zürcher Verkehrsverbund ZVV
                        OfferLoader.loadOffersForType(
                            this,
                            ProductGroup.zvv_zuerich_card
                        )
                    }

                    2 ->  // Gültigkeit in der ganzen Schweiz
                        SwissDaypassesTicketsActivity.start(this)
                }
            }
        this.fillListAdapter()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    MoreMoreTicketsActivity::class.java
                )
            )
        }

        private const val MAIN_KEY = "main"
        private const val SUB_KEY = "sub"
    }
}
