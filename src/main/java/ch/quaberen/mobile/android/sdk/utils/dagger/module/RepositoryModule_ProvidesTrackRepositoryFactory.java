/*
 * Builds a TrackRepository on each get by resolving both dependencies at that moment, passing them
 * to RepositoryModule and rejecting a null result. Nothing is cached inside, so every get call
 * repeats all three lookups.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.storage.database.SDKQuaberenOpenhelper;
import ch.quaberen.mobile.android.sdk.storage.repository.database.TrackRepository;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the TrackRepository, built from an SDKQuaberenOpenhelper and a Gson, each through its own
 * provider. ServiceModule hands this repository to both EventReportingService and
 * TrackingPointService.
 */
public final class RepositoryModule_ProvidesTrackRepositoryFactory implements Provider<TrackRepository> {
  private final RepositoryModule module;

  private final Provider<SDKQuaberenOpenhelper> quaberenOpenhelperProvider;

  private final Provider<Gson> gsonProvider;

  public RepositoryModule_ProvidesTrackRepositoryFactory(RepositoryModule module,
      Provider<SDKQuaberenOpenhelper> quaberenOpenhelperProvider, Provider<Gson> gsonProvider) {
    this.module = module;
    this.quaberenOpenhelperProvider = quaberenOpenhelperProvider;
    this.gsonProvider = gsonProvider;
  }

  /**
   * Java evaluates arguments left to right, so the helper provider is asked before the Gson
   * provider. If the first throws, the second is never called.
   */
  @Override
  public TrackRepository get() {
    return providesTrackRepository(module, quaberenOpenhelperProvider.get(), gsonProvider.get());
  }

  public static RepositoryModule_ProvidesTrackRepositoryFactory create(RepositoryModule module,
      Provider<SDKQuaberenOpenhelper> quaberenOpenhelperProvider, Provider<Gson> gsonProvider) {
    return new RepositoryModule_ProvidesTrackRepositoryFactory(module, quaberenOpenhelperProvider, gsonProvider);
  }

  /**
   * Takes concrete dependencies, so callers that already hold them can skip the providers. Neither
   * argument is checked here; only the module's return value is.
   */
  public static TrackRepository providesTrackRepository(RepositoryModule instance,
      SDKQuaberenOpenhelper quaberenOpenhelper, Gson gson) {
    TrackRepository repository = instance.providesTrackRepository(quaberenOpenhelper, gson);
    Preconditions.checkNotNull(repository, "Cannot return null from a non-@Nullable @Provides method");
    return repository;
  }
}
