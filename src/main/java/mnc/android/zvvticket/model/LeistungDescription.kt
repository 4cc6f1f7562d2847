/*
 * Holds the text shown for one Leistung: four display lines, a class and category line and a
 * validity line, all filled by RefundHelper.buildDescription. It is Serializable, so it can be
 * passed around as one object, and equality compares all six fields, with a null field equal only
 * to another null.
 */
package mnc.android.zvvticket.model

import java.io.Serializable

class LeistungDescription (
        var line1: String? = null,
        var line2: String? = null, var line3: String? = null, var line4: String? = null,
        var classAndCategory: String? = null, var timeValidity: String? = null
): Serializable {

    override fun equals (other: Any?): Boolean {
        if (this === other) return true
        if (other !is LeistungDescription) return false
        return line1 == other.line1 && line2 == other.line2
            && line3 == other.line3 && line4 == other.line4
            && classAndCategory == other.classAndCategory
            && timeValidity == other.timeValidity
    }

    /**
     * Combines the six fields with the usual 31 multiplier, and a null field adds 0, so objects
     * that are equal under equals always hash alike.
     */
    override fun hashCode (): Int {
        var result = line1?.hashCode () ?: 0
        result = 31 * result + (line2?.hashCode () ?: 0)
        result = 31 * result + (line3?.hashCode () ?: 0)
        result = 31 * result + (line4?.hashCode () ?: 0)
        result = 31 * result + (classAndCategory?.hashCode () ?: 0)
        result = 31 * result + (timeValidity?.hashCode () ?: 0)
        return result
    }

    override fun toString (): String =
        "NovaLeistungDescription(line1=" + line1 + ", line2=" + line2 + ", line3=" + line3 + ", line4=" + line4 +
            ", classAndCategory=" + classAndCategory + ", timeValidity=" + timeValidity + ")"

}
