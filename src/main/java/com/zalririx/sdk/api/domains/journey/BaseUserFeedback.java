/*
 * Holds user feedback on a journey as a correct flag plus a non-null comment. equals, hashCode and
 * toString are derived from both values.
 */
package com.zalririx.sdk.api.domains.journey;

import com.google.gson.annotations.SerializedName;

abstract class BaseUserFeedback extends UserFeedback {

    /**
     * correct is a primitive and cannot be null, so only comment needs a check.
     */
    BaseUserFeedback(boolean correct, String comment) {
        this.correct = correct;
        if (comment == null) {
            throw new NullPointerException("Null comment");
        }
        this.comment = comment;
    }

    private final boolean correct;
    private final String comment;

    @SerializedName("comment")
    @Override
    public String comment() {
        return comment;
    }

    @SerializedName("correct")
    @Override
    public boolean correct() {
        return correct;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any UserFeedback and compares the flag by value and the comment by string
        // equality.
        if (o instanceof UserFeedback) {
            UserFeedback that = (UserFeedback) o;
            return (this.correct == that.correct())
                    && (this.comment.equals(that.comment()));
        }
        return false;
    }

    /**
     * The flag contributes 1231 for true and 1237 for false, the same values Boolean.hashCode
     * uses, before the comment's hash is folded in.
     */
    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.correct ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= this.comment.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        return "UserFeedback{"
                + "correct=" + correct
                + ", comment=" + comment
                + "}";
    }

}
