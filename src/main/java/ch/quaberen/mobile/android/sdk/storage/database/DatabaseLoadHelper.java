/*
 * Answers station and control-ticket lookups with raw SQL on the readable database of the injected
 * SDKQuaberenOpenhelper. Each public lookup builds a query, hands it to runQuery, walks the cursor
 * from first row to after-last, converts rows with ModelFabric and closes the cursor itself. The
 * nearby search queries a latitude/longitude box, widens it once if empty, then sorts by computed
 * distance, while the name search keeps SQL's name order. The station list reads catch
 * SQLiteException and return what they gathered instead of throwing.
 */
package ch.quaberen.mobile.android.sdk.storage.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import ch.quaberen.mobile.android.sdk.logging.Logger;
import ch.quaberen.mobile.android.sdk.station.GpsUtil;
import ch.quaberen.mobile.android.sdk.station.model.Station;
import ch.quaberen.mobile.android.sdk.station.model.StationWrapper;
import ch.quaberen.mobile.android.sdk.storage.database.model.ControlTicketInternal;
import ch.quaberen.mobile.android.sdk.storage.database.model.StationDAO;
import ch.quaberen.mobile.android.sdk.storage.database.model.TrackingPoint;
import ch.quaberen.mobile.android.sdk.utils.dagger.component.LibraryComponent;
import ch.quaberen.mobile.android.sdk.utils.helper.ModelMapper;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Provides accessing functions to database elements.
 */


@Singleton
@Instrumented
public class DatabaseLoadHelper {

    /**
     * Half the edge of the first search box, in degrees; 0.01 degree of latitude is about 1.1 km.
     */
    private static Double DISTANCE_DELTA_IN_GPS_KOORDINATES = 0.01;
    /**
     * Half the edge of the wider box, used only when the first box holds no station.
     */
    private static Double REFINED_DISTANCE_DELTA_IN_GPS_KOORDINATES = 0.1;

    @Inject
    SDKQuaberenOpenhelper quaberenOpenhelper;

    /**
     * Besides being called by Dagger, the constructor calls inject() itself, so quaberenOpenhelper
     * is set before any query runs.
     */
    @Inject
    public DatabaseLoadHelper() {
        inject();
    }

    /**
     * Returns a {@link StationWrapper} with the closest Station and its distance
     */
    public StationWrapper getClosestStation(Double latitude, Double longitude) {
        // The list is already sorted by distance, so index 0 is the nearest; an empty list yields
        // a wrapper with no station and distance -1.
        List<StationWrapper> stations = getClosestStations(latitude, longitude);
        if (stations.size() == 0) {
            return new StationWrapper(null, -1);
        }
        return stations.get(0);
    }


    /**
     * Returns all Stations in a box with edge lengths of 2*DISTANCE_DELTA_IN_GPS_KOORDINATES,
     * or of 2*REFINED_DISTANCE_DELTA_IN_GPS_KOORDINATES if the first box is empty,
     * as list of {@link StationWrapper} sorted by distance.
     *
     * @return list of {@link StationWrapper}.
     */
    public List<StationWrapper> getClosestStations(Double latitude, Double longitude) {
        List<StationWrapper> stations = new ArrayList<>();
        Cursor cur = null;

        try {

            // Example: at latitude 47.0 and longitude 8.0 this matches 46.99 < lat < 47.01 and
            // 7.99 < lng < 8.01, bounds exclusive.
            cur = getCursorOfStationsInRange(latitude, longitude, DISTANCE_DELTA_IN_GPS_KOORDINATES);

            // refine search?
            if (cur.getCount() == 0) {
                // The first cursor is closed before the variable is reassigned; for the same
                // example the wider box spans 46.9 to 47.1.
                cur.close();
                cur = getCursorOfStationsInRange(latitude, longitude, REFINED_DISTANCE_DELTA_IN_GPS_KOORDINATES);
            }

            cur.moveToFirst();

            while (!cur.isAfterLast()) {
                StationDAO stationDAO = ModelFabric.createStationDAOFromCursor(cur);
                // The box is only a coarse filter; this distance in meters is what decides the
                // order.
                int distanceInMeters = GpsUtil.getDistanceInMeters(latitude, longitude, stationDAO.getLat(), stationDAO.getLng());
                stations.add(new StationWrapper(stationDAO, distanceInMeters));
                cur.moveToNext();
            }

            cur.close();
            // SQL ordered the rows by name; this re-sort by distance is what puts the closest
            // station at index 0.
            Collections.sort(stations, StationWrapper.getComparatorByDistance());

        } catch (SQLiteException ex) {
            // The list is returned as filled so far, without the distance sort.
            Logger.i(ex, "Probably the station table is just being replaced");
            if (cur != null) {
                cur.close();
            }
        }

        return stations;
    }

    /**
     * Returns the control ticket of the last stored track inside the database.
     *
     * @return {@link ControlTicketInternal}
     */
    public ControlTicketInternal getControlTicket() {

        // Returned even when nothing matches, so callers get an empty ticket rather than null.
        ControlTicketInternal ticket = new ControlTicketInternal();

        // Each Track row looks up its ControlTicket by id and writes into the same ticket object,
        // so a later match overwrites earlier fields and the result reflects the last Track row
        // with a ticket.
        Cursor track = runQuery("SELECT * FROM Track");
        track.moveToFirst();
        while (!track.isAfterLast()) {
            int ticket_id = track.getInt(track.getColumnIndex("controlTicket_id"));


            Cursor cur = runQuery("SELECT * FROM ControlTicket WHERE id = " + ticket_id);
            cur.moveToFirst();
            while(!cur.isAfterLast()) {
                ticket.setId(ticket_id);
                ticket.setArticleName(cur.getString(cur.getColumnIndex("articleName")));
                ticket.setBarcodeBase64(cur.getString(cur.getColumnIndex("barcodeBase64")));
                ticket.setBarcodeMimeType(cur.getString(cur.getColumnIndex("barcodeMimeType")));
                ticket.setFare(cur.getString(cur.getColumnIndex("fare")));
                ticket.setFqCode(cur.getString(cur.getColumnIndex("fqCode")));
                ticket.setTravellingClass(cur.getShort(cur.getColumnIndex("travellingClass")));
                ticket.setValidFrom(cur.getString(cur.getColumnIndex("validFrom")));
                ticket.setValidUntil(cur.getString(cur.getColumnIndex("validUntil")));
                ticket.setValidityArea(cur.getString(cur.getColumnIndex("validityArea")));
                // getColumnIndex returns -1 for an absent column, so tables without ticketId still
                // load and leave it unset.
                int column_index = cur.getColumnIndex("ticketId");
                if (column_index  != -1) {
                    ticket.setTicketId(cur.getString(column_index));
                }
                cur.moveToNext();
            }
            cur.close();


            track.moveToNext();
        }
        track.close();

        return ticket;
    }


    /**
     * Returns the {@link StationDAO} for a corresponding didok-code
     *
     * @return {@link StationDAO}
     */
    public StationDAO getStationDAOWithDidok(int didok) {
        // Returned unchanged when no row matches; with several rows the last one read wins.
        StationDAO did = new StationDAO();
        Cursor gleis = runQuery("SELECT * FROM Station WHERE didok = " + didok);
        gleis.moveToFirst();
        while (!gleis.isAfterLast()) {
            did = ModelFabric.createStationDAOFromCursor(gleis);
            gleis.moveToNext();
        }
        gleis.close();

        return did;
    }

    /**
     * Returns the {@link Station} for a corresponding didok-code
     *
     * @return {@link Station}
     */
    public Station getStationWithDidok(int didok) {
        // An unknown didok therefore maps the empty StationDAO instead of returning null.
        return ModelMapper.createStationFromDao(getStationDAOWithDidok(didok));
    }


    /**
     * Returns a List of matching {@link StationWrapper} for a station name
     *
     * @param name The name for the filter function
     * @param trackingPoint {@link TrackingPoint}
     */
    public List<StationWrapper> getStationListFiltered(String name, TrackingPoint trackingPoint) {
        List<StationWrapper> stations = new ArrayList<>();

        // Input shorter than two characters after trimming, such as " b ", returns an empty list
        // without querying.
        if (name.trim().length() < 2) {
            return stations;
        }

        Cursor cur = null;
        try {

            cur = getCursorOfStationsFiltered(name);
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                StationDAO locationDao = ModelFabric.createStationDAOFromCursor(cur);
                // Stays -1 without a tracking point, so those results carry no distance.
                int distanceInMeters = -1;

                if (trackingPoint != null) {
                    distanceInMeters =
                            GpsUtil.getDistanceInMeters(
                                    trackingPoint.getLat(),
                                    trackingPoint.getLng(),
                                    locationDao.getLat(),
                                    locationDao.getLng());
                }

                // Results keep the SQL name order and are not sorted by distance.
                stations.add(new StationWrapper(locationDao, distanceInMeters));
                cur.moveToNext();

            }
            cur.close();

        }
        catch (SQLiteException ex) {

            Logger.i(ex, "Probably the station table is just being replaced");
            if (cur != null) {
                cur.close();
            }

        }

        return stations;
    }

    //////////////// PRIVATE METHODS


    private Cursor getCursorOfStationsFiltered(String name) {

        String[] nameList = {name};
        // Splitting on spaces makes each word a separate condition, in any order: "Bern Bahnhof"
        // gives name like '%Bern%' AND name like '%Bahnhof%'.
        if (!name.equals("") && name.contains(" ")) {
            // TextUtils.split keeps empty parts, so two spaces in a row add a '%%' condition that
            // matches any non-null name.
            nameList = TextUtils.split(name, " ");
        }

        // single quotes are doubled so the name parts stay inside the SQL string literals
        String query = "SELECT * FROM Station WHERE name like '%" + nameList[0].replace("'", "''") + "%'";

        for (int i = 1; i < nameList.length; i++) {
            query = query.concat(" AND name like '%" + nameList[i].replace("'", "''") + "%'");
        }

        query = query.concat(" ORDER BY name ASC");

        return runQuery(query);
    }

    private Cursor getCursorOfStationsInRange(Double latitude, Double longitude, Double delta) {

        // The range is a square in degrees, and each bound is exclusive, so a station exactly on
        // an edge is left out.
        Double latStart = latitude - delta;
        Double latEnd = latitude + delta;

        Double lngStart = longitude - delta;
        Double lngEnd = longitude + delta;
        Cursor cur = runQuery(
                "SELECT * FROM Station " +
                        " WHERE lat > " + latStart +
                        " AND lat < " + latEnd +
                        " AND lng > " + lngStart +
                        " AND lng < " + lngEnd +
                        " ORDER BY name ASC");

        return cur;
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    private Cursor runQuery(String query) {
        Logger.d("Query: %s", query);

        SQLiteDatabase db = quaberenOpenhelper.getReadableDatabase();
        // A non-null database always passes the instanceof test, so queries go through
        // SQLiteInstrumentation.rawQuery.
        return !(db instanceof SQLiteDatabase) ? db.rawQuery(query, null) : SQLiteInstrumentation.rawQuery(db, query, null);
    }


    /**
     * Fills the annotated field from the shared library component; being protected, it can be
     * overridden.
     */
    protected void inject() {
        LibraryComponent.Holder.getLibraryComponent().inject(this);
    }
}
