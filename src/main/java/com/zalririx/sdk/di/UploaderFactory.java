/*
 * Supplies a CompatibilityChecker that SdkModule builds from an InfoApi and a LogWriter. get()
 * resolves both on each call, InfoApi first, and hands them to the static provideUploader.
 * provideUploader calls provideCompatibilityChecker and refuses a null checker.
 */
package com.zalririx.sdk.di;

import javax.inject.Provider;

import com.zalririx.sdk.http.api.InfoApi;
import com.zalririx.sdk.compatibility.CompatibilityChecker;
import com.zalririx.sdk.core.tracking.log.LogWriter;

import dagger.internal.Preconditions;

public final class UploaderFactory implements Provider<CompatibilityChecker> {
  private final SdkModule module;

  private final Provider<InfoApi> infoApiProvider;

  private final Provider<LogWriter> logWriterProvider;

  public UploaderFactory(
      SdkModule module,
      Provider<InfoApi> infoApiProvider,
      Provider<LogWriter> logWriterProvider) {
    this.module = module;
    this.infoApiProvider = infoApiProvider;
    this.logWriterProvider = logWriterProvider;
  }

  @Override
  public CompatibilityChecker get() {
    // The InfoApi is requested before the writer. An exception from either provider means the
    // module is never called.
    return provideUploader(module, infoApiProvider.get(), logWriterProvider.get());
  }

  public static UploaderFactory create(
      SdkModule module,
      Provider<InfoApi> infoApiProvider,
      Provider<LogWriter> logWriterProvider) {
    return new UploaderFactory(module, infoApiProvider, logWriterProvider);
  }

  public static CompatibilityChecker provideUploader(
      SdkModule instance, InfoApi infoApi, LogWriter logWriter) {
    // checkNotNull returns the checker unchanged, or throws NullPointerException with the message
    // below if the module returns null.
    return Preconditions.checkNotNull(
        instance.provideCompatibilityChecker(infoApi, logWriter),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
