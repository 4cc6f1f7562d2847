/*
 * Persists TrackerData in a SQLite table as Gson JSON, keyed by tracker id, for the
 * TrackerRegistry insert, remove and read-all operations. Each operation fetches the shared
 * database from DatabaseHelper.getDatabaseOrNull. When that is null, it logs an error and returns
 * a neutral result instead of throwing. Rows are written with the id and JSON columns, removed by
 * id, and read back by decoding only the JSON column into a HashSet.
 */
package com.zalririx.sdk.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zalririx.sdk.auth.GsonProvider;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.services.tracking.model.TrackerData;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.HashSet;
import java.util.Set;

@Instrumented
public class TrackerSqliteAdapter implements TrackerRegistry {

    /**
     * Receives every error and debug message written here. Each failure path calls it, so it must
     * be non-null.
     */
    private LogWriter logger;


    public TrackerSqliteAdapter(LogWriter logger) {
        this.logger = logger;
    }


    /**
     * Returns 0 for a tracker with no id, without touching the database, and -1 when the database
     * is missing. Otherwise it returns the row id from SQLiteDatabase.insert, which is also -1
     * when the insert fails.
     */
    @Override
    public long insert(TrackerData trackerData) {
        if (trackerData.getTrackerId() == null) {
            return 0;
        }

        SQLiteDatabase db = DatabaseHelper.getDatabaseOrNull();
        if (db == null) {
            logger.log(Log.create(Log.Level.error, "TrackerSqliteAdapterImpl", "saveTracker() database is null"));
            return -1L;
        }

        // A fresh Gson from GsonProvider serializes the whole object, and getAll decodes it with
        // the same provider.
        String serializedJson = GsonProvider.createGson().toJson(trackerData);

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        // The id column holds value(), and remove later matches that same value in string form.
        values.put(TrackerColumns.COLUMN_NAME_TRACKER_ID, trackerData.getTrackerId().value());
        values.put(TrackerColumns.COLUMN_NAME_TRACKER_JSON, serializedJson);

        // Insert the new row, returning the primary key value of the new row
        return db.insert(TrackerColumns.TABLE_NAME, null, values);
    }

    @Override
    public void remove(TrackerData trackerData) {
        if (trackerData.getTrackerId() == null) {
            logger.log(Log.create(Log.Level.error, "TrackerSqliteAdapterImpl", "deleteTracker() trackerId is null"));
            return;
        }
        SQLiteDatabase db = DatabaseHelper.getDatabaseOrNull();
        if (db == null) {
            logger.log(Log.create(Log.Level.error, "TrackerSqliteAdapterImpl", "deleteTracker() database is null"));
            return;
        }
        String selection = TrackerColumns.COLUMN_NAME_TRACKER_ID + " = ?";
        // String concatenation turns value() into text, which is bound to the placeholder rather
        // than spliced into the SQL.
        String[] selectionArgs = { "" + trackerData.getTrackerId().value() };
        // Deletes every row with that id, so repeated inserts of one tracker are all removed. The
        // count is only logged.
        int deletedRowsCount = db.delete(TrackerColumns.TABLE_NAME, selection, selectionArgs);

        logger.log(Log.create(Log.Level.debug, "TrackerSqliteAdapterImpl", "deleteTracker() deleted " + deletedRowsCount + " trackers"));

    }

    /**
     * Returns an empty set, never null, when the database is missing. Rows decode into a HashSet,
     * so TrackerData objects that compare equal collapse to one entry.
     */
    @Override
    public Set<TrackerData> getAll() {
        Set<TrackerData> result = new HashSet<>();

        SQLiteDatabase db = DatabaseHelper.getDatabaseOrNull();
        if (db == null) {
            logger.log(Log.create(Log.Level.error, "TrackerSqliteAdapterImpl", "getAllTrackers() database is null"));
            return result;
        }

        String[] projection = TrackerColumns.projection;

        Cursor cursor = db.query(
                TrackerColumns.TABLE_NAME,
                projection,
                null, //selection
                null, //selectionArgs
                null, //groupBy
                null, //having
                null //sortOrder
        );
        try {
            while (cursor.moveToNext()) {

                int index = cursor.getColumnIndex(TrackerColumns.COLUMN_NAME_TRACKER_JSON);

                String serializedTracker = cursor.getString(index);

                TrackerData trackerData = GsonProvider.createGson().fromJson(serializedTracker, TrackerData.class);
                result.add(trackerData);
            }
        } finally {
            // Closed in finally, so a Gson parse failure on any row still releases the cursor
            // before the exception propagates.
            cursor.close();
        }

        return result;
    }


    /* Inner class that defines the table contents */
    static class TrackerColumns implements BaseColumns {
        /**
         * Table and column names shared by all three operations.
         */
        static final String TABLE_NAME = "local_tracker";
        static final String COLUMN_NAME_TRACKER_JSON = "tracker_json";
        static final String COLUMN_NAME_TRACKER_ID = "tracker_id";

        /**
         * Columns requested by getAll, of which only the JSON one is decoded.
         */
        static final String[] projection = {
                COLUMN_NAME_TRACKER_ID,
                COLUMN_NAME_TRACKER_JSON,
        };


    }

}
