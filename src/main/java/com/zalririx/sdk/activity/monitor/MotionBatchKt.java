/*
 * Returns the entries after the first 2000 that were just sent, or a new empty list when there are
 * 2000 or fewer.
 */
package com.zalririx.sdk.activity.monitor;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public final class MotionBatchKt {
    public static final List<Pair<Long, List<Double>>> dropBatchPrefix(List<Pair<Long, List<Double>>> list) {
        return list.size() > 2000 ? list.subList(2000, list.size()) : new ArrayList<>();
    }
}
