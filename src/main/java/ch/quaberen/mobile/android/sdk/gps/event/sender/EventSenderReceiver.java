/*
 * Receives the alarm broadcast, uploads pending events through EventService, then either re-arms
 * the alarm or cancels it. Its dependencies are field-injected from the library component during
 * construction; if that component is missing, initialized stays false and every broadcast is
 * ignored. After a successful send the next alarm is set only while a local track exists; a send
 * error always re-arms it, so sending retries 15 minutes later.
 */
package ch.quaberen.mobile.android.sdk.gps.event.sender;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ch.quaberen.mobile.android.sdk.gps.event.service.EventService;
import ch.quaberen.mobile.android.sdk.logging.Logger;
import ch.quaberen.mobile.android.sdk.storage.repository.database.TrackRepository;
import ch.quaberen.mobile.android.sdk.utils.dagger.component.InjectionComponent;
import ch.quaberen.mobile.android.sdk.utils.dagger.component.LibraryComponent;

import javax.inject.Inject;

public class EventSenderReceiver extends BroadcastReceiver {

    @Inject
    EventService eventService;

    @Inject
    EventSenderAlarm eventSenderAlarm;

    @Inject
    TrackRepository trackRepository;

    private static final String LOG_TAG = EventSenderReceiver.class.getSimpleName();
    private boolean initialized;


    public EventSenderReceiver() {
        initialize();
    }

    private void onEventsSent(Object obj) throws Exception {

        Logger.d("all events sent");
        // If there are no more events and track is closed > cancel alarm, else fire next one in 15mins
        if(trackRepository.getLocalTrack() != null) {
            this.setNextAlarm();
        }
        else {
            this.eventSenderAlarm.cancelAlarm();
        }
    }

    /**
     * The track state is not checked here, so a failed upload is retried on the next alarm even if
     * no track is open.
     */
    private void onSendError(Throwable e) throws Exception {
        Logger.e(e);
        setNextAlarm();
    }

    private void setNextAlarm() {
        this.eventSenderAlarm.setAlarm();
    }

    /**
     * Runs from the constructor, so each new receiver instance looks up the component again; a
     * component that appears later is not picked up by an already constructed instance.
     */
    protected void initialize() {

        InjectionComponent libraryComponent = LibraryComponent.Holder.getLibraryComponent();
        if (libraryComponent != null) {
            libraryComponent.inject(this);

            this.initialized = true;
        }
        else {

            Logger.i("Quaberen SDK is not initialized");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Without injection the service, alarm and repository fields are null, so the broadcast is
        // dropped.
        if(!this.initialized) {

            return;
        }

        Logger.d("EventSenderReceiver onReceive");
        // sendEvents emits a placeholder item even when there is nothing to send, so onEventsSent
        // still runs and decides whether to re-arm or cancel the alarm.
        this.eventService.sendEvents().subscribe(
            obj -> {
                this.onEventsSent(obj);
            },
            error -> {
                this.onSendError(error);
            }
        );
    }
}
