package com.zalririx.sdk.api.domains;

import java.util.List;

/**
 * One page of a list result, with the page to ask for next (null on the last page).
 */
public final class PagedContainer<T> {

    private final Page nextPage;
    private final List<T> items;

    public PagedContainer(Page nextPage, List<T> items) {
        this.nextPage = nextPage;
        this.items = items;
    }

    public Page getNextPage() {
        return nextPage;
    }

    public List<T> getItems() {
        return items;
    }
}
