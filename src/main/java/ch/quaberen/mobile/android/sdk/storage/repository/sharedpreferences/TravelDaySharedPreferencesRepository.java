/*
 * Keeps travel days as one JSON array string under a fixed key in the given SharedPreferences,
 * converted with the given Gson. The current travel day lives only in memory and is never written.
 * Each lookup parses the whole stored list again, and each save replaces it whole, so changing one
 * day means reading, editing and saving the full list.
 */
package ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences;

import android.content.SharedPreferences;

import ch.quaberen.mobile.android.sdk.travelday.model.TravelDayInternal;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Instrumented
public class TravelDaySharedPreferencesRepository implements TravelDayRepository {

    public static final String SHARED_PREFERENCES_KEY = "ListTravelDays";
    public static final String EMPTY_JSON_LIST = "[]";

    private final Gson gson;
    private final SharedPreferences sharedPreferences;

    private TravelDayInternal currentTravelDay;

    public TravelDaySharedPreferencesRepository(Gson gson, SharedPreferences sharedPreferences) {
        this.gson = gson;
        this.sharedPreferences = sharedPreferences;
    }


    @Override
    public TravelDayInternal getCurrentTravelDay() {
        return currentTravelDay;
    }

    @Override
    public TravelDayInternal getTravelDay(Date date) {
        for (TravelDayInternal travelDay : getTravelDays()) {
            // Date.equals compares exact milliseconds, so the same calendar day at another time
            // does not match; the first equal entry wins.
            if (travelDay.getDay().equals(date)) {
                return travelDay;
            }
        }
        return null;
    }

    @Override
    public synchronized List<TravelDayInternal> getTravelDays() {
        // With nothing stored, the empty array default parses to an empty list.
        String jsonTravelDays = sharedPreferences.getString(SHARED_PREFERENCES_KEY, EMPTY_JSON_LIST);
        Type listType = new TypeToken<ArrayList<TravelDayInternal>>() {
        }.getType();
        // The instanceof test holds for any non-null gson, so the instrumentation wrapper is the
        // path taken.
        return gson instanceof Gson
                ? GsonInstrumentation.fromJson(gson, jsonTravelDays, listType)
                : gson.fromJson(jsonTravelDays, listType);
    }

    @Override
    public synchronized void saveTravelDays(List<TravelDayInternal> travelDays) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        sharedPreferences.edit().putString(SHARED_PREFERENCES_KEY, gson instanceof Gson ? GsonInstrumentation.toJson(gson, travelDays) : gson.toJson(travelDays)).apply();
    }

    @Override
    public void setCurrentTravelDay(TravelDayInternal currentTravelDay) {
        this.currentTravelDay = currentTravelDay;
    }

}
