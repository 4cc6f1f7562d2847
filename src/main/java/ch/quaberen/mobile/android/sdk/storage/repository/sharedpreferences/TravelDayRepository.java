/*
 * Declares storage of TravelDayInternal values: saveTravelDays writes a list that is read back
 * whole or by Date, while a separately kept current day is set and fetched on its own.
 */
package ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences;

import ch.quaberen.mobile.android.sdk.travelday.model.TravelDayInternal;

import java.util.Date;
import java.util.List;

/**
 * Travel days fetched from the server, and the current one.
 */
public interface TravelDayRepository {

    TravelDayInternal getCurrentTravelDay();

    TravelDayInternal getTravelDay(Date date);

    List<TravelDayInternal> getTravelDays();

    void saveTravelDays(List<TravelDayInternal> travelDays);

    void setCurrentTravelDay(TravelDayInternal currentTravelDay);
}
