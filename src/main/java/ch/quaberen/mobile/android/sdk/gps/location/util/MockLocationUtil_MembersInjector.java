/*
 * Sets the injected MockLocationRepository field of a MockLocationUtil instance. The provider
 * passed to the constructor or to create is kept and asked for a repository on each injectMembers
 * call. The static injectMockLocationRepository writes the field directly, which works because the
 * field is package-private and this class is in the same package.
 */
package ch.quaberen.mobile.android.sdk.gps.location.util;

import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.MockLocationRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MockLocationUtil_MembersInjector implements MembersInjector<MockLocationUtil> {

  private final Provider<MockLocationRepository> mockLocationRepositoryProvider;

  public MockLocationUtil_MembersInjector(
      Provider<MockLocationRepository> mockLocationRepositoryProvider) {
    this.mockLocationRepositoryProvider = mockLocationRepositoryProvider;
  }

  public static MembersInjector<MockLocationUtil> create(
      Provider<MockLocationRepository> mockLocationRepositoryProvider) {
    return new MockLocationUtil_MembersInjector(mockLocationRepositoryProvider);
  }

  @Override
  public void injectMembers(MockLocationUtil instance) {
    // get() runs on every call, so whether instances share one repository depends on the
    // provider's scope.
    injectMockLocationRepository(instance, mockLocationRepositoryProvider.get());
  }

  public static void injectMockLocationRepository(
      MockLocationUtil instance, MockLocationRepository mockLocationRepository) {
    instance.mockLocationRepository = mockLocationRepository;
  }
}
