/*
 * Dagger MembersInjector for NetworkHeaderInterceptor. It holds providers for the credential
 * repository and the context, and injectMembers takes one value from each provider and writes it
 * straight into the interceptor's package-private fields. The static helpers let each field be set
 * on its own.
 */
package ch.quaberen.mobile.android.sdk.api.header;

import android.content.Context;

import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.UserCredentialsRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NetworkHeaderInterceptor_MembersInjector implements MembersInjector<NetworkHeaderInterceptor> {
  private final Provider<UserCredentialsRepository> userCredentialsRepositoryProvider;
  private final Provider<Context> contextProvider;

  public NetworkHeaderInterceptor_MembersInjector(
      Provider<UserCredentialsRepository> userCredentialsRepositoryProvider,
      Provider<Context> contextProvider) {
    this.userCredentialsRepositoryProvider = userCredentialsRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<NetworkHeaderInterceptor> create(
      Provider<UserCredentialsRepository> userCredentialsRepositoryProvider,
      Provider<Context> contextProvider) {
    return new NetworkHeaderInterceptor_MembersInjector(userCredentialsRepositoryProvider, contextProvider);
  }

  @Override
  public void injectMembers(NetworkHeaderInterceptor instance) {
    // The repository is set before the context; both are in place when inject() returns to the
    // interceptor's constructor, which then reads the context.
    injectUserCredentialsRepository(instance, userCredentialsRepositoryProvider.get());
    injectContext(instance, contextProvider.get());
  }

  public static void injectUserCredentialsRepository(NetworkHeaderInterceptor instance,
      UserCredentialsRepository userCredentialsRepository) {
    // Direct field assignment works only because the field is non-private and in the same package.
    instance.userCredentialsRepository = userCredentialsRepository;
  }

  public static void injectContext(NetworkHeaderInterceptor instance,
      Context context) {
    instance.context = context;
  }
}
