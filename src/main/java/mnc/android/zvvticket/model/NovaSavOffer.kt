/*
 * Holds one serializable refund offer: an id, a refund amount, a coupon discount, a refund reason
 * code and an optional last validity date. Equality, hashing and the text form all use the same
 * five fields. The companion hands out the fixed reason codes that refundReasonCode can be
 * compared against.
 */
package mnc.android.zvvticket.model

import java.io.Serializable
import java.util.Date

class NovaSavOffer : Serializable {
    val id: String
    val refundAmount: Int
    val couponDiscount: Int
    val refundReasonCode: String
    /**
     * This is the only mutable field, and equals and hashCode both use it. Changing it on an offer
     * already stored in a hash set or used as a map key makes that entry unreachable.
     */
    var lastValidity: Date? = null

    constructor(id: String, refundAmount: Int, couponDiscount: Int, refundReasonCode: String, lastValidity: Date?) {
        this.id = id
        this.refundAmount = refundAmount
        this.couponDiscount = couponDiscount
        this.refundReasonCode = refundReasonCode
        this.lastValidity = lastValidity
    }

    /**
     * Leaves lastValidity at its null initializer, so the result equals an offer built with the
     * five-argument constructor and a null date.
     */
    constructor(id: String, refundAmount: Int, couponDiscount: Int, refundReasonCode: String) {
        this.id = id
        this.refundAmount = refundAmount
        this.couponDiscount = couponDiscount
        this.refundReasonCode = refundReasonCode
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NovaSavOffer) return false
        return id == other.id &&
                refundAmount == other.refundAmount &&
                couponDiscount == other.couponDiscount &&
                refundReasonCode == other.refundReasonCode &&
                lastValidity == other.lastValidity
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + refundAmount
        result = 31 * result + couponDiscount
        result = 31 * result + refundReasonCode.hashCode()
        // A null date adds 0, the same as a date whose own hash is 0; equals still tells those two
        // apart.
        result = 31 * result + (lastValidity?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NovaSavOffer(id=$id, refundAmount=$refundAmount, couponDiscount=$couponDiscount, refundReasonCode=$refundReasonCode, lastValidity=$lastValidity)"
    }

    companion object {
        private const val REFUND_REASON_EXCHANGE = "UMTAUSCH"
        private const val REFUND_REASON_PARTIALLY_USED = "TEILWEISE_BENUTZT"
        private const val REFUND_REASON_PARTIAL_USAGE = "TEILBENUTZUNG"
        private const val REFUND_REASON_NOT_USED = "NICHT_BENUTZT"
        private const val REFUND_REASON_RETURN_BEFORE_VALIDITY = "RUECKGABE_VOR_1GELTUNGSTAG"

        fun getRefundReasonNotUsed(): String = REFUND_REASON_NOT_USED
        fun getRefundReasonReturnBeforeValidity(): String = REFUND_REASON_RETURN_BEFORE_VALIDITY
        fun getRefundReasonPartialUsage(): String = REFUND_REASON_PARTIAL_USAGE
        fun getRefundReasonPartiallyUsed(): String = REFUND_REASON_PARTIALLY_USED
        fun getRefundReasonExchange(): String = REFUND_REASON_EXCHANGE
    }
}
