/*
 * Keeps checkout station rows, keyed by their didok value, in the table behind
 * getCheckoutStationDao. Activation either raises the count and sets the checked flag of an
 * existing row, or inserts a new row built from the StationDAO. The other methods delete by didok,
 * read all rows ordered by name, filter the checked ones, or look one up. SQL errors are logged
 * and swallowed, so callers get empty lists, null or no effect instead of exceptions.
 */
package ch.quaberen.mobile.android.sdk.storage.repository.database;

import ch.quaberen.mobile.android.sdk.logging.Logger;
import ch.quaberen.mobile.android.sdk.storage.database.SDKQuaberenOpenhelper;
import ch.quaberen.mobile.android.sdk.storage.database.model.CheckoutStation;
import ch.quaberen.mobile.android.sdk.storage.database.model.StationDAO;

import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DbCheckoutRepository implements CheckoutRepository {
    private final SDKQuaberenOpenhelper quaberenOpenhelper;

    public DbCheckoutRepository(SDKQuaberenOpenhelper quaberenOpenhelper) {
        this.quaberenOpenhelper = quaberenOpenhelper;
    }

    @Override
    public void activateCheckoutStationEntry(StationDAO station) {
        // Stations that fail isValidStation are skipped without logging.
        if (station.isValidStation()) {
            try {
                // Finds the first row with the same didok; if several rows match, only that first
                // one is updated.
                CheckoutStation stationToUpdate = quaberenOpenhelper.getCheckoutStationDao().queryBuilder()
                        .where()
                        .eq("didok", station.getDidok())
                        .queryForFirst();
                if (stationToUpdate != null) {
                    stationToUpdate.addCount();
                    stationToUpdate.setChecked(true);
                    quaberenOpenhelper.getCheckoutStationDao().createOrUpdate(stationToUpdate);
                } else {
                    // The initial count and checked state of a new entry come from the
                    // CheckoutStation constructor.
                    CheckoutStation insertEntry = new CheckoutStation(station);
                    quaberenOpenhelper.getCheckoutStationDao().createOrUpdate(insertEntry);
                }
            } catch (SQLException ex) {
                Logger.e(ex);
            } catch (Exception ex) {
                // Non-SQL exceptions are logged the same way, so no Exception leaves this method.
                Logger.e(ex);
            }
        }
    }

    @Override
    public void cleanupCheckoutEntry(CheckoutStation station) {
        try {
            DeleteBuilder<CheckoutStation, String> builder = quaberenOpenhelper.getCheckoutStationDao().deleteBuilder();
            // Removes every row with this didok, not only the given object's row; finding no
            // matching row is not an error.
            builder.where().eq("didok", station.getDidok());
            builder.delete();
        } catch (SQLException ex) {
            Logger.e(ex);
        }
    }

    @Override
    public List<CheckoutStation> getActiveCheckoutEntries() {
        List<CheckoutStation> activeEntries = new ArrayList<>();
        List<CheckoutStation> allCheckoutStationEntries = getCheckoutEntries();
        // The name order from getCheckoutEntries carries over, and an empty table or a failed
        // query gives an empty list.
        for (CheckoutStation entry : allCheckoutStationEntries) {
            if (entry.isChecked()) {
                activeEntries.add(entry);
            }
        }
        return activeEntries;
    }

    @Override
    public List<CheckoutStation> getCheckoutEntries() {
        List<CheckoutStation> checkoutStations = null;
        try {
            checkoutStations = quaberenOpenhelper.getCheckoutStationDao().queryBuilder().orderBy("name", true).query();
        } catch (SQLException ex) {
            Logger.e(ex);
        }

        // A failed query leaves null here, and that null becomes a fresh empty list, so callers
        // never get null.
        if (checkoutStations == null) {
            return new ArrayList<>();
        }

        return checkoutStations;
    }

    @Override
    public CheckoutStation getStationFromId(String stationId) {
        CheckoutStation stationDAO = null;
        try {
            stationDAO = quaberenOpenhelper.getCheckoutStationDao()
                    .queryBuilder().where().eq("didok", stationId).queryForFirst();
        } catch (SQLException ex) {
            Logger.e(ex);
        }

        // Null when no row has this didok or the query failed.
        return stationDAO;
    }

    @Override
    public void updateCheckoutStationEntry(CheckoutStation station) {
        if (station.isValidStation()) {
            try {
                // createOrUpdate inserts when the row's id is absent and updates it otherwise.
                quaberenOpenhelper.getCheckoutStationDao().createOrUpdate(station);
            } catch (SQLException ex) {
                Logger.e(ex);
            }
        }
    }
}
