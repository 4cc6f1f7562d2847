/*
 * Base value type for an SDK client log: level, tag, message and optional exception are abstract
 * accessors implemented by LogValue, while timestamp is a mutable public field set after
 * construction. Each create factory builds a ParcelableLog, and typeAdapter hands Gson the adapter
 * from $AutoValue_Log.
 */
package com.zalririx.sdk.internal.domains;

import android.os.Parcelable;

import com.zalririx.sdk.api.domains.Instant;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * Represents an SDK client log.
 */
@AutoValue
public abstract class Log implements Parcelable {

    public static TypeAdapter<Log> typeAdapter(Gson gson) {
        return new $AutoValue_Log.GsonTypeAdapter((gson));
    }


    @SerializedName("timestamp")
    public Instant timestamp;

    /**
     * The timestamp is assigned after construction because the constructor chain takes only the
     * other four fields.
     */
    public static Log create(Instant timestamp, Level level, String tag, String message, Throwable exception ) {
        Log result = new ParcelableLog(level, tag, message, exception);
        result.timestamp = timestamp;
        return result;
    }



    public void setTimestamp(Instant value){
        timestamp = value;
    }

    /**
     * The shorter factories use Instant.ofEpochMilli(0) as the timestamp; callers can replace it
     * later with setTimestamp.
     */
    public static Log create(Level level, String tag, String message) {
        return create(Instant.ofEpochMilli(0), level, tag, message, null);
    }

    public static Log create(Level level, String tag, String message, Throwable exception) {
        return create(Instant.ofEpochMilli(0), level, tag, message, exception);
    }

    @SerializedName("level")
    public abstract Level level();

    @SerializedName("tag")
    public abstract String tag();

    @SerializedName("message")
    public abstract String message();


    @SerializedName("exception")
    public abstract Throwable exception();

    public enum Level {
        debug, info, warn, error
    }


}
