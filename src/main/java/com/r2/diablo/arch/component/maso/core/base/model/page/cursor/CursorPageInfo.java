/*
 * Tracks cursor-style paging by taking page flags from response items and writing them into the
 * request's maxPageFlag. init reads the starting flag from the request, update moves the flags
 * after each result, and nextPage or refresh then rewrite the request before the next call.
 * hasNext depends on update having set nextPageFlag.
 */
package com.r2.diablo.arch.component.maso.core.base.model.page.cursor;

import android.text.TextUtils;

import com.r2.diablo.arch.component.maso.core.base.model.NGRequest;
import com.r2.diablo.arch.component.maso.core.base.model.NGResponse;
import com.r2.diablo.arch.component.maso.core.base.model.page.IPageInfo;

import result.RequestResult;

/**
 * 游标分页信息
 */
public class CursorPageInfo implements IPageInfo {

    public String currentPageFlag;
    public String nextPageFlag;
    public String prePageFlag;

    @Override
    public boolean hasNext() {
        return !TextUtils.isEmpty(nextPageFlag);
    }

    @Override
    public boolean init(NGRequest request) {
        if (request == null) {
            return false;
        }
        // The cast assumes request.data is a CursorPageRequest; another payload type throws
        // ClassCastException instead of returning false.
        CursorPageRequest pageRequest = (CursorPageRequest) request.data;
        if (pageRequest == null) {
            return false;
        }
        currentPageFlag = pageRequest.maxPageFlag;
        return true;
    }

    @Override
    public boolean nextPage(NGRequest request) {
        // nextPageFlag stays null until a successful update, so before that this returns false and
        // leaves the request untouched.
        if (request == null || TextUtils.isEmpty(nextPageFlag)) {
            return false;
        }
        CursorPageRequest pageRequest = (CursorPageRequest) request.data;
        if (pageRequest == null) {
            return false;
        }
        pageRequest.maxPageFlag = nextPageFlag;
        return true;
    }

    @Override
    public boolean refresh(NGRequest request) {
        if (request == null) {
            return false;
        }
        // currentPageFlag is cleared even when the request has no payload and false is returned;
        // nextPageFlag and prePageFlag keep their old values.
        currentPageFlag = "";
        CursorPageRequest pageRequest = (CursorPageRequest) request.data;
        if (pageRequest == null) {
            return false;
        }
        pageRequest.maxPageFlag = "";
        return true;
    }

    @Override
    public boolean update(RequestResult result) {
        if (result == null || result.getResult() == null) {
            return false;
        }
        NGResponse response = (NGResponse) result.getResult();
        CursorPageResponseBase pageResponse = (CursorPageResponseBase) response.data;
        if (pageResponse == null || pageResponse.data == null) {
            return false;
        }
        CursorPageResponseBase.ResponseData responseData = pageResponse.data;
        if (responseData.list == null) {
            return false;
        }
        // An empty list changes nothing. A single-item list moves both currentPageFlag and
        // nextPageFlag to that item.
        int size = responseData.list.size();
        if (size > 0) {
            // prePageFlag moves only when a current flag already exists, so the first update after
            // an empty starting flag leaves it null.
            if (!TextUtils.isEmpty(currentPageFlag)) {
                prePageFlag = currentPageFlag;
            }
            currentPageFlag = ((CursorPageResponse) responseData.list.get(0)).pageFlag;
            // Example: items with flags a, b and c give currentPageFlag a and nextPageFlag c, and
            // the next request then asks with maxPageFlag c.
            nextPageFlag = ((CursorPageResponse) responseData.list.get(size - 1)).pageFlag;
        }
        return true;
    }

    @Override
    public boolean prePage(NGRequest request) {
        return true;
    }
}
