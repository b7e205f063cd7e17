/*
 * View model for the recommended feed, loading through IndexContentRecommendListModel. needPreload
 * starts true and becomes false after either a preload or any refresh, with no login check, unlike
 * the follow feed.
 */
package cn.brivovia.gamemanager.modules.community.index;

import cn.brivovia.gamemanager.modules.community.home.fragment.ContentListViewModel;
import cn.brivovia.gamemanager.modules.community.index.model.IndexContentRecommendListModel;

import preload.Preloadable;

/**
 * @description：全部Feed流
 */
public class IndexRecommendContentListViewModel extends ContentListViewModel implements Preloadable {

    private boolean needPreload = true;

    public IndexRecommendContentListViewModel() {
        super();
        mListModel = new IndexContentRecommendListModel();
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
        // Loads whatever the login state, since the recommend tab shows its feed to signed-out
        // users too.
        super.refresh(force);
        needPreload = false;
    }

    @Override
    public String getPageName() {
        return "sq_rm";
    }

    @Override
    public String getSimpleName() {
        return "IndexRecommendContentListFragment";
    }
}
