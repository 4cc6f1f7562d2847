/*
 * Lets Gson read a field that holds either a JSON array of strings or one bare value into a
 * StringList. Both shapes end as the same list type, and a single value becomes a one-element
 * list.
 */
package ch.sbb.swisspass

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class ArrayStringDeserializer : JsonDeserializer<StringList> {
    override fun deserialize(
        arg0: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): StringList {
        val gson = Gson()

        if (arg0.isJsonArray) {
            // TypeToken keeps the List<String> element type, which a plain class literal would
            // lose to erasure.
            val listType = object : TypeToken<List<String>>() {}.type
            return StringList(gson.fromJson(arg0, listType))
        } else {
            // a single string value is wrapped into a one-element list
            return StringList(mutableListOf(arg0.asString))
        }
    }
}
