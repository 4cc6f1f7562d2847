/*
 * Declares storage of checkout station entries: activateCheckoutStationEntry turns a StationDAO
 * into an entry, and entries come back as CheckoutStation, all or only active ones, or by station
 * id, to be updated or cleaned up.
 */
package ch.quaberen.mobile.android.sdk.storage.repository.database;

import ch.quaberen.mobile.android.sdk.storage.database.model.CheckoutStation;
import ch.quaberen.mobile.android.sdk.storage.database.model.StationDAO;

import java.util.List;

/**
 * Stations the user asked to be reminded to check out at.
 */
public interface CheckoutRepository {

    void activateCheckoutStationEntry(StationDAO station);

    void cleanupCheckoutEntry(CheckoutStation station);

    List<CheckoutStation> getActiveCheckoutEntries();

    List<CheckoutStation> getCheckoutEntries();

    CheckoutStation getStationFromId(String stationId);

    void updateCheckoutStationEntry(CheckoutStation station);
}
