package com.zalririx.sdk.api.domains;

import java.util.Objects;

/**
 * The Page that first() and create() build: a page size and the cursor to continue after (null for
 * the first page).
 */
final class PageImpl extends Page {

    private final int items;
    private final String after;

    PageImpl(int items, String after) {
        this.items = items;
        this.after = after;
    }

    @Override
    public int items() {
        return items;
    }

    @Override
    public String after() {
        return after;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Page)) {
            return false;
        }
        Page that = (Page) o;
        return items == that.items() && Objects.equals(after, that.after());
    }

    @Override
    public int hashCode() {
        return Objects.hash(items, after);
    }
}
