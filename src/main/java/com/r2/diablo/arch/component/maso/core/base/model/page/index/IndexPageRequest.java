package com.r2.diablo.arch.component.maso.core.base.model.page.index;

/**
 * Data of a request paged by index: page is the 1-based page to fetch and size its length.
 * IndexPageInfo moves page.page between calls.
 */
public class IndexPageRequest {
    public Page page = new Page();

    public static class Page {
        public int page = 1;
        public int size = 20;
    }
}
