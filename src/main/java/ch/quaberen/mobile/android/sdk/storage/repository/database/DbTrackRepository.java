/*
 * Persists the current track, its control ticket rows and its tracking points through the open
 * helper's DAOs. Before insert, a track's verbundAbos list is written as JSON text into
 * abosAsJson, and on read the list is rebuilt from that text. Creating a track first deletes all
 * tracks. Reads take the first row and attach the control ticket from the injected helper.
 */
package ch.quaberen.mobile.android.sdk.storage.repository.database;

import ch.quaberen.mobile.android.sdk.abo.model.AboResponse;
import ch.quaberen.mobile.android.sdk.logging.Logger;
import ch.quaberen.mobile.android.sdk.storage.database.DatabaseLoadHelper;
import ch.quaberen.mobile.android.sdk.storage.database.SDKQuaberenOpenhelper;
import ch.quaberen.mobile.android.sdk.storage.database.model.TrackDAO;
import ch.quaberen.mobile.android.sdk.storage.database.model.TrackingPoint;
import ch.quaberen.mobile.android.sdk.utils.dagger.component.LibraryComponent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@Instrumented
public class DbTrackRepository implements TrackRepository {

	private final SDKQuaberenOpenhelper quaberenOpenhelper;
	private Gson gson;
	@Inject
	DatabaseLoadHelper helper;

	public DbTrackRepository(SDKQuaberenOpenhelper quaberenOpenhelper, Gson gson) {
		this.quaberenOpenhelper = quaberenOpenhelper;
		this.gson = gson;
		// Sets the injected helper field at once, so the component holder must be ready before any
		// repository is built; getLocalTrack depends on it.
		LibraryComponent.Holder.getLibraryComponent().inject(this);
	}

	private void createJsonFromList(TrackDAO oldTrack) {
		oldTrack.setAbosAsJson(gson instanceof Gson ? GsonInstrumentation.toJson(gson, oldTrack.getVerbundAbos()) : gson.toJson(oldTrack.getVerbundAbos()));
	}

	private void createListFromJson(TrackDAO oldTrack) {
		// An anonymous TypeToken subclass keeps the AboResponse element type, which a plain List
		// class would lose.
		Type abosType = new TypeToken<List<AboResponse>>() {
		}.getType();
		oldTrack.setVerbundAbos(gson instanceof Gson ? GsonInstrumentation.fromJson(gson, oldTrack.getAbosAsJson(), abosType) : gson.fromJson(oldTrack.getAbosAsJson(), abosType));
	}

	@Override
	public synchronized void cleanupLocalTrackAndTrackingPoint() throws SQLException {
		// Empties all three tables, and is synchronized like getLocalTrack so that, on this
		// instance, a read cannot run between the deletes.
		quaberenOpenhelper.getTrackDao().deleteBuilder().delete();
		quaberenOpenhelper.getControlTicketDao().deleteBuilder().delete();
		quaberenOpenhelper.getTrackingPointDao().deleteBuilder().delete();
	}

	@Override
	public void createLocalTrack(TrackDAO newTrack) throws SQLException {
		createJsonFromList(newTrack);
		// Afterwards the new track is the only track row.
		quaberenOpenhelper.getTrackDao().deleteBuilder().delete();
		quaberenOpenhelper.getTrackDao().create(newTrack);
	}

	@Override
	public void createLocalTrackingPoint(TrackingPoint trackingPoint) throws SQLException {
		Logger.d("TrackRepository: createTrackingPoint: " + trackingPoint);
		quaberenOpenhelper.getTrackingPointDao().create(trackingPoint);
	}

	@Override
	public synchronized TrackDAO getLocalTrack() {
		TrackDAO trackDAO = null;
		try {
			List<TrackDAO> tracks = quaberenOpenhelper.getTrackDao().queryForAll();
			for (TrackDAO track : tracks) {
				// Skips null and any text of two characters or fewer, such as "[]", so an empty
				// list leaves verbundAbos as loaded.
				if (track.getAbosAsJson() != null && track.getAbosAsJson().length() > 2) {
					createListFromJson(track);
				}
			}
			if(tracks.size() > 0) {
				// With several rows, only the first one returned is used.
				trackDAO = tracks.iterator().next();
				trackDAO.setControlTicket(helper.getControlTicket());
			}
		} catch (SQLException ex) {
			Logger.e(ex);
		}catch (Exception ex) {
			Logger.e(ex);
		}

		return trackDAO;
	}

	@Override
	public List<TrackingPoint> getNotSentLocalTrackingPoints() throws SQLException {
		List<TrackingPoint> points = new ArrayList<>();
		TrackDAO trackDAO = getLocalTrack();
		if (trackDAO != null) {
			// Unsent points of the current track, lowest id first; with no stored track, the empty
			// list is returned.
			points = quaberenOpenhelper.getTrackingPointDao().queryBuilder().orderBy("id", true).where().eq("isSent", false).and().eq("trackId", trackDAO.getTrackId()).query();
		}
		return points;
	}

	@Override
	public void update(TrackingPoint point) throws SQLException {
		quaberenOpenhelper.getTrackingPointDao().update(point);
	}
}
