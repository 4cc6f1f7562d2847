/*
 * Appends SDK log lines to per-user daily text files in a logs folder under the app's files
 * directory, acting as a Timber tree. Only non-debug entries whose tag has the SDK prefix reach
 * log, which hands each one to RxJava's io scheduler so the caller does not wait on disk.
 * logToFile is synchronized, so concurrent writes from that pool append one at a time. Whenever a
 * write creates a new file, the folder is trimmed to the first seven files in FileComparator
 * order.
 */
package ch.quaberen.mobile.android.sdk.logging;

import android.content.Context;
import android.util.Log;

import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.UserCredentialsRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import io.reactivex.Completable;

import timber.log.Timber;

public class FileLoggingTree extends Timber.Tree {
    private static final int MAX_FILE_COUNT = 7;
    public static final String LOG_FILE_DIRECTORY = "logs";

    private Context context;
    private UserCredentialsRepository userCredentialsRepository;

    public FileLoggingTree(UserCredentialsRepository userCredentialsRepository, Context context) {
        this.userCredentialsRepository = userCredentialsRepository;
        this.context = context;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // write the entry asynchronously on a background scheduler
        Completable.fromAction(() -> writeLogEntry(priority, tag, message, t))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    @Override
    protected boolean isLoggable(String tag, int priority) {
        // Excluding DEBUG also keeps the Logger.d calls inside logToFile, which carry the SDK
        // prefix, from being written to file and starting another write.
        return priority != Log.DEBUG && tag != null && tag.contains(Logger.QUABEREN_SDK_LOG_TAG_PREFIX);
    }

    private void writeLogEntry(int priority, String tag, String message, Throwable t) throws Exception {
        logToFile(priority, tag, message, t);
    }

    private synchronized void logToFile(int priority, String tag, String message, Throwable t) {
        Logger.d("Logging into file on thread: %s", Thread.currentThread().getName());

        try {
            File logDir = new File(context.getFilesDir(), LOG_FILE_DIRECTORY);

            Logger.d("Log file directory is: %s", logDir.getPath());

            if (!logDir.exists()) {
                logDir.mkdir();
            }

            String fileDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
            String logDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss:SSS", Locale.getDefault()).format(new Date());

            // Name is username_yyyy-MM-dd.txt, so a new day or a different user starts a new file.
            String fileName = userCredentialsRepository.getUsername() + '_' + fileDateFormat + ".txt";
            File logFile = new File(context.getFilesDir(), LOG_FILE_DIRECTORY + File.separator + fileName);

            // Returns false if the file already exists, so only the first entry of each file
            // triggers trimming.
            boolean newFileCreated = logFile.createNewFile();

            if (logFile.exists()) {
                try (OutputStream os = new FileOutputStream(logFile, true)) {
                    // Appends a line of timestamp, space, tag, colon, space and message; the
                    // priority and throwable are not written.
                    os.write((logDateFormat + " " + tag + ":" + " " + message + "\n").getBytes());
                }
            }

            if (newFileCreated) {
                reduceFilesIfNeeded(logDir);
            }
        } catch (Exception e) {
            // Any failure, such as a folder that can't be created, is only logged at debug level
            // and the entry is dropped.
            Logger.d(e, "Error while logging into file");
        }
    }

    private void reduceFilesIfNeeded(File logDir) {
        if (logDir.isDirectory()) {
            File[] files = logDir.listFiles();

            int fileCount = files.length;

            Arrays.sort(files, new FileComparator());

            // keep the first MAX_FILE_COUNT files of the sorted array, delete the rest
            if (fileCount > MAX_FILE_COUNT) {
                // For example, with 9 files indexes 7 and 8 are deleted, which leaves seven.
                for (int i = MAX_FILE_COUNT; i < fileCount; i++) {
                    Logger.d("Delete File: %s", files[i].getName());
                    files[i].delete();
                }
            }
        }
    }
}
