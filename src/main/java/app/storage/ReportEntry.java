package app.storage;

import android.content.Context;

/**
 * A profiling report for one fetched address, stamped with the app and the time it was made.
 */
public class ReportEntry {
    private final String packageName;
    private final String url;
    private final long time;

    public ReportEntry(Context context, String url) {
        this.packageName = context.getPackageName();
        this.url = url;
        this.time = System.currentTimeMillis();
    }
}
