package com.r2.diablo.arch.component.maso.core.network.net.model.paging;

/**
 * The position of a page in a paged list, as the server reports it; pages count from 1.
 */
public class PageInfo {

    public int currPage;
    public int nextPage;
    public int prePage;
    public int size;
    public int total;
    public int totalPage;

    /**
     * Whether another page follows; a missing page info has none.
     */
    public static boolean hasNext(PageInfo pageInfo) {
        return pageInfo != null && pageInfo.hasNext();
    }

    public boolean hasNext() {
        return nextPage > 0 && nextPage != currPage;
    }

    public boolean hasPre() {
        return prePage > 0 && prePage != currPage;
    }

    /**
     * Takes the position of another page info.
     */
    public void update(PageInfo other) {
        if (other == null) {
            return;
        }
        currPage = other.currPage;
        nextPage = other.nextPage;
        prePage = other.prePage;
        size = other.size;
        total = other.total;
        totalPage = other.totalPage;
    }
}
