/*
 * Dagger field injector for DbTrackRepository. injectMembers takes a DatabaseLoadHelper from the
 * wrapped provider on each call and stores it in the package-visible helper field, which
 * injectHelper also sets directly.
 */
package ch.quaberen.mobile.android.sdk.storage.repository.database;

import ch.quaberen.mobile.android.sdk.storage.database.DatabaseLoadHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DbTrackRepository_MembersInjector implements MembersInjector<DbTrackRepository> {
  private final Provider<DatabaseLoadHelper> helperProvider;

  public DbTrackRepository_MembersInjector(Provider<DatabaseLoadHelper> helperProvider) {
    this.helperProvider = helperProvider;
  }

  public static MembersInjector<DbTrackRepository> create(Provider<DatabaseLoadHelper> helperProvider) {
    return new DbTrackRepository_MembersInjector(helperProvider);
  }

  @Override
  public void injectMembers(DbTrackRepository instance) {
    injectHelper(instance, helperProvider.get());
  }

  public static void injectHelper(DbTrackRepository instance, DatabaseLoadHelper helper) {
    instance.helper = helper;
  }
}
