/*
 * Declares one inject method per class whose instances get their @Inject fields filled from the
 * dependency graph rather than through constructor parameters. Callers pass themselves in, as
 * BaseRepository and RepositoryMigration do in their constructors, so the fields are set before
 * the rest of the constructor runs. Dagger picks the overload by the static type of the argument
 * and fills only the fields that type and its supertypes declare, so an object passed as its base
 * type gets just the base type's fields.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.component;

import android.content.Context;

import ch.quaberen.mobile.android.sdk.access.QuaberenAccessManager;
import ch.quaberen.mobile.android.sdk.api.header.NetworkHeaderInterceptor;
import ch.quaberen.mobile.android.sdk.checkoutreminder.reminders.geofence.GeofenceTransitionsIntentService;
import ch.quaberen.mobile.android.sdk.checkoutreminder.reminders.motion.MotionService;
import ch.quaberen.mobile.android.sdk.checkoutreminder.reminders.timeout.TimeCheckoutReceiver;
import ch.quaberen.mobile.android.sdk.checkoutreminder.structure.BaseReminder;
import ch.quaberen.mobile.android.sdk.connection.network.NetworkChangeReceiver;
import ch.quaberen.mobile.android.sdk.eventreporting.service.EventReportingService;
import ch.quaberen.mobile.android.sdk.gps.event.sender.EventSenderReceiver;
import ch.quaberen.mobile.android.sdk.gps.location.service.LocationReceiverService;
import ch.quaberen.mobile.android.sdk.gps.location.service.LocationService;
import ch.quaberen.mobile.android.sdk.gps.location.service.RestartLocationServiceReceiver;
import ch.quaberen.mobile.android.sdk.gps.location.util.MockLocationUtil;
import ch.quaberen.mobile.android.sdk.gps.receiver.GpsReceiver;
import ch.quaberen.mobile.android.sdk.registration.service.CustomerService;
import ch.quaberen.mobile.android.sdk.storage.database.DatabaseLoadHelper;
import ch.quaberen.mobile.android.sdk.storage.database.PreloadHelper;
import ch.quaberen.mobile.android.sdk.storage.database.SDKQuaberenOpenhelper;
import ch.quaberen.mobile.android.sdk.storage.repository.base.BaseRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.database.DbTrackRepository;
import ch.quaberen.mobile.android.sdk.track.service.TrackService;
import ch.quaberen.mobile.android.sdk.utils.PerformanceEventData;
import ch.quaberen.mobile.android.sdk.utils.RepositoryMigration;

/**
 * Field injection for the objects that Android or the SDK itself constructs (services, receivers,
 * repositories); DaggerLibraryComponent fills each one's @Inject fields.
 */
public interface InjectionComponent {

  void inject(NetworkHeaderInterceptor networkHeaderInterceptor);

  void inject(SDKQuaberenOpenhelper sdkQuaberenOpenhelper);

  /**
   * Every shared-preferences repository reaches this through BaseRepository's constructor, so only
   * context and gsonConverter are filled here; a field declared in a subclass such as
   * AutoCheckoutRepository would need an overload of its own.
   */
  void inject(BaseRepository baseRepository);

  void inject(Context context);

  void inject(EventReportingService eventReportingService);

  void inject(QuaberenAccessManager quaberenAccessManager);

  void inject(CustomerService customerService);

  void inject(PreloadHelper preloadHelper);

  void inject(DatabaseLoadHelper databaseLoadHelper);

  void inject(GpsReceiver gpsReceiver);

  void inject(LocationService locationService);

  void inject(NetworkChangeReceiver networkChangeReceiver);

  void inject(EventSenderReceiver eventSenderReceiver);

  void inject(TrackService trackService);

  void inject(DbTrackRepository dbTrackRepository);

  void inject(BaseReminder baseReminder);

  void inject(TimeCheckoutReceiver timeCheckoutReceiver);

  void inject(GeofenceTransitionsIntentService geofenceTransitionsIntentService);

  void inject(MotionService motionService);

  void inject(PerformanceEventData performanceEventData);

  /**
   * RepositoryMigration calls this first in its constructor, so abonnementRepository is set before
   * migrateAbonnementRepository runs; moving the call after the migration would leave the field
   * null there.
   */
  void inject(RepositoryMigration repositoryMigration);

  void inject(LocationReceiverService locationReceiverService);

  void inject(MockLocationUtil mockLocationUtil);

  void inject(RestartLocationServiceReceiver restartLocationServiceReceiver);
}
