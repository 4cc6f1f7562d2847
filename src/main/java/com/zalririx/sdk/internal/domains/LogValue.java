/*
 * Holds the four log fields and implements the Log accessors, toString, equals and hashCode over
 * them. Only level is required; tag, message and exception may be null, and each comparison and
 * hash step handles that. The timestamp inherited from Log is read by no method here, so two logs
 * that differ only in timestamp are equal and hash alike.
 */
package com.zalririx.sdk.internal.domains;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("AutoValueImmutableFields")
abstract class LogValue extends Log {

    private final Level level;
    private final String tag;
    private final String message;
    private final Throwable exception;

    LogValue(
            Level level,
            String tag,
            String message,
            Throwable exception) {
        // Rejecting a null level here lets equals and hashCode call level methods without null
        // checks.
        if (level == null) {
            throw new NullPointerException("Null level");
        }
        this.level = level;
        this.tag = tag;
        this.message = message;
        this.exception = exception;
    }

    @SerializedName("level")
    @Override
    public Level level() {
        return level;
    }

    @SerializedName("tag")
    @Override
    public String tag() {
        return tag;
    }

    @SerializedName("message")
    @Override
    public String message() {
        return message;
    }

    @SerializedName("exception")
    @Override
    public Throwable exception() {
        return exception;
    }

    @Override
    public String toString() {
        return "Log{"
                + "level=" + level + ", "
                + "tag=" + tag + ", "
                + "message=" + message + ", "
                + "exception=" + exception
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any Log and reads the other side through its accessors, so equality holds across
        // Log implementations.
        if (o instanceof Log) {
            Log that = (Log) o;
            return
                    this.level.equals(that.level())
                            && (this.tag == null ? that.tag() == null : this.tag.equals(that.tag()))
                            && (this.message == null ? that.message() == null : this.message.equals(that.message()))
                            && (this.exception == null ? that.exception() == null : this.exception.equals(that.exception()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds each field in by multiplying by 1000003 and then XOR-ing its hash, with null
        // fields adding 0; int overflow simply wraps.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.level.hashCode();
        h$ *= 1000003;
        h$ ^= (tag == null) ? 0 : this.tag.hashCode();
        h$ *= 1000003;
        h$ ^= (message == null) ? 0 : this.message.hashCode();
        h$ *= 1000003;
        h$ ^= (exception == null) ? 0 : this.exception.hashCode();
        return h$;
    }

}
