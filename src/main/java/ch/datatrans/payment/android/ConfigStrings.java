/*
 * Holds two private static string constants: a tag and a four-entry names array.
 */
package ch.datatrans.payment.android;

class ConfigStrings {
    private static final String tag = "";

    private static final String[] names = { "", "", "", "" };
}
