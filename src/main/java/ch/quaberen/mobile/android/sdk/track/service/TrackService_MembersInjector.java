/*
 * A Dagger members injector that fills the eight package-visible @Inject fields of TrackService.
 * It holds one Provider per field, and injectMembers calls get() on each one and overwrites the
 * matching field on the given instance. The static injectX methods each set one field directly,
 * without a provider, which lets a caller supply a single dependency by hand.
 */
package ch.quaberen.mobile.android.sdk.track.service;

import android.content.Context;

import ch.quaberen.mobile.android.sdk.checkoutreminder.handler.CheckoutReminderHandler;
import ch.quaberen.mobile.android.sdk.gps.event.sender.EventSenderAlarm;
import ch.quaberen.mobile.android.sdk.gps.location.handler.TravelLocationHandler;
import ch.quaberen.mobile.android.sdk.storage.database.DatabaseLoadHelper;
import ch.quaberen.mobile.android.sdk.storage.repository.database.TrackRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.AutoCheckoutRepository;
import ch.quaberen.mobile.android.sdk.track.location.TrackingPointService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TrackService_MembersInjector implements MembersInjector<TrackService> {
  /**
   * Providers are kept instead of instances, so every injectMembers call asks them again; whether
   * it receives new objects depends on each provider.
   */
  private final Provider<DatabaseLoadHelper> databaseLoadHelperProvider;

  private final Provider<TrackingPointService> trackingPointServiceProvider;

  private final Provider<TravelLocationHandler> travelLocationHandlerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<EventSenderAlarm> eventSenderAlarmProvider;

  private final Provider<TrackRepository> trackRepositoryProvider;

  private final Provider<AutoCheckoutRepository> autoCheckOutRepositoryProvider;

  private final Provider<CheckoutReminderHandler> checkoutReminderHandlerProvider;

  /**
   * Each parameter has a distinct Provider type, so the compiler catches any mix-up between
   * arguments and fields.
   */
  public TrackService_MembersInjector(
      Provider<DatabaseLoadHelper> databaseLoadHelperProvider,
      Provider<TrackingPointService> trackingPointServiceProvider,
      Provider<TravelLocationHandler> travelLocationHandlerProvider,
      Provider<Context> contextProvider,
      Provider<EventSenderAlarm> eventSenderAlarmProvider,
      Provider<TrackRepository> trackRepositoryProvider,
      Provider<AutoCheckoutRepository> autoCheckOutRepositoryProvider,
      Provider<CheckoutReminderHandler> checkoutReminderHandlerProvider) {  
    this.databaseLoadHelperProvider = databaseLoadHelperProvider;
    this.trackingPointServiceProvider = trackingPointServiceProvider;
    this.travelLocationHandlerProvider = travelLocationHandlerProvider;
    this.contextProvider = contextProvider;
    this.eventSenderAlarmProvider = eventSenderAlarmProvider;
    this.trackRepositoryProvider = trackRepositoryProvider;
    this.autoCheckOutRepositoryProvider = autoCheckOutRepositoryProvider;
    this.checkoutReminderHandlerProvider = checkoutReminderHandlerProvider;
  }

  /**
   * A static factory with the same parameter order as the constructor, so callers need not use the
   * constructor directly.
   */
  public static MembersInjector<TrackService> create(
      Provider<DatabaseLoadHelper> databaseLoadHelperProvider,
      Provider<TrackingPointService> trackingPointServiceProvider,
      Provider<TravelLocationHandler> travelLocationHandlerProvider,
      Provider<Context> contextProvider,
      Provider<EventSenderAlarm> eventSenderAlarmProvider,
      Provider<TrackRepository> trackRepositoryProvider,
      Provider<AutoCheckoutRepository> autoCheckOutRepositoryProvider,
      Provider<CheckoutReminderHandler> checkoutReminderHandlerProvider) {  
    return new TrackService_MembersInjector(databaseLoadHelperProvider,
        trackingPointServiceProvider, travelLocationHandlerProvider, contextProvider,
        eventSenderAlarmProvider, trackRepositoryProvider, autoCheckOutRepositoryProvider, checkoutReminderHandlerProvider);
  }

  @Override
  public void injectMembers(TrackService instance) {  
    // Every field is overwritten on each call, so injecting an instance twice replaces its earlier
    // dependencies.
    instance.databaseLoadHelper = databaseLoadHelperProvider.get();
    instance.trackingPointService = trackingPointServiceProvider.get();
    instance.travelLocationHandler = travelLocationHandlerProvider.get();
    instance.context = contextProvider.get();
    instance.eventSenderAlarm = eventSenderAlarmProvider.get();
    instance.trackRepository = trackRepositoryProvider.get();
    instance.autoCheckOutRepository = autoCheckOutRepositoryProvider.get();
    instance.checkoutReminderHandler = checkoutReminderHandlerProvider.get();
  }

  /**
   * Sets only this field; TrackService's other fields stay as they were.
   */
  public static void injectDatabaseLoadHelper(
      TrackService instance, DatabaseLoadHelper databaseLoadHelper) {
    instance.databaseLoadHelper = databaseLoadHelper;
  }

  public static void injectTrackingPointService(
      TrackService instance, TrackingPointService trackingPointService) {
    instance.trackingPointService = trackingPointService;
  }

  public static void injectTravelLocationHandler(
      TrackService instance, TravelLocationHandler travelLocationHandler) {
    instance.travelLocationHandler = travelLocationHandler;
  }

  public static void injectContext(TrackService instance, Context context) {
    instance.context = context;
  }

  public static void injectEventSenderAlarm(
      TrackService instance, EventSenderAlarm eventSenderAlarm) {
    instance.eventSenderAlarm = eventSenderAlarm;
  }

  public static void injectTrackRepository(TrackService instance, TrackRepository trackRepository) {
    instance.trackRepository = trackRepository;
  }

  public static void injectAutoCheckOutRepository(TrackService instance, AutoCheckoutRepository autoCheckOutRepository) {
    instance.autoCheckOutRepository = autoCheckOutRepository;
  }

  public static void injectCheckoutReminderHandler(TrackService instance, CheckoutReminderHandler checkoutReminderHandler) {
    instance.checkoutReminderHandler = checkoutReminderHandler;
  }
}
