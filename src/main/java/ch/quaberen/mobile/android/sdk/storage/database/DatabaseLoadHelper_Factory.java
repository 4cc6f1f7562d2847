/*
 * Creates DatabaseLoadHelper instances for Dagger: get() constructs a helper, then assigns the
 * open helper from the stored provider through the members injector.
 */
package ch.quaberen.mobile.android.sdk.storage.database;

import javax.inject.Provider;

public final class DatabaseLoadHelper_Factory implements Provider<DatabaseLoadHelper> {
  private final Provider<SDKQuaberenOpenhelper> quaberenOpenhelperProvider;

  public DatabaseLoadHelper_Factory(Provider<SDKQuaberenOpenhelper> quaberenOpenhelperProvider) {
    this.quaberenOpenhelperProvider = quaberenOpenhelperProvider;
  }

  @Override
  public DatabaseLoadHelper get() {
    DatabaseLoadHelper instance = newInstance();
    // The constructor has already injected through the library component, so this replaces that
    // value with the provider's.
    DatabaseLoadHelper_MembersInjector.injectQuaberenOpenhelper(instance, quaberenOpenhelperProvider.get());
    return instance;
  }

  public static DatabaseLoadHelper_Factory create(Provider<SDKQuaberenOpenhelper> quaberenOpenhelperProvider) {
    return new DatabaseLoadHelper_Factory(quaberenOpenhelperProvider);
  }

  public static DatabaseLoadHelper newInstance() {
    return new DatabaseLoadHelper();
  }
}
