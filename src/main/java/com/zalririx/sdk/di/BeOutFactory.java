/*
 * Produces the BeOutTrackingPort that the module assembles from a TrackingServiceController, a
 * JourneyTrackingImpl and a TrackingSession. get() pulls one value from each held provider and
 * passes them, in that order, to the static provideBeOut, which calls
 * SdkModule.provideBeOutTrackingServicePort and rejects a null result. Callers either build the
 * factory through create and call get() later, or call provideBeOut directly with values they
 * already have.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.internal.services.beout.BeOutTrackingPort;
import com.zalririx.sdk.internal.services.tracking.JourneyTrackingImpl;
import com.zalririx.sdk.internal.services.tracking.TrackingServiceController;
import com.zalririx.sdk.tracking.TrackingSession;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BeOutFactory implements Provider {
    private final SdkModule module;

    private final Provider<TrackingServiceController> trackerProvider;

    private final Provider<JourneyTrackingImpl> eventProvider;

    private final Provider<TrackingSession> settingsProvider;

    public BeOutFactory(SdkModule module,
                        Provider<TrackingServiceController> trackerProvider,
                        Provider<JourneyTrackingImpl> eventProvider,
                        Provider<TrackingSession> settingsProvider) {
        this.module = module;
        this.trackerProvider = trackerProvider;
        this.eventProvider = eventProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public BeOutTrackingPort get() {
        // Nothing is stored between calls: each get() resolves the three dependencies again and
        // returns whatever the module builds for them.
        return provideBeOut(module, trackerProvider.get(), eventProvider.get(), settingsProvider.get());
    }

    public static BeOutFactory create(SdkModule module,
                                      Provider<TrackingServiceController> trackerProvider,
                                      Provider<JourneyTrackingImpl> eventProvider,
                                      Provider<TrackingSession> settingsProvider) {
        return new BeOutFactory(module, trackerProvider, eventProvider, settingsProvider);
    }

    public static BeOutTrackingPort provideBeOut(SdkModule module,
                                                 TrackingServiceController tracker,
                                                 JourneyTrackingImpl event,
                                                 TrackingSession settings) {
        // The argument order must match the module method's parameter order, and a null return
        // raises a NullPointerException with this message.
        return Preconditions.checkNotNull(module.provideBeOutTrackingServicePort(tracker, event, settings), "Cannot return null from a non-@Nullable @Provides method");
    }
}
