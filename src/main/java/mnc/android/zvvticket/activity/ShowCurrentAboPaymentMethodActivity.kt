/*
 * Shows the payment method currently stored for subscriptions before a purchase described by a
 * PurchaseRequest extra. start stores the request under purchaseParametersKey. onCreate binds a
 * PaymentSection and wires three buttons, each of which reads the request back from the extras and
 * hands it to PurchaseFlow. onResume refreshes the payment section every time the screen comes
 * back into view, for example after the user returns from changing the method.
 */
package mnc.android.zvvticket.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import mnc.android.zvvticket.R
import mnc.android.zvvticket.util.ActionBarHelper
import mnc.android.zvvticket.util.AppState
import mnc.android.zvvticket.util.CommonUtils
import mnc.android.zvvticket.util.PurchaseFlow
import mnc.android.zvvticket.util.PurchaseRequest
import mnc.android.zvvticket.util.Util

class ShowCurrentAboPaymentMethodActivity : BaseActivity3() {

    /**
     * Created together with the activity; onCreate binds its buttons and onResume refreshes it, so
     * both work on the same instance.
     */
    private val paymentRefresher = PaymentSection(this, true)

    fun updateNextButtonState () {
        val nextButton = findViewById<Button>(R.id.show_current_abo_payment_method_next)
        // Next is enabled only while Util.getPaymentAlias or Util.getBlopz returns a value.
        nextButton.isEnabled = Util.getPaymentAlias(this) != null || Util.getBlopz(this) != null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!AppState.isInitialized()) {
            MainActivity.launch(this);
            finish()
            return
        }
        setContentView(R.layout.activity_show_current_abo_payment_method)
        Util.applyFonts(this)
        ActionBarHelper.setup(this, R.string.abo_current_payment_method_title)
        val extras = getIntent().extras
        // When there are no extras, only the dialog appears: no buttons are wired, and Next keeps
        // the state set in its layout.
        if (extras == null) {
            CommonUtils.showTextDialogDismiss(this, "Programming error - no intent extras")
            return
        }
        // The Runnable re-evaluates Next whenever the section calls it, and the direct call right
        // after sets its state before any callback arrives.
        paymentRefresher.bindButtons(Runnable {updateNextButtonState()}, false)
        updateNextButtonState()
        val paymentMethodChange = findViewById<Button>(R.id.settings_payment_change)
        paymentMethodChange.setOnClickListener {
            // This button calls purchaseSkipOfferCheck, while the other two call purchase; each
            // click repeats the cast, which fails if the extra is absent.
            PurchaseFlow.purchaseSkipOfferCheck(this, extras.get(purchaseParametersKey) as PurchaseRequest)
        }
        val paymentOptions = findViewById<Button>(R.id.settings_payment_button)
        paymentOptions.setOnClickListener {
            PurchaseFlow.purchase(this, extras.get(purchaseParametersKey) as PurchaseRequest)
        }
        val next = findViewById<Button>(R.id.show_current_abo_payment_method_next)
        next.setOnClickListener {
            PurchaseFlow.purchase(this, extras.get(purchaseParametersKey) as PurchaseRequest)
        }
    }

    override fun onResume() {
        super.onResume()
        paymentRefresher.refresh()
    }

    companion object {
        private const val purchaseParametersKey = "purchase parameters"

        fun start(context: Context, purchaseParameters: PurchaseRequest) {
            val intent = Intent(context, ShowCurrentAboPaymentMethodActivity::class.java)
            intent.putExtra(purchaseParametersKey, purchaseParameters)
            context.startActivity(intent)
        }
    }
}
