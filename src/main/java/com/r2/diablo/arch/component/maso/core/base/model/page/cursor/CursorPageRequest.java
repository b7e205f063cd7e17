package com.r2.diablo.arch.component.maso.core.base.model.page.cursor;

/**
 * Data of a request paged by cursor: maxPageFlag is the flag of the last item already shown, ""
 * for the first page. CursorPageInfo moves it between calls.
 */
public class CursorPageRequest {

    public String maxPageFlag = "";
    public int size = 20;
}
