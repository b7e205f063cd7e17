package model;

import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.protocal.model.PageInfo;

/**
 * A paged list source: refresh loads the first page, loadNextPage the one after; each answer's
 * paging is taken over through updatePage, which hasNext then reads.
 */
public abstract class PageListModel<T> {

    protected final PageInfo pageInfo = new PageInfo();

    public abstract void refresh(DataCallback<T> dataCallback);

    public abstract void loadNextPage(DataCallback<T> dataCallback);

    public boolean hasNext() {
        return pageInfo.hasNext();
    }

    /** A null page leaves the paging as it was. */
    public void updatePage(PageInfo page) {
        pageInfo.update(page);
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }
}
