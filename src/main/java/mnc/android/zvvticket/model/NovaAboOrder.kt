/*
 * Holds a NOVA subscription order as it is built up. Only the product group and the all-zones flag
 * are required; every other field is optional.
 */
package mnc.android.zvvticket.model

import java.io.Serializable

data class NovaAboOrder(
    val novaProductType: ProductGroup,
    val isAllZones: Boolean,
    var validFrom: Long? = null,
    var didokFrom: Int? = null,
    var didokTo: Int? = null,
    var duration: DurationUnit? = null,
    var klass: Int? = null,
    var zones: String? = null,
    var via: String? = null,
    var lokalnetz: String? = null,
    var via0: Int? = null,
    var via1: Int? = null,
    var renewingLeistungsId: String? = null
) : Serializable {

    enum class DurationUnit {
        MONTH, YEAR
    }
}
