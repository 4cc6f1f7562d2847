/*
 * Picks the concrete leg model in two passes through the same Gson context: it first decodes only
 * the type element to a JourneyLegType, then decodes the whole object as the subclass for that
 * value.
 */
package com.zalririx.sdk.internal.adapters.json

import com.zalririx.sdk.api.domains.journey.v3.JourneyLegType
import com.zalririx.sdk.internal.adapters.https.model.JourneyLegRest
import com.zalririx.sdk.internal.adapters.https.model.JourneyNonPTLegRest
import com.zalririx.sdk.internal.adapters.https.model.JourneyPTLegRest
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException

import java.lang.reflect.Type

/**
 * Deserializes a [JourneyLegRest] into the subclass selected by its 'type' field.
 */
internal class JourneyLegRestTypeAdapter : JsonDeserializer<JourneyLegRest> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): JourneyLegRest? {

        // Gets the element using the field name
        val typeName = json.asJsonObject.get("type") ?: throw JsonParseException("Missing 'type' for JourneyLegData")

        // Because this goes through the context, the outcome for a null or unknown type string
        // depends on the JourneyLegType adapter that Gson has registered.
        val typeEnum = context.deserialize<JourneyLegType>(typeName, JourneyLegType::class.java)

        // Any other decoded value, including a null result, returns null instead of a leg.
        return when (typeEnum) {
            JourneyLegType.PT -> context.deserialize<JourneyPTLegRest>(json, JourneyPTLegRest::class.java)
            JourneyLegType.NON_PT -> context.deserialize<JourneyNonPTLegRest>(json, JourneyNonPTLegRest::class.java)
            else -> null
        }
    }
}
