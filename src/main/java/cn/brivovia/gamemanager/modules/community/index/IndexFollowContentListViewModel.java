/*
 * View model for the follow feed, loading through IndexFollowUserFeedListModel. needPreload starts
 * true and turns false after a preload or a logged-in refresh. A refresh while logged out skips
 * loading, empties mAdapterList and leaves needPreload unchanged.
 */
package cn.brivovia.gamemanager.modules.community.index;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.modules.community.home.fragment.ContentListViewModel;
import cn.brivovia.gamemanager.modules.community.index.model.IndexFollowUserFeedListModel;

import preload.Preloadable;

/**
 * @description：关注Feed流
 */
public class IndexFollowContentListViewModel extends ContentListViewModel implements Preloadable {

    private boolean needPreload = true;

    public IndexFollowContentListViewModel() {
        super();
        mListModel = new IndexFollowUserFeedListModel();
    }

    @Override
    public boolean needPreload() {
        return needPreload;
    }

    @Override
    public void preload() {
        super.preload();
        needPreload = false;
    }

    @Override
    public void refresh(boolean force) {
        if (AccountHelper.getAccountManager().isLogin()) {
            super.refresh(force);
            needPreload = false;
        } else {
            // Drops items left from an earlier signed-in session rather than requesting data
            // without an account.
            mAdapterList.clear();
        }
    }

    @Override
    public String getPageName() {
        return "sy_gz";
    }

    @Override
    public String getSimpleName() {
        return "IndexFollowContentListFragment";
    }

}
