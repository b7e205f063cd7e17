package com.r2.diablo.arch.component.maso.core.base.model.page.cursor;

/**
 * An item of a list paged by cursor; pageFlag is the cursor the next request continues from.
 */
public class CursorPageResponse {

    public String pageFlag;
}
