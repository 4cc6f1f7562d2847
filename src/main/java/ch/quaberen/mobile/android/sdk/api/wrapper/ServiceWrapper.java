/*
 * Bundles the Retrofit instance, scheduler wrapper, event creator and credentials repository
 * passed to the constructor, and hands each one back through a getter. It holds no logic of its
 * own. BonusService passes one of these to its superclass constructor and then builds its endpoint
 * client from the inherited retrofit field.
 */
package ch.quaberen.mobile.android.sdk.api.wrapper;

import ch.quaberen.mobile.android.sdk.gps.event.EventCreator;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.UserCredentialsRepository;

import retrofit2.Retrofit;

public class ServiceWrapper {

    private final Retrofit retrofit;
    private final SchedulerWrapper schedulerWrapper;
    private final EventCreator eventCreator;
    private final UserCredentialsRepository userCredentialsRepository;


    /**
     * No null checks are made, so whatever is passed here, null included, is exactly what the
     * matching getter later returns.
     */
    public ServiceWrapper(Retrofit retrofit, SchedulerWrapper schedulerWrapper, EventCreator eventCreator,
                          UserCredentialsRepository userCredentialsRepository) {
        this.retrofit = retrofit;
        this.schedulerWrapper = schedulerWrapper;
        this.eventCreator = eventCreator;
        this.userCredentialsRepository = userCredentialsRepository;

    }

    public EventCreator getEventCreator() {
        return eventCreator;
    }

    public Retrofit getRetrofit() {

        return retrofit;
    }

    public SchedulerWrapper getSchedulerWrapper() {
        return schedulerWrapper;
    }


    public UserCredentialsRepository getUserCredentialsRepository() {
        return userCredentialsRepository;
    }
}
