/*
 * Looks up stops, their zones, lokalnetz and kurzstrecke rows and zone-to-zone connections in a
 * local SQLite database, and creates or rebuilds that database's six tables. Every query method is
 * static and reads the database from AppState.stopDatabase rather than from a helper instance, so
 * that field has to be set before any lookup runs. Each lookup builds a query, reads its cursor,
 * closes the cursor in finally, and on SQLException logs through Logger2 and falls back to null,
 * -1, false or the rows read so far. getConnections sits on top: it fetches both stops' zones with
 * getStopZones, then pairs them through collectConnections and queryConnections.
 */
package mnc.android.zvvticket.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.model.NovaStop;

@Instrumented
public class StopDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Constructor.
     *
     * @param context context
     */
    public StopDatabaseHelper(final Context context) {
        // SQLiteOpenHelper compares 14 with the version stored in the file and calls onUpgrade or
        // onDowngrade when they differ, and both of those drop and recreate every table empty.
        super(context, "zvvticket.db", null, 14);
    }

    /**
     * @param activity Activity
     * @param didok    DIDOK id
     * @return stop name
     */
    public static String getStopName(final Activity activity, final int didok) {
        Cursor cursor = null;
        try {
            // The shared database from AppState is used, not this helper, so it must be set before
            // this static method is called.
            final SQLiteDatabase database = AppState.stopDatabase;
            final String[] columns = new String[]{"didok", "name"};
            final String[] selectionArgs = new String[]{String.valueOf(didok)};
            // Any non-null SQLiteDatabase passes this instanceof test, so the query goes through
            // SQLiteInstrumentation.query with the same arguments the direct call would take; the
            // same pattern recurs in every query below.
            if (!(database instanceof SQLiteDatabase)) {
                cursor = database.query("stops", columns, "didok = ?", selectionArgs, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(database, "stops", columns, "didok = ?", selectionArgs,
                        null, null, null);
            }
            // didok is the primary key of stops, so at most one row comes back; with none,
            // moveToFirst is false and the method falls through to return null.
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("name"));
            }
        } catch (final SQLException se) {
            Logger2.d("SQL problem: " + se);
            // After the dialog call, control leaves the catch, the cursor is closed and null is
            // returned, so callers must accept null for both a missing stop and a database error.
            CommonUtils.showFatalDialog(activity, activity.getString(R.string.db_error));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Same lookup as getStopName but against nova_stops, a separate table, so a didok found in one
     * table may return null from the other.
     */
    public static String getNovaStopName(final Activity activity, final int didok) {
        Cursor cursor = null;
        try {
            final SQLiteDatabase database = AppState.stopDatabase;
            final String[] columns = new String[]{"didok", "name"};
            final String[] selectionArgs = new String[]{String.valueOf(didok)};
            if (!(database instanceof SQLiteDatabase)) {
                cursor = database.query("nova_stops", columns, "didok = ?", selectionArgs, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(database, "nova_stops", columns, "didok = ?", selectionArgs,
                        null, null, null);
            }
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("name"));
            }
        } catch (final SQLException se) {
            Logger2.d("SQL problem: " + se);
            CommonUtils.showFatalDialog(activity, activity.getString(R.string.db_error));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns one (zone, network) pair per stop_zones row, so a stop in several zones or networks
     * yields several pairs; the UNIQUE (didok, zone, network) constraint keeps the same pair from
     * appearing twice. The list is empty when the stop has no zones, and on an SQLException it
     * keeps whatever rows were already read.
     */
    public static List<Pair<String, Integer>> getStopZones(final Activity activity, final int didok) {
        final List<Pair<String, Integer>> stopZones = new ArrayList<>();
        Cursor cursor = null;
        try {
            final SQLiteDatabase database = AppState.stopDatabase;
            final String[] columns = new String[]{"zone", "network"};
            final String[] selectionArgs = new String[]{String.valueOf(didok)};
            cursor = !(database instanceof SQLiteDatabase)
                    ? database.query("stop_zones", columns, "didok = ?", selectionArgs, null, null, null)
                    : SQLiteInstrumentation.query(database, "stop_zones", columns, "didok = ?", selectionArgs,
                    null, null, null);
            while (cursor.moveToNext()) {
                stopZones.add(new Pair<>(
                        cursor.getString(cursor.getColumnIndexOrThrow("zone")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("network"))));
            }
        } catch (final SQLException se) {
            Logger2.d("SQL problem: " + se);
            CommonUtils.showFatalDialog(activity, activity.getString(R.string.db_error));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return stopZones;
    }

    /**
     * Reads every named column of the row the cursor currently points at as a String, so the
     * caller must have positioned the cursor first; getColumnIndexOrThrow throws
     * IllegalArgumentException for a name missing from the query's projection. Integer columns
     * come back as text, so network 1 is stored as "1".
     */
    private static Map<String, String> cursorToMap(final Cursor cursor,
                                                   final List<String> columns) {
        final Map<String, String> map = new HashMap<>();
        for (final String column : columns) {
            map.put(column, cursor.getString(cursor.getColumnIndexOrThrow(column)));
        }
        return map;
    }

    /**
     * Queries every combination of a from-zone and a to-zone and appends the results to the
     * caller's connections list, which is both input and output. A new row is skipped when the
     * list already holds one with the same network, number_via and description_zones_validity, so
     * whichever row arrives first is kept. With two from-zones and three to-zones this runs six
     * queries, and pairs in different networks return empty without a query.
     */
    private static void collectConnections(
            final Activity activity,
            final List<Pair<String, Integer>> from,
            final List<Pair<String, Integer>> to,
            final boolean reverse,
            final List<Map<String, String>> connections) {
        for (final Pair<String, Integer> from2 : from) {
            for (final Pair<String, Integer> to2 : to) {
                final List<Map<String, String>> newConnections =
                        queryConnections(activity, from2, to2, reverse);
                for (final Map<String, String> newConnection : newConnections) {
                    boolean newConnectionAlreadyPresent = false;
                    for (final Map<String, String> connection : connections) {
                        // These three columns are NOT NULL in the connections table, so get
                        // returns a non-null string here and equals can be called on it directly.
                        if (newConnection.get("network").equals(connection.get("network"))
                                && newConnection.get("number_via").equals(connection.get("number_via"))
                                && newConnection.get("description_zones_validity").equals(connection
                                        .get("description_zones_validity"))) {
                            newConnectionAlreadyPresent = true;
                            break;
                        }
                    }
                    if (!newConnectionAlreadyPresent) {
                        connections.add(newConnection);
                    }
                }
            }
        }
    }

    public static NovaStop findNearestStop(final Activity activity, final Location currentLocation) {
        Cursor cursor = null;

        try {
            // Latitude and longitude are treated as plain x and y in degrees. For a location at
            // 47.0, 8.0, a stop at 47.1, 8.2 scores 0.1*0.1 + 0.2*0.2 = 0.05 and sorts ahead of a
            // stop at 47.3, 8.0, which scores 0.09.
            final double posX = currentLocation.getLatitude();
            final double posY = currentLocation.getLongitude();
            final SQLiteDatabase database = AppState.stopDatabase;
            final String[] columns = new String[]{"didok", "name", "latitude", "longitude"};
            // order by squared distance to the given location
            final String orderBy = "(latitude - " + posX + ")*(latitude - " + posX + ") + " +
                    "(longitude - " + posY + ")*(longitude - " + posY + ")";
            if (!(database instanceof SQLiteDatabase)) {
                // The limit "1" keeps only the row with the smallest score, so the whole
                // nova_stops table is never loaded.
                cursor = database.query("nova_stops", columns, null, null, null, null, orderBy, "1");
            } else {
                cursor = SQLiteInstrumentation.query(database, "nova_stops", columns, null, null,
                        null, null, orderBy, "1");
            }
            // An empty nova_stops table gives no row, and the method returns null.
            if (cursor.moveToNext()) {
                return new NovaStop(
                        cursor.getString(cursor.getColumnIndexOrThrow("name")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("didok")),
                        cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")),
                        cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")));
            }
        } catch (final SQLException se) {
            Logger2.d("SQL problem: " + se);
            CommonUtils.showFatalDialog(activity, activity.getString(R.string.db_error));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** Checks whether the 'stops' table is empty.
     * @return true if the 'stops' table is empty
     */
    public static boolean isStopTableEmpty() {
        Cursor cursor = null;
        try {
            final SQLiteDatabase database = AppState.stopDatabase;
            final String[] columns = new String[]{"didok"};
            if (!(database instanceof SQLiteDatabase)) {
                // A single didok is fetched with limit "1", because only the existence of a row
                // matters.
                cursor = database.query("stops", columns, null, null, null, null, null, "1");
            } else {
                cursor = SQLiteInstrumentation.query(database, "stops", columns, null, null, null, null, null,
                        "1");
            }
            return !cursor.moveToFirst();
        } catch (final SQLException se) {
            Logger2.d("SQL problem: " + se);
            // Unlike the other lookups, an SQL error shows no dialog and reports the table as not
            // empty.
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Finds the didok of the first stops row whose name equals stopName exactly, as an SQL =
     * comparison. Returns -1 when no row matches or on an SQLException.
     */
    public static int getDidokByName(final Activity activity, final String stopName) {
        Cursor cursor = null;
        try {
            final SQLiteDatabase database = AppState.stopDatabase;
            final String[] columns = new String[]{"didok"};
            // String.valueOf turns a null name into the text "null" instead of binding SQL NULL.
            final String[] selectionArgs = new String[]{String.valueOf(stopName)};
            cursor = !(database instanceof SQLiteDatabase)
                    ? database.query("stops", columns, "name = ?", selectionArgs, null, null, null)
                    : SQLiteInstrumentation.query(database, "stops", columns, "name = ?", selectionArgs,
                    null, null, null);
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndexOrThrow("didok"));
            }
        } catch (final SQLException se) {
            Logger2.d("SQL problem: " + se);
            CommonUtils.showFatalDialog(activity, activity.getString(R.string.db_error));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * Returns the connection rows between two stops, each a map of column name to string, with
     * zone_from and zone_to always given in the direction from stopFrom to stopTo. The first pass
     * looks up rows stored as stopFrom's zone to stopTo's zone. The second pass looks up rows
     * stored the other way round, and queryConnections swaps their zones back. If neither stop has
     * zones, or no pair shares a network, the list is empty.
     */
    public static List<Map<String, String>> getConnections(
            final Activity activity,
            final int stopFrom,
            final int stopTo) {
        final List<Map<String, String>> connections = new ArrayList<>();

        // The forward pass runs first, so when a forward row and a stored-reverse row share
        // network, number_via and description_zones_validity, the forward row is kept.
        collectConnections(activity, getStopZones(activity, stopFrom), getStopZones(activity, stopTo), false,
                connections);
        // For example, with stopFrom in zone "110" and stopTo in zone "121" on network 1, this
        // pass queries zone_from "121", zone_to "110", and each row found is reported as 110 to
        // 121.
        collectConnections(activity, getStopZones(activity, stopTo), getStopZones(activity, stopFrom), true,
                connections);

        return connections;
    }

    /**
     * Lists the connections rows leading from one zone to another within a single network, ordered
     * by number_via. When reverse is true, the stored zone_to is written under "zone_from" and the
     * stored zone_from under "zone_to", so the caller sees every row in the same direction.
     */
    private static List<Map<String, String>> queryConnections(
            final Activity activity,
            final Pair<String, Integer> from,
            final Pair<String, Integer> to,
            final boolean reverse) {
        // Zones in different networks never share a connection row, so the database is not
        // queried; Integer.equals compares the boxed network numbers by value.
        if (!from.second.equals(to.second)) {
            return new ArrayList<>();
        }
        final List<Map<String, String>> connections = new ArrayList<>();
        Cursor cursor = null;
        try {
            final SQLiteDatabase database = AppState.stopDatabase;
            final String[] columns = new String[]{"network", "number_via", "description_via",
                    "description_zones_validity", "price_level", "zone_from", "zone_to" };
            // The network integer is bound as text, in the same order as the three placeholders in
            // the selection: network, zone_from, zone_to.
            final String[] selectionArgs = new String[]{String.valueOf(from.second), from.first, to.first};
            cursor = !(database instanceof SQLiteDatabase)
                    ? database.query("connections", columns, "network = ? AND zone_from = ? AND zone_to = ?",
                    selectionArgs, null, null, "number_via")
                    : SQLiteInstrumentation.query(database, "connections", columns,
                    "network = ? AND zone_from = ? AND zone_to = ?", selectionArgs, null, null, "number_via");
            while (cursor.moveToNext()) {
                // The five direction-independent columns are copied unchanged; the two zone
                // columns are added below, depending on reverse.
                final Map<String,String> connection = cursorToMap(cursor,
                        CommonUtils.asMutableList(new String[]{"network", "number_via", "description_via",
                                "description_zones_validity", "price_level"}));
                if (!reverse) {
                    connection.put("zone_from",
                            cursor.getString(cursor.getColumnIndexOrThrow("zone_from")));
                    connection.put("zone_to",
                            cursor.getString(cursor.getColumnIndexOrThrow("zone_to")));
                } else {
                    connection.put("zone_from",
                            cursor.getString(cursor.getColumnIndexOrThrow("zone_to")));
                    connection.put("zone_to",
                            cursor.getString(cursor.getColumnIndexOrThrow("zone_from")));
                }
                // On an SQLException partway through, the maps already added are still returned
                // after the dialog call.
                connections.add(connection);
            }
        } catch (final SQLException se) {
            Logger2.d("SQL problem: " + se);
            CommonUtils.showFatalDialog(activity, activity.getString(R.string.db_error));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return connections;
    }

    /**
     * Loads the whole nova_stops table into a map keyed by didok; since didok is the primary key,
     * no entry overwrites another. An empty table gives an empty map, while an SQLException gives
     * null.
     */
    public static Map<Integer, NovaStop> getAllNovaStops(final Activity activity) {
        final Map<Integer, NovaStop> result = new HashMap<>();
        Cursor cursor = null;
        try {
            final SQLiteDatabase database = AppState.stopDatabase;
            final String[] columns = new String[]{"didok", "name", "latitude", "longitude"};
            if (!(database instanceof SQLiteDatabase)) {
                cursor = database.query("nova_stops", columns, null, null, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(database, "nova_stops", columns, null, null, null,
                        null, null);
            }
            while (cursor.moveToNext()) {
                final int nextDidok = cursor.getInt(cursor.getColumnIndexOrThrow("didok"));
                result.put(nextDidok,
                        new NovaStop(
                                cursor.getString(cursor.getColumnIndexOrThrow("name")),
                                nextDidok,
                                cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")),
                                cursor.getDouble(cursor.getColumnIndexOrThrow("longitude"))));
            }
            // Closing here and again in finally is allowed, since closing a cursor that is already
            // closed has no further effect.
            cursor.close();
            return result;
        } catch (final SQLException se) {
            Logger2.d("SQL problem: " + se);
            CommonUtils.showFatalDialog(activity, activity.getString(R.string.db_error));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the stop_didok of every lokalnetz row whose name matches exactly, or an empty list
     * when none match or the query fails.
     */
    public static List<Integer> getLokalnetzStopDidoks(
            final Activity activity,
            final String name) {
        final List<Integer> stopDidoks = new ArrayList<>();
        Cursor cursor = null;
        try {
            final SQLiteDatabase database = AppState.stopDatabase;
            final String[] columns = new String[]{"stop_didok"};
            final String[] selectionArgs = new String[]{name};
            cursor = !(database instanceof SQLiteDatabase)
                    ? database.query("lokalnetz", columns, "name = ?", selectionArgs, null, null, null)
                    : SQLiteInstrumentation.query(database, "lokalnetz", columns, "name = ?", selectionArgs,
                    null, null, null);
            while (cursor.moveToNext()) {
                stopDidoks.add(cursor.getInt(cursor.getColumnIndexOrThrow("stop_didok")));
            }
        } catch (final SQLException se) {
            Logger2.d("SQL problem: " + se);
            CommonUtils.showFatalDialog(activity, activity.getString(R.string.db_error));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return stopDidoks;
    }

    /**
     * Only rows with the given stop in stop_didok_from are read, so a pair stored as (B, A) does
     * not list B among A's targets. The UNIQUE constraint on the pair keeps each target from
     * appearing more than once.
     */
    public static List<Integer> getKurzstreckeTargets(
            final Activity activity,
            final int from) {
        final List<Integer> stopToDidoks = new ArrayList<>();
        Cursor cursor = null;
        try {
            final SQLiteDatabase database = AppState.stopDatabase;
            final String[] columns = new String[]{"stop_didok_to"};
            final String[] selectionArgs = new String[]{String.valueOf(from)};
            cursor = !(database instanceof SQLiteDatabase)
                    ? database.query("kurzstrecke", columns, "stop_didok_from = ?", selectionArgs, null, null, null)
                    : SQLiteInstrumentation.query(database, "kurzstrecke", columns, "stop_didok_from = ?",
                    selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                stopToDidoks.add(cursor.getInt(cursor.getColumnIndexOrThrow("stop_didok_to")));
            }
        } catch (final SQLException se) {
            Logger2.d("SQL problem: " + se);
            CommonUtils.showFatalDialog(activity, activity.getString(R.string.db_error));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return stopToDidoks;
    }

    /**
     * Reverse lookup of getLokalnetzStopDidoks: every lokalnetz name listed for the stop, one
     * entry per row, so a stop can belong to several.
     */
    public static List<String> getLokalnetzNames(
            final Activity activity,
            final int stopDidok) {
        final List<String> names = new ArrayList<>();
        Cursor cursor = null;
        try {
            final SQLiteDatabase database = AppState.stopDatabase;
            final String[] columns = new String[]{"name"};
            final String[] selectionArgs = new String[]{String.valueOf(stopDidok)};
            cursor = !(database instanceof SQLiteDatabase)
                    ? database.query("lokalnetz", columns, "stop_didok = ?", selectionArgs, null, null, null)
                    : SQLiteInstrumentation.query(database, "lokalnetz", columns, "stop_didok = ?", selectionArgs,
                    null, null, null);
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
        } catch (final SQLException se) {
            Logger2.d("SQL problem: " + se);
            CommonUtils.showFatalDialog(activity, activity.getString(R.string.db_error));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return names;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        final SQLiteDatabase database = db;
        if (!(database instanceof SQLiteDatabase)) {
            database.execSQL("CREATE TABLE stops ( " +
                    "didok INTEGER PRIMARY KEY, " +
                    "name TEXT NOT NULL, " +
                    "name_simplified TEXT NOT NULL, " +
                    "latitude REAL, " +
                    "longitude REAL, " +
                    "seezuschlag_proposal INT NOT NULL )");
        } else {
            SQLiteInstrumentation.execSQL(database, "CREATE TABLE stops ( " +
                    "didok INTEGER PRIMARY KEY, " +
                    "name TEXT NOT NULL, " +
                    "name_simplified TEXT NOT NULL, " +
                    "latitude REAL, " +
                    "longitude REAL, " +
                    "seezuschlag_proposal INT NOT NULL )");
        }
        final SQLiteDatabase database1 = db;
        if (!(database1 instanceof SQLiteDatabase)) {
            // UNIQUE (didok, zone, network) rejects a repeated zone-network pair for the same
            // stop, which is what keeps getStopZones free of duplicates.
            database1.execSQL("CREATE TABLE stop_zones ( " +
                    "didok INTEGER NOT NULL REFERENCES stops(didok), " +
                    "zone TEXT NOT NULL, " +
                    "network INT NOT NULL, " +
                    " UNIQUE ( didok, zone, network ) )");
        } else {
            SQLiteInstrumentation.execSQL(database1, "CREATE TABLE stop_zones ( " +
                    "didok INTEGER NOT NULL REFERENCES stops(didok), " +
                    "zone TEXT NOT NULL, " +
                    "network INT NOT NULL, " +
                    " UNIQUE ( didok, zone, network ) )");
        }
        final SQLiteDatabase database2 = db;
        if (!(database2 instanceof SQLiteDatabase)) {
            // Same columns as stops but without seezuschlag_proposal; findNearestStop and
            // getAllNovaStops read latitude and longitude from here.
            database2.execSQL("CREATE TABLE nova_stops ( " +
                    "didok INTEGER PRIMARY KEY, " +
                    "name TEXT NOT NULL, " +
                    "name_simplified TEXT NOT NULL, " +
                    "latitude REAL, " +
                    "longitude REAL )");
        } else {
            SQLiteInstrumentation.execSQL(database2, "CREATE TABLE nova_stops ( " +
                    "didok INTEGER PRIMARY KEY, " +
                    "name TEXT NOT NULL, " +
                    "name_simplified TEXT NOT NULL, " +
                    "latitude REAL, " +
                    "longitude REAL )");
        }
        final SQLiteDatabase database3 = db;
        if (!(database3 instanceof SQLiteDatabase)) {
            database3.execSQL("CREATE TABLE lokalnetz ( " +
                    "stop_didok INTEGER NOT NULL REFERENCES stops(didok), " +
                    "name TEXT NOT NULL )");
        } else {
            SQLiteInstrumentation.execSQL(database3, "CREATE TABLE lokalnetz ( " +
                    "stop_didok INTEGER NOT NULL REFERENCES stops(didok), " +
                    "name TEXT NOT NULL )");
        }
        final SQLiteDatabase database4 = db;
        if (!(database4 instanceof SQLiteDatabase)) {
            database4.execSQL("CREATE TABLE kurzstrecke ( " +
                    "stop_didok_from INTEGER NOT NULL REFERENCES stops(didok), " +
                    "stop_didok_to INTEGER NOT NULL REFERENCES stops(didok), " +
                    " UNIQUE ( stop_didok_from, stop_didok_to ) )");
        } else {
            SQLiteInstrumentation.execSQL(database4, "CREATE TABLE kurzstrecke ( " +
                    "stop_didok_from INTEGER NOT NULL REFERENCES stops(didok), " +
                    "stop_didok_to INTEGER NOT NULL REFERENCES stops(didok), " +
                    " UNIQUE ( stop_didok_from, stop_didok_to ) )");
        }
        final SQLiteDatabase database5 = db;
        if (!(database5 instanceof SQLiteDatabase)) {
            // There is no key or UNIQUE constraint, so identical rows can exist;
            // collectConnections removes matches on network, number_via and
            // description_zones_validity.
            database5.execSQL("CREATE TABLE connections ( " +
                    "zone_from TEXT NOT NULL, " +
                    "zone_to TEXT NOT NULL, " +
                    "network INTEGER NOT NULL, " +
                    "number_via INTEGER NOT NULL, " +
                    "description_via TEXT NOT NULL, " +
                    "description_zones_validity TEXT NOT NULL, " +
                    "price_level INTEGER NOT NULL )");
        } else {
            SQLiteInstrumentation.execSQL(database5, "CREATE TABLE connections ( " +
                    "zone_from TEXT NOT NULL, " +
                    "zone_to TEXT NOT NULL, " +
                    "network INTEGER NOT NULL, " +
                    "number_via INTEGER NOT NULL, " +
                    "description_via TEXT NOT NULL, " +
                    "description_zones_validity TEXT NOT NULL, " +
                    "price_level INTEGER NOT NULL )");
        }
    }

    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        final SQLiteDatabase database = db;
        if (!(database instanceof SQLiteDatabase)) {
            database.execSQL("DROP TABLE IF EXISTS stops");
        } else {
            SQLiteInstrumentation.execSQL(database, "DROP TABLE IF EXISTS stops");
        }
        final SQLiteDatabase database1 = db;
        if (!(database1 instanceof SQLiteDatabase)) {
            database1.execSQL("DROP TABLE IF EXISTS stop_zones");
        } else {
            SQLiteInstrumentation.execSQL(database1, "DROP TABLE IF EXISTS stop_zones");
        }
        final SQLiteDatabase database2 = db;
        if (!(database2 instanceof SQLiteDatabase)) {
            database2.execSQL("DROP TABLE IF EXISTS nova_stops");
        } else {
            SQLiteInstrumentation.execSQL(database2, "DROP TABLE IF EXISTS nova_stops");
        }
        final SQLiteDatabase database3 = db;
        if (!(database3 instanceof SQLiteDatabase)) {
            database3.execSQL("DROP TABLE IF EXISTS lokalnetz");
        } else {
            SQLiteInstrumentation.execSQL(database3, "DROP TABLE IF EXISTS lokalnetz");
        }
        final SQLiteDatabase database4 = db;
        if (!(database4 instanceof SQLiteDatabase)) {
            database4.execSQL("DROP TABLE IF EXISTS kurzstrecke");
        } else {
            SQLiteInstrumentation.execSQL(database4, "DROP TABLE IF EXISTS kurzstrecke");
        }
        final SQLiteDatabase database5 = db;
        if (!(database5 instanceof SQLiteDatabase)) {
            database5.execSQL("DROP TABLE IF EXISTS connections");
        } else {
            SQLiteInstrumentation.execSQL(database5, "DROP TABLE IF EXISTS connections");
        }
        // onCreate issues plain CREATE TABLE with no IF NOT EXISTS, so it only succeeds because
        // every table was dropped just before.
        onCreate(db);
    }
}
