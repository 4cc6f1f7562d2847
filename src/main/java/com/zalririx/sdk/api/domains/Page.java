/*
 * Paging request made of an item count plus an optional string in after; first(n) gives the same
 * as create(n, null).
 */
package com.zalririx.sdk.api.domains;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class Page {

    public static Page first(int items) {
        return new PageImpl(items, null);
    }

    public static Page create(int items, String after) {
        return new PageImpl(items, after);
    }

    public abstract int items();

    public abstract String after();
}
