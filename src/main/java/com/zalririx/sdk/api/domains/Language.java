package com.zalririx.sdk.api.domains;

/**
 * A language, sent to the server as its IETF language tag (e.g. "de").
 */
public final class Language {

    private final String languageTag;

    public Language(String languageTag) {
        this.languageTag = languageTag;
    }

    public String getLanguageTag() {
        return languageTag;
    }
}
