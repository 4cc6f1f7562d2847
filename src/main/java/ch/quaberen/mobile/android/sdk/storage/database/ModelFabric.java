package ch.quaberen.mobile.android.sdk.storage.database;

import android.database.Cursor;

import ch.quaberen.mobile.android.sdk.station.model.Station;
import ch.quaberen.mobile.android.sdk.storage.database.model.StationDAO;

/**
 * A class to convert a database response like in a Cursor object into a standard object instance.
 */
public class ModelFabric {

    /**
     * Converts a Cursor into a {@link StationDAO}
     *
     * @return {@link StationDAO}
     */
    public static StationDAO createStationDAOFromCursor(Cursor cur) {
        return getInfosFromCursor(cur);
    }

    /**
     * Converts a Cursor into a {@link Station}
     */
    public static Station createStationFromCursor(Cursor cur) {
        StationDAO locationDao = getInfosFromCursor(cur);
        Station did = createStationFromDao(locationDao);

        return did;
    }

    /**
     * Only didok and name are copied. Latitude and longitude are dropped.
     */
    private static Station createStationFromDao(StationDAO didokModelLocation) {
        Station did = new Station();
        did.setDidok(didokModelLocation.getDidok());
        did.setName(didokModelLocation.getName());
        return did;
    }

    /**
     * Reads the current row without moving the cursor. The cursor must be on a row, and the didok,
     * name, lat and lng columns must exist.
     */
    private static StationDAO getInfosFromCursor(Cursor myC) {
        StationDAO didModel = new StationDAO();

        didModel.setDidok(myC.getInt(myC.getColumnIndex("didok")));
        didModel.setName(myC.getString(myC.getColumnIndex("name")));
        didModel.setLat(myC.getDouble(myC.getColumnIndex("lat")));
        didModel.setLng(myC.getDouble(myC.getColumnIndex("lng")));

        return didModel;
    }

}
