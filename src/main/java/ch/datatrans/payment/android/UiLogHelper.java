/*
 * Dismisses dialogs and removes views, turning failures into log output instead of exceptions. An
 * IllegalArgumentException is logged as a warning plus a fixed error line with no stack trace. Any
 * other exception is logged at error level with its stack trace. The log tag and all messages come
 * from constants decoded once when the class loads.
 */
package ch.datatrans.payment.android;

import android.app.Dialog;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

class UiLogHelper {
    private static final String tag;
    private static final String[] stringTable;

    static {
        // Decodes the obfuscated log tag and messages.
        String[] strArr = new String[5];
        String tagValue = null;
        String string = "";
        int i = 4;
        int i2 = 0;
        outer:
        while (true) {
            char[] stringCharArray = string.toCharArray();
            int length = stringCharArray.length;
            for (int i4 = 0; length > i4; i4++) {
                stringCharArray[i4] = (char) (stringCharArray[i4] ^ (i4 % 5 != 0 ? i4 % 5 != 1 ? i4 % 5 != 2 ? i4 % 5 != 3 ? 'B' : 'F' : '>' : '=' : '$'));
            }
            String str = new String(stringCharArray).intern();
            switch (i) {
                case 0:
                    strArr[i2] = str;
                    string = "";
                    i = 1;
                    i2 = 2;
                    break;
                case 1:
                    strArr[i2] = str;
                    string = "";
                    i = 2;
                    i2 = 3;
                    break;
                case 2:
                    strArr[i2] = str;
                    string = "";
                    i = 3;
                    i2 = 4;
                    break;
                case 3:
                    strArr[i2] = str;
                    break outer;
                case 4:
                    tagValue = str;
                    string = "";
                    i = -1;
                    break;
                default:
                    strArr[i2] = str;
                    string = "";
                    i = 0;
                    i2 = 1;
                    break;
            }
        }
        tag = tagValue;
        stringTable = strArr;
    }

    /**
     * Neither exception is rethrown, so callers can dismiss a dialog that may already be gone
     * without guarding the call.
     */
    static void dismissDialog(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            logError(stringTable[3], null);
        } catch (Exception e2) {
            logFailure(stringTable[4], e2);
        }
    }

    /**
     * A ViewRemover for the view and its parent runs at once on the calling thread when no handler
     * is given; otherwise it is posted to run later on the handler's thread.
     */
    static void runOnHandler(View view, ViewGroup parent, Handler handler) {
        Runnable viewRemover = new ViewRemover(parent, view);
        if (handler == null) {
            viewRemover.run();
            if (WebViewHost.flag == 0) {
                return;
            }
        }
        handler.post(viewRemover);
    }

    /**
     * Handles failure the same way as dismissDialog, with its own pair of messages, but dismisses
     * through the ProgressHelper.
     */
    static void runSafely(ProgressHelper progressHelper) {
        try {
            progressHelper.dismissDialog();
        } catch (IllegalArgumentException e) {
            logError(stringTable[0], null);
        } catch (Exception e2) {
            logFailure(stringTable[1], e2);
        }
    }

    /**
     * A null exception means the message is logged as a warning, followed by a fixed error line; a
     * non-null exception is logged at error level with its stack trace.
     */
    private static void logError(String message, Exception e) {
        if (e == null) {
            Log.w(tag, message);
            Log.e(tag, stringTable[2]);
            if (WebViewHost.flag == 0) {
                return;
            }
        }
        Log.e(tag, message, e);
    }

    static void logFailure(String message, Exception e) {
        logError(message, e);
    }
}
