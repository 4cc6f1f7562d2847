package com.zalririx.sdk.di;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;
import com.zalririx.sdk.internal.domains.SharedPreferencesZalririxSdkParametersStorage;
import com.zalririx.sdk.internal.services.tracking.SharedPreferencesProvider;

/**
 * This object provides a global way to create a {@link ZalririxSdkComponent} and use it as a
 * singleton.
 */
public final class SdkComponentHolder {
  /**
   * Shared holder. The component lives in a static field, so every reference to the holder sees
   * the same one.
   */
  public static final SdkComponentHolder INSTANCE = new SdkComponentHolder();

  /**
   * Set by the first createComponent call. It is never cleared or replaced afterwards.
   */
  private static ZalririxSdkComponent component;

  private SdkComponentHolder() {}

  /** Get or create the component; the first build loads the stored parameters. */
  public static ZalririxSdkComponent createComponent(Context context) {
    return INSTANCE.createComponent(context, null, null);
  }

  /**
   * Get or create the component.
   *
   * @param context used for the default shared preferences and passed to the module
   * @param sdkParameters saved and used to build the component; if null, the stored parameters
   *     are loaded
   * @param sharedPreferencesProvider allow you to use a different implementation for shared
   *     preferences; if null, the default shared preferences are used
   * @return a zalririx sdk component
   */
  public ZalririxSdkComponent createComponent(
      Context context,
      ZalririxSdkParameters sdkParameters,
      SharedPreferencesProvider sharedPreferencesProvider) {

    // Only the first call builds the component. Later calls return the existing one and ignore all
    // three arguments, including new parameters.
    if (component == null) {

      SharedPreferencesZalririxSdkParametersStorage parametersStorage =
          new SharedPreferencesZalririxSdkParametersStorage(
              PreferenceManager.getDefaultSharedPreferences(context));

      ZalririxSdkParameters savedSdkParameters;
      // Parameters that are passed in are saved first, so a later build with null parameters loads
      // these back from the default preferences.
      if (sdkParameters != null) {
        parametersStorage.save(sdkParameters);
        savedSdkParameters = sdkParameters;
      } else {
        savedSdkParameters = parametersStorage.load();
      }

      // Parameters always go to the default shared preferences, even when a custom provider is
      // given here.
      SharedPreferencesProvider preferencesProvider =
          sharedPreferencesProvider == null
              ? new PreferencesHolder(context)
              : sharedPreferencesProvider;

      component =
          DaggerZalririxSdkComponent.builder()
              .module(new SdkModule(context, savedSdkParameters, preferencesProvider))
              .build();
    }

    return component;
  }

  /**
   * Default provider that wraps the given context's default shared preferences, fetched once at
   * construction.
   */
  public static final class PreferencesHolder implements SharedPreferencesProvider {
    private final SharedPreferences preferences;

    PreferencesHolder(Context context) {
      this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public SharedPreferences getSharedPreferences() {
      return preferences;
    }
  }
}
