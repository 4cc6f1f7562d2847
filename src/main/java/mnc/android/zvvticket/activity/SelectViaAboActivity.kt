/*
 * Lists the subscription offers handed over by start and turns a tapped offer into a NovaAboOrder
 * that is passed on to ConfigureAboActivity. start packs the station numbers, station names,
 * optional via stations and the offer list into intent extras under the companion keys. onCreate
 * sends the user back to MainActivity when app state is not initialized or the extras are missing;
 * otherwise it fills the from and to header and calls loadOffers. loadOffers adds one row per
 * distinct title and subtitle. When only one row results, it clicks that row itself and closes
 * this screen.
 */
package mnc.android.zvvticket.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import mnc.android.zvvticket.R
import mnc.android.zvvticket.model.NovaAboOrder
import mnc.android.zvvticket.model.NovaOffer
import mnc.android.zvvticket.model.ProductGroup
import mnc.android.zvvticket.model.ProductType
import mnc.android.zvvticket.util.ActionBarHelper
import mnc.android.zvvticket.util.AppState
import mnc.android.zvvticket.util.Logger2
import mnc.android.zvvticket.util.Util

class SelectViaAboActivity : BaseActivity() {

    private fun loadOffers() {
        val intent = intent
        // The offers are read back under the same key that start used, and the unchecked cast
        // assumes that start stored a list of NovaOffer there.
        val novaOffers = intent.extras!![novaOffersKey] as List<NovaOffer>
        // An empty list hides the main layout and shows the empty-state layout in its place, so no
        // rows are built.
        if (novaOffers.isEmpty()) {
            findViewById<LinearLayout>(R.id.select_via_abo_main).visibility = View.GONE
            findViewById<LinearLayout>(R.id.select_via_abo_none).visibility = View.VISIBLE
        } else {
            val keys : MutableSet<String> = HashSet()
            // false sorts before true, so zone-limited offers come first by ascending priceLevel
            // (for example 2 before 3), and all-zones offers come last.
            for (novaOffer in novaOffers.sortedWith(compareBy<NovaOffer> {it.isAllZones} .thenBy {it.priceLevel})) {
                Logger2.debug("see offer $novaOffer")
                val productType = ProductType.fromProductNumber(novaOffer.productNumber)
                // The !! throws when fromProductNumber returns null for an offer's product number,
                // which ends the whole list build.
                val productGroup = ProductGroup.findByNovaProduct (productType!!)
                // The zone suffix is added only when there is no lokalnetz: ", Alle Zonen" for all
                // zones, otherwise for example ", 3 Zonen" for priceLevel 3.
                val description =  (productGroup?.description) + (if (novaOffer.lokalnetz != null) "" else ", " + (if (novaOffer.isAllZones) "Alle Zonen" else "" + novaOffer.priceLevel + " Zonen"))
                val subtitle : String? = if (novaOffer.lokalnetz != null) ("Lokalnetz " + novaOffer.lokalnetz) else novaOffer.tripInfo
                // Offers that produce the same title and subtitle collapse into one row, and the
                // first one in sort order is the one that gets shown.
                val key  = "$description~$subtitle"
                if (!keys.contains(key)) {
                    val element = layoutInflater.inflate(R.layout.via_abo_element, null)
                    element.findViewById<TextView>(R.id.via_abo_element_title).text = description
                    element.findViewById<TextView>(R.id.via_abo_element_description).text = subtitle
                    element.setOnClickListener {
                        // Every order uses ProductGroup.zvv_relation_abo, whatever group the offer
                        // maps to; only the all-zones flag comes from the offer.
                        val order = NovaAboOrder(ProductGroup.zvv_relation_abo, novaOffer.isAllZones)
                        // A station extra that is absent is read as -1.
                        order.didokFrom = intent.getIntExtra(didokFromKey, -1)
                        order.didokTo = intent.getIntExtra(didokToKey, -1)
                        // The via fields are set only when start stored them, so otherwise they
                        // keep the defaults from NovaAboOrder.
                        if (intent.hasExtra(via0Key)) {
                            order.via0 = intent.getIntExtra(via0Key, -1)
                        }
                        if (intent.hasExtra(via1Key)) {
                            order.via1 = intent.getIntExtra(via1Key, -1)
                        }
                        order.lokalnetz = novaOffer.lokalnetz
                        // zones takes the lokalnetz when there is one, and combinedZones
                        // otherwise.
                        order.zones = if (novaOffer.lokalnetz != null) novaOffer.lokalnetz else novaOffer.combinedZones
                        order.via = novaOffer.tripInfo
                        ConfigureAboActivity.launch(this, order)
                    }
                    (findViewById<LinearLayout>(R.id.select_via_abo_main)).addView(element)
                    keys.add(key)
                }
            }
            // With exactly one distinct row, the child at index 1 of the main layout is clicked,
            // and finish removes this screen from the back stack.
            if (keys.size == 1) {
                findViewById<LinearLayout>(R.id.select_via_abo_main).getChildAt(1).performClick()
                this.finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extras are checked here so that loadOffers and the header lookups can rely on them
        // being present.
        if (!AppState.isInitialized() || intent.extras == null) {
            MainActivity.launch(this)
            this.finish()
            return
        }
        setContentView(R.layout.activity_select_via_abo)
        ActionBarHelper.setup(this, R.string.select_abo_title)
        val selectAboFrom = findViewById<TextView>(R.id.select_via_abo_from)
        selectAboFrom.text = getIntent().getStringExtra(fromNameKey)
        val selectAboTo = findViewById<TextView>(R.id.select_via_abo_to)
        selectAboTo.text = getIntent().getStringExtra(toNameKey)
        loadOffers()
        Util.applyFonts(this)
    }

    companion object {

        private const val didokFromKey = "mnc.android.zvvticket.didok.from"
        private const val fromNameKey = "mnc.android.zvvticket.from.name"
        private const val didokToKey = "mnc.android.zvvticket.didok.to"
        private const val toNameKey = "mnc.android.zvvticket.to.name"
        private const val novaOffersKey = "mnc.android.zvvticket.nova.offers"
        private const val via0Key = "mnc.android.zvvticket.via0"
        private const val via1Key = "mnc.android.zvvticket.via1"

        /**
         * via1 is stored only when via0 is also given, so a via1 passed without a via0 is dropped.
         */
        fun start(context: Context, didokFrom: Int?, fromName: String?, didokTo: Int?, toName: String?, via0: Int?, via1: Int?, offers: ArrayList<NovaOffer>) {
            val intent = Intent(context, SelectViaAboActivity::class.java)
            intent.putExtra(didokFromKey, didokFrom)
            intent.putExtra(fromNameKey, fromName)
            intent.putExtra(didokToKey, didokTo)
            intent.putExtra(toNameKey, toName)
            if (via0 != null) {
                intent.putExtra(via0Key, via0)
                if (via1 != null) {
                    intent.putExtra(via1Key, via1)
                }
            }
            // The list is stored as an ArrayList so it can travel in the intent; loadOffers reads
            // it back as a List<NovaOffer>.
            intent.putExtra(novaOffersKey, offers)
            context.startActivity(intent)
        }
    }
}
