package ch.quaberen.mobile.android.sdk.storage.database;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets SDKQuaberenOpenhelper on an existing PreloadHelper. The field shares its type's name, and it
 * is package-private, so this class stays in the same package.
 */
public final class PreloadHelper_MembersInjector implements MembersInjector<PreloadHelper> {
  private final Provider<SDKQuaberenOpenhelper> sDKQuaberenOpenhelperProvider;

  public PreloadHelper_MembersInjector(Provider<SDKQuaberenOpenhelper> sDKQuaberenOpenhelperProvider) {
    this.sDKQuaberenOpenhelperProvider = sDKQuaberenOpenhelperProvider;
  }

  public static MembersInjector<PreloadHelper> create(
      Provider<SDKQuaberenOpenhelper> sDKQuaberenOpenhelperProvider) {
    return new PreloadHelper_MembersInjector(sDKQuaberenOpenhelperProvider);
  }

  @Override
  public void injectMembers(PreloadHelper instance) {
    injectSDKQuaberenOpenhelper(instance, sDKQuaberenOpenhelperProvider.get());
  }

  public static void injectSDKQuaberenOpenhelper(
      PreloadHelper instance, SDKQuaberenOpenhelper SDKQuaberenOpenhelper) {
    instance.SDKQuaberenOpenhelper = SDKQuaberenOpenhelper;
  }
}
