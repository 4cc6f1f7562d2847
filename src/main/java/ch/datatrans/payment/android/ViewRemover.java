/*
 * Removes one view from its parent when run and turns any failure into a call to
 * UiLogHelper.logFailure instead of an exception. An IllegalArgumentException is reported with the
 * first message and no exception object, and any other Exception with the second message and the
 * exception itself. Both messages are rebuilt once at class load by the same kind of loop as in
 * SafeTask, but with its own keys.
 */
package ch.datatrans.payment.android;

import android.view.View;
import android.view.ViewGroup;

final class ViewRemover implements Runnable {
    private static final String[] c;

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

                        // Positions 2 and 3 share one key, so position 8 (8 % 5 = 3) uses the same
                        // key as position 7 (7 % 5 = 2).
                        switch (originalIndex % 5) {
                            case 0:
                                shift = 126;
                                break;
                            case 1:
                                shift = 74;
                                break;
                            case 2:
                            case 3:
                                shift = 11;
                                break;
                            default:
                                shift = 95;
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
                    String decoded = new String(tempArray).intern();
                    if (currentIndex == 0) {
                        tempStrings[currentIndex] = decoded;
                        currentIndex = 1;
                        obfuscatedText = "";
                        break;
                    }
                    tempStrings[currentIndex] = decoded;
                    c = tempStrings;
                    break decode;
                }
                continueLoop = true;
            }
        }
    }

    /**
     * a is the parent the view is removed from and b the view to remove; the constructor sets both
     * and neither changes afterwards.
     */
    final ViewGroup a;
    final View b;

    ViewRemover(final ViewGroup parent, final View view) {
        a = parent;
        b = view;
    }

    @Override
    public void run() {
        try {
            a.removeView(b);
        } catch (IllegalArgumentException e) {
            UiLogHelper.logFailure(c[0], null);
        } catch (Exception e) {
            UiLogHelper.logFailure(c[1], e);
        }
    }
}
