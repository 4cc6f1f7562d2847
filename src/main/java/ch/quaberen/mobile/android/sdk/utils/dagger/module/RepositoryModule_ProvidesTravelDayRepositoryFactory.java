/*
 * Produces the TravelDayRepository that ServiceModule passes into TravelDayService, built by
 * RepositoryModule from a Gson and an Android Context. Both inputs stay behind providers until get
 * runs.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import android.content.Context;

import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.TravelDayRepository;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesTravelDayRepositoryFactory implements Provider<TravelDayRepository> {
  private final RepositoryModule module;

  private final Provider<Gson> gsonProvider;

  /**
   * Resolved on every get, so the Context used depends on what this provider yields at that call,
   * not at construction.
   */
  private final Provider<Context> contextProvider;

  public RepositoryModule_ProvidesTravelDayRepositoryFactory(RepositoryModule module,
      Provider<Gson> gsonProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Gson is resolved before Context because arguments are evaluated left to right. A failure in
   * the first skips the second.
   */
  @Override
  public TravelDayRepository get() {
    return providesTravelDayRepository(module, gsonProvider.get(), contextProvider.get());
  }

  public static RepositoryModule_ProvidesTravelDayRepositoryFactory create(RepositoryModule module,
      Provider<Gson> gsonProvider, Provider<Context> contextProvider) {
    return new RepositoryModule_ProvidesTravelDayRepositoryFactory(module, gsonProvider, contextProvider);
  }

  public static TravelDayRepository providesTravelDayRepository(RepositoryModule instance, Gson gson,
      Context context) {
    TravelDayRepository repository = instance.providesTravelDayRepository(gson, context);
    Preconditions.checkNotNull(repository, "Cannot return null from a non-@Nullable @Provides method");
    return repository;
  }
}
