/*
 * Stores one object of type T as a JSON string in a private SharedPreferences file named by
 * getPreferenceKey, under the key getTag. readData and save are synchronized on the repository, so
 * a read on one instance never runs during a write on it. When the converter is a Gson, both
 * methods route through the instrumentation wrapper.
 */
package ch.quaberen.mobile.android.sdk.storage.repository.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.lang.reflect.Type;

@Instrumented
public abstract class GenericRepository<T> extends BaseRepository {
    private final String emptyJsonObject = "{}";

    protected final SharedPreferences sharedPreferences;

    public GenericRepository() {
        this.sharedPreferences = context.getSharedPreferences(getPreferenceKey(), Context.MODE_PRIVATE);
    }

    protected abstract String getPreferenceKey();

    protected abstract String getTag();

    protected Type getTypeToken() {
        return new TypeToken<T>() {
        }.getType();
    }

    protected synchronized T readData() {
        String raw = sharedPreferences.getString(getTag(), emptyJsonObject);
        // A missing value, or a stored Gson rendering of null (the text "null"), is replaced by an
        // empty JSON object, so parsing starts from an empty object rather than from null.
        if (raw == null || raw.equals(gsonConverter instanceof Gson ? GsonInstrumentation.toJson(gsonConverter, null) : gsonConverter.toJson(null))) {
            raw = emptyJsonObject;
        }

        return gsonConverter instanceof Gson ? GsonInstrumentation.fromJson(gsonConverter, raw, getTypeToken()) : gsonConverter.fromJson(raw, getTypeToken());
    }

    protected synchronized void save(T object) {
        // commit writes synchronously before returning, and its boolean result is not checked.
        sharedPreferences.edit().putString(getTag(), gsonConverter instanceof Gson ? GsonInstrumentation.toJson(gsonConverter, object) : gsonConverter.toJson(object)).commit();
    }
}
