/*
 * Dependency-injection provider that builds a TravelLocationHandler from a Provider of
 * LocationEvaluator. On each call, get resolves an evaluator from that provider and passes it to
 * newInstance, which calls the injected constructor.
 */
package ch.quaberen.mobile.android.sdk.gps.location.handler;

import ch.quaberen.mobile.android.sdk.gps.location.evaluator.LocationEvaluator;

import javax.inject.Provider;

public final class TravelLocationHandler_Factory implements Provider {
    private final Provider<LocationEvaluator> locationEvaluatorProvider;

    public TravelLocationHandler_Factory(Provider<LocationEvaluator> locationEvaluatorProvider) {
        this.locationEvaluatorProvider = locationEvaluatorProvider;
    }

    @Override
    public TravelLocationHandler get() {
        // Nothing is cached, so every get call produces a separate handler.
        return newInstance(locationEvaluatorProvider.get());
    }

    public static TravelLocationHandler_Factory create(Provider<LocationEvaluator> locationEvaluatorProvider) {
        return new TravelLocationHandler_Factory(locationEvaluatorProvider);
    }

    public static TravelLocationHandler newInstance(LocationEvaluator locationEvaluator) {
        return new TravelLocationHandler(locationEvaluator);
    }
}
