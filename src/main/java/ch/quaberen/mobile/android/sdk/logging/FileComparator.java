package ch.quaberen.mobile.android.sdk.logging;

import java.io.File;
import java.util.Comparator;

/**
 * Orders log files newest first, so FileLoggingTree keeps the most recent ones and deletes the
 * oldest.
 */
public class FileComparator implements Comparator<File> {

    @Override
    public int compare(File first, File second) {
        return Long.compare(second.lastModified(), first.lastModified());
    }
}
