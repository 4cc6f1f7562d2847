/*
 * Stores Event rows through the DAO from the open helper. save inserts one row, getEvents returns
 * every stored row, and clearLocalEvents deletes the rows whose createdTimestamp matches a sent
 * event. SQL errors reach the caller.
 */
package ch.quaberen.mobile.android.sdk.storage.repository.database;

import ch.quaberen.mobile.android.sdk.storage.database.SDKQuaberenOpenhelper;
import ch.quaberen.mobile.android.sdk.storage.database.model.Event;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class DbEventRepository implements EventRepository {
  private final SDKQuaberenOpenhelper quaberenOpenhelper;

  @Inject
  public DbEventRepository(SDKQuaberenOpenhelper quaberenOpenhelper) {
    this.quaberenOpenhelper = quaberenOpenhelper;
  }

  @Override
  public void clearLocalEvents(Event[] sentEvents) throws SQLException {
    // Removes the rows of the sent events, found by their creation time; an event stored while
    // they were being sent stays for the next run.
    List<SelectArg> sentTimes = new ArrayList<>();
    for (Event event : sentEvents) {
      // Each timestamp is bound as a query parameter instead of being written into the SQL text.
      // Any stored row sharing one of these timestamps is removed, whether or not it was in the
      // sent array.
      sentTimes.add(new SelectArg(event.getCreatedTimestamp()));
    }
    DeleteBuilder<Event, Integer> deleteBuilder = quaberenOpenhelper.getEventDao().deleteBuilder();
    deleteBuilder.where().in("createdTimestamp", sentTimes);
    deleteBuilder.delete();
  }

  @Override
  public List<Event> getEvents() throws SQLException {
    return quaberenOpenhelper.getEventDao().queryForAll();
  }

  @Override
  public void save(Event event) throws SQLException {
    quaberenOpenhelper.getEventDao().create(event);
  }
}
