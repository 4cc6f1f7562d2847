package com.zalririx.sdk.internal.domains;

/**
 * Keeps a value from breaking out of the User-Agent comment it is put in: the comment's
 * parentheses, its ";" and "=" separators and the escape character are dropped.
 */
final class UserAgentCommentScrubber {

    private UserAgentCommentScrubber() {
    }

    static String scrub(String value) {
        return value == null ? null : value.replaceAll("[()\\\\;=]", "");
    }
}
