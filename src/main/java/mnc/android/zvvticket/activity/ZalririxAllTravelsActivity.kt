/*
 * Lists the user's past travels page by page from ZalririxManager, one row per transaction with
 * its journeys. A trailing button fetches the next page, and for registered customers a last
 * button loads travel days through QuaberenSdkFacade and opens CicoAllTravelsActivity. onCreate
 * shows a progress dialog, records registration and requests the first page. Each fetched page
 * goes to receivePage, which rebuilds the shared transactions list and installs a new
 * TransactionAdapter for that page's container. The adapter reads transactions, quaberenRegistered
 * and progressDialog from the activity, so the placeholder layout receivePage writes must match
 * what getItemViewType expects.
 */
package mnc.android.zvvticket.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zalririx.sdk.api.domains.Page
import com.zalririx.sdk.api.domains.PagedContainer
import com.zalririx.sdk.api.domains.invoice.InvoiceItem
import com.zalririx.sdk.api.domains.invoice.InvoiceTransaction
import com.zalririx.sdk.api.domains.invoice.JourneyInvoiceItem
import com.zalririx.sdk.api.domains.invoice.Transaction
import com.zalririx.sdk.api.domains.invoice.Transaction.Status
import java.text.SimpleDateFormat
import java.util.Date
import mnc.android.zvvticket.R
import mnc.android.zvvticket.util.ActionBarHelper
import mnc.android.zvvticket.util.AppState
import mnc.android.zvvticket.util.CommonUtils
import mnc.android.zvvticket.util.ZalririxManager
import mnc.android.zvvticket.util.QuaberenSdkFacade
import mnc.android.zvvticket.util.Util

class ZalririxAllTravelsActivity : BaseActivity2() {
    /**
     * Shared by onCreate, both button handlers and receivePage, which dismisses whichever dialog
     * was stored last.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Holds the page most recently requested; a load-more tap replaces it with the container's
     * nextPage.
     */
    private var page: Page? = null
    /**
     * Stays null until onCreate reads the registration state. Every check compares with == true or
     * != true, so null counts as not registered.
     */
    private var quaberenRegistered: Boolean? = null
    /**
     * The list always ends in null placeholder slots: one "load more" slot while another page
     * exists, then one Quaberen slot when registered. It starts with a single null so that the first
     * receivePage can call removeLast() the same way later pages do.
     */
    private val transactions = mutableListOf<InvoiceTransaction?>(null)

    /**
     * container is the page that produced the current list, and only its nextPage decides whether
     * a load-more row is shown.
     */
    private inner class TransactionAdapter(
        private val container: PagedContainer<com.zalririx.sdk.api.domains.invoice.Transaction>,
        context: Context,
        resource: Int,
        items: List<InvoiceTransaction?>
    ) :
        ArrayAdapter<InvoiceTransaction?>(context, resource, items) {
        // There are three view types: 0 for a transaction, 1 for load more and 2 for Quaberen.
        // ListView therefore only hands back a convertView inflated for the same type.
        override fun getViewTypeCount(): Int {
            return 3
        }

        // The Quaberen row is always the last slot, so it is checked before the load-more slot.
        override fun getItemViewType(position: Int): Int {
            // Example: a registered user whose first page has 50 items and a next page gets 52
            // slots. Position 51 is type 2, position 50 is type 1 and positions 0 to 49 are type
            // 0. After a last page of 10, the list holds 60 transactions plus one slot, so
            // position 60 is type 2 and position 59 stays a transaction.
            if (quaberenRegistered == true && position == transactions.size - 1) {
                // Show Quaberen element at end of all travels
                return 2
            }
            // The load-more slot sits just before the Quaberen slot when the user is registered, and
            // is the last slot otherwise. It exists only while the current container has a next
            // page.
            return if (quaberenRegistered == true && position == transactions.size - 2 && container.nextPage != null || quaberenRegistered != true && position == transactions.size - 1 && container.nextPage != null) {
                // Show Loading element at end of current list
                1
            } else 0

            // Normal element
        }

        // Each branch inflates its layout only when no recycled view is given, then rebinds texts
        // and listeners on every call.
        override fun getView(position: Int, convertViewIn: View?, parent: ViewGroup): View {
            var convertView = convertViewIn
            when (getItemViewType(position)) {
                1 -> {
                    // "More Travels" button/layout
                    if (convertView == null) {
                        convertView =
                            LayoutInflater.from(this@ZalririxAllTravelsActivity).inflate(
                                R.layout.load_more_element,
                                null
                            )
                    }
                    // The listener is set again on every bind, so a recycled row always uses this
                    // adapter's container.
                    convertView!!.findViewById<Button>(R.id.load_more).setOnClickListener {
                        progressDialog = CommonUtils.showProgressDialog(
                            this@ZalririxAllTravelsActivity,
                            this@ZalririxAllTravelsActivity.getText(R.string.please_wait)
                        )
                        // nextPage is non-null here because type 1 is only returned when it
                        // exists. The result goes to receivePage, which swaps in a new adapter
                        // built on that page.
                        val nextPage = container.nextPage
                        page = nextPage
                        ZalririxManager.fetchTransactions(
                            this@ZalririxAllTravelsActivity,
                            progressDialog, page!!
                        ) { pageResult: PagedContainer<Transaction> ->
                            receivePage(
                                pageResult
                            )
                        }
                    }
                    Util.applyFonts(this@ZalririxAllTravelsActivity, convertView as ViewGroup)
                    return convertView
                }

                2 -> {
                    // Quaberen button/layout
                    if (convertView == null) {
                        convertView = LayoutInflater.from(this@ZalririxAllTravelsActivity)
                            .inflate(R.layout.show_quaberen_element, null)
                    }
                    // Shows a dialog and asks QuaberenSdkFacade for travel days. The error path
                    // dismisses the dialog and reports the code; the success path dismisses it and
                    // opens CicoAllTravelsActivity with the list.
                    convertView!!.findViewById<Button>(R.id.show_quaberen).setOnClickListener {
                        progressDialog = CommonUtils.showProgressDialog(
                            this@ZalririxAllTravelsActivity,
                            getString(R.string.please_wait)
                        )
                        QuaberenSdkFacade.getTravelDays(
                            this@ZalririxAllTravelsActivity,
                            object : QuaberenSdkFacade.TravelDaysCallback {
                                override fun onError(errorCode: Int, throwable: Throwable) {
                                    CommonUtils.dismissSafely(progressDialog)
                                    QuaberenSdkFacade.showError(
                                        this@ZalririxAllTravelsActivity,
                                        errorCode,
                                        throwable
                                    )
                                }

                                override fun onSuccess(response: List<QuaberenSdkFacade.TravelDayData>) {
                                    CommonUtils.dismissSafely(progressDialog)
                                    CicoAllTravelsActivity.start(
                                        this@ZalririxAllTravelsActivity,
                                        response as ArrayList<QuaberenSdkFacade.TravelDayData>
                                    )
                                }
                            })
                    }
                    Util.applyFonts(this@ZalririxAllTravelsActivity, convertView as ViewGroup)
                    return convertView
                }

                else -> {
                    // Normal element: a transaction is shown
                    if (convertView == null) {
                        convertView =
                            LayoutInflater.from(this@ZalririxAllTravelsActivity).inflate(
                                R.layout.travel_day_element,
                                null
                            )
                    }
                    // Recycled rows still hold the journey rows of their earlier transaction, so
                    // the container is emptied before new ones are added.
                    convertView!!.findViewById<LinearLayout>(R.id.travel_day_element_travel_elements)
                        .removeAllViews()
                    val curTransaction = transactions[position]
                    // Both the current day and the transaction's creation time go through the same
                    // pattern. The fixed label replaces the date whenever the two formatted
                    // strings are equal.
                    val today = dateFormat.format(Date())
                    val date = dateFormat.format(
                        curTransaction!!
                            .createdAt().toEpochMilli()
                    )
                    convertView.findViewById<TextView>(R.id.travel_day_element_day).text =
                        if (date == today) "Heute" else date
                    convertView.findViewById<TextView>(R.id.travel_day_element_price).text =
                        CommonUtils.formatCents(curTransaction.amount()!!.value / 100) + " " +
                                curTransaction.currency()
                    // A zero amount hides the status text and clears the icon, so a recycled row
                    // shows neither from another transaction.
                    if (curTransaction.amount()!!.value == 0) {
                        convertView.findViewById<TextView>(R.id.travel_day_element_invoice_status).visibility =
                            View.GONE
                        convertView.findViewById<ImageView>(R.id.travel_day_element_icon).setImageResource(
                            0
                        )
                    } else {
                        val invoiceStatus =
                            convertView.findViewById<TextView>(R.id.travel_day_element_invoice_status)
                        invoiceStatus.visibility = View.VISIBLE
                        // Every status branch sets both the text and the icon, so nothing carries
                        // over from a recycled row. A status not listed gets empty text and no
                        // icon.
                        when (curTransaction.status()) {
                            Status.DRAFT -> {
                                invoiceStatus.text = "Provisorisch"
                                convertView.findViewById<ImageView>(R.id.travel_day_element_icon).setImageResource(
                                    R.drawable.icon_time
                                )
                            }

                            Status.SETTLED -> {
                                invoiceStatus.text = "Abgerechnet"
                                convertView.findViewById<ImageView>(R.id.travel_day_element_icon).setImageResource(
                                    R.drawable.icon_check
                                )
                            }

                            Status.OPEN -> {
                                invoiceStatus.text = "Error"
                                convertView.findViewById<ImageView>(R.id.travel_day_element_icon).setImageResource(
                                    R.drawable.icon_warning
                                )
                            }

                            else -> {
                                invoiceStatus.text = ""
                                convertView.findViewById<ImageView>(R.id.travel_day_element_icon).setImageResource(
                                    0
                                )
                            }
                        }
                    }
                    val showAllTravels = convertView
                    val travelElementsLayout =
                        convertView.findViewById<LinearLayout>(R.id.travel_day_element_travel_elements)
                    // Only JourneyInvoiceItem entries become rows. Each shows its start and end
                    // time through timeFormat, plus the start and end station names.
                    curTransaction.items().stream()
                        .filter { item: InvoiceItem? -> item is JourneyInvoiceItem }
                        .forEach { item: InvoiceItem? ->
                            val ticketView =
                                this@ZalririxAllTravelsActivity.layoutInflater.inflate(
                                    R.layout.travel_element,
                                    null
                                )
                            ticketView.findViewById<TextView>(R.id.travel_element_start_time).text =
                                timeFormat.format((item as JourneyInvoiceItem).start()
                                    .at().toEpochMilli())
                            ticketView.findViewById<TextView>(R.id.travel_element_start_stop_name).text =
                                item.start().stationName()
                            ticketView.findViewById<TextView>(R.id.travel_element_end_time).text =
                                timeFormat.format(item.end().at().toEpochMilli())
                            ticketView.findViewById<TextView>(R.id.travel_element_end_stop_name).text =
                                item.end().stationName()

                            travelElementsLayout.addView(ticketView)
                        }
                    Util.applyFonts(this@ZalririxAllTravelsActivity, convertView as ViewGroup)
                    return showAllTravels
                }
            }
        }
    }

    /**
     * Expects the list to end in the placeholder slots written by onCreate or by the previous
     * call. Removing them, appending this page's transactions and then adding the slots back keeps
     * the pattern getItemViewType reads.
     */
    private fun receivePage(pageResult: PagedContainer<Transaction>) {
        // Drop the placeholder entries appended after the previously loaded items
        transactions.removeLast()

        // Registered users also have the Quaberen slot, which sits after the load-more slot and must
        // be removed as well.
        if (quaberenRegistered == true) {
            transactions.removeLast()
        }

        // Items that are not InvoiceTransaction are dropped, so a page can add fewer entries than
        // it fetched.
        transactions.addAll(
            pageResult.items.filterIsInstance<InvoiceTransaction>()
        )

        if (pageResult.nextPage != null) {
            transactions.add(null)
        }

        // The Quaberen slot is added after the load-more slot, matching the positions that
        // getItemViewType expects.
        if (quaberenRegistered == true) {
            transactions.add(null)
        }

        // A fresh adapter is built for every page so that its container's nextPage matches the
        // list just built.
        listAdapter = TransactionAdapter(
            pageResult,
            this@ZalririxAllTravelsActivity,
            0,
            transactions
        )

        // The list is empty only when there are no transactions, no next page and no Quaberen
        // registration. A registered user always keeps the Quaberen slot, so this view stays hidden
        // for them.
        if (transactions.isEmpty()) {
            findViewById<LinearLayout>(R.id.cico_all_travels_none).visibility =
                View.VISIBLE
        }
        CommonUtils.dismissSafely(progressDialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without initialized app state the screen hands off to MainActivity and ends before any
        // dialog or fetch.
        if (!AppState.isInitialized()) {
            MainActivity.launch(this)
            finish()
            return
        }

        setContentView(R.layout.activity_zalririx_all_travels)
        Util.applyFonts(this)
        ActionBarHelper.setup(this, R.string.cico_all_trips_title)

        this.progressDialog =
            CommonUtils.showProgressDialog(this, this.getText(R.string.please_wait))
        // Read before the first fetch, because receivePage uses it to decide how many slots to
        // remove and add.
        quaberenRegistered = Util.isCustomerRegistered(this)
        if (quaberenRegistered == true) {
            // This adds the Quaberen slot next to the initial placeholder, so receivePage's first
            // call removes two entries.
            transactions.add(null)
        }
        // The first request asks for PAGE_SIZE, which is 50 items. Later requests use the nextPage
        // of the container shown.
        page = Page.first(PAGE_SIZE)
        ZalririxManager.fetchTransactions(
            this,
            progressDialog,
            page!!
        ) { pageResult: PagedContainer<Transaction> -> this.receivePage(pageResult) }
    }

    companion object {
        /**
         * Shared by all rows: timeFormat formats journey start and end times, and dateFormat
         * formats the day heading and the today comparison.
         */
        private val timeFormat: SimpleDateFormat = Util.createDateFormat("HH:mm")
        private val dateFormat: SimpleDateFormat = Util.createDateFormat("d. MMMM yyyy")

        private const val PAGE_SIZE = 50

        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    ZalririxAllTravelsActivity::class.java
                )
            )
        }
    }
}
