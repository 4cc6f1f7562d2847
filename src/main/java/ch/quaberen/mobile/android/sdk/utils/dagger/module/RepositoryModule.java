/*
 * Declares how the SDK's storage repositories are built. The checkout, event and track
 * repositories take the database helper, and the track repository also takes Gson. The travel-day
 * repository wraps Gson and a private SharedPreferences file, and all other repositories are
 * created without arguments. Every provide method is marked @Singleton. All but the travel-day one
 * delegate to a protected create method that a subclass can override to supply another
 * implementation.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import android.content.Context;

import ch.quaberen.mobile.android.sdk.storage.database.SDKQuaberenOpenhelper;
import ch.quaberen.mobile.android.sdk.storage.repository.database.CheckoutRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.database.DbCheckoutRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.database.DbEventRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.database.DbTrackRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.database.EventRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.database.TrackRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.AbonnementRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.AutoCheckoutRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.ChannelRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.CheckoutReminderStateRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.MasterDataStatusRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.MockLocationRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.TravelDayRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.TravelDaySharedPreferencesRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.UserCredentialsRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.VerbundRepository;

import com.google.gson.Gson;

import javax.inject.Singleton;

public class RepositoryModule {

    @Singleton
    public AbonnementRepository providesAbonnementRepository() {
        return createAbonnementRepository();
    }

    @Singleton
    public AutoCheckoutRepository providesAutoCheckOutRepository() {
        return createAutoCheckOutRepository();
    }

    @Singleton
    public ChannelRepository providesChannelRepository() {
        return createChannelRepository();
    }

    @Singleton
    public CheckoutReminderStateRepository providesCheckoutReminderStateRepository() {
        return createCheckoutReminderStateRepository();
    }

    /**
     * The checkout, event and track repositories all receive the injected SDKQuaberenOpenhelper.
     * Overriding a create method changes the implementation behind the interface at every
     * injection site.
     */
    @Singleton
    public CheckoutRepository providesCheckoutRepository(SDKQuaberenOpenhelper databaseHelper) {
        return createCheckoutRepository(databaseHelper);
    }

    @Singleton
    public EventRepository providesEventRepository(SDKQuaberenOpenhelper databaseHelper) {
        return createEventRepository(databaseHelper);
    }

    @Singleton
    public MockLocationRepository providesMockLocationRepository() {
        return createMockLocationRepository();
    }

    /**
     * The binding is keyed by the return type MasterDataStatusRepository; the method name plays no
     * part in matching injection sites.
     */
    @Singleton
    public MasterDataStatusRepository providesStationStatusRepository() {
        return createStationStatusRepository();
    }

    /**
     * Both the database helper and Gson come from the injector. This is the only database-backed
     * repository here that also takes Gson.
     */
    @Singleton
    public TrackRepository providesTrackRepository(SDKQuaberenOpenhelper databaseHelper, Gson gson) {
        return createTrackRepository(databaseHelper, gson);
    }

    /**
     * Built inline instead of through a create method, so a subclass can swap it only by
     * overriding this provide method. Context.getSharedPreferences opens the file by name, so
     * changing the fixed name would read a different, empty file. MODE_PRIVATE limits that file to
     * this app.
     */
    @Singleton
    public TravelDayRepository providesTravelDayRepository(Gson gson, Context context) {
        return new TravelDaySharedPreferencesRepository(gson, context.getSharedPreferences("TravelDayRepository", Context.MODE_PRIVATE));
    }

    @Singleton
    public UserCredentialsRepository providesUserCredentialsRepository() {
        return createUserCredentialsRepository();
    }

    @Singleton
    public VerbundRepository providesVerbundRepository() {
        return createVerbundRepository();
    }

    /**
     * The create hooks below return the default implementations; the three database-backed ones
     * map each interface to its Db-prefixed class.
     */
    protected AbonnementRepository createAbonnementRepository() {
        return new AbonnementRepository();
    }

    protected AutoCheckoutRepository createAutoCheckOutRepository() {
        return new AutoCheckoutRepository();
    }

    protected ChannelRepository createChannelRepository() {
        return new ChannelRepository();
    }

    protected CheckoutReminderStateRepository createCheckoutReminderStateRepository() {
        return new CheckoutReminderStateRepository();
    }

    protected CheckoutRepository createCheckoutRepository(SDKQuaberenOpenhelper databaseHelper) {
        return new DbCheckoutRepository(databaseHelper);
    }
    protected EventRepository createEventRepository(SDKQuaberenOpenhelper databaseHelper) {
        return new DbEventRepository(databaseHelper);
    }

    protected MockLocationRepository createMockLocationRepository() {
        return new MockLocationRepository();
    }

    protected MasterDataStatusRepository createStationStatusRepository() {
        return new MasterDataStatusRepository();
    }

    protected TrackRepository createTrackRepository(SDKQuaberenOpenhelper databaseHelper, Gson gson) {
        return new DbTrackRepository(databaseHelper, gson);
    }

    protected UserCredentialsRepository createUserCredentialsRepository() {
        return new UserCredentialsRepository();
    }

    protected VerbundRepository createVerbundRepository() {
        return new VerbundRepository();
    }

}
