/*
 * Fills the thirteen @Inject fields of QuaberenAccessManager from Provider objects. An injector
 * holds one provider per field, and injectMembers asks each provider for a value once and writes
 * it through that field's static setter, in the same order as the fields are declared. The static
 * setters assign the package-private fields directly, which is why this class shares their
 * package, and any one of them can also set a single field on its own. Nothing is created until
 * injectMembers runs.
 */
package ch.quaberen.mobile.android.sdk.access;

import ch.quaberen.mobile.android.sdk.abo.service.AboService;
import ch.quaberen.mobile.android.sdk.bonus.service.BonusService;
import ch.quaberen.mobile.android.sdk.checkoutreminder.handler.CheckoutReminderHandler;
import ch.quaberen.mobile.android.sdk.checkoutreminder.service.CheckoutReminderService;
import ch.quaberen.mobile.android.sdk.core.CoreService;
import ch.quaberen.mobile.android.sdk.eventreporting.service.EventReportingService;
import ch.quaberen.mobile.android.sdk.masterdata.service.MasterDataService;
import ch.quaberen.mobile.android.sdk.registration.service.CustomerService;
import ch.quaberen.mobile.android.sdk.station.service.StationService;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.ChannelRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.UserCredentialsRepository;
import ch.quaberen.mobile.android.sdk.track.service.TrackService;
import ch.quaberen.mobile.android.sdk.travelday.service.TravelDayService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds only final references, so an injector keeps the same providers for its lifetime and can
 * inject any number of instances.
 */
public final class QuaberenAccessManager_MembersInjector
    implements MembersInjector<QuaberenAccessManager> {
  /**
   * Providers are stored rather than values. Whether two injections share an object depends on
   * each provider, since get is called again on every injection.
   */
  private final Provider<CustomerService> customerServiceProvider;

  private final Provider<TrackService> trackServiceProvider;

  private final Provider<ChannelRepository> channelRepositoryProvider;

  private final Provider<StationService> stationServiceProvider;

  private final Provider<TravelDayService> travelDayServiceProvider;

  private final Provider<CheckoutReminderHandler> checkoutReminderHandlerProvider;

  private final Provider<AboService> aboServiceProvider;

  private final Provider<EventReportingService> eventReportingServiceProvider;

  private final Provider<CoreService> coreServiceProvider;

  private final Provider<MasterDataService> masterDataServiceProvider;

  private final Provider<CheckoutReminderService> checkoutReminderServiceProvider;

  private final Provider<BonusService> bonusServiceProvider;

  private final Provider<UserCredentialsRepository> userCredentialsRepositoryProvider;

  /**
   * Only stores its arguments: no provider is called here and none is checked for null, so a null
   * provider surfaces as a NullPointerException in injectMembers.
   */
  public QuaberenAccessManager_MembersInjector(
      Provider<CustomerService> customerServiceProvider,
      Provider<TrackService> trackServiceProvider,
      Provider<ChannelRepository> channelRepositoryProvider,
      Provider<StationService> stationServiceProvider,
      Provider<TravelDayService> travelDayServiceProvider,
      Provider<CheckoutReminderHandler> checkoutReminderHandlerProvider,
      Provider<AboService> aboServiceProvider,
      Provider<EventReportingService> eventReportingServiceProvider,
      Provider<CoreService> coreServiceProvider,
      Provider<MasterDataService> masterDataServiceProvider,
      Provider<CheckoutReminderService> checkoutReminderServiceProvider,
      Provider<BonusService> bonusServiceProvider,
      Provider<UserCredentialsRepository> userCredentialsRepositoryProvider) {
    this.customerServiceProvider = customerServiceProvider;
    this.trackServiceProvider = trackServiceProvider;
    this.channelRepositoryProvider = channelRepositoryProvider;
    this.stationServiceProvider = stationServiceProvider;
    this.travelDayServiceProvider = travelDayServiceProvider;
    this.checkoutReminderHandlerProvider = checkoutReminderHandlerProvider;
    this.aboServiceProvider = aboServiceProvider;
    this.eventReportingServiceProvider = eventReportingServiceProvider;
    this.coreServiceProvider = coreServiceProvider;
    this.masterDataServiceProvider = masterDataServiceProvider;
    this.checkoutReminderServiceProvider = checkoutReminderServiceProvider;
    this.bonusServiceProvider = bonusServiceProvider;
    this.userCredentialsRepositoryProvider = userCredentialsRepositoryProvider;
  }

  /**
   * Static factory with the same thirteen positional parameters as the constructor. All the
   * Provider types differ, so arguments passed in the wrong order fail to compile rather than
   * injecting the wrong object.
   */
  public static MembersInjector<QuaberenAccessManager> create(
      Provider<CustomerService> customerServiceProvider,
      Provider<TrackService> trackServiceProvider,
      Provider<ChannelRepository> channelRepositoryProvider,
      Provider<StationService> stationServiceProvider,
      Provider<TravelDayService> travelDayServiceProvider,
      Provider<CheckoutReminderHandler> checkoutReminderHandlerProvider,
      Provider<AboService> aboServiceProvider,
      Provider<EventReportingService> eventReportingServiceProvider,
      Provider<CoreService> coreServiceProvider,
      Provider<MasterDataService> masterDataServiceProvider,
      Provider<CheckoutReminderService> checkoutReminderServiceProvider,
      Provider<BonusService> bonusServiceProvider,
      Provider<UserCredentialsRepository> userCredentialsRepositoryProvider) {
    // Returns a new injector on every call; nothing is cached.
    return new QuaberenAccessManager_MembersInjector(
        customerServiceProvider,
        trackServiceProvider,
        channelRepositoryProvider,
        stationServiceProvider,
        travelDayServiceProvider,
        checkoutReminderHandlerProvider,
        aboServiceProvider,
        eventReportingServiceProvider,
        coreServiceProvider,
        masterDataServiceProvider,
        checkoutReminderServiceProvider,
        bonusServiceProvider,
        userCredentialsRepositoryProvider);
  }

  /**
   * If a provider's get throws partway, the fields assigned before it keep their new values and
   * those after it keep their old ones, leaving the instance partly injected.
   */
  @Override
  public void injectMembers(QuaberenAccessManager instance) {
    // Providers are asked one at a time in this order. The CustomerService instance is therefore
    // obtained before TrackService, and so on down to UserCredentialsRepository.
    injectCustomerService(instance, customerServiceProvider.get());
    injectTrackService(instance, trackServiceProvider.get());
    injectChannelRepository(instance, channelRepositoryProvider.get());
    injectStationService(instance, stationServiceProvider.get());
    injectTravelDayService(instance, travelDayServiceProvider.get());
    injectCheckoutReminderHandler(instance, checkoutReminderHandlerProvider.get());
    injectAboService(instance, aboServiceProvider.get());
    injectEventReportingService(instance, eventReportingServiceProvider.get());
    injectCoreService(instance, coreServiceProvider.get());
    injectMasterDataService(instance, masterDataServiceProvider.get());
    injectCheckoutReminderService(instance, checkoutReminderServiceProvider.get());
    injectBonusService(instance, bonusServiceProvider.get());
    // UserCredentialsRepository is set last; initialize uses it only after inject returns, when it
    // plants the logging tree.
    injectUserCredentialsRepository(instance, userCredentialsRepositoryProvider.get());
  }

  /**
   * Plain field assignment with no null check, so passing null clears the field; the same holds
   * for every setter below.
   */
  public static void injectCustomerService(
      QuaberenAccessManager instance, CustomerService customerService) {
    instance.customerService = customerService;
  }

  public static void injectTrackService(
      QuaberenAccessManager instance, TrackService trackService) {
    instance.trackService = trackService;
  }

  public static void injectChannelRepository(
      QuaberenAccessManager instance, ChannelRepository channelRepository) {
    // initialize reads this field right after injection to store the channel id, so it must be set
    // by the time inject returns.
    instance.channelRepository = channelRepository;
  }

  public static void injectStationService(
      QuaberenAccessManager instance, StationService stationService) {
    instance.stationService = stationService;
  }

  public static void injectTravelDayService(
      QuaberenAccessManager instance, TravelDayService travelDayService) {
    instance.travelDayService = travelDayService;
  }

  public static void injectCheckoutReminderHandler(
      QuaberenAccessManager instance,
      CheckoutReminderHandler checkoutReminderHandler) {
    // The handler set here is the one both checkout reminders are later added to in initialize.
    instance.checkoutReminderHandler = checkoutReminderHandler;
  }

  public static void injectAboService(
      QuaberenAccessManager instance, AboService aboService) {
    // This is also the object that getAboService returns.
    instance.aboService = aboService;
  }

  public static void injectEventReportingService(
      QuaberenAccessManager instance, EventReportingService eventReportingService) {
    instance.eventReportingService = eventReportingService;
  }

  public static void injectCoreService(
      QuaberenAccessManager instance, CoreService coreService) {
    instance.coreService = coreService;
  }

  public static void injectMasterDataService(
      QuaberenAccessManager instance, MasterDataService masterDataService) {
    instance.masterDataService = masterDataService;
  }

  public static void injectCheckoutReminderService(
      QuaberenAccessManager instance,
      CheckoutReminderService checkoutReminderService) {
    instance.checkoutReminderService = checkoutReminderService;
  }

  public static void injectBonusService(
      QuaberenAccessManager instance, BonusService bonusService) {
    instance.bonusService = bonusService;
  }

  public static void injectUserCredentialsRepository(
      QuaberenAccessManager instance,
      UserCredentialsRepository userCredentialsRepository) {
    // Last of the setters; it returns nothing and only replaces the field, not the instance.
    instance.userCredentialsRepository = userCredentialsRepository;
  }
}
