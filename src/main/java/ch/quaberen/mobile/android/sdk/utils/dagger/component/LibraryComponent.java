/*
 * Holds one process-wide dependency graph. initialize builds it once from the application context
 * and the SDK configuration, using new instances of the five modules. getLibraryComponent then
 * hands out that same component. getLibraryComponent returns null until initialize has run, so
 * initialization must come first.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.component;

import android.content.Context;

import ch.quaberen.mobile.android.sdk.access.SDKConfiguration;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.DatabaseModule;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.LibraryModule;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.LocationModule;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.RepositoryModule;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.ServiceModule;

import javax.inject.Singleton;

@Singleton
public interface LibraryComponent extends InjectionComponent {

  enum Holder {
    /**
     * With no constants this enum can never be instantiated, so it serves only as a holder for the
     * static component and its helpers.
     */
    ;

    private static LibraryComponent libraryComponent;

    private static LibraryComponent createLibraryComponent(Context context, SDKConfiguration sdkConfiguration) {
      return DaggerLibraryComponent.builder()
              .libraryModule(new LibraryModule(context.getApplicationContext(), sdkConfiguration))
              .databaseModule(new DatabaseModule())
              .repositoryModule(new RepositoryModule())
              .serviceModule(new ServiceModule())
              .locationModule(new LocationModule())
              .build();
    }

    public static LibraryComponent getLibraryComponent() {
      return libraryComponent;
    }

    /**
     * Synchronized so two concurrent first calls cannot both build a graph. Every later call keeps
     * the first component and ignores its arguments, including a different configuration.
     */
    public static synchronized void initialize(Context context, SDKConfiguration sdkConfiguration) {
      if (libraryComponent == null) {
        libraryComponent = createLibraryComponent(context, sdkConfiguration);
      }
    }
  }
}
