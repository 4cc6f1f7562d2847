/*
 * Fills the four injectable fields of a GeofenceTransitionsIntentService instance from providers
 * given at construction. injectMembers asks each provider for a value at the moment it is called
 * and assigns it through the static inject methods. Those methods write the service's
 * package-private fields directly, which only works because this class shares the service's
 * package. Each static method can also set its single field on its own, without the providers.
 */
package ch.quaberen.mobile.android.sdk.checkoutreminder.reminders.geofence;

import ch.quaberen.mobile.android.sdk.storage.repository.database.CheckoutRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.database.TrackRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.CheckoutReminderStateRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GeofenceTransitionsIntentService_MembersInjector implements MembersInjector<GeofenceTransitionsIntentService>{

    /**
     * One provider per injected field. injectMembers calls get() on each, so whether a new or a
     * shared object arrives is decided by the provider, not here.
     */
    private final Provider<TrackRepository> trackRepositoryProvider;
    private final Provider<CheckoutReminderStateRepository> checkoutReminderStateRepositoryProvider;
    private final Provider<CheckoutRepository> checkoutRepositoryProvider;
    private final Provider<io.reactivex.subjects.PublishSubject<Object>> motionDetectionEventProvider;

    /**
     * Only stores the providers; no provider is queried until injectMembers runs.
     */
    public GeofenceTransitionsIntentService_MembersInjector(Provider<TrackRepository> trackRepositoryProvider,
                                                     Provider<CheckoutReminderStateRepository> checkoutReminderStateRepositoryProvider,
                                                     Provider<CheckoutRepository> checkoutRepositoryProvider,
                                                     Provider<io.reactivex.subjects.PublishSubject<Object>> motionDetectionEventProvider){

        this.trackRepositoryProvider = trackRepositoryProvider;
        this.checkoutReminderStateRepositoryProvider = checkoutReminderStateRepositoryProvider;
        this.checkoutRepositoryProvider = checkoutRepositoryProvider;
        this.motionDetectionEventProvider = motionDetectionEventProvider;
    }

    /**
     * Static factory equivalent to the constructor, returning the injector typed as the
     * MembersInjector interface.
     */
    public static MembersInjector<GeofenceTransitionsIntentService> create(
            Provider<TrackRepository> trackRepositoryProvider,
            Provider<CheckoutReminderStateRepository> checkoutReminderStateRepositoryProvider,
            Provider<CheckoutRepository> checkoutRepositoryProvider,
            Provider<io.reactivex.subjects.PublishSubject<Object>> motionDetectionEventProvider){
        return new GeofenceTransitionsIntentService_MembersInjector(
                trackRepositoryProvider,
                checkoutReminderStateRepositoryProvider,
                checkoutRepositoryProvider,
                motionDetectionEventProvider
        );
    }

    /**
     * Plain field assignment with no null check. It works on any instance, not only one passed to
     * injectMembers.
     */
    public static void injectCheckoutReminderStateRepository(
            GeofenceTransitionsIntentService instance,
            CheckoutReminderStateRepository checkoutReminderStateRepository) {
        instance.checkoutReminderStateRepository = checkoutReminderStateRepository;
    }

    public static void injectCheckoutRepository(
            GeofenceTransitionsIntentService instance,
            CheckoutRepository checkoutRepository) {
        instance.checkoutRepository = checkoutRepository;
    }

    public static void injectMotionDetectionEvent(
            GeofenceTransitionsIntentService instance,
            io.reactivex.subjects.PublishSubject<Object> motionDetectionEvent) {
        instance.motionDetectionEvent = motionDetectionEvent;
    }

    public static void injectTrackRepository(
            GeofenceTransitionsIntentService instance,
            TrackRepository trackRepository) {
        instance.trackRepository = trackRepository;
    }


    @Override
    public void injectMembers(GeofenceTransitionsIntentService instance) {
        // Fields are filled in the order track, state, checkout, then motion subject. If a
        // provider throws, the fields after it stay unset.
        injectTrackRepository(instance, trackRepositoryProvider.get());
        injectCheckoutReminderStateRepository(instance, checkoutReminderStateRepositoryProvider.get());
        injectCheckoutRepository(instance, checkoutRepositoryProvider.get());
        injectMotionDetectionEvent(instance, motionDetectionEventProvider.get());
    }
}
