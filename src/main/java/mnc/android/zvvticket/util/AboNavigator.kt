package mnc.android.zvvticket.util

import android.content.Context
import mnc.android.zvvticket.activity.AboYesSwisspassQuestionActivity
import mnc.android.zvvticket.activity.ShowSwisspassAboActivity

/**
 * The way into the abos: the user's abos once a SwissPass customer is known, else the login that
 * finds the customer first.
 */
class AboNavigator {
    companion object {
        @JvmStatic
        fun open(context: Context) {
            if (Util.getNovaCustomer(context) != null) {
                ShowSwisspassAboActivity.openAbo(context)
            } else {
                AboYesSwisspassQuestionActivity.start(context)
            }
        }
    }
}
