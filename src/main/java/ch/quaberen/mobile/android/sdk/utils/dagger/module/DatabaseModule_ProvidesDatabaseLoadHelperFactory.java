/*
 * Adapts DatabaseModule.providesDatabaseLoadHelper to the Provider interface. get delegates to the
 * static method, which calls the module and throws a NullPointerException with the given message
 * if the result is null. Nothing is cached here, so each get builds a new helper unless a scoped
 * wrapper sits around this factory.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.storage.database.DatabaseLoadHelper;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvidesDatabaseLoadHelperFactory implements Provider {
  private final DatabaseModule module;

  public DatabaseModule_ProvidesDatabaseLoadHelperFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public DatabaseLoadHelper get() {
    return providesDatabaseLoadHelper(module);
  }

  public static DatabaseModule_ProvidesDatabaseLoadHelperFactory create(DatabaseModule module) {
    return new DatabaseModule_ProvidesDatabaseLoadHelperFactory(module);
  }

  /**
   * Static so the component can call the module directly without creating a factory instance.
   */
  public static DatabaseLoadHelper providesDatabaseLoadHelper(DatabaseModule instance) {
    return Preconditions.checkNotNull(instance.providesDatabaseLoadHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
