package ch.quaberen.mobile.android.sdk.storage.database;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import ch.quaberen.mobile.android.sdk.storage.database.model.StationDAO;
import ch.quaberen.mobile.android.sdk.utils.dagger.component.LibraryComponent;

import com.j256.ormlite.dao.Dao;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.List;

import javax.inject.Inject;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;

/**
 * Fills the station table of the database.
 */
@Instrumented
public class PreloadHelper {

    @Inject
    SDKQuaberenOpenhelper SDKQuaberenOpenhelper;

    public PreloadHelper() {
        inject();
    }

    /**
     * Initializes the database in the background.
     */
    public void initializeDatabase() {
        AsyncTaskInstrumentation.execute(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Falls back to the readable database if no writable one is returned. The database
                // stays open after the preload, as the helper shares it with other users.
                SQLiteDatabase db = SDKQuaberenOpenhelper.getWritableDatabase();
                if (db == null) {
                    db = SDKQuaberenOpenhelper.getReadableDatabase();
                }
                SDKQuaberenOpenhelper.preloadDidokFile(db);
                return null;
            }

        }, new Void[0]);
    }

    /**
     * Replaces the content of the station table with the passed List of {@link StationDAO}
     */
    public Completable updateStationTable(List<StationDAO> stationDAOs) {
        return Completable.create((CompletableEmitter emitter) -> {
            replaceStationTable(stationDAOs, emitter);
        });
    }

    private void replaceStationTable(List<StationDAO> stationDAOs, CompletableEmitter emitter)
            throws Exception {
        // A null or empty list fails before the table is touched, so the existing stations stay in
        // place.
        if (stationDAOs == null || stationDAOs.isEmpty()) {
            returnError(emitter, new Exception("No Stations received to update with!"));
            return;
        }

        SQLiteDatabase db = SDKQuaberenOpenhelper.getWritableDatabase();

        // The table is dropped and recreated inside the same batch as the inserts, so a failure
        // leaves the existing stations in place.
        try {
            Dao<StationDAO, Integer> stationDao = SDKQuaberenOpenhelper.getStationDao();
            // All rows are inserted inside one batch call. Any exception is reported through the
            // emitter.
            stationDao.callBatchTasks(() -> {
                boolean deletedAndCreated = SDKQuaberenOpenhelper.deleteAndCreateStationTable(db);
                if (!deletedAndCreated) {
                    throw new Exception("Station table could not be deleted and newly created!");
                }
                for (StationDAO stationDAO : stationDAOs) {
                    stationDao.create(stationDAO);
                }
                return null;
            });
            emitter.onComplete();
        } catch (Exception e) {
            returnError(emitter, e);
        }
    }

    private void returnError(CompletableEmitter emitter, Throwable throwable) {
        // An error reaches the emitter only while it is not disposed.
        if (!emitter.isDisposed()) {
            emitter.onError(throwable);
        }
    }

    protected void inject() {
        LibraryComponent.Holder.getLibraryComponent().inject(this);
    }
}
