/*
 * Holds one process-wide SQLite helper for schema version 4 and a lazily opened writable database
 * shared by the storage classes. initialize must run first; until then getDatabaseOrNull returns
 * null, and callers such as the event adapter log and return early. The first call to
 * getDatabaseOrNull opens the database and caches it in a static field, and later calls reuse it.
 * Any version change, up or down, drops and recreates the three tables, so stored trackers, events
 * and users do not survive it.
 */
package com.zalririx.sdk.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public final class DatabaseHelper
    extends SQLiteOpenHelper
{
    private DatabaseHelper(Context context) {
        // Version 4 is what triggers onUpgrade or onDowngrade when an existing file carries
        // another version.
        super(context, "ZalririxDB.db", null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db instanceof SQLiteDatabase) {
            // A second row with the same tracker_id replaces the first instead of failing, and the
            // new row gets a new _id.
            SQLiteInstrumentation.execSQL(db,
                    "CREATE TABLE IF NOT EXISTS local_tracker (\n_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                            + "\ntracker_id TEXT NOT NULL, \ntracker_json TEXT NOT NULL, \nUNIQUE(tracker_id) ON CONFLICT REPLACE \n)");
        } else {
            db.execSQL("CREATE TABLE IF NOT EXISTS local_tracker (\n_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + "\ntracker_id TEXT NOT NULL, \ntracker_json TEXT NOT NULL, \nUNIQUE(tracker_id) ON CONFLICT REPLACE \n)");
        }

        if (db instanceof SQLiteDatabase) {
            // AUTOINCREMENT keeps _id strictly increasing and never reused, which ordering by _id
            // and deleting up to an id in the event adapter depend on.
            SQLiteInstrumentation.execSQL(db,
                    "CREATE TABLE IF NOT EXISTS tracking_events (\n_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                            + "\ntrackerId TEXT NOT NULL, \nevent_type TEXT NOT NULL, \nevent_json TEXT NOT NULL, \nUNIQUE(_id) ON CONFLICT REPLACE \n)");
        } else {
            db.execSQL("CREATE TABLE IF NOT EXISTS tracking_events (\n_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + "\ntrackerId TEXT NOT NULL, \nevent_type TEXT NOT NULL, \nevent_json TEXT NOT NULL, \nUNIQUE(_id) ON CONFLICT REPLACE \n)");
        }

        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db,
                    "CREATE TABLE IF NOT EXISTS saved_users (\n"
                            + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" + "user_id TEXT NOT NULL, \n"
                            + "token TEXT NOT NULL, \n" + "user_json TEXT NOT NULL, \n" + "UNIQUE(_id) ON CONFLICT REPLACE \n" + ")");
        }else {
        db.execSQL("CREATE TABLE IF NOT EXISTS saved_users (\n"
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" + "user_id TEXT NOT NULL, \n"
                + "token TEXT NOT NULL, \n" + "user_json TEXT NOT NULL, \n" + "UNIQUE(_id) ON CONFLICT REPLACE \n" + ")");
            
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int old, int newVersion) {
        // A downgrade gets the same treatment as an upgrade: all tables are dropped and rebuilt
        // empty.
        onUpgrade(db, old, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int old, int newVersion) {
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS local_tracker");
        } else {
            db.execSQL("DROP TABLE IF EXISTS local_tracker");
        }
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS tracking_events");
        } else {
            db.execSQL("DROP TABLE IF EXISTS tracking_events");
        }
        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS saved_users");
        } else {            
        db.execSQL("DROP TABLE IF EXISTS saved_users");
        }
        // Recreating right after the drops leaves the schema complete within the same open call.
        onCreate(db);
    }

    public static final DatabaseHelper getInstance() {
        return instance;
    }

    private static DatabaseHelper instance = null;

    public static final SQLiteDatabase getDatabase() {
        // Returns only the cached field, which stays null until Companion.getDatabase has opened
        // it once; getDatabaseOrNull is the path that opens it.
        return database;
    }

    private static SQLiteDatabase database = null;
    public static final DatabaseHelper.Companion Companion = new DatabaseHelper.Companion();

    public static final class Companion {
        private Companion() {
        }

        public final void initialize(Context context) {
            // Only the first context is kept; later calls are ignored, even with a different
            // context.
            if (getInstance() == null) {
                setInstance((new DatabaseHelper(context)));
            }

        }

        public final SQLiteDatabase getDatabase() {
            if (DatabaseHelper.getInstance() == null) {
                return null;
            }
            SQLiteOpenHelper helper = getInstance();
            if (helper != null && DatabaseHelper.getDatabase() == null) {
                // On this first call getWritableDatabase may create or migrate the file through
                // onCreate or onUpgrade, and it throws if the file cannot be opened.
                DatabaseHelper.setDatabase(helper.getWritableDatabase());
            }

            return DatabaseHelper.getDatabase();
        }
    }

    public static final void setDatabase(SQLiteDatabase database) {
        DatabaseHelper.database = database;
    }

    public static final void setInstance(DatabaseHelper instance) {
        DatabaseHelper.instance = instance;
    }

    /**
     * Static form of Companion.initialize, which Kotlin callers cannot reach through the nested
     * class name.
     */
    public static void initialize(Context context) {
        Companion.initialize(context);
    }

    public static final SQLiteDatabase getDatabaseOrNull() {
        return DatabaseHelper.Companion.getDatabase();
    }
}
