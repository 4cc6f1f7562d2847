/*
 * Reacts to user client options by switching position tracking to fake positions when the
 * "testLocations" option arrives. onClientOptions checks for the option and for the controller's
 * current state. It then builds a FakePositionProvider whose feature-collection loader reads from
 * a package context for the app's ".test" package; the provider also gets the session, logger, app
 * context and preferences. If that package context cannot be created, the failure is logged twice,
 * once at creation and once at the abort, and the controller is left unchanged.
 */
package com.zalririx.sdk.passes;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.zalririx.sdk.auth.FeatureCollectionLoader;
import com.zalririx.sdk.auth.GsonProvider;
import com.zalririx.sdk.api.domains.UserClientOption;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.location.position.FakePositionProvider;
import com.zalririx.sdk.location.position.PositionProviderController;
import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.core.tracking.log.LogWriter;

import java.util.Set;

public class FakePositionOptionHandler implements UserClientOptionsCallback {

  private static final String TAG = "e";

  private final LogWriter logger;
  private final PositionProviderController positionProviderController;
  private final TrackingSession trackingSession;

  private final Context context;
  private final SharedPreferences preferences;

  public FakePositionOptionHandler(
      LogWriter logger,
      PositionProviderController positionProviderController,
      TrackingSession trackingSession,
      Context context,
      SharedPreferences preferences) {
    this.logger = logger;
    this.positionProviderController = positionProviderController;
    this.trackingSession = trackingSession;
    this.context = context;
    this.preferences = preferences;
  }

  /**
   * Derives the test package name from the app's own: "app.pkg" becomes "app.pkg.test", while a
   * name already ending in ".test" is used as is. Returns null instead of throwing when no such
   * package can be found, so callers must check the result.
   */
  private Context createTestContext() {
    try {
      String packageName = context.getApplicationInfo().packageName;
      if (!packageName.endsWith(".test")) {
        packageName = packageName + ".test";
      }
      return context.createPackageContext(packageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
      logger.log(Log.create(Log.Level.error, TAG, "Unable to create test context", e));
      return null;
    }
  }

  @Override
  public void onClientOptions(Set<UserClientOption> options) {
    // The isFakeActive check keeps repeated option callbacks from building and installing a second
    // provider once fake positions are already in use.
    if (options.contains(UserClientOption.of("testLocations"))
        && !positionProviderController.isFakeActive()) {
      FakePositionProvider fakePositionProvider = createFakePositionProvider();
      if (fakePositionProvider != null) {
        positionProviderController.useFakePositions(fakePositionProvider);
      }
    }
  }

  private FakePositionProvider createFakePositionProvider() {
    Context instrumented = createTestContext();
    if (instrumented == null) {
      logger.log(
          Log.create(
              Log.Level.error,
              TAG,
              "getFakePositionProvider() instrumentation is null, aborting"));
      return null;
    }

    FeatureCollectionLoader featureCollectionLoader =
        new FeatureCollectionLoader(instrumented, GsonProvider.createGson());
    return new FakePositionProvider(trackingSession, logger, featureCollectionLoader, context, preferences);
  }
}
