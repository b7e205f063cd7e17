package com.r2.diablo.arch.component.maso.core.base.model.page.cursor;

import java.util.List;

/**
 * Data of an answer paged by cursor: data.list holds the items, each carrying its pageFlag.
 *
 * @param <T> item type
 */
public class CursorPageResponseBase<T extends CursorPageResponse> {

    public ResponseData<T> data;

    public static class ResponseData<T> {
        public List<T> list;
    }
}
