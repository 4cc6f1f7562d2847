/*
 * Stores tracking events per tracker in the tracking_events table of the shared database and hands
 * them back oldest first. Each event is saved as Gson JSON next to its runtime class name.
 * getOldestEvents uses that name to rebuild the right subclass, then stamps the event with the
 * row's _id as its persistenceId. A batch read this way can be removed with deleteUpTo using the
 * largest persistenceId in it. Because _id grows with each insert, events saved after the read
 * keep higher ids and survive. When DatabaseHelper has no database, every method logs and returns
 * an empty batch, -1 or nothing.
 */
package com.zalririx.sdk.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.zalririx.sdk.auth.GsonProvider;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.events.SortedEventsBatch;
import com.zalririx.sdk.internal.domains.events.TrackingEvent;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class EventsSqliteAdapter
    implements EventStore
{
    private final LogWriter logService;

    public EventsSqliteAdapter(LogWriter logService)         {
        this.logService = logService;
    }

    /**
     * Stores the event as JSON together with its class name and the tracker id.
     * 
     * Returns the row id, or -1 when the event was skipped or could not be saved.
     */
    @Override
    public long saveEvent(TrackerId trackerId, TrackingEvent event) {
        logService.log(Log.create(Log.Level.debug, "EventsSqliteAdapter", "saveEvent() trackerId=" + trackerId.value() + " type="
                + event.getType() + " eventHashCode=" + event.hashCode()));
        // An event with no timestamp, or one at exactly epoch 0, is never stored; the -1 return
        // tells the caller nothing was written.
        if (event.getTimestamp() == null || event.getTimestamp().toEpochMilli() == 0L) {
            logService.log(Log.create(Log.Level.debug, "EventsSqliteAdapter", "Skipping an event with unspecified timestamp"));
            return -1L;
        }

        SQLiteDatabase database = DatabaseHelper.getDatabaseOrNull();
        if (database == null) {
            logService.log(Log.create(Log.Level.error, "EventsSqliteAdapter", "deleteTracker() database is null"));
            return -1L;
        }
        // A fresh Gson from GsonProvider is used for each call, so serialization follows whatever
        // adapters that provider configures.
        Gson gson = GsonProvider.createGson();
        long id = -1L;
        try {
            String eventJson = !(gson instanceof Gson) ? gson.toJson(event) : GsonInstrumentation.toJson(gson, event);
            ContentValues values = new ContentValues();
            values.put("trackerId", trackerId.value());
            // getOldestEvents loads this fully qualified class name again, so renaming or moving
            // an event class leaves its stored rows unreadable.
            values.put("event_type", event.getClass().getName());
            values.put("event_json", eventJson);
            if (database instanceof SQLiteDatabase) {
                // insert reports a database failure by returning -1 rather than throwing, so id
                // stays -1 in that case as well.
                id = SQLiteInstrumentation.insert(database, "tracking_events", null, values);
            } else {
                id = database.insert("tracking_events", null, values);
            }

        } catch (Exception ex) {
            // Serialization failures land here, and the method still returns -1.
            logService.log(Log.create(Log.Level.error, "EventsSqliteAdapter", "Failed to save event {}", ex));
        }
        return id;
    }

    @Override
    public void deleteAllForTracker(TrackerId trackerId) {
        SQLiteDatabase database = DatabaseHelper.getDatabaseOrNull();
        if (database == null) {
            logService.log(Log.create(Log.Level.error, "EventsSqliteAdapter", "deleteAllEventsForTracker() database is null"));
            return;
        }
        String whereClause = String.format("%s=?", "trackerId");
        // The tracker id is bound as an argument rather than concatenated, so it is matched
        // literally.
        String[] whereArgs = new String[]{String.valueOf(trackerId.value())};
        int deleted = 0;
        if (database instanceof SQLiteDatabase) {
            deleted = SQLiteInstrumentation.delete(database, "tracking_events", whereClause, whereArgs);
        } else {
            deleted = database.delete("tracking_events", whereClause, whereArgs);
        }

        logService.log(Log.create(Log.Level.debug, "EventsSqliteAdapter", "deleteAllEventsForTracker() deleted " + deleted + " event(s)"));

    }

    /**
     * Get the oldest events for the given tracker from local storage, up to a maximum batch size.
     */
    @Override
    public SortedEventsBatch getOldestEvents(TrackerId trackerId, int limit) {
        SQLiteDatabase database = DatabaseHelper.getDatabaseOrNull();
        List<TrackingEvent> result = new ArrayList<TrackingEvent>();
        if (database == null) {
            logService.log(Log.create(Log.Level.error, "EventsSqliteAdapter", "getOldestEvents() database is null"));
            return new SortedEventsBatch();
        }

        String whereClause = String.format("%s=?", "trackerId");
        String[] whereArgs = new String[]{String.valueOf(trackerId.value())};
        String[] columns = EventColumns.columns;
        // Ascending _id is insertion order, which is what makes these the oldest events.
        String orderBy = "_id ASC";
        Cursor cursor;
        if (database instanceof SQLiteDatabase) {
            // The limit goes in as a string; for example, limit 50 yields LIMIT 50, and SQLite
            // treats a negative limit as no limit at all.
            cursor = SQLiteInstrumentation.query(database,  "tracking_events", columns, whereClause, whereArgs, (String) null, (String) null,
                    orderBy, limit + "");
        } else {
            cursor = database.query(("tracking_events"), columns, whereClause, whereArgs, (String) null, (String) null,
                    orderBy, limit + "");
        }
        try {
            if (cursor.moveToFirst()) {
                do {
                    // The row's _id, not anything in the JSON, becomes the event's persistenceId
                    // below.
                    long persistenceId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                    String eventType = cursor.getString(cursor.getColumnIndex("event_type"));
                    String eventJson = cursor.getString(cursor.getColumnIndex("event_json"));
                    Gson gson = GsonProvider.createGson();
                    try {
                        // Class.forName needs the stored name to still resolve; when it does not,
                        // that row is skipped but left in the table.
                        Class<?> eventClass = Class.forName(eventType);
                        TrackingEvent event = (TrackingEvent) (!(gson instanceof Gson) ? gson.fromJson(eventJson, eventClass)
                                : GsonInstrumentation.fromJson(gson, eventJson, eventClass));
                        // Set after deserialization, so it overrides any persistenceId value the
                        // JSON might contain.
                        event.persistenceId = persistenceId;
                        result.add(event);
                    } catch (ClassNotFoundException ex) {
                        ex.printStackTrace();
                    }

                } while (cursor.moveToNext());
            }
        } finally {
            // Runs even when Gson throws on a malformed row; that exception then propagates to the
            // caller after the cursor is closed.
            cursor.close();
        } 
        return new SortedEventsBatch(result);
    }

    /**
     * Deletes all events of the tracker whose persistenceId is less than or equal to the given one.
     */
    @Override
    public void deleteUpTo(TrackerId trackerId, long lastEventPersistenceId) {
        SQLiteDatabase database = DatabaseHelper.getDatabaseOrNull();
        if (database == null) {
            logService.log(Log.create(Log.Level.error, "EventsSqliteAdapter", "deleteUpToForTracker() database is null"));
            return;
        }

        // Both conditions apply together: for example, deleteUpTo(A, 9) removes A's rows with _id
        // 3, 5 and 9, but leaves a row of tracker B with _id 4.
        String whereClause = String.format("%s <= ? AND %s = ?", BaseColumns._ID, "trackerId");
        String[] whereArgs = new String[]{"" + lastEventPersistenceId, "" + trackerId.value()};
        int deleted = 0;
        if (database instanceof SQLiteDatabase) {
            deleted = SQLiteInstrumentation.delete(database, ("tracking_events"), whereClause, whereArgs);
        } else {
            deleted = database.delete("tracking_events", whereClause, whereArgs);
        }
        logService
            .log(Log.create(Log.Level.debug, "EventsSqliteAdapter", "deleteUpToForTracker() deleted " + deleted + " events up to persistenceId=" + lastEventPersistenceId + " for tracker=" + trackerId.value()));

    }

    @Override
    public long getMaxPersistenceId(TrackerId trackerId) {
        // -1 is the answer both when the database is missing and when the tracker has no events.
        long maxId = -1L;
        SQLiteDatabase database = DatabaseHelper.getDatabaseOrNull();
        if (database == null) {
            logService.log(Log.create(Log.Level.error, "EventsSqliteAdapter", "getMaxPersistenceId() database is null"));
            return maxId;
        }
        String sqlRaw = ("SELECT max(_id) FROM tracking_events") + " WHERE trackerId=?";
        Cursor cursor;
        if (database instanceof SQLiteDatabase) {
            cursor = SQLiteInstrumentation.rawQuery(database , (String) sqlRaw, new String[]{trackerId.value()});
        } else {
            cursor = database.rawQuery((String) sqlRaw, new String[]{trackerId.value()});
        }
        try {
            // max over no matching rows still returns one row holding NULL, so the isNull check is
            // what turns a tracker without events into -1.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                // Returning inside try still runs finally, so the cursor is closed on this path
                // too.
                return cursor.getLong(0);
            }
            logService.log(Log.create(Log.Level.info, "EventsSqliteAdapter", "getMaxPersistenceId() didn't find any event"));
        } finally {
            cursor.close();
        }
        return maxId;
    }

    static class EventColumns
        implements BaseColumns
    {
        /**
         * Column order is not relied upon, because getOldestEvents looks up each column by name.
         */
        static final String[] columns = {"_id", "trackerId", "event_type", "event_json"};
    }
}
