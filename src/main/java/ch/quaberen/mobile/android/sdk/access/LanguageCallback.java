package ch.quaberen.mobile.android.sdk.access;

/**
 * Supplies the language sent as Accept-Language with every request, e.g. "de-CH".
 */
public interface LanguageCallback {

    String getLanguage();
}
