package com.r2.diablo.arch.component.maso.core.base.model.page.index;

import com.r2.diablo.arch.component.maso.core.base.model.NGPagination;

/**
 * Data of an answer paged by index; page tells where the list stands.
 */
public class IndexPageResponse {

    public NGPagination page;
}
