/*
 * Activity-scoped view model for the find-game page that loads the rank tab list and prefetches
 * data for its sub tabs. loadTabData fetches tags once and publishes them through
 * mTabListLiveData; after that, preloadSubFragmentData starts the discovery prefetch, first-page
 * rank fetches and open-test preload, depending on which tags are present. Rank pages are cached
 * in mRankListData for RankListViewModel to read through getActivityViewModel. It also acts as the
 * page monitor listener, supplying the fragment creation time and page names.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.viewmodel;

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import cn.brivovia.gamemanager.business.common.viewmodel.NGStatViewModel;
import cn.brivovia.gamemanager.model.common.AlgorithmParams;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.CategoryNavigationList.Navigation;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.CategoryRankTagList;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.CategoryRankTagList.CategoryRankTag;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.RankList;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.request.RequestRank;
import cn.brivovia.gamemanager.modules.main.home.findgame.root.FindGameModel;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.viewModel.CategoryChoiceViewModel;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.opentest.viewmodel.OpenTestViewModel;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;

import preload.Preloadable;

import app.activity.FrameworkManager;

import app.CollectionUtils;
import app.findgame.FindGameRequests;
import app.prefetch.PrefetchManager;
import app.threads2.TaskExecutors;
import viewmodels.ViewModelHelper;

import java.util.HashMap;
import java.util.List;

import monitor.PageMonitor;

public class FindGameViewModel extends NGStatViewModel implements Preloadable, PageMonitor.PageMonitorListener {

    private FindGameModel mModel = new FindGameModel();

    private MutableLiveData<List<CategoryRankTagList.CategoryRankTag>> mTabListLiveData = new MutableLiveData<>();

    /**
     * First-page rank results by tag; a tag is missing when its prefetch failed or has not
     * returned yet.
     */
    private HashMap<String, RankList> mRankListData = new HashMap<>();

    private PageMonitor mPageMonitor = new PageMonitor(this);

    private long mFragmentCreateTime;

    /**
     * Guards preloadSubFragmentData so the sub-tab preloads start at most once per view model.
     */
    private boolean mHasPreloadSubFragment = false;


    public static FindGameViewModel getActivityViewModel() {
        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        // The current activity must be a ViewModelStoreOwner; every caller in that activity gets
        // the same instance and therefore shares the tab list and rank cache.
        return new ViewModelProvider(((ViewModelStoreOwner) activity).getViewModelStore(), new ViewModelProvider.NewInstanceFactory()).get(FindGameViewModel.class);
    }

    /**
     * Builds the same request fields as RankListViewModel.getRequestRank, so a cached page matches
     * what the rank tab would fetch for that tag.
     */
    private RequestRank getRequestRank(CategoryRankTag tag) {
        RequestRank requestRank = new RequestRank();
        requestRank.setOrderid(tag.getOrderId());
        requestRank.setIssingle(0);
        requestRank.setIsnetgame(0);
        requestRank.setDataSource(1);
        requestRank.setCateTag(tag.cateTag);
        return requestRank;
    }

    /**
     * 预拉开测数据
     */
    private void preloadOpenTestData() {
        boolean hasTab = false;
        // Requires a loaded tab list; callers only reach this after preloadSubFragmentData has
        // checked that the list is non-empty.
        for (CategoryRankTag category : mTabListLiveData.getValue()) {
            if ("kc".equals(category.getTag())) {
                hasTab = true;
            }
        }

        if (!hasTab) {
            return;
        }

        OpenTestViewModel.getActivityViewModel().preload();
    }

    /**
     * 预拉子fragment的第一页数据
     */
    private void preloadSubFragmentData() {
        if (mHasPreloadSubFragment) {
            return;
        }
        // The flag is set before the tab check, so only the first call can trigger preloads, and
        // only if tabs are already loaded at that moment.
        mHasPreloadSubFragment = true;

        if (CollectionUtils.isEmpty(mTabListLiveData.getValue())) {
            return;
        }

        //发现好游预拉
        preloadDiscovery();

        //排行预拉
        preloadRankListData();

        //预拉开测数据
        preloadOpenTestData();
    }

    /**
     * 页面首次调用的加载数据
     */
    public void firstLoadData() {
        preloadSubFragmentData();
        loadTabData();
    }

    public AlgorithmParams getCateNavAlgrothmParams() {
        if (!CollectionUtils.isEmpty(mTabListLiveData.getValue())) {
            for (CategoryRankTag categoryRankTag : mTabListLiveData.getValue()) {
                if (!CollectionUtils.isEmpty(categoryRankTag.getCateNavList())) {
                    return categoryRankTag.getAlgorithmParams();
                }
            }
        }

        return null;
    }

    public List<Navigation> getCategoryNavigation() {
        if (!CollectionUtils.isEmpty(mTabListLiveData.getValue())) {
            for (CategoryRankTag categoryRankTag : mTabListLiveData.getValue()) {
                if (!CollectionUtils.isEmpty(categoryRankTag.getCateNavList())) {
                    return categoryRankTag.getCateNavList();
                }
            }
        }

        return null;
    }

    @Override
    public long getCreateTime(String s) {
        return mFragmentCreateTime;
    }

    public PageMonitor getPageMonitor() {
        return mPageMonitor;
    }

    public RankList getRankListDataByTag(String tag) {
        return mRankListData.get(tag);
    }

    public MutableLiveData<List<CategoryRankTag>> getTabListLiveData() {
        return mTabListLiveData;
    }

    public void loadTabData() {
        // Tabs already loaded make this a no-op, so calls from preload and firstLoadData do not
        // issue duplicate requests.
        if (mTabListLiveData.getValue() != null && mTabListLiveData.getValue().size() > 0) {
            return;
        }

        mState.setValue(LoadState.START_LOADING);
        mModel.requestCategoryRankTags(new DataCallback<CategoryRankTagList>() {
            @Override
            public void onSuccess(CategoryRankTagList data) {
                // An empty tag list is routed to the failure branch and reported as a load error.
                if (data == null || CollectionUtils.isEmpty(data.getList())) {
                    onFailure("", "返回数据为空");
                    return;
                }
                mState.setValue(LoadState.LOAD_SUCCESS);
                // Tabs are published before the preloads run, because each preload reads
                // mTabListLiveData.
                mTabListLiveData.setValue(data.getList());

                //预拉子fragment相关的数据
                preloadSubFragmentData();
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                mState.setValue(LoadState.LOAD_FAILED_ERROR);
            }
        });
    }

    @Override
    public boolean needPreload() {
        // Preloading is wanted only while the tab list is null or empty.
        return CollectionUtils.isEmpty(mTabListLiveData.getValue());
    }

    @Override
    public void preload() {
        loadTabData();

        //同时预拉分类选单数据
        ViewModelHelper.get(CategoryChoiceViewModel.class).preload();
    }

    // 发现好游preload
    public void preloadDiscovery() {
        boolean hasDiscoveryCard = false;
        for (CategoryRankTag category : mTabListLiveData.getValue()) {
            if ("discovery".equals(category.getTag())) {
                hasDiscoveryCard = true;
            }
        }

        if (!hasDiscoveryCard) {
            return;
        }

        PrefetchManager.prefetch("prefetch_discovery_1",
                NGRequest.createMtop("mtop.brivovia.cscore.game.discovery")
                        .put("page", 1));
    }

    //预拉xzb、yyb、xpb三个榜单的第一页数据
    public void preloadRankListData() {
        // A zero-delay post runs the loop on a later main-thread turn instead of inside the
        // current call.
        TaskExecutors.postToMainDelayed(0L, new Runnable() {
            @Override
            public void run() {
                for (CategoryRankTag categoryRankTag : mTabListLiveData.getValue()) {
                    if (!"xzb".equals(categoryRankTag.getTag()) && !"yyb".equals(categoryRankTag.getTag()) && !"xpb".equals(categoryRankTag.getTag())) {
                        continue;
                    }
                    // Only the three tags checked above are fetched, each as page 1 with size 20,
                    // matching RankListViewModel's page size.
                    FindGameRequests.requestRankList(getRequestRank(categoryRankTag), 1, 20, new DataCallback<RankList>() {
                        @Override
                        public void onSuccess(RankList data) {
                            // Failures store nothing, so RankListViewModel.firstLoadData finds no
                            // cached page and falls back to a network refresh.
                            mRankListData.put(categoryRankTag.getTag(), data);
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMessage) {

                        }
                    });
                }
            }
        });
    }

    public void setFragmentCreateTime(long startTime) {
        mFragmentCreateTime = startTime;
    }

    @Override
    public Bundle getBizLogBundle() {
        return null;
    }

    @Override
    public String getPageName() {
        // The page monitor uses this as the page name for this view model.
        return "zyx";
    }

    @Override
    public String getSimpleName() {
        return "FindGameHomeFragment";
    }
}
