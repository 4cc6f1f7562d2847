/*
 * Holds one static method that builds a HistoricalDataProvider through
 * SdkModule.provideHistoricalDataProvider from a session, a background Handler, a LogWriter and
 * the journey and transaction APIs. The class implements no Provider and has no fields, so callers
 * gather all five inputs themselves.
 */
package com.zalririx.sdk.di;

import android.os.Handler;

import com.zalririx.sdk.api.services.HistoricalDataProvider;
import com.zalririx.sdk.http.api.JourneyApi;
import com.zalririx.sdk.http.api.TransactionApi;
import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.core.tracking.log.LogWriter;

import dagger.internal.Preconditions;

public final class HistoricalDataProviderFactory {
  /**
   * A null from the module raises a NullPointerException with the message below.
   */
  public static HistoricalDataProvider provideHistoricalDataProvider(SdkModule instance,
      TrackingSession trackingSession, Handler backgroundHandler, LogWriter logWriter,
      JourneyApi trackerHttpRequest, TransactionApi transactionApi) {
    return Preconditions.checkNotNull(instance.provideHistoricalDataProvider(trackingSession, backgroundHandler, logWriter, trackerHttpRequest, transactionApi), "Cannot return null from a non-@Nullable @Provides method");
  }
}
