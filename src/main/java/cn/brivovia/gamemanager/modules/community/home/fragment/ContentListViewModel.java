/*
 * Loads pages of ListItem through an injected BaseListModel and writes them into the AdapterList
 * that ContentListFragment's adapter reads. setListModel must be called before refresh or
 * loadNextPage; without it, both log a warning and return. preload can start a network refresh
 * early, and firstLoadData then skips its own load. A PageMonitor created in the constructor
 * reports the fragment's creation time and an empty page name.
 */
package cn.brivovia.gamemanager.modules.community.home.fragment;

import android.os.Bundle;
import android.os.SystemClock;

import cn.gardero.hradapter.model.AdapterList;
import cn.brivovia.gamemanager.business.common.viewmodel.NGTempListViewModel;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.protocal.model.PageInfo;

import java.util.List;

import item.ListItem;

import listmodel.BaseListModel;

import log.Logger2;

import monitor.PageMonitor;

public class ContentListViewModel extends NGTempListViewModel implements PageMonitor.PageMonitorListener {


    /**
     * True only when preload ran with a list model set. It is cleared on refresh failure so that
     * firstLoadData loads again.
     */
    private boolean mHasPreload;

    public BaseListModel<List<ListItem>, PageInfo> mListModel;

    private long mFragmentCreateTime;
    private long mCreateTime = SystemClock.uptimeMillis();

    public AdapterList<ListItem> mAdapterList;

    public ContentListViewModel() {
        mAdapterList = new AdapterList<>();
        // The monitor gets this view model as its listener, so getPageName and getCreateTime
        // answer for it.
        mPageMonitor = new PageMonitor(this);
    }

    public BaseListModel getListModel() {
        return mListModel;
    }

    /**
     * 预加载帖子列表数据
     */
    public void preload() {
        // The flag is set before the request starts, so a failure callback can reset it. preload
        // requests fresh data, not cached data.
        mHasPreload = mListModel != null;
        refresh(true, false);
    }

    public void firstLoadData() {
        if (mHasPreload) {
            return;
        }
        refresh(false);
    }

    @Override
    public void refresh(boolean init) {
        // The init flag becomes fromCache. refresh(true) asks the list model for cached data;
        // refresh(false) does not.
        refresh(false, init);
    }

    private void refresh(boolean fromPreload, final boolean fromCache) {
        if (mListModel == null) {
            Logger2.warn("you need set model first");
            return;
        }

        // The loading state is shown only for a non-cache refresh into an empty list. Existing
        // items stay visible during a reload.
        if (!fromCache && mAdapterList.size() == 0) {
            setStartRefreshState(fromCache);
        }

        mListModel.refresh(fromCache, new ListDataCallback<List<ListItem>, PageInfo>() {
            @Override
            public void onSuccess(List<ListItem> data, PageInfo pageInfo) {
                // The subclass hook runs before the list is replaced, so it still sees the old
                // items.
                onRefreshSuccess(data, fromCache);
                // Replaces the whole list. The empty or success state is then chosen from the new
                // size.
                mAdapterList.setAll(data);
                if (mAdapterList.isEmpty()) {
                    setLoadEmptyState();
                } else {
                    setLoadSuccessState();
                }
                updateLoadMoreState(true);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                setLoadErrorState(errorCode, errorMessage);
                onRefreshFailed();
                // Failure leaves the current items in place and resets the preload flag.
                mHasPreload = false;
            }
        });
    }

    /**
     * Empty hook for subclasses, called after the error state is set.
     */
    public void onRefreshFailed() {

    }

    public void onRefreshSuccess(List<ListItem> data, boolean fromCache) {

    }

    @Override
    public void loadNextPage() {
        if (mListModel == null) {
            Logger2.warn("you need set model first");
            return;
        }
        mListModel.loadNext(new ListDataCallback<List<ListItem>, PageInfo>() {
            @Override
            public void onSuccess(List<ListItem> data, PageInfo pageInfo) {
                // A null page is handled as a failure, which only marks load-more as failed. An
                // empty list is appended as nothing, and load-more stays enabled.
                if (data == null) {
                    onFailure("", "Data error");
                } else {
                    mAdapterList.addAll(data);
                    updateLoadMoreState(true);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                updateLoadMoreState(false);
            }
        });
    }


    public AdapterList<ListItem> getAdapterList() {
        return mAdapterList;
    }

    @Override
    public boolean hasNextPage() {
        // Reads the list model directly, so it must be set before this is called.
        return mListModel.hasNext();
    }

    @Override
    public void setPageMonitor(PageMonitor pageMonitor) {
        // not use
    }

    public void setListModel(BaseListModel listModel) {
        mListModel = listModel;
    }

    @Override
    public String getPageName() {
        return "";
    }

    public void setFragmentCreateTime(long createTime) {
        mFragmentCreateTime = createTime;
    }

    @Override
    public long getCreateTime(String pageName) {
        // Ignores pageName and returns the time given to setFragmentCreateTime, which is 0 until
        // that is called.
        return mFragmentCreateTime;
    }

    @Override
    public Bundle getBizLogBundle() {
        return null;
    }

    public PageMonitor getViewModelPagerMonitor() {
        return mPageMonitor;
    }

    @Override
    public String getSimpleName() {
        return "ContentListFragment";
    }
}
