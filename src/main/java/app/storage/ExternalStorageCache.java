/*
 * Tracks whether external storage can be read or written, and writes or reads whole files in a
 * chosen directory. The constructor samples the storage state once through refreshState and sets
 * the directory to the external storage root, which setDirectory can replace. writeFile acts only
 * when both flags are set and creates the directory when needed. readFile loads the whole file and
 * turns it into text using the charset named in names[2]. All names entries are built by decode
 * when the class loads.
 */
package app.storage;

import android.os.Environment;

import app.bitmask.DeviceHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Reads and writes files on the external storage device.
 *
 */
public class ExternalStorageCache {

    /**
     * Built once at class load; entries 0 and 1 are compared with the storage state, and entry 2
     * is the charset name used by readFile.
     */
    private static final String[] names = buildNames();

    private static String[] buildNames() {
        String names[] = new String[3];
        names[0] = decode("");
        names[1] = decode("");
        names[2] = decode("");
        return names;
    }

    /**
     * Decodes a literal stored with a repeating XOR mask.
     */
    private static String decode(String encoded) {
        // Each char is XORed with a mask picked by its position mod 5; there is no case 1, so
        // positions 1 and 4 both take the default 107 (index 6 gives 6 % 5 = 1, mask 107).
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 123;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 16;
                    break;
                default:
                    mask = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Set only by refreshState, which runs once in the constructor, so later storage state changes
     * are not seen by this instance.
     */
    private boolean readable = false;
    private boolean writable = false;

    private File directory;

    public ExternalStorageCache() {
        refreshState();
        directory = Environment.getExternalStorageDirectory();
    }

    private void refreshState() {
        String state = Environment.getExternalStorageState();

        // names[1] grants read and write, names[0] read only, and any other state leaves both
        // flags false.
        if (state.equals(names[1])) {
            writable = true;
            readable = true;
        } else if (state.equals(names[0])) {
            readable = true;
            writable = false;
        } else {
            writable = false;
            readable = false;
        }
    }

    /**
     * The path is taken as given and is not created until writeFile runs.
     */
    public void setDirectory(String directoryName) {
        this.directory = new File(directoryName);
    }

    public void writeFile(String filename, byte[] content) throws IOException {
        if (readable && writable) {
            FileOutputStream fos = null;
            try {
                // mkdirs returns false for a directory that already exists, so isDirectory lets
                // the write go ahead; if neither holds, nothing is written and no exception is
                // raised.
                if (directory.mkdirs() || directory.isDirectory()) {
                    File mfile = new File(directory, filename);
                    fos = new FileOutputStream(mfile);
                    fos.write(content);
                }
            } finally {
                // fos is still null if the directory step was skipped or the stream failed to
                // open.
                DeviceHelper.closeQuietly(fos);
            }

        }
    }

    /**
     * Returns an empty string if the file cannot be opened or read; the only exception that
     * escapes comes from the charset conversion at the end.
     */
    public String readFile(String filename) throws UnsupportedEncodingException {

        byte[] result = new byte[0];
        String output = "";
        if (writable) {
            FileInputStream fis = null;
            try {
                File mfile = new File(directory, filename);
                fis = new FileInputStream(mfile);

                ByteArrayOutputStream buf = new ByteArrayOutputStream();

                // Copies in 1024-byte chunks until read returns -1; a 2500-byte file takes chunks
                // of 1024, 1024 and 452.
                byte[] buffer = new byte[1024];
                int length = fis.read(buffer, 0, buffer.length);
                while (length != -1) {
                    buf.write(buffer, 0, length);
                    length = fis.read(buffer, 0, buffer.length);
                }
                result = buf.toByteArray();

            } catch (IOException ioe) {
                return output;
            } finally {
                DeviceHelper.closeQuietly(fis);
            }
        }
        // Also reached when writable is false, converting the empty array.
        output = new String(result, names[2]);
        return output;
    }
}
