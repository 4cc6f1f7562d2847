package com.zalririx.sdk.di;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * The first parameter is the builder this extension function acts on.
 */
public final class OkHttpExtensionsKt {
  // Leaves the builder unchanged; no logging interceptor is added.
  public static final void addLoggingInterceptor(OkHttpClient.Builder builder, HttpLoggingInterceptor httpLoggingInterceptor) {
  }
}
