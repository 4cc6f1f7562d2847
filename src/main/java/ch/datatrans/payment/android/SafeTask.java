/*
 * Runs a subclass's execute as a Runnable and keeps any Exception it throws from leaving run,
 * logging it as an Android warning instead. The two strings for that log entry are rebuilt once at
 * class load and shared by every instance. Throwables that are not Exceptions, such as Errors,
 * still propagate to the caller of run.
 */
package ch.datatrans.payment.android;

import android.util.Log;

abstract class SafeTask implements Runnable {
    /**
     * Filled by the static block: element 0 is passed to Log.w as the tag and element 1 as the
     * prefix of the message.
     */
    private static final String[] a;

    // Decodes the two log messages when the class is loaded.
    static {
        String obfuscatedText = "";
        String[] tempStrings = new String[2];
        int currentIndex = 0;

        decode:
        while (true) {
            char[] tempArray = obfuscatedText.toCharArray();
            int length = tempArray.length;
            int startIndex = 0;
            boolean continueLoop = length == 1;

            while (true) {
                if (continueLoop) {
                    int originalIndex = startIndex;

                    while (true) {
                        char ch = tempArray[startIndex];
                        int shift;

                        // Each character is XORed with one of five keys picked by its position
                        // modulo 5, so position 7 (7 % 5 = 2) uses the key of case 2.
                        switch (originalIndex % 5) {
                            case 0:
                                shift = 26;
                                break;
                            case 1:
                                shift = 113;
                                break;
                            case 2:
                                shift = 73;
                                break;
                            case 3:
                                shift = 82;
                                break;
                            default:
                                shift = 126;
                                break;
                        }
                        tempArray[startIndex] = (char) (ch ^ shift);
                        originalIndex++;
                        if (length != 0) {
                            break;
                        }
                        startIndex = length;
                    }
                    startIndex = originalIndex;
                    continueLoop = false;
                    continue;
                }

                if (length <= startIndex) {
                    // Once every character is done the result is interned; the first pass fills
                    // slot 0 and restarts the outer loop for slot 1, and the second fills slot 1
                    // and publishes the array.
                    String decoded = new String(tempArray).intern();
                    if (currentIndex == 0) {
                        tempStrings[currentIndex] = decoded;
                        currentIndex = 1;
                        obfuscatedText = "";
                        break;
                    }
                    tempStrings[currentIndex] = decoded;
                    a = tempStrings;
                    break decode;
                }
                continueLoop = true;
            }
        }
    }

    @Override
    public void run() {
        try {
            execute();
        } catch (Exception e) {
            // String concatenation turns a null localized message into the text null, so the log
            // call still gets a message.
            Log.w(a[0], a[1] + e.getLocalizedMessage());
        }
    }

    public abstract void execute();
}
