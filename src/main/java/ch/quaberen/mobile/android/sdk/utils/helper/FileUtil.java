package ch.quaberen.mobile.android.sdk.utils.helper;

import java.io.File;

/**
 * File helpers for the log folder.
 */
public class FileUtil {

    /**
     * Size in bytes of a file, or of all files below a folder; 0 when it does not exist.
     */
    public static long getFileOrFolderSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileOrFolderSize(child);
            }
        }
        return size;
    }
}
