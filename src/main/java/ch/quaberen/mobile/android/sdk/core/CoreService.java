/*
 * Reports the size of the app's "logs" folder, asks the connection state service whether the
 * backend still accepts this app version, and uploads the log text as a log-info event.
 * sendLogData chains readLogFiles into sendLogInfoEvent: the files are joined oldest-first into
 * one string, wrapped in an Event and handed to the event service for immediate sending. Reading
 * runs on the io scheduler and results arrive on the Android main thread. The size check and the
 * reader both use context.getFilesDir()/logs, so the two paths must stay in step.
 */
package ch.quaberen.mobile.android.sdk.core;

import android.content.Context;
import android.text.format.Formatter;

import ch.quaberen.mobile.android.sdk.api.BaseService;
import ch.quaberen.mobile.android.sdk.api.exception.APIError;
import ch.quaberen.mobile.android.sdk.api.exception.APIException;
import ch.quaberen.mobile.android.sdk.api.wrapper.ServiceWrapper;
import ch.quaberen.mobile.android.sdk.connection.ConnectionStateService;
import ch.quaberen.mobile.android.sdk.gps.event.service.EventService;
import ch.quaberen.mobile.android.sdk.logging.Logger;
import ch.quaberen.mobile.android.sdk.storage.database.model.Event;
import ch.quaberen.mobile.android.sdk.utils.helper.FileUtil;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public class CoreService extends BaseService{

  // max log information which should be capture from the log files
  private static final long _5MB = 5 * 1048576;
  /**
   * Byte limit on the whole logs folder for it still to be read in full: 5 * 1048576 = 5,242,880
   * bytes. A folder of exactly that size is still read, because the check uses <=.
   */
  private static final long MAX_LOG_DATA_SIZE = _5MB;

  private Context context;
  private ConnectionStateService connectionStateService;
  private EventService eventService;

  public CoreService(ServiceWrapper serviceWrapper, ConnectionStateService connectionStateService,
		  EventService eventService, Context context) {
    super(serviceWrapper);
    this.connectionStateService = connectionStateService;
    this.eventService = eventService;
    this.context = context;
  }

  /**
   * The raw byte count goes to the debug log, while the returned text is formatted for the
   * context's locale by Formatter.formatFileSize.
   */
  public String getEstimatedLogSize() {
    long size = FileUtil.getFileOrFolderSize(new File(context.getFilesDir(), "logs"));
    Logger.d("Log directory size is: %d Bytes", size);
    return Formatter.formatFileSize(context, size);
  }

  /**
   * Completes unless the backend reports that the app version is too old. The result is passed
   * through the base class's applySchedulers.
   */
  public Completable isSdkVersionSupported() {
    return Completable.create(c -> checkSdkVersionSupport(c))
            .compose(this::applySchedulers);
  }

  /**
   * A successful state response completes the emitter. Only an APIException whose error code is
   * APP_VERSION_TOO_OLD is passed on as an error; any other exception type or code is dropped and
   * the Completable completes, so network failures do not block the caller.
   */
  private void checkSdkVersionSupport(CompletableEmitter c) throws Exception {
    connectionStateService.getState().subscribe(
            stateResponse -> c.onComplete(),
            error -> {
              if (error instanceof APIException
                      && ((APIException) error).getAPIError().getErrorCode() == APIError.Code.APP_VERSION_TOO_OLD) {
                // Skips the error when the subscriber has already disposed, so RxJava does not
                // report it as undeliverable.
                if (!c.isDisposed()) {
                  c.onError(error);
                }
              } else {
                c.onComplete();
              }
            });

  }

  /**
   * Logs are read first and then sent. If reading fails, the Completable ends with that error and
   * nothing is sent.
   */
  public Completable sendLogData() {
          return readLogFiles()
                  .flatMapCompletable(logs -> sendLogInfoEvent(logs))
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Builds a LOG_INFO event stamped with the current time and puts the whole log text under the
   * "logInfo" property, which can reach about 5 MB. Returns the event service's immediate-send
   * Completable.
   */
  private CompletableSource sendLogInfoEvent(String logs) throws Exception {
    Event logEvent = new Event();
    logEvent.setType(Event.EventType.LOG_INFO);
    logEvent.setCreatedTimestamp(new Date());
    logEvent.setDescription("sending log data");
    HashMap<String, String> props = new HashMap<String, String>();
    props.put("logInfo", logs);
    logEvent.setProperties(props);
    return eventService.sendEventImmediately(logEvent);
  }

  private Single<String> readLogFiles() {
    // Single.create runs readLogContent again for each subscriber, so every subscription reads the
    // files afresh.
    return Single.create(c -> readLogContent(c));
  }

  /**
   * Emits one of two strings: every file in the logs folder joined together with each line
   * followed by "\n", or, when the folder exceeds MAX_LOG_DATA_SIZE, a short message giving the
   * formatted size instead of the content. Any exception, including an I/O failure on a single
   * file, is logged and emitted as the error, and the text read so far is discarded.
   */
  private void readLogContent(SingleEmitter c) throws Exception{
    try {
      File logFolder = new File(context.getFilesDir(), "logs");
      long logDirSize = FileUtil.getFileOrFolderSize(logFolder);
      StringBuilder result = new StringBuilder();
      String line;
      if(logDirSize <= MAX_LOG_DATA_SIZE) {
        File[] logFiles = logFolder.listFiles();
        // listFiles returns null when the folder is missing or cannot be listed. Treating that as
        // an empty array yields an empty string instead of a NullPointerException.
        if (logFiles == null) {
          logFiles = new File[0];
        }
        // Read older log info first
        Arrays.sort(logFiles, (f1, f2) -> Long.compare(f1.lastModified(), f2.lastModified()));

        for (File f : logFiles) {
          Logger.d("Read file: %s", f.getName());
          // try-with-resources closes each reader even when readLine throws partway through a
          // file.
          try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
            while ((line = reader.readLine()) != null) {
              result.append(line).append("\n");
            }
          }
        }
      } else {
        // The message replaces all log content, so an oversized folder sends only its size.
        String logSize = getEstimatedLogSize();
        result.append("Log data too big (").append(logSize).append(")");
      }
      String resultStr = result.toString();
      Logger.d("Log-String: %s", resultStr);
      // Same disposal guard as in checkSdkVersionSupport, applied to both success and error.
      if (!c.isDisposed()) {
        c.onSuccess(resultStr);
      }
    } catch (Exception e) {
      Logger.e(e, "Error reading log file");
      if(!c.isDisposed()) {
        c.onError(e);
      }
    }
  }
}
