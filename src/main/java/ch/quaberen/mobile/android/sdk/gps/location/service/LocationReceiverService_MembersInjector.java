/*
 * Implements Dagger's MembersInjector for LocationReceiverService by filling its nine @Inject
 * fields from javax.inject Providers. The providers are captured once at construction.
 * injectMembers asks every provider for a value on each call and passes it to a static setter for
 * the matching field. Whether two services receive the same instance therefore depends on how each
 * provider is bound, not on this class. The static setters write package-visible fields directly,
 * so this class must stay in the service's package.
 */
package ch.quaberen.mobile.android.sdk.gps.location.service;

import android.content.Context;

import ch.quaberen.mobile.android.sdk.api.wrapper.SchedulerWrapper;
import ch.quaberen.mobile.android.sdk.checkoutreminder.handler.CheckoutReminderHandler;
import ch.quaberen.mobile.android.sdk.gps.location.util.MockLocationUtil;
import ch.quaberen.mobile.android.sdk.gps.profiles.BackgroundLocationProfile;
import ch.quaberen.mobile.android.sdk.storage.repository.database.TrackRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.AutoCheckoutRepository;
import ch.quaberen.mobile.android.sdk.track.location.TrackingPointService;
import ch.quaberen.mobile.android.sdk.utils.EnvironmentInfo;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocationReceiverService_MembersInjector
    implements MembersInjector<LocationReceiverService> {
  /**
   * One provider per injected field of the service. Each is named after the field it fills.
   */
  private final Provider<Context> contextProvider;
  private final Provider<TrackingPointService> trackingPointServiceProvider;
  private final Provider<TrackRepository> trackRepositoryProvider;
  private final Provider<EnvironmentInfo> environmentInfoProvider;
  private final Provider<SchedulerWrapper> schedulerWrapperProvider;
  private final Provider<CheckoutReminderHandler> checkoutReminderHandlerProvider;
  private final Provider<AutoCheckoutRepository> checkoutReasonRepositoryProvider;
  private final Provider<MockLocationUtil> mockLocationUtilProvider;
  private final Provider<BackgroundLocationProfile> backgroundLocationProfileProvider;

  /**
   * Only stores the providers and calls none of them, so no dependency is created until
   * injectMembers runs.
   */
  public LocationReceiverService_MembersInjector(
      Provider<Context> contextProvider,
      Provider<TrackingPointService> trackingPointServiceProvider,
      Provider<TrackRepository> trackRepositoryProvider,
      Provider<EnvironmentInfo> environmentInfoProvider,
      Provider<SchedulerWrapper> schedulerWrapperProvider,
      Provider<CheckoutReminderHandler> checkoutReminderHandlerProvider,
      Provider<AutoCheckoutRepository> checkoutReasonRepositoryProvider,
      Provider<MockLocationUtil> mockLocationUtilProvider,
      Provider<BackgroundLocationProfile> backgroundLocationProfileProvider) {
    this.contextProvider = contextProvider;
    this.trackingPointServiceProvider = trackingPointServiceProvider;
    this.trackRepositoryProvider = trackRepositoryProvider;
    this.environmentInfoProvider = environmentInfoProvider;
    this.schedulerWrapperProvider = schedulerWrapperProvider;
    this.checkoutReminderHandlerProvider = checkoutReminderHandlerProvider;
    this.checkoutReasonRepositoryProvider = checkoutReasonRepositoryProvider;
    this.mockLocationUtilProvider = mockLocationUtilProvider;
    this.backgroundLocationProfileProvider = backgroundLocationProfileProvider;
  }

  /**
   * Static factory equivalent to the constructor. Its parameters are passed through in the same
   * order, so reordering one list without the other would put a provider into the wrong slot.
   */
  public static MembersInjector<LocationReceiverService> create(
      Provider<Context> contextProvider,
      Provider<TrackingPointService> trackingPointServiceProvider,
      Provider<TrackRepository> trackRepositoryProvider,
      Provider<EnvironmentInfo> environmentInfoProvider,
      Provider<SchedulerWrapper> schedulerWrapperProvider,
      Provider<CheckoutReminderHandler> checkoutReminderHandlerProvider,
      Provider<AutoCheckoutRepository> checkoutReasonRepositoryProvider,
      Provider<MockLocationUtil> mockLocationUtilProvider,
      Provider<BackgroundLocationProfile> backgroundLocationProfileProvider) {
    return new LocationReceiverService_MembersInjector(contextProvider, trackingPointServiceProvider, trackRepositoryProvider, environmentInfoProvider, schedulerWrapperProvider, checkoutReminderHandlerProvider, checkoutReasonRepositoryProvider, mockLocationUtilProvider, backgroundLocationProfileProvider);
  }

  /**
   * Fields are filled one after another in this order. If a provider's get() throws, the fields
   * already set keep their values and the later ones stay unset.
   */
  @Override
  public void injectMembers(LocationReceiverService instance) {
    injectContext(instance, contextProvider.get());
    injectTrackingPointService(instance, trackingPointServiceProvider.get());
    injectTrackRepository(instance, trackRepositoryProvider.get());
    injectEnvironmentInfo(instance, environmentInfoProvider.get());
    injectSchedulerWrapper(instance, schedulerWrapperProvider.get());
    injectCheckoutReminderHandler(instance, checkoutReminderHandlerProvider.get());
    injectCheckoutReasonRepository(instance, checkoutReasonRepositoryProvider.get());
    injectMockLocationUtil(instance, mockLocationUtilProvider.get());
    injectBackgroundLocationProfile(instance, backgroundLocationProfileProvider.get());
  }

  /**
   * Plain assignment with no null check, so whatever the provider returns, including null, is
   * stored as it is.
   */
  public static void injectContext(LocationReceiverService instance, Context context) {
    instance.context = context;
  }

  /**
   * Fills the service used both to send points and to report whether a send is in progress.
   */
  public static void injectTrackingPointService(LocationReceiverService instance,
      TrackingPointService trackingPointService) {
    instance.trackingPointService = trackingPointService;
  }

  /**
   * Fills the repository the service reads the local track from and stores points into.
   */
  public static void injectTrackRepository(LocationReceiverService instance,
      TrackRepository trackRepository) {
    instance.trackRepository = trackRepository;
  }

  public static void injectEnvironmentInfo(LocationReceiverService instance,
      EnvironmentInfo environmentInfo) {
    instance.environmentInfo = environmentInfo;
  }

  /**
   * Fills schedulerWrapper the same way as the other fields, with a direct write and no check.
   */
  public static void injectSchedulerWrapper(LocationReceiverService instance,
      SchedulerWrapper schedulerWrapper) {
    instance.schedulerWrapper = schedulerWrapper;
  }

  public static void injectCheckoutReminderHandler(LocationReceiverService instance,
      CheckoutReminderHandler checkoutReminderHandler) {
    instance.checkoutReminderHandler = checkoutReminderHandler;
  }

  /**
   * Writes the AutoCheckoutRepository into the field named checkoutReasonRepository. The setter's
   * name follows the field, not the type.
   */
  public static void injectCheckoutReasonRepository(LocationReceiverService instance,
      AutoCheckoutRepository checkoutReasonRepository) {
    instance.checkoutReasonRepository = checkoutReasonRepository;
  }

  public static void injectMockLocationUtil(LocationReceiverService instance,
      MockLocationUtil mockLocationUtil) {
    instance.mockLocationUtil = mockLocationUtil;
  }

  /**
   * Fills the profile whose maximum accuracy decides which points are kept.
   */
  public static void injectBackgroundLocationProfile(LocationReceiverService instance,
      BackgroundLocationProfile backgroundLocationProfile) {
    instance.backgroundLocationProfile = backgroundLocationProfile;
  }
}
