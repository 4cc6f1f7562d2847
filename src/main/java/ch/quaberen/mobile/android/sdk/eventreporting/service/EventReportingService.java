package ch.quaberen.mobile.android.sdk.eventreporting.service;

import ch.quaberen.mobile.android.sdk.api.BaseService;
import ch.quaberen.mobile.android.sdk.api.wrapper.ServiceWrapper;
import ch.quaberen.mobile.android.sdk.storage.database.model.TrackDAO;
import ch.quaberen.mobile.android.sdk.storage.repository.database.TrackRepository;

/**
 * Reports what the app shows to the user. The events are stored locally and go to the server with
 * the other events (EventSenderReceiver, every 15 minutes while checked in).
 */
public class EventReportingService extends BaseService {

    private final TrackRepository trackRepository;

    public EventReportingService(ServiceWrapper serviceWrapper, TrackRepository trackRepository) {
        super(serviceWrapper);
        this.trackRepository = trackRepository;
    }

    /**
     * The ticket screen was shown; explicitOpened is true when the user opened or reloaded it.
     */
    public void ticketShown(boolean explicitOpened) {
        TrackDAO track = trackRepository.getLocalTrack();
        eventCreator.createShowTicketEvent(explicitOpened, track == null ? null : track.getTrackId());
    }
}
