/*
 * Converts the leg type string to JourneyLegType, and throws instead of falling back to a default
 * value.
 */
package com.zalririx.sdk.internal.adapters.json

import com.zalririx.sdk.api.domains.journey.v3.JourneyLegType
import com.google.gson.JsonParseException

internal object JourneyLegTypeParser : (String?) -> JourneyLegType {
    override fun invoke(input: String?): JourneyLegType = when (input) {
        "PT" -> JourneyLegType.PT
        "NonPT" -> JourneyLegType.NON_PT
        // A JSON null type reaches this line as null and is rejected, while the other parsers
        // return UNKNOWN for null.
        null -> throw JsonParseException("Missing 'type' for JourneyLegData")
        else -> throw JsonParseException("Unexpected 'type' for JourneyLegData")
    }
}
