/*
 * Tracks numbered paging. init copies the size and page from the request, and update overwrites
 * size, current page and total page from the response's NGPagination. nextPage, prePage and
 * refresh move currentPage and write it back into the request's page number. hasNext compares
 * currentPage with totalPage, which stays 0 until update runs, so paging forward needs an update
 * first.
 */
package com.r2.diablo.arch.component.maso.core.base.model.page.index;

import com.r2.diablo.arch.component.maso.core.base.model.NGPagination;
import com.r2.diablo.arch.component.maso.core.base.model.NGRequest;
import com.r2.diablo.arch.component.maso.core.base.model.NGResponse;
import com.r2.diablo.arch.component.maso.core.base.model.page.IPageInfo;

import result.RequestResult;

/**
 * index 分页信息
 */
public class IndexPageInfo implements IPageInfo {

    private int size;

    private int currentPage;

    private int totalPage;

    @Override
    public boolean hasNext() {
        return currentPage < totalPage;
    }

    @Override
    public boolean init(NGRequest request) {
        if (request == null) {
            return false;
        }
        IndexPageRequest pageRequest = (IndexPageRequest) request.data;
        if (pageRequest != null && pageRequest.page != null) {
            this.size = pageRequest.page.size;
            this.currentPage = pageRequest.page.page;
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean nextPage(NGRequest request) {
        // Example: with currentPage 2 and totalPage 3 this sets the request to page 3, and a
        // second call then returns false.
        if (request == null || currentPage >= totalPage) {
            return false;
        }
        // currentPage advances before the payload is checked, so the false return from the
        // missing-payload branch still leaves it moved.
        currentPage++;
        IndexPageRequest pageRequest = (IndexPageRequest) request.data;
        if (pageRequest != null && pageRequest.page != null) {
            pageRequest.page.page = currentPage;
        } else {
            return false;
        }

        return true;
    }

    @Override
    public boolean prePage(NGRequest request) {
        // Pages start at 1, so neither page 1 nor an unset 0 can step back.
        if (request == null || currentPage <= 1) {
            return false;
        }
        currentPage--;
        IndexPageRequest pageRequest = (IndexPageRequest) request.data;
        if (pageRequest != null && pageRequest.page != null) {
            pageRequest.page.page = currentPage;
        } else {
            return false;
        }

        return true;
    }

    @Override
    public boolean refresh(NGRequest request) {
        if (request == null) {
            return false;
        }
        // The reset to 1 happens before the payload check, so it holds even when false is
        // returned.
        currentPage = 1;
        IndexPageRequest pageRequest = (IndexPageRequest) request.data;
        if (pageRequest != null && pageRequest.page != null) {
            pageRequest.page.page = currentPage;
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean update(RequestResult result) {
        if (result == null || result.getResult() == null) {
            return false;
        }
        NGResponse response = (NGResponse) result.getResult();
        IndexPageResponse indexPageResponse = (IndexPageResponse) response.data;
        if (indexPageResponse != null && indexPageResponse.page != null) {
            NGPagination pagination = indexPageResponse.page;
            this.size = pagination.size;
            // The server's currPage replaces the local counter, which overwrites any local moves
            // the response does not reflect.
            this.currentPage = pagination.currPage;
            this.totalPage = pagination.totalPage;
        } else {
            return false;
        }
        return true;
    }
}
