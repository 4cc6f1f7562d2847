/*
 * Sets the abonnementRepository field of a RepositoryMigration from a provider. injectMembers asks
 * the provider for one repository and passes it to the static helper, which assigns the field
 * directly. That direct assignment needs the field to be visible from this package.
 */
package ch.quaberen.mobile.android.sdk.utils;

import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.AbonnementRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RepositoryMigration_MembersInjector implements MembersInjector<RepositoryMigration> {
  private final Provider<AbonnementRepository> abonnementRepositoryProvider;

  public RepositoryMigration_MembersInjector(Provider<AbonnementRepository> abonnementRepositoryProvider) {
    this.abonnementRepositoryProvider = abonnementRepositoryProvider;
  }

  public static MembersInjector<RepositoryMigration> create(Provider<AbonnementRepository> abonnementRepositoryProvider) {
    return new RepositoryMigration_MembersInjector(abonnementRepositoryProvider);
  }

  @Override
  public void injectMembers(RepositoryMigration instance) {
    // The provider is asked again on each injection, so whether migrations share one repository
    // depends on how that provider is scoped.
    injectAbonnementRepository(instance, abonnementRepositoryProvider.get());
  }

  public static void injectAbonnementRepository(RepositoryMigration instance, AbonnementRepository abonnementRepository) {
    instance.abonnementRepository = abonnementRepository;
  }
}
