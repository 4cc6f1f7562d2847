/*
 * Fills the two injected fields of an existing BaseRepository. injectMembers takes one Gson and
 * one Context from the providers it holds and writes them straight into the instance, the Gson
 * first. The static inject methods do the same single field write for callers that already hold
 * the values.
 */
package ch.quaberen.mobile.android.sdk.storage.repository.base;

import android.content.Context;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseRepository_MembersInjector implements MembersInjector<BaseRepository> {
  private final Provider<Gson> gsonConverterProvider;

  private final Provider<Context> contextProvider;

  public BaseRepository_MembersInjector(Provider<Gson> gsonConverterProvider,
      Provider<Context> contextProvider) {
    this.gsonConverterProvider = gsonConverterProvider;
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<BaseRepository> create(Provider<Gson> gsonConverterProvider,
      Provider<Context> contextProvider) {
    return new BaseRepository_MembersInjector(gsonConverterProvider, contextProvider);
  }

  public static void injectContext(BaseRepository instance, Context context) {
    instance.context = context;
  }

  public static void injectGsonConverter(BaseRepository instance, Gson gsonConverter) {
    instance.gsonConverter = gsonConverter;
  }

  /**
   * Each call asks both providers again, so whether repositories share one Gson and one Context
   * depends on how the providers are bound.
   */
  @Override
  public void injectMembers(BaseRepository instance) {
    injectGsonConverter(instance, gsonConverterProvider.get());
    injectContext(instance, contextProvider.get());
  }

}
