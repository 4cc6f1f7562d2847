/*
 * Fills the three @Inject fields of EventSenderReceiver. injectMembers fetches one instance from
 * each provider, in the order event service, alarm, repository, and passes each to a static inject
 * helper. The helpers assign the fields directly, which works because those fields are
 * package-visible and this class is in the same package. create and the constructor only store the
 * providers; nothing is resolved until injectMembers is called.
 */
package ch.quaberen.mobile.android.sdk.gps.event.sender;

import ch.quaberen.mobile.android.sdk.gps.event.service.EventService;
import ch.quaberen.mobile.android.sdk.storage.repository.database.TrackRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EventSenderReceiver_MembersInjector implements MembersInjector<EventSenderReceiver> {

    private final Provider<EventService> eventServiceProvider;
    private final Provider<EventSenderAlarm> eventSenderAlarmProvider;
    private final Provider<TrackRepository> trackRepositoryProvider;

    public EventSenderReceiver_MembersInjector(
        Provider<EventService> eventServiceProvider,
        Provider<EventSenderAlarm> eventSenderAlarmProvider,
        Provider<TrackRepository> trackRepositoryProvider
    ) {
        this.eventServiceProvider = eventServiceProvider;
        this.eventSenderAlarmProvider = eventSenderAlarmProvider;
        this.trackRepositoryProvider = trackRepositoryProvider;
    }

    @Override
    public void injectMembers(EventSenderReceiver instance) {

        // Each injectMembers call invokes get on every provider, so whether receivers share
        // instances depends on how those providers are scoped.
        injectEventService(instance, eventServiceProvider.get());
        injectEventSenderAlarm(instance, eventSenderAlarmProvider.get());
        injectTrackRepository(instance, trackRepositoryProvider.get());
    }

    public static MembersInjector<EventSenderReceiver> create(
        Provider<EventService> eventServiceProvider,
        Provider<EventSenderAlarm> eventSenderAlarmProvider,
        Provider<TrackRepository> trackRepositoryProvider
    ) {
        return new EventSenderReceiver_MembersInjector(
            eventServiceProvider,
            eventSenderAlarmProvider,
            trackRepositoryProvider
        );
    }

    public static void injectEventService(EventSenderReceiver instance, EventService eventService) {

        // Direct field write; making the field private would break this assignment.
        instance.eventService = eventService;
    }

    public static void injectEventSenderAlarm(EventSenderReceiver instance, EventSenderAlarm eventSenderAlarm) {

        instance.eventSenderAlarm = eventSenderAlarm;
    }

    public static void injectTrackRepository(EventSenderReceiver instance, TrackRepository trackRepository) {

        instance.trackRepository = trackRepository;
    }
}
