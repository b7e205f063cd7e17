/*
 * Holds the top-level tab list for the find-game page and uses it to warm up the sub-tabs.
 * loadTabData fetches the tabs through FindGameModel, publishes them in mTabListLiveData and moves
 * the shared mState through start, success or failure; failures are also reported to the
 * PageMonitor. Once a non-empty list exists, preloadSubFragmentData runs the per-tab prefetches a
 * single time. Each prefetch first checks that its tab id appears in the list, then hands a
 * first-page request to PrefetchManager under a fixed key. The instance can be reached through
 * getActivityViewModel, and preload() and firstLoadData() are the two ways to start loading.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.viewmodel;

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import cn.brivovia.gamemanager.business.common.viewmodel.NGStatViewModel;
import cn.brivovia.gamemanager.modules.main.home.findgamenew.root.FindGameModel;
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.opentest.pojo.CategoryTabItem;
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.opentest.pojo.CategoryTabItemList;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;

import app.CollectionUtils;
import app.activity.FrameworkManager;
import app.prefetch.PrefetchManager;
import preload.Preloadable;

import java.util.List;

import monitor.PageMonitor;

/**
 * 找游戏页面的ViewModel，一级Tab获取成功后预取各子Tab的数据
 */
public class FindGameViewModel extends NGStatViewModel implements Preloadable, PageMonitor.PageMonitorListener {
    private FindGameModel mModel;
    private MutableLiveData<List<CategoryTabItem>> mTabListLiveData;
    private PageMonitor mPageMonitor;
    /**
     * Set once the sub-tab prefetches have run, so a second tab load or call never prefetches
     * again.
     */
    private boolean mHasPreloadSubFragment;
    /**
     * Only written by setFragmentCreateTime; stays 0 until then and is what getCreateTime reports.
     */
    private long mFragmentCreateTime;

    public FindGameViewModel() {
        mModel = new FindGameModel();
        mTabListLiveData = new MutableLiveData<>();
        mPageMonitor = new PageMonitor(this);
        mHasPreloadSubFragment = false;
    }

    /**
     * Scopes the instance to the current activity's ViewModelStore, so every caller within one
     * activity shares one tab list and one preload flag. The cast requires the current activity to
     * implement ViewModelStoreOwner, and NewInstanceFactory needs the public no-argument
     * constructor.
     */
    public static FindGameViewModel getActivityViewModel() {
        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        return new ViewModelProvider(((ViewModelStoreOwner) activity).getViewModelStore(), new ViewModelProvider.NewInstanceFactory())
                .get(FindGameViewModel.class);
    }

    /**
     * Precondition: the tab list is non-null, which preloadSubFragmentData ensures before calling.
     * The request is built only when some tab has id "kc".
     */
    private void preloadOpenTestData() {
        boolean isExist = false;
        for (CategoryTabItem categoryTabItem : mTabListLiveData.getValue()) {
            if ("kc".equals(categoryTabItem.getTabId())) {
                isExist = true;
            }
        }
        if (!isExist) {
            return;
        }
        String key = "prefetch_open_test";
        NGRequest request = NGRequest.createMtop("mtop.selberix.ng.game.discover.coming.list")
                .put("type", "ALL")
                .put("page", 1);
        PrefetchManager.prefetch(key, request);

    }

    private void preloadSubFragmentData() {
        // Runs at most once per instance. The flag is set only once a tab list is loaded, so a
        // call made before the tabs arrive leaves the preload to the call that follows them.
        if (mHasPreloadSubFragment) return;

        // A null or empty list leaves the flag unset, so the call made from loadTabData's success
        // callback can still do the work.
        if (!CollectionUtils.isEmpty(mTabListLiveData.getValue())) {
            mHasPreloadSubFragment = true;
            try {
                preloadDiscovery();
                preloadRankListData();
                preloadCategory();
                // The four prefetches share one try block, so an exception in one skips every
                // prefetch after it, and the flag stays set.
                preloadOpenTestData();
            } catch (Exception e) {
                //ignore exception
            }


        }

    }

    /**
     * On a cold start the list is empty, so the preload is a no-op and loadTabData's success
     * callback does it instead. If preload() already filled the list, this call does the prefetch
     * and loadTabData returns early.
     */
    public void firstLoadData() {
        preloadSubFragmentData();
        loadTabData();
    }

    @Override
    public long getCreateTime(String s) {
        return mFragmentCreateTime;
    }

    @Override
    public Bundle getBizLogBundle() {
        return null;
    }

    @Override
    public String getPageName() {
        return "zyx";
    }

    @Override
    public String getSimpleName() {
        return "FindGameHomeFragment";
    }

    public PageMonitor getPageMonitor() {
        return mPageMonitor;
    }

    public MutableLiveData<List<CategoryTabItem>> getTabListLiveData() {
        return mTabListLiveData;
    }

    public void loadTabData() {
        // Tabs already loaded means no new request. A failed load leaves the list empty, so a
        // later call retries.
        if (mTabListLiveData.getValue() != null && mTabListLiveData.getValue().size() > 0) {
            return;
        }
        mState.setValue(NGStatViewModel.LoadState.START_LOADING);
        mModel.loadCategoryTabs(new DataCallback<CategoryTabItemList>() {
            @Override
            public void onSuccess(CategoryTabItemList list) {
                // A null body or an empty tab list is routed through onFailure with an empty error
                // code, so it is handled like a network failure.
                if (list == null || CollectionUtils.isEmpty(list.getTabs())) {
                    onFailure("", "返回数据为空");
                    return;
                }
                // The state switches to success before the list is published, and the prefetch
                // runs only after the list is set because it reads mTabListLiveData.
                mState.setValue(NGStatViewModel.LoadState.LOAD_SUCCESS);
                mTabListLiveData.setValue(list.getTabs());
                preloadSubFragmentData();
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (mPageMonitor != null)
                    mPageMonitor.reportLoadFailed(errorCode, errorMessage, "找游戏顶部导航栏");
                mState.setValue(NGStatViewModel.LoadState.LOAD_FAILED_ERROR);
            }
        });
    }

    public void setFragmentCreateTime(long fragmentCreateTime) {
        this.mFragmentCreateTime = fragmentCreateTime;
    }

    @Override
    public boolean needPreload() {
        // True while the list is null or empty; preload() then starts loadTabData.
        return CollectionUtils.isEmpty(mTabListLiveData.getValue());
    }

    @Override
    public void preload() {
        loadTabData();
    }

    /**
     * Needs a loaded tab list. Prefetches only when a tab with id "fl" exists, using fixed
     * first-page filter values.
     */
    public void preloadCategory() {
        boolean isExist = false;
        for (CategoryTabItem categoryTabItem : mTabListLiveData.getValue()) {
            if ("fl".equals(categoryTabItem.getTabId())) {
                isExist = true;
            }
        }
        if (!isExist) {
            return;
        }
        String key = "prefetch_category";
        NGRequest request = NGRequest.createMtop("mtop.selberix.ng.game.discover.category.list")
                .put("categoryId", "10001")
                .put("orderBy", "default")
                .put("isNewGame", "ALL")
                .put("isHighScore", "ALL")
                .put("page", 1);
        PrefetchManager.prefetch(key, request);
    }

    /**
     * Same pattern as preloadCategory, keyed on the "discovery" tab id and requesting page 1.
     */
    public void preloadDiscovery() {
        boolean isExist = false;
        for (CategoryTabItem categoryTabItem : mTabListLiveData.getValue()) {
            if ("discovery".equals(categoryTabItem.getTabId())) {
                isExist = true;
            }
        }
        if (!isExist) {
            return;
        }
        String key = "prefetch_discovery_new_1";
        NGRequest request = NGRequest.createMtop("mtop.selberix.ng.game.discover.discovery")
                .put("page", 1);
        PrefetchManager.prefetch(key, request);
    }

    public void preloadRankListData() {
        for (CategoryTabItem categoryTabItem : mTabListLiveData.getValue()) {
            if ("rank".equals(categoryTabItem.getTabId())) {
            }
        }
    }
}
