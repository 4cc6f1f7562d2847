/*
 * Declares a store of Event rows: save adds one, getEvents reads them, and clearLocalEvents
 * removes those passed in; each call may fail with SQLException.
 */
package ch.quaberen.mobile.android.sdk.storage.repository.database;

import ch.quaberen.mobile.android.sdk.storage.database.model.Event;

import java.sql.SQLException;
import java.util.List;

/**
 * Events stored locally until EventService sends them.
 */
public interface EventRepository {

    void clearLocalEvents(Event[] sentEvents) throws SQLException;

    List<Event> getEvents() throws SQLException;

    void save(Event event) throws SQLException;
}
