/*
 * Loads the played-games list page by page from an mtop endpoint and groups each page into list
 * items held in a shared adapter list. refresh resets paging to page 1 and replaces the list on
 * success. loadNextPage appends later pages while the server reports a next page. A single
 * in-flight flag drops any call made while a request is pending, including a refresh during a page
 * load.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.viewmodel;

import cn.gardero.hradapter.model.AdapterList;
import cn.brivovia.gamemanager.business.common.viewmodel.LoadMoreState;
import cn.brivovia.gamemanager.business.common.viewmodel.NGTempListViewModel;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.PageResult;
import cn.brivovia.reserve.pojo.PlayedGame;

import grouping.ItemGroupingUtils;

import java.util.List;

import item.ListItem;

/**
 * 玩过的游戏列表
 */
public class MyPlayedGameViewModel extends NGTempListViewModel {
    public final AdapterList<ListItem> mAdapterList = new AdapterList<>();
    private boolean mIsRequesting = false;

    /**
     * Next page to request. It is 1 before any response, so hasNextPage stays false until a
     * response sets a larger value, and -1 when a response carries no page info.
     */
    private int mNextPage = 1;

    public void firstLoadData() {
        refresh(false);
    }

    @Override
    public boolean hasNextPage() {
        return mNextPage > 1;
    }

    @Override
    public void loadNextPage() {
        if (hasNextPage()) {
            loadData(mNextPage, false);
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }

    @Override
    public void refresh(boolean bySwipe) {
        mNextPage = 1;
        loadData(1, bySwipe);
    }

    public void loadData(final int page, boolean bySwipe) {
        // Calls made while a request is pending return without being queued.
        if (mIsRequesting) {
            return;
        }
        mIsRequesting = true;
        if (page == 1) {
            // 第一次加载数据
            setStartRefreshState(bySwipe);
        }
        NGRequest.createMtop("mtop.selberix.ng.game.discover.mygame.playing.getMyPlayingGames")
                .put("page", page)
                .execute(new DataCallback<PageResult<PlayedGame>>() {
                    @Override
                    public void onSuccess(PageResult<PlayedGame> pagedList) {
                        mIsRequesting = false;

                        // 更新页码
                        mNextPage = pagedList.getPage() != null ? pagedList.getPage().nextPage : -1;

                        // An empty page sets the empty state only if nothing is shown yet, so an
                        // empty later page just ends paging.
                        if (pagedList.getList() == null || pagedList.getList().size() == 0) {
                            // 没有最近玩的游戏数据
                            if (mAdapterList.size() == 0) {
                                setLoadEmptyState();
                            }
                            setLoadMoreState(LoadMoreState.NO_MORE_PAGE);
                            updateLoadMoreState(true);
                            return;
                        }

                        // 有列表
                        List<ListItem> items = ItemGroupingUtils.groupItems(pagedList.getList(), "wdyx_wg", page > 1 ? mAdapterList.size() : 0);

                        if (page == 1) {
                            mAdapterList.clear();
                            mAdapterList.setAll(items);
                        } else {
                            mAdapterList.addAll(items);
                        }
                        setLoadSuccessState();
                        updateLoadMoreState(true);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        mIsRequesting = false;
                        // A failure shows the error state only when the list is empty; otherwise
                        // existing items stay and only the load-more state is updated.
                        if (mAdapterList.size() == 0) {
                            setLoadErrorState(errorCode, errorMessage);
                        }
                        updateLoadMoreState(false);
                    }
                });
    }
}
