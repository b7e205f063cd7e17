/*
 * Backs the playing-games list: refresh asks a MyPlayingGameEntityModel for list items, replaces
 * the shared adapter list with them, and sets the success, empty or error state.
 * getMyGameViewModel scopes an instance to the current activity's view model store. From
 * construction until onCleared the instance listens for installed-game changes, and each one
 * triggers a swipe-style refresh. A single in-flight flag makes overlapping refreshes return
 * early.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.viewmodel;

import android.app.Activity;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import cn.gardero.hradapter.model.AdapterList;
import cn.brivovia.gamemanager.business.common.viewmodel.NGPreloadListViewModel;
import cn.brivovia.gamemanager.modules.main.home.mine.fragment.MyPlayingGameFragment;
import cn.brivovia.gamemanager.modules.main.home.mine.model.MyPlayingGameEntityModel;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.protocal.model.PageInfo;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import app.CollectionUtils;

import app.activity.Notification2;
import app.activity.FrameworkManager;

import java.util.List;

import item.ListItem;

public class MyPlayingGameViewModel extends NGPreloadListViewModel implements INotify {

    private MyPlayingGameEntityModel mPlayingGameModel = new MyPlayingGameEntityModel();
    public final AdapterList<ListItem> mAdapterList = new AdapterList<>();

    private boolean mIsRequesting = false;

    public static MyPlayingGameViewModel getMyGameViewModel() {
        // The current activity must be a ViewModelStoreOwner, or the cast throws
        // ClassCastException; repeated calls within the same activity return the same instance.
        Activity currentActivity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();

        return new ViewModelProvider(((ViewModelStoreOwner) currentActivity).getViewModelStore(), new ViewModelProvider.NewInstanceFactory())
                .get(MyPlayingGameViewModel.class);
    }

    public MyPlayingGameViewModel() {
        // Registered in the constructor and unregistered in onCleared, so the listener lives as
        // long as the view model.
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_notify_installed_game_changed", this);
    }

    public void firstLoadData() {
        refresh(false);
    }

    @Override
    public String getSimpleName() {
        return MyPlayingGameFragment.class.getSimpleName();
    }

    /**
     * 是否需要开启预加载
     */
    @Override
    public boolean needPreload() {
        // Preloading is requested only while no items are held.
        return mAdapterList.isEmpty();
    }

    @Override
    public String getPageName() {
        return "wd";
    }

    @Override
    public void onCleared() {
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("base_biz_notify_installed_game_changed", this);
        super.onCleared();
    }

    @Override
    public void onNotify(Notification2 n) {
        String notify = n.key;
        if ("base_biz_notify_installed_game_changed".equals(notify)) {
            refresh(true);
        }
    }

    @Override
    public void refresh(boolean bySwipe) {
        // While a request is pending the call returns before super.refresh, so the base-class
        // refresh is skipped as well.
        if (mIsRequesting) {
            return;
        }
        mIsRequesting = true;
        setStartRefreshState(bySwipe);

        mPlayingGameModel.refresh(false, new ListDataCallback<List<ListItem>, PageInfo>() {
            @Override
            public void onSuccess(List<ListItem> nodes, PageInfo page) {
                mIsRequesting = false;
                // An empty result clears the previously shown items and only sets the empty state
                // when an active observer exists.
                if (CollectionUtils.isEmpty(nodes)) {
                    mAdapterList.clear();
                    if (mState.hasActiveObservers()) {
                        setLoadEmptyState();
                    }
                } else {
                    setLoadSuccessState();
                    mAdapterList.clear();
                    mAdapterList.setAll(nodes);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                mIsRequesting = false;
                // The error state is set only when the state has observers, and the items already
                // shown are kept.
                if (mState.hasObservers()) {
                    setLoadErrorState(code, message);
                }
            }
        });

        super.refresh(bySwipe);
    }

    public void setReloadFlag(boolean reloadFlag) {
        // Forwarded to the entity model, which decides how the flag affects later loads.
        mPlayingGameModel.setReloadFlag(reloadFlag);
    }
}
