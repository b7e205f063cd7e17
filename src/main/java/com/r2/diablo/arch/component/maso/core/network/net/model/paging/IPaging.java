package com.r2.diablo.arch.component.maso.core.network.net.model.paging;

/**
 * Where a paged list starts and which page comes next: page numbers or cursors.
 */
public interface IPaging<T> {

    T firstPageIndex();

    T nextPageIndex();
}
