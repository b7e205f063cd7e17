/*
 * Tracks page-number paging: it keeps the latest PageInfo from the server and answers which page
 * to request next, whether more remain, and whether the last update moved forward. Page numbers
 * start at 1, and setupTaskPageParams writes page and size into the shared TaskParams.
 */
package com.r2.diablo.arch.component.maso.core.network.net.model.paging;

import androidx.annotation.NonNull;

/**
 * 分页索引模型
 */
public class PageIndexPaging implements IPaging<Integer> {
    /**
     * 每次分页返回的数量
     */
    public static final int FETCH_PAGE_SIZE = 10;

    private boolean mIsLoadMorePage;
    private TaskParams mTaskParams;

    private PageInfo mPageInfo = new PageInfo();

    public PageIndexPaging() {
    }

    public PageIndexPaging(@NonNull TaskParams taskParams) {
        mTaskParams = taskParams;
    }

    @Override
    public Integer firstPageIndex() {
        return 1;
    }


    @Override
    public Integer nextPageIndex() {
        if (mPageInfo == null) {
            return 1;
        } else {
            // A nextPage of 0 falls back to page 1, as does a missing PageInfo.
            return mPageInfo.nextPage == 0 ? 1 : mPageInfo.nextPage;
        }
    }

    public TaskParams setupTaskPageParams(int page, int size) {
        return mTaskParams
                .withPageParams(TaskParams.pageParamsFactory()
                .apply(page, size));
    }

    public int getPageIndex() {
        // Gives -1 only after setPageInfo(null), because the field otherwise starts with a new
        // PageInfo.
        return mPageInfo != null ? mPageInfo.currPage : -1;
    }

    public PageInfo getPageInfo() {
        return mPageInfo;
    }

    public PageInfo resetPage() {
        mPageInfo = new PageInfo();
        return mPageInfo;
    }

    public boolean hasNext() {
        return PageInfo.hasNext(mPageInfo);
    }

    public boolean isFirstPage() {
        return mPageInfo != null && mPageInfo.currPage == 1;
    }

    public boolean isLoadMorePage() {
        return mIsLoadMorePage;
    }

    public void setPageInfo(PageInfo pageInfo) {
        // Compares with the old info before replacing it: old page 1 and new page 2 mark a
        // load-more page, while new page 1, or old 3 and new 2, do not; a null on either side also
        // gives false.
        mIsLoadMorePage = pageInfo != null && mPageInfo != null
                && pageInfo.currPage > 1
                && pageInfo.currPage > mPageInfo.currPage;
        mPageInfo = pageInfo;
    }
}
