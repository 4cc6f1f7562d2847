/*
 * Builds Event records of several kinds, saves each one through EventRepository and returns it.
 * Every public method is synchronized on the instance, so concurrent callers create and save one
 * event at a time. Track id and battery level come from TrackRepository and EnvironmentInfo
 * through getProperties. An SQLException during saving is logged rather than thrown, so the caller
 * still gets the Event back even when it was not stored.
 */
package ch.quaberen.mobile.android.sdk.gps.event;

import ch.quaberen.mobile.android.sdk.logging.Logger;
import ch.quaberen.mobile.android.sdk.storage.database.model.Event;
import ch.quaberen.mobile.android.sdk.storage.database.model.TrackDAO;
import ch.quaberen.mobile.android.sdk.storage.repository.database.EventRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.database.TrackRepository;
import ch.quaberen.mobile.android.sdk.utils.EnvironmentInfo;
import ch.quaberen.mobile.android.sdk.utils.PerformanceEventData;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

import javax.inject.Inject;

public class EventCreator {

  private final EventRepository eventRepository;
  private final TrackRepository trackRepository;
  private final EnvironmentInfo environmentInfo;

  @Inject
  public EventCreator(EventRepository eventRepository, TrackRepository trackRepository,
                      EnvironmentInfo environmentInfo) {
    this.eventRepository = eventRepository;
    this.trackRepository = trackRepository;
    this.environmentInfo = environmentInfo;
  }

  /**
   * Battery level is always added. trackId is added only for a non-null track with a non-null id,
   * so a null track gives a map holding just batteryLevel.
   */
  private HashMap<String, String> getProperties(TrackDAO localTrack) {
    HashMap<String, String> props = new HashMap<String, String>();
    if(localTrack != null && localTrack.getTrackId() != null) {
      props.put("trackId", String.valueOf(localTrack.getTrackId()));
    }
    props.put("batteryLevel", environmentInfo.getBatteryLevel());
    return props;
  }

  /**
   * The "create event" debug line is written only after a successful save; an SQLException is
   * logged and swallowed.
   */
  private void saveEvent(Event event) {
    try {
      eventRepository.save(event);
      Logger.d("create event %s", event);
    } catch (SQLException e) {
      Logger.e(e);
    }
  }

  /**
   * Fills in and stores the event only when a local track with an id exists. Otherwise it returns
   * a blank Event with no type, timestamp or properties, and nothing is saved. If saving throws
   * SQLException, the filled event is still returned, just unsaved.
   */
  public synchronized Event createEvent(Event.EventType type) {
    Event event = new Event();
    try {
      TrackDAO localTrack = trackRepository.getLocalTrack();
      if (localTrack != null && localTrack.getTrackId() != null) {
        event.setProperties(getProperties(localTrack));
        event.setType(type);
        event.setCreatedTimestamp(new Date());
        Logger.d("create event " + event);
        eventRepository.save(event);
      }
    } catch (SQLException e) {
      Logger.e(e);
    }

    return event;
  }
  
  /**
   * Unlike createEvent, this stores the event even when there is no local track; its properties
   * then hold only batteryLevel.
   */
  public synchronized Event createCheckInOutFailureEvent(Event.EventType type, String message) {
    Event event = new Event();
    event.setType(type);
    event.setDescription(message);
    event.setCreatedTimestamp(new Date());
    event.setProperties(getProperties(trackRepository.getLocalTrack()));
    saveEvent(event);

    return event;
  }

  /**
   * Each metric is added only when it is positive: url and duration when getDuration() > 0, and
   * durationGeoPoint when it is > 0. For example, a duration of 0 and a geo duration of 120 give
   * only durationGeoPoint = "120". No track or battery properties are added.
   */
  public synchronized Event createPerformanceEvent(PerformanceEventData performanceEventData) {
    Event event = new Event();
    event.setType(Event.EventType.PERFORMANCE);
    event.setCreatedTimestamp(new Date());
    event.setDescription(performanceEventData.getDescription());
    HashMap<String, String> props = new HashMap<>();
    if(performanceEventData.getDuration() > 0) {
      props.put("url", performanceEventData.getUrl());
      props.put("duration", String.valueOf(performanceEventData.getDuration()));
    }
    if(performanceEventData.getDurationGeoPoint() > 0) {
      props.put("durationGeoPoint", String.valueOf(performanceEventData.getDurationGeoPoint()));
    }
    event.setProperties(props);
    saveEvent(event);

    return event;
  }

  /**
   * Sets no properties, so the event carries only type, timestamp and description.
   */
  public synchronized Event createCustomEvent(Event.EventType type, String description) {
    Event event = new Event();
    event.setType(type);
    event.setCreatedTimestamp(new Date());
    event.setDescription(description);
    saveEvent(event);

    return event;
  }

  /**
   * The track id comes from the caller rather than from the repository. For example, (true, null)
   * gives only explicitOpened = "true".
   */
  public synchronized Event createShowTicketEvent(boolean explicitOpened, Long trackId) {
    Event event = new Event();
    event.setType(Event.EventType.SHOW_TICKET);
    event.setCreatedTimestamp(new Date());
    event.setDescription("ticket screen was shown");
    HashMap<String, String> props = new HashMap<>();
    props.put("explicitOpened", String.valueOf(explicitOpened));
    if (trackId != null) {
      props.put("trackId", String.valueOf(trackId));
    }
    event.setProperties(props);
    saveEvent(event);

    return event;
  }
}
