/*
 * Declares what a paged list screen must do: show the first and following pages, show or hide
 * loading, report per-page load status, toggle manage mode, and exit with a result Bundle.
 */
package app.list;

import android.os.Bundle;

import listitem.ListItem;

import java.util.List;

/**
 * <p>
 * Page List View
 *
 */
public interface PageListView {

    void showFirstPage(List<ListItem> result);

    void showNextPage(String gmtCreate, int size, List<ListItem> result);

    void showLoading();

    void hideLoading();

    void refreshNextPageLoadingStatus(int status, String errorCode, int position);

    void updateManageBtnVisibility(boolean show);

    void reloadData();

    void toggleManageStatus(boolean isManage);

    void exitFragment(Bundle result);
}
