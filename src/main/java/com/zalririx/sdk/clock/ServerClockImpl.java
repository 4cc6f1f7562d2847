package com.zalririx.sdk.clock;

import com.zalririx.sdk.api.domains.Duration;
import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.http.api.InfoApi;
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseInternal;
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback;
import com.zalririx.sdk.internal.adapters.json.InfoRest;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.tracking.TrackingSession;

import retrofit2.Call;

/**
 * Estimates server time from the last sync: the server timestamp plus the monotonic time elapsed
 * since it arrived. Later device clock changes therefore don't affect it.
 */
public class ServerClockImpl implements TrackingSession {

  private static final String TAG = "f";

  // Last time received from the server and the elapsed realtime at which it was received
  private Instant serverTime;
  /**
   * Set together under lock with serverTime; both being non-null is what counts as synchronized.
   */
  private Duration elapsedAtSync;
  private Duration offset;
  private boolean syncing;

  private final Object lock = new Object();
  private final InfoApi infoApi;
  private final LogWriter logService;


  public ServerClockImpl(InfoApi infoApi, LogWriter logService) {
    this.infoApi = infoApi;
    this.logService = logService;

    logService.log(Log.create(Log.Level.debug, TAG, "init hashCode=" + hashCode()));
  }

  @Override
  public Duration getWindow() {
    // Zero before the first successful sync.
    return offset == null ? Duration.zero() : offset;
  }

  /**
   * Must be monotonic. A wall clock here would let device time changes shift the estimate.
   */
  protected Duration monotonicNow() {
    return Duration.elapsedRealtime();
  }

  public boolean isSynchronized() {
    synchronized (lock) {
      return elapsedAtSync != null && serverTime != null;
    }
  }

  /**
   * Retrieves the current instant, taken from the server time if it has been received, otherwise
   * from the device.
   *
   * @return The current instant, together with its origin.
   */
  @Override
  public ServerTime getTracker() {
    synchronized (lock) {
      // The lock is reentrant, so the nested synchronized in isSynchronized does not block.
      if (isSynchronized()) {
        // Calculate how much time has passed since timeFromServer was set
        Duration timePassedSinceServerUpdate = monotonicNow().subtract(elapsedAtSync);

        // And return the server time + the time passed since then
        return new ServerTime(ClockMode.SERVER_CLOCK, serverTime.add(timePassedSinceServerUpdate));
      } else {
        if (logService != null) {
          Log log = Log.create(Log.Level.warn, TAG, "The server timestamp hasn't been initialized");
          log.setTimestamp(Instant.now());
          logService.log(log);
        }
        return new ServerTime(ClockMode.DEVICE_TIME, Instant.ofEpochMilli(System.currentTimeMillis()));
      }
    }
  }

  /**
   * Requests the current time from the server, unless a request is already running.
   */
  @Override
  public void reset() {
    synchronized (lock) {
      // A call while a request is in flight is ignored, so at most one request runs at a time.
      if (syncing) {
        return;
      }
      syncing = true;

      infoApi.getInfo(new HttpCallback<InfoRest>() {

        @Override
        public void onSuccess(Call<InfoRest> call, InfoRest infoResponse) {
          synchronized (lock) {
            logService.log(Log.create(Instant.now(), Log.Level.debug, TAG, "setTimeFromServerAsync getInfo success!", null));
            // Clearing the flag lets a later reset start a new sync.
            syncing = false;
            storeServerTime(infoResponse.getTime());
          }
        }

        @Override
        public void onFailure(ErrorResponseInternal errorResponse) {
          // Clearing the flag lets the next reset retry.
          synchronized (lock) {
            syncing = false;
          }

          if (logService != null) {
            logService.log(Log.create(Instant.now(), Log.Level.error, TAG, "setTimeFromServerAsync getInfo call couldn't be performed", errorResponse.getThrowable()));
          }
        }
      });
    }
  }

  @Override
  public boolean isStaleAt(Instant instant) {
      ServerTime serverTime = getTracker();
      // Device time always counts as stale. Server time is stale when it lies more than
      // DEFAULT_TIMEOUT from the given instant in either direction.
      switch(serverTime.source) {
          case SERVER_CLOCK:
              return instant.durationTo(serverTime.time).abs().compareTo(DEFAULT_TIMEOUT) > 0;
          default:
              return true;
      }
  }

  /**
   * Stores the server time that was retrieved, together with the elapsed realtime at which it was
   * received. The offset from device time to server time is only set the first time.
   *
   * @param serverTime The time to calculate the offset from and start updating from.
   */
  private void storeServerTime(Instant serverTime) {
    synchronized (lock) {
      this.serverTime = serverTime;
      this.elapsedAtSync = monotonicNow();
      if (this.offset == null) {
        // Example: device 10:00:00 and server 10:00:05 give an offset of +5 s.
        this.offset = Duration.between(Instant.now(), serverTime);
      }
    }
  }
}
