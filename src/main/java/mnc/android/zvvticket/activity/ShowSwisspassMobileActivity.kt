package mnc.android.zvvticket.activity

import android.view.View
import mnc.android.zvvticket.util.CommonUtils
import mnc.android.zvvticket.util.Util

class ShowSwisspassMobileActivity : BaseActivity() {

    internal class MobileButtonClickListener(private val activity: ShowSwisspassMobileActivity): View.OnClickListener {

        override fun onClick(v: View) {
            // A known NOVA customer goes straight to the abo screen. Otherwise a dialog offers a
            // refresh through the Swisspass question screen.
            if (Util.getNovaCustomer(activity) != null) {
                ShowSwisspassAboActivity.start(activity)
            } else {
                CommonUtils.showTextDialogWithAction(activity, "Customer refresh needed", RefreshCustomerRunnable(this))
            }
        }

        internal class RefreshCustomerRunnable(private val listener: MobileButtonClickListener) : Runnable {

            override fun run() {
                AboYesSwisspassQuestionActivity.start(listener.activity)
            }
        }
    }
}
