/*
 * Sets the two repository fields of an already constructed CustomerService, which is the kind of
 * injection CustomerService asks the library component for inside its constructor. injectMembers
 * asks each provider for a value on every call. It writes the credentials repository first and
 * then the channel repository. The static inject methods assign the package-visible fields
 * directly, so this class has to stay in the same package as CustomerService.
 */
package ch.quaberen.mobile.android.sdk.registration.service;

import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.ChannelRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.UserCredentialsRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomerService_MembersInjector implements MembersInjector<CustomerService> {
  private final Provider<UserCredentialsRepository> userCredentialsRepositoryProvider;

  private final Provider<ChannelRepository> channelRepositoryProvider;

  public CustomerService_MembersInjector(
      Provider<UserCredentialsRepository> userCredentialsRepositoryProvider,
      Provider<ChannelRepository> channelRepositoryProvider) {
    this.userCredentialsRepositoryProvider = userCredentialsRepositoryProvider;
    this.channelRepositoryProvider = channelRepositoryProvider;
  }

  public static MembersInjector<CustomerService> create(
      Provider<UserCredentialsRepository> userCredentialsRepositoryProvider,
      Provider<ChannelRepository> channelRepositoryProvider) {
    return new CustomerService_MembersInjector(
        userCredentialsRepositoryProvider, channelRepositoryProvider);
  }

  @Override
  public void injectMembers(CustomerService instance) {
    // Each injection calls get again, so an unscoped provider can hand a different repository
    // instance to each CustomerService.
    injectUserCredentialsRepository(instance, userCredentialsRepositoryProvider.get());
    injectChannelRepository(instance, channelRepositoryProvider.get());
  }

  public static void injectUserCredentialsRepository(
      CustomerService instance, UserCredentialsRepository userCredentialsRepository) {
    instance.userCredentialsRepository = userCredentialsRepository;
  }

  public static void injectChannelRepository(CustomerService instance, ChannelRepository channelRepository) {
    instance.channelRepository = channelRepository;
  }
}
