/*
 * Comparison and arithmetic helpers for the SDK's Instant and Duration types, each rejecting null
 * arguments through Intrinsics before delegating.
 */
package com.zalririx.sdk.auth;

import com.zalririx.sdk.api.domains.Duration;
import com.zalririx.sdk.api.domains.Instant;

import kotlin.jvm.internal.Intrinsics;

public final class InstantKt {
    /**
     * Compares epoch milliseconds: 1000 against 2000 gives -1, equal values give 0, otherwise 1.
     */
    public static final int compareInstants(Instant compareTo, Instant instant) {
        Intrinsics.checkNotNullParameter(compareTo, "$this$compareTo");
        Intrinsics.checkNotNullParameter(instant, "instant");
        long epochMilli = compareTo.toEpochMilli();
        long otherEpochMilli = instant.toEpochMilli();
        return epochMilli < otherEpochMilli ? -1 : epochMilli == otherEpochMilli ? 0 : 1;
    }

    /**
     * The argument is passed as the start and the first parameter as the end of Duration.between,
     * so the result measures from instant to minus.
     */
    public static final Duration minusInstant(Instant minus, Instant instant) {
        Intrinsics.checkNotNullParameter(minus, "$this$minus");
        Intrinsics.checkNotNullParameter(instant, "instant");
        Duration between = Duration.between(instant, minus);
        Intrinsics.checkNotNullExpressionValue(between, "Duration.between(instant,this)");
        return between;
    }

    /**
     * Returns the Instant produced by add after checking it is non-null.
     */
    public static final Instant plusDuration(Instant plus, Duration duration) {
        Intrinsics.checkNotNullParameter(plus, "$this$plus");
        Intrinsics.checkNotNullParameter(duration, "duration");
        Instant add = plus.add(duration);
        Intrinsics.checkNotNullExpressionValue(add, "this.add(duration)");
        return add;
    }
}
