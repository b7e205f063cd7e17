package com.r2.diablo.arch.component.maso.core.base.model;

/**
 * Page position a paged answer carries: the current page (from 1), the page size, the number of
 * pages and of items.
 */
public class NGPagination {
    public int currPage;
    public int size;
    public int totalPage;
    public int total;
}
