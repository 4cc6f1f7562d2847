/*
 * Assigns an SDKQuaberenOpenhelper to a DatabaseLoadHelper, either through injectMembers, which
 * asks the provider on each call, or through the static method, which DatabaseLoadHelper_Factory
 * calls directly with a value it already holds.
 */
package ch.quaberen.mobile.android.sdk.storage.database;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets quaberenOpenhelper on an existing DatabaseLoadHelper. The field is package-private, so this
 * class has to stay in the same package.
 */
public final class DatabaseLoadHelper_MembersInjector implements MembersInjector<DatabaseLoadHelper> {
  private final Provider<SDKQuaberenOpenhelper> quaberenOpenhelperProvider;

  public DatabaseLoadHelper_MembersInjector(Provider<SDKQuaberenOpenhelper> quaberenOpenhelperProvider) {
    this.quaberenOpenhelperProvider = quaberenOpenhelperProvider;
  }

  public static MembersInjector<DatabaseLoadHelper> create(Provider<SDKQuaberenOpenhelper> quaberenOpenhelperProvider) {
    return new DatabaseLoadHelper_MembersInjector(quaberenOpenhelperProvider);
  }

  @Override
  public void injectMembers(DatabaseLoadHelper instance) {
    injectQuaberenOpenhelper(instance, quaberenOpenhelperProvider.get());
  }

  public static void injectQuaberenOpenhelper(DatabaseLoadHelper instance,
      SDKQuaberenOpenhelper quaberenOpenhelper) {
    // Overwrites any value already set, such as the one from the helper's constructor-time
    // inject() call.
    instance.quaberenOpenhelper = quaberenOpenhelper;
  }
}
