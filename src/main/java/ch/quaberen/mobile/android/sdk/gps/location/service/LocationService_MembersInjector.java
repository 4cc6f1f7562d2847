/*
 * Implements Dagger's MembersInjector for LocationService by filling its seven @Inject fields from
 * javax.inject Providers. The providers are captured once at construction, and injectMembers asks
 * each one for a fresh value on every call. The static setters write package-visible fields
 * directly, so they work only while this class shares the service's package. LocationService calls
 * this path through its inject() at the start of onCreate, before building its location provider
 * from these fields.
 */
package ch.quaberen.mobile.android.sdk.gps.location.service;

import android.content.Context;

import ch.quaberen.mobile.android.sdk.access.SDKConfiguration;
import ch.quaberen.mobile.android.sdk.gps.event.EventCreator;
import ch.quaberen.mobile.android.sdk.gps.location.util.MockLocationUtil;
import ch.quaberen.mobile.android.sdk.gps.profiles.BackgroundLocationProfile;
import ch.quaberen.mobile.android.sdk.storage.repository.database.TrackRepository;
import ch.quaberen.mobile.android.sdk.utils.EnvironmentInfo;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocationService_MembersInjector implements MembersInjector<LocationService> {
  /**
   * One provider per injected field. The repository is listed first here, and this order is the
   * one the constructor, create and injectMembers all follow.
   */
  private final Provider<TrackRepository> trackRepositoryProvider;

  private final Provider<Context> contextProvider;

  private final Provider<EnvironmentInfo> environmentInfoProvider;

  private final Provider<EventCreator> eventCreatorProvider;

  private final Provider<SDKConfiguration> sdkConfigurationProvider;

  private final Provider<MockLocationUtil> mockLocationUtilProvider;

  private final Provider<BackgroundLocationProfile> backgroundLocationProfileProvider;

  /**
   * Only stores the providers. None is called here, so creating this injector builds no
   * dependencies.
   */
  public LocationService_MembersInjector(
      Provider<TrackRepository> trackRepositoryProvider,
      Provider<Context> contextProvider,
      Provider<EnvironmentInfo> environmentInfoProvider,
      Provider<EventCreator> eventCreatorProvider,
      Provider<SDKConfiguration> sdkConfigurationProvider,
      Provider<MockLocationUtil> mockLocationUtilProvider,
      Provider<BackgroundLocationProfile> backgroundLocationProfileProvider) {
    this.trackRepositoryProvider = trackRepositoryProvider;
    this.contextProvider = contextProvider;
    this.environmentInfoProvider = environmentInfoProvider;
    this.eventCreatorProvider = eventCreatorProvider;
    this.sdkConfigurationProvider = sdkConfigurationProvider;
    this.mockLocationUtilProvider = mockLocationUtilProvider;
    this.backgroundLocationProfileProvider = backgroundLocationProfileProvider;
  }

  /**
   * Static factory that forwards its arguments in the same order as the constructor. The two
   * parameter lists must be kept in step, or a provider ends up filling the wrong field.
   */
  public static MembersInjector<LocationService> create(
      Provider<TrackRepository> trackRepositoryProvider,
      Provider<Context> contextProvider,
      Provider<EnvironmentInfo> environmentInfoProvider,
      Provider<EventCreator> eventCreatorProvider,
      Provider<SDKConfiguration> sdkConfigurationProvider,
      Provider<MockLocationUtil> mockLocationUtilProvider,
      Provider<BackgroundLocationProfile> backgroundLocationProfileProvider) {
    return new LocationService_MembersInjector(
        trackRepositoryProvider,
        contextProvider,
        environmentInfoProvider,
        eventCreatorProvider,
        sdkConfigurationProvider,
        mockLocationUtilProvider,
        backgroundLocationProfileProvider);
  }

  /**
   * Fills the fields in declaration order. If one get() throws, the fields set before it keep
   * their values and the later ones stay unset, which would later break the provider construction
   * in onCreate.
   */
  @Override
  public void injectMembers(LocationService instance) {
    injectTrackRepository(instance, trackRepositoryProvider.get());
    injectContext(instance, contextProvider.get());
    injectEnvironmentInfo(instance, environmentInfoProvider.get());
    injectEventCreator(instance, eventCreatorProvider.get());
    injectSdkConfiguration(instance, sdkConfigurationProvider.get());
    injectMockLocationUtil(instance, mockLocationUtilProvider.get());
    injectBackgroundLocationProfile(instance, backgroundLocationProfileProvider.get());
  }

  /**
   * Fills the repository that onCreate, onDestroy and checkAndStopService use to check for a
   * track.
   */
  public static void injectTrackRepository(
      LocationService instance, TrackRepository trackRepository) {
    instance.trackRepository = trackRepository;
  }

  /**
   * Plain assignment with no null check, so a null value from the provider is stored as it is.
   */
  public static void injectContext(LocationService instance, Context context) {
    instance.context = context;
  }

  public static void injectEnvironmentInfo(
      LocationService instance, EnvironmentInfo environmentInfo) {
    instance.environmentInfo = environmentInfo;
  }

  /**
   * Fills the EventCreator that onCreate passes to BackgroundLocationProvider.
   */
  public static void injectEventCreator(
      LocationService instance, EventCreator eventCreator) {
    instance.eventCreator = eventCreator;
  }

  /**
   * Fills the configuration that supplies the notification passed to startForeground in
   * onStartCommand.
   */
  public static void injectSdkConfiguration(
      LocationService instance, SDKConfiguration sdkConfiguration) {
    instance.sdkConfiguration = sdkConfiguration;
  }

  public static void injectMockLocationUtil(
      LocationService instance, MockLocationUtil mockLocationUtil) {
    instance.mockLocationUtil = mockLocationUtil;
  }

  /**
   * Fills the profile passed to BackgroundLocationProvider when it is built in onCreate.
   */
  public static void injectBackgroundLocationProfile(
      LocationService instance, BackgroundLocationProfile backgroundLocationProfile) {
    instance.backgroundLocationProfile = backgroundLocationProfile;
  }
}
