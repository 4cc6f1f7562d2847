/*
 * Keeps the schema of the SDK's SQLite database through ORMLite. onCreate makes any missing table
 * for the six model classes. onUpgrade walks an older file forward one version at a time, then
 * calls onCreate again so that tables dropped on the way come back empty. The migration helpers
 * either run single ALTER, DROP or DELETE statements, or rebuild a table: copy it to a _temp
 * table, recreate it from its model class, and copy chosen columns back row by row. The six DAO
 * getters build each Dao on first use and cache it in a field.
 */
package ch.quaberen.mobile.android.sdk.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ch.quaberen.mobile.android.sdk.logging.Logger;
import ch.quaberen.mobile.android.sdk.storage.database.model.CheckoutStation;
import ch.quaberen.mobile.android.sdk.storage.database.model.ControlTicketInternal;
import ch.quaberen.mobile.android.sdk.storage.database.model.Event;
import ch.quaberen.mobile.android.sdk.storage.database.model.StationDAO;
import ch.quaberen.mobile.android.sdk.storage.database.model.TrackDAO;
import ch.quaberen.mobile.android.sdk.storage.database.model.TrackingPoint;
import ch.quaberen.mobile.android.sdk.utils.dagger.component.LibraryComponent;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.sql.SQLException;

import javax.inject.Inject;

/**
 * ORMLite helper for the "quaberenDB" file. Every schema change needs a new step at the end of
 * onUpgrade plus a matching raise of DATABASE_VERSION.
 */
@Instrumented
public class SDKQuaberenOpenhelper extends OrmLiteSqliteOpenHelper {

    /**
     * File name handed to the Android helper; a different name would open a separate, empty
     * database and leave the existing rows unreachable.
     */
    protected final static String DATABASE_NAME = "quaberenDB";

    /**
     * An installed file with a lower stored number triggers onUpgrade(old, 17); the last step of
     * the upgrade chain lifts 16 to 17, so this value and the chain must stay in step.
     */
    private final static int DATABASE_VERSION = 17;

    /**
     * Each Dao field stays null until its getter first runs, then holds the cached Dao; the second
     * type argument is the id type of the model (String for CheckoutStation, TrackDAO and
     * TrackingPoint, Integer for the others).
     */
    private Dao<CheckoutStation, String> checkoutStationDao;
    private Dao<ControlTicketInternal, Integer> controlTicketDao;
    private Dao<Event, Integer> eventDao;
    private Dao<StationDAO, Integer> stationDao;
    private Dao<TrackDAO, String> trackDao;
    private Dao<TrackingPoint, String> trackingPointDao;

    @Inject
    public SDKQuaberenOpenhelper(Context context) {
        // The null cursor factory means default cursors; the version passed here is compared with
        // the one stored in the file on first open, which decides whether onCreate or onUpgrade
        // runs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Members injection runs after super, through the static library component holder, which
        // therefore has to be set up before this helper is built.
        LibraryComponent.Holder.getLibraryComponent().inject(this);
    }

    /**
     * Upgrade step 14: adds a nullable REAL speed column, so existing tracking points read null
     * for it.
     */
    private void addSpeedColumnToTrackingPointTable(SQLiteDatabase sqLiteDatabase) {
        // ALTER TABLE statement to add the "speed" column
        String sqlAddColumn = "alter table TrackingPoint add speed REAL DEFAULT NULL";
        // For any non-null database the instanceof test is true, so the else branch runs the
        // statement through SQLiteInstrumentation; every statement in this class follows the same
        // two-branch pattern.
        if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
            sqLiteDatabase.execSQL(sqlAddColumn);
        } else {
            SQLiteInstrumentation.execSQL(sqLiteDatabase, sqlAddColumn);
        }
    }

    /**
     * Upgrade step 16: removes CheckoutStation rows whose didok is 0.
     */
    private void deleteCorruptCheckoutStationEntry(final SQLiteDatabase sqLiteDatabase) {
        final String deleteCheckoutStationSql = "DELETE FROM CheckoutStation WHERE didok = 0";
        if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
            sqLiteDatabase.execSQL(deleteCheckoutStationSql);
        } else {
            SQLiteInstrumentation.execSQL(sqLiteDatabase, deleteCheckoutStationSql);
        }
    }

    /**
     * Drops Station without recreating it; the onCreate call at the end of onUpgrade brings it
     * back empty. Steps 3, 5, 6, 9 and 10 use it.
     */
    private void deleteStationTable(SQLiteDatabase sqLiteDatabase) {
        final String sql = "DROP TABLE IF EXISTS Station";
        if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
            sqLiteDatabase.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(sqLiteDatabase, sql);
        }
    }

    /**
     * Row values for the version-16 ControlTicket shape: ticketId is copied and verbundId is left
     * out, so old verbundId values are not carried over and unlisted columns take their defaults.
     * getColumnIndexOrThrow throws IllegalArgumentException when the backup lacks a column, which
     * the caller's catch swallows without committing.
     */
    private ContentValues getControlTicketValuesForVersion16(Cursor cursor) {
        ContentValues values = new ContentValues();
        values.put("validFrom", cursor.getString(cursor.getColumnIndexOrThrow("validFrom")));
        values.put("validUntil", cursor.getString(cursor.getColumnIndexOrThrow("validUntil")));
        values.put("fare", cursor.getString(cursor.getColumnIndexOrThrow("fare")));
        values.put("travellingClass", cursor.getShort(cursor.getColumnIndexOrThrow("travellingClass")));
        values.put("fqCode", cursor.getString(cursor.getColumnIndexOrThrow("fqCode")));
        values.put("validityArea", cursor.getString(cursor.getColumnIndexOrThrow("validityArea")));
        values.put("articleName", cursor.getString(cursor.getColumnIndexOrThrow("articleName")));
        values.put("barcodeBase64", cursor.getString(cursor.getColumnIndexOrThrow("barcodeBase64")));
        values.put("barcodeMimeType", cursor.getString(cursor.getColumnIndexOrThrow("barcodeMimeType")));
        values.put("ticketId", cursor.getString(cursor.getColumnIndexOrThrow("ticketId")));
        return values;
    }

    /**
     * Row values for upgrade steps 11 to 13: the same ticket columns, but with verbundId copied
     * and no ticketId.
     */
    private ContentValues getNewControlTicketValues(Cursor cursor) {
        ContentValues values = new ContentValues();
        values.put("validFrom", cursor.getString(cursor.getColumnIndexOrThrow("validFrom")));
        values.put("validUntil", cursor.getString(cursor.getColumnIndexOrThrow("validUntil")));
        values.put("fare", cursor.getString(cursor.getColumnIndexOrThrow("fare")));
        values.put("travellingClass", cursor.getShort(cursor.getColumnIndexOrThrow("travellingClass")));
        values.put("fqCode", cursor.getString(cursor.getColumnIndexOrThrow("fqCode")));
        values.put("validityArea", cursor.getString(cursor.getColumnIndexOrThrow("validityArea")));
        values.put("articleName", cursor.getString(cursor.getColumnIndexOrThrow("articleName")));
        values.put("verbundId", cursor.getInt(cursor.getColumnIndexOrThrow("verbundId")));
        values.put("barcodeBase64", cursor.getString(cursor.getColumnIndexOrThrow("barcodeBase64")));
        values.put("barcodeMimeType", cursor.getString(cursor.getColumnIndexOrThrow("barcodeMimeType")));
        return values;
    }

    /**
     * Copies the five station columns didok, name, lat, lng and meta; any other column of the new
     * Station table takes its default.
     */
    private ContentValues getStationValuesForVersion16(Cursor cursor) {
        ContentValues values = new ContentValues();
        values.put("didok", cursor.getInt(cursor.getColumnIndexOrThrow("didok")));
        values.put("name", cursor.getString(cursor.getColumnIndexOrThrow("name")));
        values.put("lat", cursor.getDouble(cursor.getColumnIndexOrThrow("lat")));
        values.put("lng", cursor.getDouble(cursor.getColumnIndexOrThrow("lng")));
        values.put("meta", cursor.getString(cursor.getColumnIndexOrThrow("meta")));
        return values;
    }

    /**
     * Rebuilds ControlTicket for upgrade step 15. The order matters: the backup must exist before
     * the drop, and the drop must come before the create, because createTableIfNotExists would
     * otherwise keep the old table and its old columns.
     */
    private void migrateControlTicketTableToVersion16(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.beginTransaction();
        try {
            // Create a backup table
            String createBackupTableSql = "CREATE TABLE ControlTicket_temp AS SELECT * FROM ControlTicket";
            if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
                sqLiteDatabase.execSQL(createBackupTableSql);
            } else {
                SQLiteInstrumentation.execSQL(sqLiteDatabase, createBackupTableSql);
            }

            // Drop the original table
            String dropOriginalTableSql = "DROP TABLE IF EXISTS ControlTicket";
            if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
                sqLiteDatabase.execSQL(dropOriginalTableSql);
            } else {
                SQLiteInstrumentation.execSQL(sqLiteDatabase, dropOriginalTableSql);
            }

            // Create the original table with the new structure
            TableUtils.createTableIfNotExists(connectionSource, ControlTicketInternal.class);

            // Copy data from the backup table to the new table with mapping for new columns
            String selectDataFromBackupTableSql = "SELECT * FROM ControlTicket_temp";
            Cursor cursor;
            if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
                cursor = sqLiteDatabase.rawQuery(selectDataFromBackupTableSql, null);
            } else {
                cursor = SQLiteInstrumentation.rawQuery(sqLiteDatabase, selectDataFromBackupTableSql, null);
            }

            try {
                // An empty backup makes moveToFirst false, so nothing is inserted and the new
                // table stays empty.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        ContentValues values = getControlTicketValuesForVersion16(cursor);

                        // Insert data into the new table
                        String insertDataIntoNewTableSql = "ControlTicket";
                        if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
                            sqLiteDatabase.insert(insertDataIntoNewTableSql, null, values);
                        } else {
                            SQLiteInstrumentation.insert(sqLiteDatabase, insertDataIntoNewTableSql, null, values);
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Drop the backup table
            String dropBackupTableSql = "DROP TABLE IF EXISTS ControlTicket_temp";
            if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
                sqLiteDatabase.execSQL(dropBackupTableSql);
            } else {
                SQLiteInstrumentation.execSQL(sqLiteDatabase, dropBackupTableSql);
            }
            // Reached only when every statement above succeeded; any exception skips it, so the
            // endTransaction in finally does not commit this transaction's work.
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            Logger.e(e, "Can't create table");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Same backup, drop, create and copy sequence for Station using getStationValuesForVersion16,
     * but unlike the ControlTicket rebuilds it opens no transaction of its own.
     */
    private void migrateStationTableToVersion16(SQLiteDatabase sqLiteDatabase) {
        try {
            // Create a backup table
            String createBackupTableSql = "CREATE TABLE Station_temp AS SELECT * FROM Station";
            if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
                sqLiteDatabase.execSQL(createBackupTableSql);
            } else {
                SQLiteInstrumentation.execSQL(sqLiteDatabase, createBackupTableSql);
            }

            // Drop the original table
            String dropOriginalTableSql = "DROP TABLE IF EXISTS Station";
            if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
                sqLiteDatabase.execSQL(dropOriginalTableSql);
            } else {
                SQLiteInstrumentation.execSQL(sqLiteDatabase, dropOriginalTableSql);
            }

            // Create the original table with the new structure
            TableUtils.createTableIfNotExists(connectionSource, StationDAO.class);

            // Copy data from the backup table to the new table with mapping for new columns
            String selectDataFromBackupTableSql = "SELECT * FROM Station_temp";
            Cursor cursor;
            if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
                cursor = sqLiteDatabase.rawQuery(selectDataFromBackupTableSql, null);
            } else {
                cursor = SQLiteInstrumentation.rawQuery(sqLiteDatabase, selectDataFromBackupTableSql, null);
            }

            try {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        ContentValues values = getStationValuesForVersion16(cursor);

                        // Insert data into the new table
                        String insertDataIntoNewTableSql = "Station";
                        if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
                            sqLiteDatabase.insert(insertDataIntoNewTableSql, null, values);
                        } else {
                            SQLiteInstrumentation.insert(sqLiteDatabase, insertDataIntoNewTableSql, null, values);
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Drop the backup table
            String dropBackupTableSql = "DROP TABLE IF EXISTS Station_temp";
            if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
                sqLiteDatabase.execSQL(dropBackupTableSql);
            } else {
                SQLiteInstrumentation.execSQL(sqLiteDatabase, dropBackupTableSql);
            }
        } catch (SQLException e) {
            Logger.e(e, "Can't create table");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuild used by steps 11, 12 and 13, so a file at version 11 runs it three times. Each pass
     * drops ControlTicket_temp at its end, which lets the next pass's CREATE TABLE AS succeed;
     * rows are mapped with getNewControlTicketValues.
     */
    private void recreateControlTicketTable(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.beginTransaction();
        try {
            // Create a backup table
            String createBackupTableSql = "CREATE TABLE ControlTicket_temp AS SELECT * FROM ControlTicket";
            if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
                sqLiteDatabase.execSQL(createBackupTableSql);
            } else {
                SQLiteInstrumentation.execSQL(sqLiteDatabase, createBackupTableSql);
            }

            // Drop the original table
            String dropOriginalTableSql = "DROP TABLE IF EXISTS ControlTicket";
            if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
                sqLiteDatabase.execSQL(dropOriginalTableSql);
            } else {
                SQLiteInstrumentation.execSQL(sqLiteDatabase, dropOriginalTableSql);
            }

            // Create the original table with the new structure
            TableUtils.createTableIfNotExists(connectionSource, ControlTicketInternal.class);

            // Copy data from the backup table to the new table with mapping for new columns
            String selectDataFromBackupTableSql = "SELECT * FROM ControlTicket_temp";
            Cursor cursor;
            if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
                cursor = sqLiteDatabase.rawQuery(selectDataFromBackupTableSql, null);
            } else {
                cursor = SQLiteInstrumentation.rawQuery(sqLiteDatabase, selectDataFromBackupTableSql, null);
            }

            try {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        ContentValues values = getNewControlTicketValues(cursor);

                        // Insert data into the new table
                        String insertDataIntoNewTableSql = "ControlTicket";
                        if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
                            sqLiteDatabase.insert(insertDataIntoNewTableSql, null, values);
                        } else {
                            SQLiteInstrumentation.insert(sqLiteDatabase, insertDataIntoNewTableSql, null, values);
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Drop the backup table
            String dropBackupTableSql = "DROP TABLE IF EXISTS ControlTicket_temp";
            if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
                sqLiteDatabase.execSQL(dropBackupTableSql);
            } else {
                SQLiteInstrumentation.execSQL(sqLiteDatabase, dropBackupTableSql);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            Logger.e(e, "Can't create table");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Upgrade step 3: adds verbundId, articleName and validityArea. The update then sets verbundId
     * 470 and fixed text for the other two where verbundId is null; because the column was just
     * added, that is every existing row. Finally Station is dropped.
     */
    private void updateFrom3To5DBScript(SQLiteDatabase sqLiteDatabase) {
        String sql = "alter table ControlTicket add verbundId INTEGER";
        if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
            sqLiteDatabase.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(sqLiteDatabase, sql);
        }

        sql = "alter table ControlTicket add articleName VARCHAR ;";
        if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
            sqLiteDatabase.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(sqLiteDatabase, sql);
        }

        sql = "alter table ControlTicket add validityArea VARCHAR ;";
        if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
            sqLiteDatabase.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(sqLiteDatabase, sql);
        }

        sql = "update ControlTicket set verbundId = 470, validityArea = '"
                + "Libero Alle Zonen (exkl. Gurtenbahn, Marzilibahn, Mattenlift)"
                + "', articleName = 'PostPrice-Ticket Libero' where verbundId is null;";
        if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
            sqLiteDatabase.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(sqLiteDatabase, sql);
        }

        deleteStationTable(sqLiteDatabase);
    }

    /**
     * Upgrade step 7: adds two nullable VARCHAR barcode columns, which read null on existing
     * tickets.
     */
    private void updateFrom7DBScript(SQLiteDatabase sqLiteDatabase) {
        String sql = "alter table ControlTicket add barcodeBase64 VARCHAR ;";
        if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
            sqLiteDatabase.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(sqLiteDatabase, sql);
        }

        sql = "alter table ControlTicket add barcodeMimeType VARCHAR ;";
        if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
            sqLiteDatabase.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(sqLiteDatabase, sql);
        }
    }

    /**
     * Upgrade step 8: adds a nullable TEXT column abosAsJson to Track.
     */
    private void updateFrom8DBScript(SQLiteDatabase sqLiteDatabase) {
        String sql = "alter table Track add abosAsJson TEXT ;";
        if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
            sqLiteDatabase.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(sqLiteDatabase, sql);
        }
    }

    /**
     * Delete the Station table and create it again
     *
     * @param sqLiteDatabase the database holding the Station table
     * @return true if the table was created again
     */
    public boolean deleteAndCreateStationTable(final SQLiteDatabase sqLiteDatabase) {
        // The DROP runs outside the try block; only the java.sql.SQLException thrown by ORMLite's
        // create maps to false, and an error from the DROP reaches the caller.
        final String sql = "DROP TABLE IF EXISTS Station";
        if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
            sqLiteDatabase.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(sqLiteDatabase, sql);
        }
        try {
            TableUtils.createTableIfNotExists(connectionSource, StationDAO.class);
            return true;
        } catch (SQLException e) {
            Logger.e(e, "Can't create Station table");
            return false;
        }
    }

    /**
     * Preloads stations from a bundled didok file. The SDK bundles none, so the Station table
     * (created in onCreate) stays as it is and is filled by the master-data download
     * (MasterDataService.loadMasterData).
     */
    public void preloadDidokFile(SQLiteDatabase sqLiteDatabase) {
        Logger.d("No didok file bundled, stations come from the master data");
    }

    /**
     * First call asks ORMLite's getDao for the model class and stores the result; later calls
     * return the stored Dao. The other five getters work the same way.
     */
    public Dao<CheckoutStation, String> getCheckoutStationDao() throws SQLException {
        if (null == checkoutStationDao) {
            this.checkoutStationDao = getDao(CheckoutStation.class);
        }
        return checkoutStationDao;
    }

    public Dao<ControlTicketInternal, Integer> getControlTicketDao() throws SQLException {
        if (null == controlTicketDao) {
            this.controlTicketDao = getDao(ControlTicketInternal.class);
        }
        return controlTicketDao;
    }

    public Dao<Event, Integer> getEventDao() throws SQLException {
        if (null == eventDao) {
            this.eventDao = getDao(Event.class);
        }
        return eventDao;
    }

    public Dao<StationDAO, Integer> getStationDao() throws SQLException {
        if (null == stationDao) {
            this.stationDao = getDao(StationDAO.class);
        }
        return stationDao;
    }

    public Dao<TrackDAO, String> getTrackDao() throws SQLException {
        if (null == trackDao) {
            this.trackDao = getDao(TrackDAO.class);
        }
        return trackDao;
    }

    public Dao<TrackingPoint, String> getTrackingPointDao() throws SQLException {
        if (null == trackingPointDao) {
            this.trackingPointDao = getDao(TrackingPoint.class);
        }
        return trackingPointDao;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        Logger.d("onCreate");
        try {
            TableUtils.createTableIfNotExists(connectionSource, TrackDAO.class);
            TableUtils.createTableIfNotExists(connectionSource, TrackingPoint.class);
            TableUtils.createTableIfNotExists(connectionSource, ControlTicketInternal.class);
            TableUtils.createTableIfNotExists(connectionSource, StationDAO.class);
            TableUtils.createTableIfNotExists(connectionSource, Event.class);
            TableUtils.createTableIfNotExists(connectionSource, CheckoutStation.class);
        } catch (SQLException e) {
            Logger.e(e, "Can't create database");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Logger.d("upgrade from v%s to v%s", oldVersion, newVersion);

        // versions 1 and 2 need no migration
        if (oldVersion == 1) {
            oldVersion++;
        }
        if (oldVersion == 2) {
            oldVersion++;
        }
        if (oldVersion == 3) {
            updateFrom3To5DBScript(db);
            oldVersion++;
        }
        if (oldVersion == 4) {
            oldVersion++;
        }
        /**
         * nothing changed in 4 *
         */
        if (oldVersion == 5) {
            deleteStationTable(db);
            oldVersion++;
        }
        if (oldVersion == 6) {
            deleteStationTable(db);
            oldVersion++;
        }
        if (oldVersion == 7) {
            updateFrom7DBScript(db);
            oldVersion++;
        }
        if (oldVersion == 8) {
            updateFrom8DBScript(db);
            oldVersion++;
        }
        if (oldVersion == 9) {
            deleteStationTable(db);
            oldVersion++;
        }
        if (oldVersion == 10) {
            deleteStationTable(db);
            oldVersion++;
        }
        if (oldVersion == 11) {
            recreateControlTicketTable(db);
            oldVersion++;
        }
        if (oldVersion == 12) {
            recreateControlTicketTable(db);
            oldVersion++;
        }
        if (oldVersion == 13) {
            recreateControlTicketTable(db);
            oldVersion++;
        }
        if (oldVersion == 14) {
            addSpeedColumnToTrackingPointTable(db);
            oldVersion++;
        }
        if (oldVersion == 15) {
            // ControlTicket table needs to be migrated to version 16
            migrateControlTicketTableToVersion16(db);
            // Station table needs to be migrated to version 16
            migrateStationTableToVersion16(db);
            oldVersion++;
        }

        if (oldVersion == 16) {
            // Remove CheckoutStation entries without a valid didok
            deleteCorruptCheckoutStationEntry(db);
            oldVersion++;
        }
        // Last increasing db version for new migration in later version must
        // follow

        onCreate(db);
    }
}
