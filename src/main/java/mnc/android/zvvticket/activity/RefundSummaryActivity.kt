/*
 * Shows a refund offer for one of three product kinds (a Nova service, a Nova ticket or a
 * multicard), collects a receipt e-mail and submits the refund. The product comes in as an intent
 * extra from one of the companion start methods, together with the offer and a payment method
 * code. onCreate fills the summary views for whichever product is present, and the submit button
 * calls performRefund. performRefund builds the request data and hands it to RefundTask, which
 * calls the API on a background thread and posts the result back to the UI thread for routing to
 * success screens or error dialogs.
 */
package mnc.android.zvvticket.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import mnc.android.zvvticket.R
import mnc.android.zvvticket.ZvvApi
import mnc.android.zvvticket.model.NovaSavOffer
import mnc.android.zvvticket.model.RefundHelper
import mnc.android.zvvticket.model.NovaLeistung
import mnc.android.zvvticket.util.ActionBarHelper
import mnc.android.zvvticket.util.AppState
import mnc.android.zvvticket.util.CommonUtils
import mnc.android.zvvticket.util.CouponApi
import mnc.android.zvvticket.util.DataHolder
import mnc.android.zvvticket.util.TicketData2
import mnc.android.zvvticket.util.TicketRecord
import mnc.android.zvvticket.util.Util
import java.util.Date

/**
 * Shows the summary of a refund offer for a product and lets the user confirm the refund.
 */
class RefundSummaryActivity : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Without app state, the user is sent to MainActivity and this screen ends before any layout
    // or extras are touched.
    if (!AppState.isInitialized()) {
      MainActivity.launch(this)
      finish()
      return
    }

    setContentView(R.layout.activity_refund_summary)
    Util.applyFonts(this)
    ActionBarHelper.setup(this, R.string.refund_title)

    // Every start method puts extras, so the non-null assertion holds for those launches and
    // throws for any launch without extras.
    val extras = intent.extras!!
    // Each start method sets only one product extra, and they are checked in the order service,
    // ticket, multicard; if none is present, the description views keep their layout defaults.
    val leistung = extras.get(LEISTUNG_EXTRA) as NovaLeistung?
    val ticket = extras.get(TICKET_EXTRA) as TicketData2?
    val multicard = extras.get(MULTICARD_EXTRA) as TicketRecord?

    if (leistung != null)
    {
      val descr = RefundHelper.buildDescription(this, leistung)
      @SuppressLint("CutPasteId") val descr1: TextView = findViewById(R.id.refund_summary_descr_1)
      descr1.text = descr.line1
      @SuppressLint("CutPasteId") val descr2: TextView = findViewById(R.id.refund_summary_descr_2)
      CouponApi.setOptionalText(descr2, descr.line2)
      @SuppressLint("CutPasteId") val descr3: TextView = findViewById(R.id.refund_summary_descr_3)
      CouponApi.setOptionalText(descr3, descr.line3)
      @SuppressLint("CutPasteId") val descr4: TextView = findViewById(R.id.refund_summary_descr_4)
      CouponApi.setOptionalText(descr4, descr.line4)
      @SuppressLint("CutPasteId") val classAndCategory: TextView = findViewById(R.id.refund_summary_class_and_category)
      CouponApi.setOptionalText(classAndCategory, descr.classAndCategory)
      @SuppressLint("CutPasteId") val validity: TextView = findViewById(R.id.refund_summary_validity)
      CouponApi.setOptionalText(validity, descr.timeValidity)
      val customer = Util.getNovaCustomer(this)
      val nameBirthday: TextView = findViewById(R.id.refund_summary_name_birthdate)
      // For a service the name and birthdate come from the stored Nova customer, with the
      // birthdate formatted through Util.dateFormat.
      nameBirthday.text = "${customer.getFirstname()} ${customer.getLastname()}, ${Util.dateFormat.format(customer.getBirthdate())}"
    }
    else if (ticket != null)
    {
      val descr1: TextView = findViewById(R.id.refund_summary_descr_1)
      // A ticket carries no second description line, so that view is hidden, and its validity is
      // shown as a from–to range.
      descr1.text = ticket.getProductLabel(this)
      @SuppressLint("CutPasteId") val descr2: TextView = findViewById(R.id.refund_summary_descr_2)
      descr2.visibility = View.GONE
      val descr3: TextView = findViewById(R.id.refund_summary_descr_3)
      CouponApi.setOptionalText(descr3, ticket.getWayDescription(this))
      val descr4: TextView = findViewById(R.id.refund_summary_descr_4)
      CouponApi.setOptionalText(descr4, ticket.getValidityArea(this))
      val validity: TextView = findViewById(R.id.refund_summary_validity)
      validity.text = "${Util.dateFormat.format(ticket.validFromTime)} \u2212 ${Util.dateFormat.format(ticket.validUntilTime)}"
      @SuppressLint("CutPasteId") val classAndCategory: TextView = findViewById(R.id.refund_summary_class_and_category)
      // Class, price category and person details are read as raw strings from the ticket's Nova
      // attributes, so the birthdate appears exactly as stored there, unlike the formatted date in
      // the service branch.
      classAndCategory.text = ticket.novaAttributes["MNC_CLASS_AND_PRICE_CATEGORY"]
      val nameBirthday: TextView = findViewById(R.id.refund_summary_name_birthdate)
      nameBirthday.text = "${ticket.novaAttributes["PERSON_VORNAME"]} ${ticket.novaAttributes["PERSON_NAME"]}, ${ticket.novaAttributes["PERSON_GEBURTSDATUM"]}"
    }
    else if (multicard != null)
    {
      // A multicard shows only its label, zone and class/category; descr2, descr4, validity and
      // the person line are hidden.
      val descr1: TextView = findViewById(R.id.refund_summary_descr_1)
      descr1.text = multicard.getProductLabel(this)
      @SuppressLint("CutPasteId") val descr2: TextView = findViewById(R.id.refund_summary_descr_2)
      descr2.visibility = View.GONE
      val descr3: TextView = findViewById(R.id.refund_summary_descr_3)
      CouponApi.setOptionalText(descr3, multicard.getZoneLabel(this))
      val descr4: TextView = findViewById(R.id.refund_summary_descr_4)
      descr4.visibility = View.GONE
      val classAndCategory: TextView = findViewById(R.id.refund_summary_class_and_category)
      classAndCategory.text = multicard.novaAttributes["MNC_CLASS_AND_PRICE_CATEGORY"]
      val validity: TextView = findViewById(R.id.refund_summary_validity)
      validity.visibility = View.GONE
      val nameBirthday: TextView = findViewById(R.id.refund_summary_name_birthdate)
      nameBirthday.visibility = View.GONE
    }

    // The offer extra is cast to a non-null type, so a launch without it throws here.
    val offer = extras.get(OFFER_EXTRA) as NovaSavOffer
    // With no coupon discount, the base refund and discount rows are pointless and are hidden;
    // only the final amount remains.
    if (offer.couponDiscount == 0)
    {
      findViewById<View>(R.id.refund_summary_base_refund_separator).visibility = View.GONE
      findViewById<LinearLayout>(R.id.refund_summary_base_refund).visibility = View.GONE
      findViewById<LinearLayout>(R.id.refund_summary_coupon_discount).visibility = View.GONE
    }
    else
    {
      val baseRefund: TextView = findViewById(R.id.refund_summary_base_refund_value)
      baseRefund.text = "CHF ${CommonUtils.formatCents(offer.refundAmount)}"
      val couponDiscount: TextView = findViewById(R.id.refund_summary_coupon_discount_value)
      couponDiscount.text = "CHF ${CommonUtils.formatCents(offer.couponDiscount)}"
    }
    val finalRefund: TextView = findViewById(R.id.refund_summary_final_refund_value)
    // The final amount is refund minus coupon discount, e.g. refundAmount 2500 with couponDiscount
    // 500 passes 2000 to formatCents.
    finalRefund.text = "CHF ${CommonUtils.formatCents(offer.refundAmount - offer.couponDiscount)}"

    val paymentInfo: ImageButton = findViewById(R.id.refund_summary_payment_method_info)
    paymentInfo.setOnClickListener {
      val d = CommonUtils.showTextDialogDismiss(this, getString(R.string.refund_payment_info))
      Util.setDialog(this, d)
    }

    val paymentLogo: ImageView = findViewById(R.id.refund_summary_payment_logo)
    val payment = intent.getStringExtra(PMETHOD_EXTRA)
    // The payment method code picks a logo drawable; an unknown or missing code gives resource id
    // 0.
    val logoId = when (payment)
    {
      "INT" -> R.drawable.byjuno
      "PFC" -> R.drawable.postfinance
      "ECA" -> R.drawable.mastercard
      "VIS" -> R.drawable.visa
      "TWI" -> R.drawable.twint
      else -> 0
    }
    paymentLogo.setImageResource(logoId)

    // The watcher is attached before the prefill below, so setting the default address already
    // re-evaluates the submit button.
    findViewById<EditText>(R.id.refund_summary_edit_email).addTextChangedListener(object: TextWatcher
    {
      override fun afterTextChanged(s: Editable) = updateSubmitButton()
      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }
    })
    // The prefill is the bill-payment e-mail, or the receipt e-mail when defaultIfEmpty finds the
    // first one empty.
    findViewById<EditText>(R.id.refund_summary_edit_email).setText(CommonUtils.defaultIfEmpty(
      Util.getEmailForBillPayment(this), Util.getReceiptEmail(this)))

    findViewById<Button>(R.id.refund_summary_perform).setOnClickListener {
      val text: EditText = findViewById(R.id.refund_summary_edit_email)
      val email = text.text.toString()

      // The address is saved before performRefund because performRefund reads it back from Util to
      // build the request data.
      Util.setEmailForBillPayment(this, email)

      performRefund(this, leistung, ticket, multicard, offer)
    }
    // Runs the check once more so the button state is right even when setText changed nothing.
    updateSubmitButton()
  }

  /**
   * Enables submit only when the whole field matches a simple address shape: a word character,
   * then word characters or the listed punctuation, an @, a host part, a dot and a final part.
   */
  fun updateSubmitButton()
  {
    val submit: Button = findViewById(R.id.refund_summary_perform)
    val edit: EditText = findViewById(R.id.refund_summary_edit_email)
    val email = edit.text
    submit.isEnabled = Regex("^\\w[\\&-._\\w]*@[a-zA-Z0-9\\-.]+\\.[a-zA-Z0-9\\-.]+\$").matches(email)
  }

  private fun performRefund(activity: RefundSummaryActivity, leistung: NovaLeistung?, ticket: TicketData2?,
    multicard: TicketRecord?, offer: NovaSavOffer)
  {
    // Refuses a refund whose net amount is not positive, e.g. refund 500 with coupon discount 500
    // gives 0 and shows the zero-refund alert instead of calling the API.
    if (offer.refundAmount - offer.couponDiscount <= 0)
    {
      val d = CommonUtils.showAlertRes(activity, R.string.refund_not_possible_zero)
      Util.setDialog(activity, d)
      return
    }

    val addData = CommonUtils.singletonMap("receipt_email", Util.getEmailForBillPayment(activity))

    // Person details are only sent for products other than multicards
    if (multicard == null)
    {
      // Taken from the Nova customer if there is one, else from the ticket
      val cust = Util.getNovaCustomer(activity)
      if (cust != null)
      {
        // The customer's name, technical id and postal address are added to the request data.
        addData.putAll(mapOf(
            "person_firstname" to cust.getFirstname(),
            "person_lastname" to cust.getLastname(),
            "person_tkid" to cust.getTechnicalId(),
            "customer_street" to cust.getStreet(),
            "customer_zip" to cust.getZip(),
            "customer_city" to cust.getCity(),
            "customer_country" to cust.getCountry()))
      }
      else if (ticket != null)
      {
        // With no stored customer, only the first and last name from the ticket's attributes are
        // sent.
        addData.putAll(mapOf(
          "person_firstname" to ticket.novaAttributes["PERSON_VORNAME"],
          "person_lastname" to ticket.novaAttributes["PERSON_NAME"]))
      }
      else
      {
        CommonUtils.showTextDialogDismiss(activity, "Unexpected error, no Nova customer nor Nova ticket to get person details from")
        return
      }
    }

    // Empty holder that the API call fills with the server's error text for the specific-error
    // result.
    val refundError = DataHolder<String>()

    // The progress dialog is passed to the task, which dismisses it when the result arrives.
    val d = CommonUtils.showIndeterminateProgress(activity, getText(R.string.please_wait))
    RefundTask(activity, offer, addData, refundError, d, leistung, ticket, multicard).start()
  }

  companion object
  {
    private const val LEISTUNG_EXTRA = "mnc.android.zvvticket.leistung"
    private const val TICKET_EXTRA = "mnc.android.zvvticket.ticket"
    private const val MULTICARD_EXTRA = "mnc.android.zvvticket.multicard"
    private const val PMETHOD_EXTRA = "mnc.android.zvvticket.pmethod"
    private const val OFFER_EXTRA = "mnc.android.zvvticket.sav.offer"

    // Runs the refund request off the UI thread; everything it needs is captured in its
    // constructor, and the activity is used only to post the result back.
    private class RefundTask(val activity: RefundSummaryActivity, val offer: NovaSavOffer, val map: Map<String, String?>,
        val holder: DataHolder<String>, val dialog: AlertDialog, val leistung: NovaLeistung?,
        val ticket: TicketData2?, val multicard: TicketRecord?): Thread()
    {
      override fun run()
      {
        // The API returns an int: R.string.specificerror means the message is in holder, another
        // positive value is a string resource for the error, and anything else counts as success.
        val result = ZvvApi.refundNovaTicket(offer, map, holder)
        // UI work must happen on the main thread, so the result is handed to runOnUiThread.
        activity.runOnUiThread(RefundResultRunnable(this, result))
      }

      class RefundResultRunnable(val task: RefundTask, val result: Int): Runnable
      {
        override fun run()
        {
          // The progress dialog is closed first, before either the error dialog or the success
          // navigation.
          CommonUtils.dismissSafely(task.dialog)

          when {
            result == R.string.specificerror -> {
              val d = CommonUtils.showEmbeddedTextDialog(task.activity, task.holder.value as String?)
              Util.setDialog(task.activity, d)
            }
            // String resource ids are positive, so every error other than specificerror lands
            // here.
            result > 0 ->
            {
              showRefundError(task.activity, task.leistung, result)
            }
            else ->
            {
              // On success the follow-up depends on the product: the service opens its
              // subscription screen, while tickets and multicards are recorded as refunded under
              // their LEISTUNG_ID with today's date before their list is reopened.
              if (task.leistung != null) {
                ShowSwisspassAboActivity.openAboForLeistung(task.activity, task.leistung.leistungsId)
              } else if (task.ticket != null) {
                val leistungId = task.ticket.novaAttributes["LEISTUNG_ID"]
                val date = Util.dateFormat.format(Date(Util.getCurrentTimeMillis()))
                Util.addRefundedNovaTicket(task.activity, leistungId, date)
                TicketsActivity.launchAfterRefund(task.activity, true)
              } else if (task.multicard != null) {
                val leistungId = task.multicard.novaAttributes["LEISTUNG_ID"]
                val date = Util.dateFormat.format(Date(Util.getCurrentTimeMillis()))
                Util.addRefundedNovaTicket(task.activity, leistungId, date)
                MulticardsActivity.launchAfterRefund(task.activity, true)
              }
            }
          }
        }
      }
    }

    // Three replacement-related errors get a dialog with an action; any other result is shown as a
    // plain alert built from the resource id.
    private fun showRefundError(activity: RefundSummaryActivity, leistung: NovaLeistung?, result: Int)
    {
      when
      {
        // The buy-another action needs the service id, so without a service this result falls
        // through to the plain alert.
        result == R.string.refund_replace_first_buy_other_one && leistung != null ->
        {
          CommonUtils.showTextDialogWithAction(activity,
            activity.getString(R.string.refund_replace_first_buy_other_one),
            Runnable {
              // The service is stored as the one to refund on purchase before the subscription
              // choice opens.
              Util.setAboPurchaseRefund(activity, leistung.leistungsId)
              SelectAboActivity.start(activity)
            })
        }
        result == R.string.refund_replace_not_possible_due_to_similarity ->
          CommonUtils.showTextDialogWithAction(activity,
            activity.getString(R.string.refund_replace_not_possible_due_to_similarity),
            Runnable { ShowSwisspassAboActivity.openAbo(activity) })
        result == R.string.refund_replace_not_possible_due_to_yearly_monthly ->
          CommonUtils.showTextDialogWithAction(activity,
            activity.getString(R.string.refund_replace_not_possible_due_to_yearly_monthly),
            Runnable { ShowSwisspassAboActivity.openAbo(activity) })

        else ->
        {
          val d = CommonUtils.showAlertRes(activity, result)
          Util.setDialog(activity, d)
        }
      }
    }

    // Launches the summary for a Nova service; the other two starters differ only in the product
    // extra they put.
    fun startWithLeistung(context: Context, leistung: NovaLeistung, pmethod: String, offer: NovaSavOffer)
    {
      val intent = Intent(context, RefundSummaryActivity::class.java)
      intent.putExtra(LEISTUNG_EXTRA, leistung)
      intent.putExtra(PMETHOD_EXTRA, pmethod)
      intent.putExtra(OFFER_EXTRA, offer)
      context.startActivity(intent)
    }

    fun startWithTicket(context: Context, ticket: TicketData2, pmethod: String, offer: NovaSavOffer)
    {
      val intent = Intent(context, RefundSummaryActivity::class.java)
      intent.putExtra(TICKET_EXTRA, ticket)
      intent.putExtra(PMETHOD_EXTRA, pmethod)
      intent.putExtra(OFFER_EXTRA, offer)
      context.startActivity(intent)
    }

    fun startWithMulticard(context: Context, multicard: TicketRecord, pmethod: String, offer: NovaSavOffer)
    {
      val intent = Intent(context, RefundSummaryActivity::class.java)
      intent.putExtra(MULTICARD_EXTRA, multicard)
      intent.putExtra(PMETHOD_EXTRA, pmethod)
      intent.putExtra(OFFER_EXTRA, offer)
      context.startActivity(intent)
    }
  }
}
