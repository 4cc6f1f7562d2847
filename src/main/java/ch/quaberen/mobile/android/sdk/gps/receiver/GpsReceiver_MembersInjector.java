/*
 * Fills the two injected fields of a GpsReceiver from providers kept since construction.
 * injectMembers asks each provider for a value on every call and assigns the event creator before
 * the location manager. The static inject methods each set one field and can be called on their
 * own, which works because both fields are package-private and in this package.
 */
package ch.quaberen.mobile.android.sdk.gps.receiver;

import android.location.LocationManager;

import ch.quaberen.mobile.android.sdk.gps.event.EventCreator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GpsReceiver_MembersInjector implements MembersInjector<GpsReceiver> {

  private final Provider<EventCreator> eventCreatorProvider;

  private final Provider<LocationManager> locationManagerProvider;

  public GpsReceiver_MembersInjector(
      Provider<EventCreator> eventCreatorProvider,
      Provider<LocationManager> locationManagerProvider) {
    this.eventCreatorProvider = eventCreatorProvider;
    this.locationManagerProvider = locationManagerProvider;
  }

  public static MembersInjector<GpsReceiver> create(
      Provider<EventCreator> eventCreatorProvider,
      Provider<LocationManager> locationManagerProvider) {
    return new GpsReceiver_MembersInjector(eventCreatorProvider, locationManagerProvider);
  }

  @Override
  public void injectMembers(GpsReceiver instance) {
    injectEventCreator(instance, eventCreatorProvider.get());
    injectLocationManager(instance, locationManagerProvider.get());
  }

  public static void injectEventCreator(
      GpsReceiver instance, EventCreator eventCreator) {
    instance.eventCreator = eventCreator;
  }

  public static void injectLocationManager(
      GpsReceiver instance, LocationManager locationManager) {
    instance.locationManager = locationManager;
  }
}
