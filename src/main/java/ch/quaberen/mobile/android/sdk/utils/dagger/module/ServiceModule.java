/*
 * Builds the SDK's services from wrappers, repositories and helpers that the caller supplies.
 * Every public provide method carries @Singleton. Eleven of them forward to a protected create
 * method that does the construction, so a subclass can override the create step to swap in other
 * instances without changing the public signatures. EventService and TravelDayService are built
 * inline in their provide methods and have no such hook. Services depend on each other through
 * parameters: CoreService takes a ConnectionStateService and an EventService, both types this
 * module also builds.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import android.content.Context;

import ch.quaberen.mobile.android.sdk.abo.service.AboService;
import ch.quaberen.mobile.android.sdk.api.wrapper.SchedulerWrapper;
import ch.quaberen.mobile.android.sdk.api.wrapper.ServiceWrapper;
import ch.quaberen.mobile.android.sdk.bonus.service.BonusService;
import ch.quaberen.mobile.android.sdk.checkoutreminder.handler.CheckoutReminderHandler;
import ch.quaberen.mobile.android.sdk.checkoutreminder.service.CheckoutReminderService;
import ch.quaberen.mobile.android.sdk.connection.ConnectionStateService;
import ch.quaberen.mobile.android.sdk.core.CoreService;
import ch.quaberen.mobile.android.sdk.eventreporting.service.EventReportingService;
import ch.quaberen.mobile.android.sdk.gps.event.service.EventService;
import ch.quaberen.mobile.android.sdk.gps.location.handler.TravelLocationHandler;
import ch.quaberen.mobile.android.sdk.masterdata.service.MasterDataService;
import ch.quaberen.mobile.android.sdk.registration.service.CustomerService;
import ch.quaberen.mobile.android.sdk.station.service.StationService;
import ch.quaberen.mobile.android.sdk.storage.database.DatabaseLoadHelper;
import ch.quaberen.mobile.android.sdk.storage.database.PreloadHelper;
import ch.quaberen.mobile.android.sdk.storage.repository.database.EventRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.database.TrackRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.AbonnementRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.MasterDataStatusRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.TravelDayRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.VerbundRepository;
import ch.quaberen.mobile.android.sdk.track.DisplayDelegate;
import ch.quaberen.mobile.android.sdk.track.location.TrackingPointService;
import ch.quaberen.mobile.android.sdk.track.service.TrackService;
import ch.quaberen.mobile.android.sdk.travelday.service.TravelDayService;

import javax.inject.Singleton;

import retrofit2.Retrofit;

public class ServiceModule {

    /**
     * This is the override point for AboService. It receives exactly the arguments given to
     * provideAboService, so a subclass sees the same inputs the public method received.
     */
    protected AboService createAboService(ServiceWrapper serviceWrapper, AbonnementRepository abonnementRepository) {
        return new AboService(serviceWrapper, abonnementRepository);
    }

    /**
     * BonusService needs only the ServiceWrapper, as do the create steps for CustomerService and
     * ConnectionStateService.
     */
    protected BonusService createBonusService(ServiceWrapper serviceWrapper) {
        return new BonusService(serviceWrapper);
    }

    /**
     * Combines the reminder handler with the database load helper. Both come from the caller, and
     * nothing is created here.
     */
    protected CheckoutReminderService createCheckoutReminderService(CheckoutReminderHandler checkoutReminderHandler,
                                                                    DatabaseLoadHelper databaseLoadHelper) {
        return new CheckoutReminderService(checkoutReminderHandler, databaseLoadHelper);
    }

    protected ConnectionStateService createConnectionStateService(ServiceWrapper wrapper) {
        return new ConnectionStateService(wrapper);
    }

    /**
     * Passes its four arguments to CoreService in the same order. The two services it takes are
     * types this module also builds, so CoreService sits downstream of them.
     */
    protected CoreService createCoreService(ServiceWrapper wrapper,
                                            ConnectionStateService connectionStateService,
                                            EventService eventService,
                                            Context context) {
        return new CoreService(wrapper, connectionStateService, eventService, context);
    }

    protected CustomerService createCustomerService(ServiceWrapper serviceWrapper) {
        return new CustomerService(serviceWrapper);
    }

    /**
     * Builds the EventReportingService from the wrapper and the TrackRepository. In this module,
     * providesEventDetectionService is its only caller.
     */
    protected EventReportingService createEventDetectionService(ServiceWrapper wrapper, TrackRepository trackRepository) {
        return new EventReportingService(wrapper, trackRepository);
    }

    /**
     * Creates a new PreloadHelper inline instead of taking one as a parameter, so replacing it
     * means overriding this method. The Retrofit instance is passed through as given.
     */
    protected MasterDataService createMasterDataService(MasterDataStatusRepository masterDataStatusRepository,
                                                        VerbundRepository verbundRepository,
                                                        SchedulerWrapper schedulerWrapper,
                                                        Retrofit retrofit) {
        return new MasterDataService(masterDataStatusRepository, verbundRepository, schedulerWrapper, new PreloadHelper(), retrofit);
    }

    /**
     * StationService receives the location handler, database load helper and scheduler wrapper in
     * this order, and no instance is created here.
     */
    protected StationService createStationService(TravelLocationHandler travelLocationHandler,
                                                  DatabaseLoadHelper databaseLoadHelper,
                                                  SchedulerWrapper schedulerWrapper) {
        return new StationService(travelLocationHandler, databaseLoadHelper, schedulerWrapper);
    }

    /**
     * DisplayDelegate is built here with no arguments and handed only to this TrackService, so
     * changing display behaviour means overriding this method.
     */
    protected TrackService createTrackService(ServiceWrapper serviceWrapper) {
        DisplayDelegate displayDelegate = new DisplayDelegate();
        return new TrackService(serviceWrapper, displayDelegate);
    }

    /**
     * Pairs the wrapper with the TrackRepository for TrackingPointService. The same repository
     * type also feeds the EventReportingService create step.
     */
    protected TrackingPointService createTrackingPointService(ServiceWrapper wrapper, TrackRepository trackRepository) {
        return new TrackingPointService(wrapper, trackRepository);
    }

    /**
     * The provide methods that have a create counterpart only delegate to it, so changes to
     * construction belong in the matching create method.
     */
    @Singleton
    public AboService provideAboService(ServiceWrapper serviceWrapper, AbonnementRepository abonnementRepository) {
        return createAboService(serviceWrapper, abonnementRepository);
    }

    @Singleton
    public CustomerService provideCustomerService(ServiceWrapper serviceWrapper) {
        return createCustomerService(serviceWrapper);
    }

    @Singleton
    public TrackService provideTrackService(ServiceWrapper serviceWrapper) {
        return  createTrackService(serviceWrapper);
    }

    @Singleton
    public TrackingPointService provideTrackingPointService(ServiceWrapper wrapper, TrackRepository trackRepository) {
        return createTrackingPointService(wrapper, trackRepository);
    }

    @Singleton
    public BonusService providesBonusService(ServiceWrapper serviceWrapper) {
        return createBonusService(serviceWrapper);
    }

    @Singleton
    public CheckoutReminderService providesCheckoutReminderService(CheckoutReminderHandler checkoutReminderHandler,
                                                                   DatabaseLoadHelper databaseLoadHelper) {
        return createCheckoutReminderService(checkoutReminderHandler, databaseLoadHelper);
    }

    @Singleton
    public ConnectionStateService providesConnetionStateService(ServiceWrapper serviceWrapper) {
        return createConnectionStateService(serviceWrapper);
    }

    @Singleton
    public CoreService providesCoreService(ServiceWrapper wrapper,
                                           ConnectionStateService connectionStateService,
                                           EventService eventService,
                                           Context context) {
        return createCoreService(wrapper, connectionStateService, eventService, context);
    }

    @Singleton
    public EventReportingService providesEventDetectionService(ServiceWrapper serviceWrapper,
                                                               TrackRepository trackRepository) {
        return createEventDetectionService(serviceWrapper, trackRepository);
    }

    /**
     * Unlike most provide methods, this one builds EventService directly, so a subclass must
     * override this method itself to change construction.
     */
    @Singleton
    public EventService providesEventService(ServiceWrapper serviceWrapper,
                                             EventRepository eventRepository) {
        return new EventService(serviceWrapper, eventRepository);
    }

    /**
     * The status and Verbund repositories arrive in that order and go to the create step
     * unchanged; the create step adds the PreloadHelper itself.
     */
    @Singleton
    public MasterDataService providesMasterDataService(MasterDataStatusRepository masterDataStatusRepository,
                                                       VerbundRepository verbundRepository,
                                                       SchedulerWrapper schedulerWrapper,
                                                       Retrofit retrofit) {
        return createMasterDataService(masterDataStatusRepository, verbundRepository, schedulerWrapper, retrofit);
    }

    @Singleton
    public StationService providesStationService(TravelLocationHandler locationHandler,
                                                 DatabaseLoadHelper databaseLoadHelper,
                                                 SchedulerWrapper schedulerWrapper) {
        return createStationService(locationHandler, databaseLoadHelper, schedulerWrapper);
    }

    /**
     * Constructs TravelDayService inline from the ServiceWrapper bound to the schedulerWrapper
     * parameter and from the TravelDayRepository. There is no create hook to override.
     */
    @Singleton
    public TravelDayService providesTravelDayService(ServiceWrapper schedulerWrapper,
                                                     TravelDayRepository travelDayRepository) {
        return new TravelDayService(schedulerWrapper, travelDayRepository);
    }

}
