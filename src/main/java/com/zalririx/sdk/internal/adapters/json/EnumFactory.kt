/*
 * Builds Gson TypeAdapterFactory objects that turn a JSON string or null into one of three journey
 * enums. Each public method pairs an enum class with a parser function. The parser is wrapped in
 * one GenericAdapter, and GenericFactory hands that shared adapter to Gson only for that enum
 * class.
 */
package com.zalririx.sdk.internal.adapters.json

import com.zalririx.sdk.api.domains.journey.v3.JourneyCheckoutReason
import com.zalririx.sdk.api.domains.journey.v3.JourneyLegType
import com.zalririx.sdk.api.domains.journey.v3.NonPTTransportType
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

internal object EnumFactory {

    private fun <T> createGenericAdapter(block: (String?) -> T): TypeAdapter<T> =
        GenericAdapter(block)

    private fun <T> createGenericFactory(
        clazz: Class<in T>,
        block: (String?) -> T
    ): TypeAdapterFactory =
        GenericFactory(clazz, createGenericAdapter(block))

    @JvmStatic
    fun createJourneyCheckoutReasonFactory(): TypeAdapterFactory =
        createGenericFactory(JourneyCheckoutReason::class.java, JourneyCheckoutReasonParser)

    @JvmStatic
    fun createLegTypeFactory(): TypeAdapterFactory =
        createGenericFactory(JourneyLegType::class.java, JourneyLegTypeParser)

    @JvmStatic
    fun createNonPTTransportTypeFactory(): TypeAdapterFactory =
        createGenericFactory(NonPTTransportType::class.java, NonPTTransportTypeParser)

    class GenericAdapter<T>(val block: (String?) -> T) : TypeAdapter<T>() {
        override fun write(out: JsonWriter?, value: T) {
            throw UnsupportedOperationException("Not yet implemented")
        }

        // A JSON null is consumed and passed to the parser as null, so the parser chooses the
        // result for a missing value; for example, null for a checkout reason becomes UNKNOWN.
        override fun read(`in`: JsonReader?): T {
            if (`in` != null) {
                when (`in`.peek()) {
                    JsonToken.NULL -> {
                        `in`.nextNull()
                        return block(null)
                    }
                    JsonToken.STRING -> return block(`in`.nextString())
                    else -> {}
                }
            }
            // Reached for a null reader or for any other token, such as a number or an object.
            throw JsonParseException("expected null or string")
        }
    }

    class GenericFactory<T>(val clazz: Class<in T>, val typeAdapter: TypeAdapter<T>) :
        TypeAdapterFactory {
        /**
         * The raw type must equal clazz exactly, so subclasses and other types get null and Gson
         * tries its next factory; that exact match is what makes the unchecked cast hold.
         */
        override fun <U : Any?> create(gson: Gson?, type: TypeToken<U>?): TypeAdapter<U>? =
            if (type?.rawType == clazz) typeAdapter as TypeAdapter<U> else null
    }
}
