package mnc.android.zvvticket.util

import android.app.Activity
import android.view.View
import android.widget.TextView
import mnc.android.zvvticket.R
import mnc.android.zvvticket.ZvvApi
import mnc.android.zvvticket.model.Coupon
import mnc.android.zvvticket.model.NovaOffer

/**
 * Promo codes, checked by the ticket backend for an offer, and the optional text rows of the
 * ticket summaries.
 */
object CouponApi {

    /**
     * Asks the server for the coupon of the code, for amount tickets of the offer. onCoupon gets
     * a valid coupon; any other answer is shown as a message.
     */
    @JvmStatic
    fun checkCoupon(activity: Activity, offer: NovaOffer, amount: Int, code: String, onCoupon: (Coupon) -> Unit) {
        val dialog = CommonUtils.showIndeterminateProgress(activity, activity.getText(R.string.please_wait))
        Thread {
            val coupon = DataHolder<Coupon>()
            val message = DataHolder<String>()
            val result = ZvvApi.getCoupon(activity, offer.productNumber, offer.klass, amount, code, coupon, message)
            activity.runOnUiThread {
                CommonUtils.dismissSafely(dialog)
                val found = coupon.value
                if (result == 0 && found != null) {
                    onCoupon(found)
                } else {
                    Util.setDialog(activity, CommonUtils.showAlertRes(activity, if (result == 0) R.string.offer_promo_invalid_coupon else result))
                }
            }
        }.start()
    }

    /** Shows the text, or hides the row when there is none. */
    @JvmStatic
    fun setOptionalText(view: TextView, text: String?) {
        if (text.isNullOrEmpty()) {
            view.visibility = View.GONE
        } else {
            view.text = text
            view.visibility = View.VISIBLE
        }
    }
}
