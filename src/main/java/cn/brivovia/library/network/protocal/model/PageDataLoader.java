package cn.brivovia.library.network.protocal.model;

import cn.brivovia.library.network.ListDataCallback;

/**
 * Loads a list page by page, keeping the paging of the last answer.
 */
public abstract class PageDataLoader<T> {
    private final PageInfo pageInfo = new PageInfo();

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public boolean hasNext() {
        return pageInfo.hasNext();
    }

    public boolean hasPre() {
        return pageInfo.hasPre();
    }

    /** Loads the first page again; inited tells whether a first load was done before. */
    public abstract void refresh(ListDataCallback<T, PageInfo> callback, boolean inited);

    public abstract void nextPage(ListDataCallback<T, PageInfo> callback);

    public abstract void prePage(ListDataCallback<T, PageInfo> callback);
}
