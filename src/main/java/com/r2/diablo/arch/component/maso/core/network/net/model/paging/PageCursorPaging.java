/*
 * Tracks cursor paging for one request. After a page of results arrives, processData reads the
 * pageFlag field of the first and last items, and nextPageIndex hands out the last one as the
 * cursor for the next request. setupTaskPageParams puts a cursor into the shared TaskParams as
 * CursorParams. key and hashCode come from that TaskParams, so they follow the request's tag and
 * extra JSON.
 */
package com.r2.diablo.arch.component.maso.core.network.net.model.paging;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 分页游标模型
 */
public class PageCursorPaging implements IPaging<String> {
    private String firstId;
    private String lastId;
    private TaskParams mTaskParams;

    public PageCursorPaging() {
    }

    public PageCursorPaging(@NonNull TaskParams taskParams) {
        mTaskParams = taskParams;
    }

    public String key() {
        return mTaskParams.toString();
    }

    @Override
    public int hashCode() {
        return mTaskParams.hashCode();
    }

    @Override
    public String firstPageIndex() {
        return "";
    }

    public void processData(Object data) {
        // Only an ArrayList is read; any other type, or an empty list, keeps the ids from the
        // previous page.
        if (data instanceof ArrayList) {
            ArrayList arrayList = (ArrayList) data;
            int size = arrayList.size();
            if (size > 0) {
                processData(arrayList.get(0), arrayList.get(size - 1));
            }
        }
    }

    public TaskParams setupTaskPageParams(String index) {
        // Changes mTaskParams in place and returns that same object; the "cursor" argument is
        // ignored by the factory, which stores only index.
        return mTaskParams.
                withCursorParams(TaskParams.cursorPageFactory()
                .apply("cursor", index));
    }

    @Override
    public String nextPageIndex() {
        // Gives "" before any page is processed or when the last item had no readable pageFlag,
        // which matches firstPageIndex.
        return TextUtils.isEmpty(lastId) ? "" : lastId;
    }


    private void processData(Object firstObj, Object lastObj) {
        if (firstObj != null) {
            firstId = getId(firstObj);
        }
        if (lastObj != null) {
            lastId = getId(lastObj);
        }
    }


    /**
     * Reads the field named pageFlag declared on the item's own class (getDeclaredField skips
     * superclasses), even when it is private; a missing field or a null value is caught, logged,
     * and gives null.
     */
    private static String getId(Object pageTargetObj) {
        String pageIndex = null;
        try {
            Class targetClass = pageTargetObj.getClass();
            Field pageId = targetClass.getDeclaredField("pageFlag");
            pageId.setAccessible(true);
            Object pageFlag = pageId.get(pageTargetObj);
            pageIndex = pageFlag.toString();
        } catch (Exception e) {
            Log.w("", "PageCursorPaging#getId  pageFlag == null");
        }
        return pageIndex;
    }

}
