/*
 * Entry point that builds the SDK when it is constructed and then hands out its services. The
 * constructor installs the security provider, builds the dependency component and fills the
 * @Inject fields from it, then prepares the database and stores the channel id. It goes on to
 * register two checkout reminders, run the repository migration, register three broadcast
 * receivers and plant a file logging tree. The getters only return the injected instances, so they
 * are usable once the constructor has returned.
 */
package ch.quaberen.mobile.android.sdk.access;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;

import ch.quaberen.mobile.android.sdk.abo.service.AboService;
import ch.quaberen.mobile.android.sdk.bonus.service.BonusService;
import ch.quaberen.mobile.android.sdk.checkoutreminder.handler.CheckoutReminderHandler;
import ch.quaberen.mobile.android.sdk.checkoutreminder.reminders.geofence.GeofenceCheckoutReminder;
import ch.quaberen.mobile.android.sdk.checkoutreminder.reminders.timeout.TimeCheckoutReminder;
import ch.quaberen.mobile.android.sdk.checkoutreminder.service.CheckoutReminderService;
import ch.quaberen.mobile.android.sdk.connection.network.NetworkChangeReceiver;
import ch.quaberen.mobile.android.sdk.core.CoreService;
import ch.quaberen.mobile.android.sdk.eventbus.GooglePlayServicesErrorNotification;
import ch.quaberen.mobile.android.sdk.eventreporting.service.EventReportingService;
import ch.quaberen.mobile.android.sdk.gps.location.service.RestartLocationServiceReceiver;
import ch.quaberen.mobile.android.sdk.gps.receiver.GpsReceiver;
import ch.quaberen.mobile.android.sdk.logging.FileLoggingTree;
import ch.quaberen.mobile.android.sdk.masterdata.service.MasterDataService;
import ch.quaberen.mobile.android.sdk.registration.service.CustomerService;
import ch.quaberen.mobile.android.sdk.station.service.StationService;
import ch.quaberen.mobile.android.sdk.storage.database.PreloadHelper;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.ChannelRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.UserCredentialsRepository;
import ch.quaberen.mobile.android.sdk.track.service.TrackService;
import ch.quaberen.mobile.android.sdk.travelday.service.TravelDayService;
import ch.quaberen.mobile.android.sdk.utils.RepositoryMigration;
import ch.quaberen.mobile.android.sdk.utils.dagger.component.LibraryComponent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

@Singleton
public class QuaberenAccessManager {

    /**
     * These fields are package-private and stay null until inject(this) in initialize;
     * QuaberenAccessManager_MembersInjector writes them directly.
     */
    @Inject
    CustomerService customerService;
    @Inject
    TrackService trackService;
    @Inject
    ChannelRepository channelRepository;
    @Inject
    StationService stationService;
    @Inject
    TravelDayService travelDayService;
    @Inject
    CheckoutReminderHandler checkoutReminderHandler;
    @Inject
    AboService aboService;
    @Inject
    EventReportingService eventReportingService;
    @Inject
    CoreService coreService;
    @Inject
    MasterDataService masterDataService;
    @Inject
    CheckoutReminderService checkoutReminderService;
    @Inject
    BonusService bonusService;
    @Inject
    UserCredentialsRepository userCredentialsRepository;

    /**
     * This is kept exactly as passed in, not converted. Receivers and the database-independent
     * setup use it directly, while the reminders use its application context.
     */
    private Context context;
    /**
     * Holds every receiver added by registerReceivers so unregisterAll can undo them; the list
     * starts empty and is cleared after unregistering.
     */
    private List<BroadcastReceiver> receivers = new ArrayList<>();


    public QuaberenAccessManager(Context context, SDKConfiguration sdkConfiguration) {
        initialize(context, sdkConfiguration);
    }

    /**
     * Throws NullPointerException if called before setContext has run in initialize.
     */
    private Context getApplicationContext() {
        return getContext().getApplicationContext();
    }


    private Context getContext() {
        return context;
    }

    private List<BroadcastReceiver> getReceivers() {
        return receivers;
    }


    private void initialize(Context context, SDKConfiguration sdkConfiguration) {

        setContext(context);

        // Runs first, before the component creates any service or network client. A failure here
        // only posts an event, and construction carries on.
        updateSecurityProviderIfNeeded(getContext());

        // The component must exist before inject(this). Until that call every @Inject field is
        // null, including channelRepository and checkoutReminderHandler used below.
        LibraryComponent.Holder.initialize(getContext(), sdkConfiguration);

        LibraryComponent.Holder.getLibraryComponent().inject(this);

        // initializes the database
        new PreloadHelper().initializeDatabase();

        // Needs the injected channelRepository, so this step must stay after injection.
        channelRepository.setChannelId(sdkConfiguration.getChannelId());

        // register the time and geofence checkout reminders
        checkoutReminderHandler.addReminder(new TimeCheckoutReminder(getApplicationContext()));
        // The geofence reminder also receives the handler it is being added to.
        checkoutReminderHandler.addReminder(new GeofenceCheckoutReminder(getApplicationContext(), checkoutReminderHandler));

        // The object is built only for what its constructor does; the instance is not kept.
        new RepositoryMigration();

        registerReceivers();

        // Planted last, after injection has supplied the userCredentialsRepository that the tree
        // is given.
        Timber.plant(new FileLoggingTree(userCredentialsRepository, getContext()));

    }

    private void registerReceivers() {

        // register network change receiver
        NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();
        // Each receiver is added to the list before it is registered, so the list can hold one
        // whose registration threw; unregisterAll tolerates that through its catch.
        getReceivers().add(networkChangeReceiver);
        IntentFilter networkIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(networkChangeReceiver, networkIntentFilter);

        // register GPS broadcast receiver
        GpsReceiver gpsReceiver = new GpsReceiver();
        getReceivers().add(gpsReceiver);
        IntentFilter gpsIntentFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        getContext().registerReceiver(gpsReceiver, gpsIntentFilter);

        // register restart of location service
        RestartLocationServiceReceiver restartLocationServiceReceiver = new RestartLocationServiceReceiver();
        getReceivers().add(restartLocationServiceReceiver);
        // The receiver is matched by this exact action string, so the sender must use the same
        // one.
        IntentFilter restartLocationServiceIntentFilter = new IntentFilter("ch.quaberen.mobile.android.sdk.broadcast.RESTART_LOCATION_SERVICE");
        // Android 14+ refuses a receiver for an app's own action without an export flag; the
        // broadcast comes from LocationService in this app, so it is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(restartLocationServiceReceiver, restartLocationServiceIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Older levels use the overload without flags, which registers the receiver as
            // exported by default.
            getContext().registerReceiver(restartLocationServiceReceiver, restartLocationServiceIntentFilter);
        }

    }

    private void sendGooglePlayServicesErrorNotification() {
        // Posted on the default EventBus, so only subscribers registered there learn of Play
        // services problems.
        EventBus.getDefault().post(new GooglePlayServicesErrorNotification());
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Unregistering a receiver that is not registered throws. Each failure is printed and the loop
     * moves on to the rest, and the list is then cleared so a repeat call does nothing.
     */
    private void unregisterAll() {
        for (BroadcastReceiver receiver : getReceivers()) {
            try {
                getContext().unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        getReceivers().clear();
    }

    /**
     * Both exceptions are handled the same way and neither is rethrown, so the caller cannot tell
     * whether the provider was installed.
     */
    private void updateSecurityProviderIfNeeded(Context context) {
        try {
            ProviderInstaller.installIfNeeded(context);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            sendGooglePlayServicesErrorNotification();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
            sendGooglePlayServicesErrorNotification();
        }
    }

    /**
     * The getters return the instances injected in the constructor; nothing is created lazily
     * here.
     */
    public AboService getAboService() {
        return aboService;
    }

    public BonusService getBonusService() {
        return bonusService;
    }

    public CheckoutReminderService getCheckoutReminderService() {
        return checkoutReminderService;
    }

    public CoreService getCoreService() {
        return coreService;
    }

    public CustomerService getCustomerService() {
        return customerService;
    }

    public EventReportingService getEventReportingService() {
        return eventReportingService;
    }

    public MasterDataService getMasterDataService() {
        return masterDataService;
    }

    public StationService getStationService() {
        return stationService;
    }

    public TrackService getTrackService() {
        return trackService;
    }

    public TravelDayService getTravelDayService() {
        return travelDayService;
    }
}
