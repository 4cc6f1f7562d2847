/*
 * Shows the SwissPass Mobile card screen and routes its only button. Like the other screens, it
 * sends the user to MainActivity when app state is not initialized. A tap goes straight to
 * ShowSwisspassAboActivity.openAbo when Util.getNovaCustomer returns a customer. Otherwise it
 * shows a dialog whose action runs RefreshCustomerRunnable, which starts
 * AboYesSwisspassQuestionActivity.
 */
package mnc.android.zvvticket.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import mnc.android.zvvticket.R
import mnc.android.zvvticket.util.ActionBarHelper
import mnc.android.zvvticket.util.AppState
import mnc.android.zvvticket.util.CommonUtils
import mnc.android.zvvticket.util.Util

/**
 * Shown once SwissPass Mobile is activated: the card, and a button that leads on to the travel passes.
 * A FragmentActivity, as the card's fragment and view model need one.
 */
class ShowSwisspassMobileActivity : BaseActivity3() {

    companion object {
        fun start(context: Context) =
            context.startActivity(Intent(context, ShowSwisspassMobileActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!AppState.isInitialized()) {
            MainActivity.launch(this)
            finish()
            return
        }
        setContentView(R.layout.activity_show_swisspass_mobile)
        Util.applyFonts(this)
        ActionBarHelper.setup(this, R.string.swisspass_mobile_title)
        findViewById<Button>(R.id.show_swisspass_mobile_abos).setOnClickListener(MobileButtonClickListener(this))
    }

    /**
     * Holds the activity so that onClick and the nested Runnable can start other screens from it.
     */
    internal class MobileButtonClickListener(private val activity: ShowSwisspassMobileActivity): View.OnClickListener {

        override fun onClick(v: View) {
            if (Util.getNovaCustomer(activity) != null) {
                ShowSwisspassAboActivity.openAbo(activity)
            } else {
                // The listener itself is passed to the Runnable, so the Runnable reaches the
                // activity through listener.activity.
                CommonUtils.showTextDialogWithAction(activity, "Customer refresh needed", RefreshCustomerRunnable(this))
            }
        }

        internal class RefreshCustomerRunnable(private val listener: MobileButtonClickListener) : Runnable {

            override fun run() {
                // This starts the question flow again rather than refreshing the customer here,
                // and it leaves this screen on the back stack.
                AboYesSwisspassQuestionActivity.start(listener.activity)
            }
        }
    }
}
