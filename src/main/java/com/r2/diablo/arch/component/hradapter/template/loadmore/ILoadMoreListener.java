package com.r2.diablo.arch.component.hradapter.template.loadmore;

/**
 * Asked for the next page when the list reaches its load-more view.
 */
public interface ILoadMoreListener {

    void onLoadMore();
}
