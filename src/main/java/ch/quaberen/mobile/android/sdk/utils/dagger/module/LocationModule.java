/*
 * Declares how the SDK's location objects are built: two location profiles, a location provider,
 * an evaluator over that provider and the check-in/check-out profile, a travel handler over the
 * evaluator, a motion-detection subject and a checkout reminder handler. Every provide method is
 * marked @Singleton. Three of them, for the evaluator, the provider and the travel handler, route
 * construction through protected create methods. A subclass can therefore swap those concrete
 * classes without changing the dependency wiring.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import android.content.Context;

import ch.quaberen.mobile.android.sdk.checkoutreminder.handler.CheckoutReminderHandler;
import ch.quaberen.mobile.android.sdk.gps.location.evaluator.LocationEvaluator;
import ch.quaberen.mobile.android.sdk.gps.location.handler.TravelLocationHandler;
import ch.quaberen.mobile.android.sdk.gps.location.provider.LocationProvider;
import ch.quaberen.mobile.android.sdk.gps.location.util.MockLocationUtil;
import ch.quaberen.mobile.android.sdk.gps.profiles.BackgroundLocationProfile;
import ch.quaberen.mobile.android.sdk.gps.profiles.CheckinCheckoutLocationProfile;
import ch.quaberen.mobile.android.sdk.storage.database.DatabaseLoadHelper;
import ch.quaberen.mobile.android.sdk.storage.repository.database.CheckoutRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.CheckoutReminderStateRepository;
import ch.quaberen.mobile.android.sdk.utils.EnvironmentInfo;

import javax.inject.Named;
import javax.inject.Singleton;

import io.reactivex.subjects.PublishSubject;

public class LocationModule {

    @Singleton
    public BackgroundLocationProfile providesBackgroundLocationProfile() {
        return new BackgroundLocationProfile();
    }

    @Singleton
    public CheckinCheckoutLocationProfile providesCheckinCheckoutLocationProfile() {
        return new CheckinCheckoutLocationProfile();
    }

    /**
     * The evaluator takes the check-in/check-out profile, not the background profile.
     */
    @Singleton
    public LocationEvaluator providesLocationEvaluator(LocationProvider locationProvider,
                                                       CheckinCheckoutLocationProfile locationProfile) {
        return createLocationEvaluator(locationProvider, locationProfile);
    }

    @Singleton
    public LocationProvider providesLocationProvider(Context context, EnvironmentInfo environmentInfo,
                                                     DatabaseLoadHelper databaseLoadHelper, MockLocationUtil mockLocationUtil) {
        return createLocationProvider(context, environmentInfo, databaseLoadHelper, mockLocationUtil);
    }

    @Singleton
    public TravelLocationHandler providesTravelLocationHandler(LocationEvaluator locationEvaluator) {
        return createTravelLocationHandler(locationEvaluator);
    }

    @Named("MOTION_DETECTION_EVENT")
    @Singleton
    public PublishSubject<Object> providesMotionDetectionEvent() {
        return PublishSubject.create();
    }

    /**
     * Built directly with new, so unlike the evaluator, provider and travel handler, this handler
     * cannot be replaced by overriding a create method.
     */
    @Singleton
    public CheckoutReminderHandler provideCheckoutReminderHandler(CheckoutReminderStateRepository checkoutReminderStateRepository, CheckoutRepository checkoutRepository) {
        return new CheckoutReminderHandler(checkoutReminderStateRepository, checkoutRepository);
    }


    protected TravelLocationHandler createTravelLocationHandler(LocationEvaluator locationEvaluator) {
        return new TravelLocationHandler(locationEvaluator);
    }

    protected LocationProvider createLocationProvider(Context context, EnvironmentInfo environmentInfo,
                                                      DatabaseLoadHelper databaseLoadHelper, MockLocationUtil mockLocationUtil) {
        return new LocationProvider(context, environmentInfo, databaseLoadHelper, mockLocationUtil);
    }

    protected LocationEvaluator createLocationEvaluator(LocationProvider locationProvider, CheckinCheckoutLocationProfile locationProfile) {
        return new LocationEvaluator(locationProvider, locationProfile);
    }
}
