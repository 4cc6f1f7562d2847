/*
 * Writes SDK log records as rows into an external content provider, off the calling thread. The
 * provider client is acquired once in the constructor and stays null if that fails, which turns
 * every later log call into a no-op. Each accepted call queues one insert on the shared
 * BackgroundExecutor.
 */
package com.zalririx.sdk.auth;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AndroidLogger {
    public static final Uri CONTENT_URI = Uri.parse("content://com.zalririx.android.logger.data/items");

    private BackgroundExecutor executor;
    private ContentProviderClient provider = null;

    public AndroidLogger(Context context, BackgroundExecutor executor) {
        this.executor = executor;
        this.provider = acquireProvider(context);
    }

    /**
     * Any Throwable, such as a missing provider or a permission failure, is logged and yields null
     * instead of failing construction.
     */
    private ContentProviderClient acquireProvider(Context context) {
        try {
            return context.getContentResolver().acquireContentProviderClient(CONTENT_URI);
        } catch (Throwable t) {
            Log.e("[SDK] ", "could not acquireContentProviderClient: " + t.getMessage(), t);
            return null;
        }
    }

    public void log(final String tag, final String level, final String message, final String stacktrace) {
        // Calls with an empty tag or message are dropped before any work is queued.
        if (provider == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(message))
            return;

        executor.execute(new Runnable() {
            public void run() {
                // The timestamp is taken when the task runs, not when log was called, so a backlog
                // in the executor shifts recorded times later.
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(System.currentTimeMillis());
                SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

                ContentValues values = new ContentValues();
                values.put("timestamp", simpleFormat.format(c.getTime()));
                // Every stored tag carries the "[SDK] " prefix; level and stacktrace are stored as
                // given, null included.
                values.put("tag", "[SDK] " + tag);
                values.put("level", level);
                values.put("message", message);
                values.put("stacktrace", stacktrace);

                // Any insert failure ends here, so a broken provider can never throw out of the
                // executor thread.
                try {
                    if (provider != null)
                        provider.insert(CONTENT_URI, values);
                } catch (Exception e) {
                    // suppress all exceptions
                }
            }
        });
    }
}
