/*
 * Uploads locally stored events to the server through a Retrofit interface and deletes them
 * locally once the post succeeds. sendEvents reads all events and posts them as one batch if there
 * are any; otherwise it emits a single placeholder object so subscribers still receive an item.
 * postEvent chains the HTTP post, the response handling inherited from BaseService, the local
 * deletion and the scheduler setup; for an unregistered user it returns an error without any
 * request. sendEventImmediately posts one event and never touches the local store.
 */
package ch.quaberen.mobile.android.sdk.gps.event.service;

import ch.quaberen.mobile.android.sdk.api.BaseService;
import ch.quaberen.mobile.android.sdk.api.wrapper.ServiceWrapper;
import ch.quaberen.mobile.android.sdk.logging.Logger;
import ch.quaberen.mobile.android.sdk.storage.database.model.Event;
import ch.quaberen.mobile.android.sdk.storage.repository.database.EventRepository;

import java.sql.SQLException;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Observable;

/**
 * Service that sends locally stored events to the server.
 */
public class EventService extends BaseService {

    EventRepository eventRepository;

    private static final String LOG_TAG = "EventService";
    private final EventServiceDefinition eventServiceDefinition;

    public EventService(
        ServiceWrapper serviceWrapper,
        EventRepository eventRepository
    ) {
        super(serviceWrapper);
        // Retrofit generates the implementation of EventServiceDefinition once per service
        // instance.
        this.eventServiceDefinition = serviceWrapper.getRetrofit().create(EventServiceDefinition.class);
        this.eventRepository = eventRepository;
    }

    private Observable<Object> postEvent(Event[] eventEntry) {

        Observable<Object> maybe;
        if(isUserRegistered()) {

            // Deletion runs only after applyResponseHandling emits, and it is given the same array
            // that was posted.
            maybe = eventServiceDefinition.postEvents(eventEntry)
                .flatMap(response -> applyResponseHandling(response))
                .flatMap(response -> removeLocalEvents(response, eventEntry))
                .compose(this::applySchedulers);
        }
        else {

            maybe = Observable.error(createUnauthorizedException());
        }

        return maybe;
    }

    /**
     * Remove emitted events from the local database; events stored since they were read stay.
     */
    private Observable<Object> removeLocalEvents(Object obj, Event[] sentEvents) {

        Observable<Object> result;
        try {

            eventRepository.clearLocalEvents(sentEvents);
            result = Observable.just(obj);
        }
        catch(SQLException exception) {

            Logger.e(exception);
            // An SQL failure here reaches subscribers as an error even though the server already
            // accepted the post.
            result = Observable.error(exception);
        }

        return result;
    }

    /**
     * Sends one event
     */
    public Completable sendEventImmediately(Event eventEntry) {
        // The endpoint takes an array, so the single event is wrapped in a one-element array.
        Event[] eventEntries = { eventEntry };
        // The Completable ignores emitted items and only signals completion or error.
        return Completable.fromObservable(eventServiceDefinition.postEvents(eventEntries)
                            .flatMap(response -> applyResponseHandling(response))
                            .compose(this::applySchedulers));
    }

    /**
     * Send all events
     */
    public Observable<Object> sendEvents() {

        try {
            List<Event> events = this.eventRepository.getEvents();

            // A null list and an empty list both take the placeholder branch.
            if (events != null && events.size() > 0) {

                Event[] eventArray = events.toArray(new Event[events.size()]);
                return postEvent(eventArray);
            }
            else {

                return Observable.just(new Object());
            }
        }
        catch(SQLException exception) {

            Logger.e(exception);
            // Read failures are returned as an error observable rather than thrown, so callers
            // only handle the stream.
            return Observable.error(exception);
        }
    }
}
