/*
 * Dagger members injector for NetworkChangeReceiver that sets its package-private
 * connectionStateService and captivePortalChecker fields. On each call, injectMembers takes one
 * instance from each provider and assigns them in order, the service first. The static inject
 * methods can also set either field on its own.
 */
package ch.quaberen.mobile.android.sdk.connection.network;

import ch.quaberen.mobile.android.sdk.connection.ConnectionStateService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Placed in the receiver's package because the target fields have package access.
 */
public final class NetworkChangeReceiver_MembersInjector implements MembersInjector<NetworkChangeReceiver> {
  private final Provider<ConnectionStateService> connectionStateServiceProvider;

  private final Provider<CaptivePortalChecker> captivePortalCheckerProvider;

  public NetworkChangeReceiver_MembersInjector(
      Provider<ConnectionStateService> connectionStateServiceProvider,
      Provider<CaptivePortalChecker> captivePortalCheckerProvider) {
    this.connectionStateServiceProvider = connectionStateServiceProvider;
    this.captivePortalCheckerProvider = captivePortalCheckerProvider;
  }

  /**
   * Each call pulls values from the providers again; whether these are shared instances depends on
   * how those providers were built.
   */
  @Override
  public void injectMembers(NetworkChangeReceiver instance) {
    injectConnectionStateService(instance, connectionStateServiceProvider.get());
    injectCaptivePortalChecker(instance, captivePortalCheckerProvider.get());
  }

  /**
   * Only stores the providers; nothing is fetched from them until injectMembers runs.
   */
  public static MembersInjector<NetworkChangeReceiver> create(
      Provider<ConnectionStateService> connectionStateServiceProvider,
      Provider<CaptivePortalChecker> captivePortalCheckerProvider) {
    return new NetworkChangeReceiver_MembersInjector(connectionStateServiceProvider, captivePortalCheckerProvider);
  }

  public static void injectConnectionStateService(NetworkChangeReceiver instance,
      ConnectionStateService connectionStateService) {
    instance.connectionStateService = connectionStateService;
  }

  public static void injectCaptivePortalChecker(NetworkChangeReceiver instance,
      CaptivePortalChecker captivePortalChecker) {
    instance.captivePortalChecker = captivePortalChecker;
  }
}
