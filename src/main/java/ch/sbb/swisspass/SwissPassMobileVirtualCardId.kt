/*
 * Gson-mapped holder for a card ID, read from the virtualCardId JSON field.
 */
package ch.sbb.swisspass

import com.google.gson.annotations.SerializedName

data class SwissPassMobileVirtualCardId(
        @SerializedName("virtualCardId")
        val id: String? = null
)
