/*
 * Dagger provider for DbEventRepository. get builds a new repository on each call from the helper
 * that the wrapped provider supplies, and newInstance builds one from a helper the caller already
 * has.
 */
package ch.quaberen.mobile.android.sdk.storage.repository.database;

import ch.quaberen.mobile.android.sdk.storage.database.SDKQuaberenOpenhelper;

import javax.inject.Provider;

public final class DbEventRepository_Factory implements Provider<DbEventRepository> {
  private final Provider<SDKQuaberenOpenhelper> quaberenOpenhelperProvider;

  public DbEventRepository_Factory(Provider<SDKQuaberenOpenhelper> quaberenOpenhelperProvider) {
    this.quaberenOpenhelperProvider = quaberenOpenhelperProvider;
  }

  @Override
  public DbEventRepository get() {
    // Nothing is cached here; any scoping comes from how this factory is bound.
    return new DbEventRepository(quaberenOpenhelperProvider.get());
  }

  public static DbEventRepository_Factory create(Provider<SDKQuaberenOpenhelper> quaberenOpenhelperProvider) {
    return new DbEventRepository_Factory(quaberenOpenhelperProvider);
  }

  /** Proxies {@link DbEventRepository#DbEventRepository} */
  public static DbEventRepository newInstance(SDKQuaberenOpenhelper quaberenOpenhelper) {
    return new DbEventRepository(quaberenOpenhelper);
  }
}
