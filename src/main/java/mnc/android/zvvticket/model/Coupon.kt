/*
 * Works out how much a coupon takes off a price. applyDiscount turns a percentage or fixed
 * discount into an amount and caps it at the cost; the other fields only identify the coupon.
 */
package mnc.android.zvvticket.model

import java.io.Serializable
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Date

data class Coupon(
    private val productNumber: Int,
    private val discount: Int,
    private val percent: Boolean,
    private val validSince: Date,
    private val validUntil: Date,
    private val userCode: String,
    private val classType: String?
) : Serializable {

    fun applyDiscount(cost: Int): Int {
        var discountValue = discount

        if (percent) {
            // For a percentage, the cost times the percent is divided by 100 and rounded half up,
            // then rounded up to a multiple of 5. For example, 333 at 10% gives 33.3, then 33,
            // then 35.
            discountValue = BigDecimal(cost).multiply(BigDecimal(discountValue)).divide(BigDecimal(100))
                .setScale(0, RoundingMode.HALF_UP).divide(BigDecimal(5), 0, RoundingMode.UP).multiply(BigDecimal(5)).toInt()
        }

        // This cap keeps the discount from being larger than the cost, so the price never goes
        // below zero.
        return if (discountValue > cost) cost else discountValue

    }

    fun getUserCode() = userCode
}
