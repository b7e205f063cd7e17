package com.r2.diablo.arch.component.hradapter.template.loadmore;

/**
 * The states a load-more footer shows.
 */
public interface ILoadMoreView {

    void showHasMoreStatus();

    void showLoadingMoreStatus();

    void showNoMoreStatus();

    void showLoadMoreErrorStatus();

    void hideLoadMoreStatus();
}
