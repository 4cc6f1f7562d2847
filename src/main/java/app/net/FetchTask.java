/*
 * Runs as a queued task that builds a ReportEntry for one URL and reports progress to a Handler.
 * It posts what 10 with the URL before the work, then either 12 with the entry on success or 11
 * with the exception on failure. On both of those paths cancel() then tells the TaskExecutor the
 * task has finished.
 */
package app.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.storage.ReportEntry;

import app.bitmask.DeviceHelper;

public class FetchTask extends Task2 {

    private static final String[] texts = new String[3];

    private static final String logTag;

    private String url;

    private Context context;

    private Handler handler;

    public FetchTask(Context context, String url, Handler handler) {

        this.context = context;
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void run() {

        DeviceHelper.logDebug(logTag, texts[0]);
        // With no handler there is nowhere to report, so the method returns before the try and
        // cancel() is not reached on this path.
        if (handler == null) {
            return;
        }
        try {
            handler.sendMessage(Message.obtain(handler, 10, url));
            ReportEntry reportEntry = new ReportEntry(context, url);
            handler.sendMessage(Message.obtain(handler, 12, reportEntry));
        }
        catch (Exception exception) {
            DeviceHelper.logError(logTag, texts[1], exception);
            handler.sendMessage(Message.obtain(handler, 11, exception));
        }
        finally {
            // Runs on success and failure alike, so the executor hears of completion even when the
            // ReportEntry constructor throws.
            cancel();
        }
        DeviceHelper.logDebug(logTag, texts[2]);
    }

    // Reverses the XOR obfuscation applied to string literals.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        texts[0] = decode("");
        texts[1] = decode("");
        texts[2] = decode("");
        logTag = FetchTask.class.getSimpleName();
    }
}
