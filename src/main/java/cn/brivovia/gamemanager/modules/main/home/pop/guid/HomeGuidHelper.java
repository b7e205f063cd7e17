/*
 * Shows at most one guide bubble at a time above a home bottom tab, and logs how each tab is
 * exposed and clicked. The bubble list comes from HomeBottomGuidMode through LiveData. The
 * observer reads the tab ids already shown from key-value storage on a worker thread, then on the
 * main thread puts the remaining bubbles in the pending map and tries to show one. Showing is
 * retried on the "pop_window_nodes_over" notification and on foreground, and is refused while
 * another popup window is up. Clicking the bubble's tab records and persists its id, then
 * dismisses the bubble.
 */
package cn.brivovia.gamemanager.modules.main.home.pop.guid;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import cn.brivovia.gamemanager.business.common.ui.tablayout.BottomPopupGuidView;
import cn.brivovia.gamemanager.modules.main.home.HomeFragment;
import cn.brivovia.gamemanager.modules.main.home.pop.ad.model.pojo.GuidBubbleList;
import cn.brivovia.gamemanager.modules.main.home.pop.guid.model.HomeBottomGuidMode;
import cn.brivovia.gamemanager.modules.main.home.pop.popnode.PopupDialogController;
import cn.brivovia.gamemanager.modules.main.home.view.HomeBottomTab;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.atlog.BizLogBuilder;

import app.CollectionUtils;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import app.threads2.TaskExecutors;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.prefs2.SdkEnvironment;

import ui2.DensityUtils;

public class HomeGuidHelper implements INotify {

    /**
     * 当前展示的精灵球气泡
     */
    private BottomPopupGuidView mGuidPopupView;

    private final HomeFragment mHomeFragment;
    private final HomeBottomTab mHomeBottomTab;

    /**
     * Source of the bubble list; its LiveData is observed with the fragment as lifecycle owner.
     */
    private final HomeBottomGuidMode mMode = new HomeBottomGuidMode();


    /**
     * 已展示的精灵球
     */
    private final List<String> mHasShowedGuidCache = new ArrayList<>(5);
    /**
     * 本次需要显示的精灵球
     */
    private final HashMap<String, GuidBubbleList.GuidBubbleInfo> mNeedShowGuidCache = new HashMap<>(5);

    /**
     * Storage key whose value is a Gson JSON array of the tab ids whose bubble was dismissed by a
     * click.
     */
    private final String PERF_SHOW_GUID_TAB = "guid_tab_id_list";

    public HomeGuidHelper(HomeFragment homeFragment, HomeBottomTab homeBottomTab) {
        this.mHomeFragment = homeFragment;
        this.mHomeBottomTab = homeBottomTab;
    }

    /**
     * The notification and the observer are registered before the request is sent; unInit only
     * undoes the notification registration.
     */
    public void init() {
        registerNotify();
        initObserver();
        initTabEvent();

        loadHomeBottomGuid();
    }

    /**
     * True from showGuidPopView building a view until dismissGuidView clears it.
     */
    public boolean isShow() {
        return mGuidPopupView != null;
    }

    public void onForeground() {
        triggerFindGameBubbleInfo();
    }

    private void initTabEvent() {
        // Every tab selection is logged as a click; only a click on the tab that owns the visible
        // bubble marks that bubble as done.
        mHomeBottomTab.addTabSelectListener((position, tabItem) -> {
            statGuidTabEvent("click", tabItem);
            // 当前精灵球框展示的精灵球Tab被点击，那么就关闭精灵球气泡
            if (mGuidPopupView != null && mGuidPopupView.getBuilderId().equals(tabItem.tabId)) {
                // The id stays in the persisted list, so on later loads initNeedShowGuidList skips
                // this tab.
                mHasShowedGuidCache.add(tabItem.tabId);
                updateShowGuidList(mHasShowedGuidCache);
                removeNeedShowTabInfo(tabItem.tabId);
                dismissGuidView();
            }
        });
    }


    private void initObserver() {
        mMode.getGuidBubbleListLiveData().observe(mHomeFragment, new Observer<GuidBubbleList>() {
            @Override
            public void onChanged(GuidBubbleList guidBubbleList) {
                // Null data only triggers the exposure log, so the pending map and the shown list
                // keep their previous contents.
                List<GuidBubbleList.GuidBubbleInfo> data = guidBubbleList.getData();
                if (data == null) {
                    statGuidTabUnShowExpose();
                    return;
                }
                loadShowGuidList(new ResultCallback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> tabIds) {
                        // An empty or missing stored list leaves the in-memory list as it is
                        // rather than clearing it.
                        if (!CollectionUtils.isEmpty(tabIds)) {
                            mHasShowedGuidCache.clear();
                            mHasShowedGuidCache.addAll(tabIds);
                        }
                        // Example: the server returns home, forum and mine and storage holds
                        // ["home"]; the map gets forum and mine, and triggerBubbleEvent shows
                        // forum at END unless forum is the selected tab.
                        initNeedShowGuidList(mHasShowedGuidCache, data);

                        triggerBubbleEvent();

                        // 精灵球没展现的Tab需要上报一下曝光
                        statGuidTabUnShowExpose();
                    }
                });
            }
        });
    }

    /**
     * Returns true only when info exists, no pop window is showing, no bubble is visible, and the
     * selected tab differs from the bubble's tab.
     */
    private boolean canShowGuidPopup(@Nullable GuidBubbleList.GuidBubbleInfo info) {
        if (info == null) {
            return false;
        }
        // 当前有气泡弹窗正在显示，不展示
        if (PopupDialogController.getInstance().isPopWindowShowing()) {
            return false;
        }

        // 当前精灵球已展示,不展示
        if (mGuidPopupView != null) {
            return false;
        }

        int currentIndex = mHomeBottomTab.getCurrentIndex();
        List<HomeBottomTab.TabItem> tabInfoList = mHomeBottomTab.getTabInfoList();
        // An out-of-range index gives false.
        if (currentIndex >= 0 && currentIndex < tabInfoList.size()) {
            return !tabInfoList.get(currentIndex).tabId.equals(info.getTabId());
        }

        return false;
    }

    private void dismissGuidView() {
        if (mGuidPopupView != null) {
            // Clears the tab's showGuid flag before the view is dropped, because after this the id
            // can no longer be read.
            updateHomeBottomTabGuid(mGuidPopupView.getBuilderId(), false);
            mGuidPopupView.dismiss();
            mGuidPopupView = null;
        }
    }


    private void registerNotify() {
        FrameworkManager.getInstance().getEnvironment().registerNotification("pop_window_nodes_over", this);
    }

    private void unRegisterNotify() {
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("pop_window_nodes_over", this);
    }

    @Override
    public void onNotify(Notification2 notification) {
        // Pop windows block bubbles in canShowGuidPopup, so both triggers run again once they
        // finish.
        if (TextUtils.equals(notification.messageName, "pop_window_nodes_over")) {
            triggerBubbleEvent();
            triggerFindGameBubbleInfo();
        }
    }

    private void loadHomeBottomGuid() {
        mMode.loadHomeBottomGuid();
    }

    /**
     * 更新底部气泡tab
     */
    private void updateHomeBottomTabGuid(String tabId, boolean showGuid) {
        HomeBottomTab.TabItem tabItem = mHomeBottomTab.getTabInfo(tabId);
        if (tabItem != null) {
            tabItem.showGuid = showGuid;
            mHomeBottomTab.refreshTab(tabItem);
        }
    }

    /**
     * 触发展示气泡事件
     */
    public void triggerBubbleEvent() {
        // Checks tabs in a fixed order (live, findGame, home, forum, mine) and shows only the
        // first that may be shown.
        GuidBubbleList.GuidBubbleInfo liveInfo = mNeedShowGuidCache.get("live");
        if (canShowGuidPopup(liveInfo)) {
            showGuidPopView(liveInfo.getTabId(), liveInfo, Gravity.CENTER);
            return;
        }

        // A showable findGame bubble stops the chain without being shown here;
        // triggerFindGameBubbleInfo is what shows it, so the tabs after it stay quiet.
        GuidBubbleList.GuidBubbleInfo findGameInfo = mNeedShowGuidCache.get("findGame");
        if (canShowGuidPopup(findGameInfo)) {
            return;
        }

        GuidBubbleList.GuidBubbleInfo guidBubbleInfo = mNeedShowGuidCache.get("home");
        if (canShowGuidPopup(guidBubbleInfo)) {
            showGuidPopView(guidBubbleInfo.getTabId(), guidBubbleInfo, Gravity.START);
            return;
        }
        GuidBubbleList.GuidBubbleInfo forumGuid = mNeedShowGuidCache.get("forum");
        if (canShowGuidPopup(forumGuid)) {
            showGuidPopView(forumGuid.getTabId(), forumGuid, Gravity.END);
            return;
        }
        GuidBubbleList.GuidBubbleInfo mineGuid = mNeedShowGuidCache.get("mine");
        if (canShowGuidPopup(mineGuid)) {
            showGuidPopView(mineGuid.getTabId(), mineGuid, Gravity.END);
        }
    }

    /**
     * Runs on foreground and after pop windows; it does nothing while a live entry is pending.
     */
    private void triggerFindGameBubbleInfo() {
        GuidBubbleList.GuidBubbleInfo liveInfo = mNeedShowGuidCache.get("live");
        if (liveInfo == null) {
            // 发现tab如果有需要弹出的气泡的话，那么其他的bubble就不显示了
            GuidBubbleList.GuidBubbleInfo findGameInfo = mNeedShowGuidCache.get("findGame");
            if (canShowGuidPopup(findGameInfo) && mGuidPopupView == null) {
                showGuidPopView(findGameInfo.getTabId(), findGameInfo, Gravity.START);
            }
        }
    }

    /**
     * 展示精灵球气泡
     */
    private void showGuidPopView(String tabId, GuidBubbleList.GuidBubbleInfo info, int gravity) {
        // Without the tab's red point view no bubble is built and mGuidPopupView stays null, so a
        // later trigger may try again.
        View view = mHomeBottomTab.getRedPointView(tabId);
        if (view != null) {
            mGuidPopupView = new BottomPopupGuidView.Builder(view)
                    .setGravity(gravity)
                    .setText(info.getBubbleText())
                    .setBuilderId(info.getTabId())
                    .setFragment(mHomeFragment)
                    .setOffset(DensityUtils.dp2px(view.getContext(), 7.0F))
                    .build();
            // Sets showGuid on the tab, logs the exposure and broadcasts "on_show_home_guide".
            updateHomeBottomTabGuid(tabId, true);
            HomeBottomTab.TabItem tabItem = mHomeBottomTab.getTabInfo(tabId);
            statGuidTabEvent("show", tabItem);
            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.make("on_show_home_guide"));

        }
    }


    /************************* 以下代码与逻辑关系不大，为统计使用 ***********************/

    private void initNeedShowGuidList(List<String> filter, List<GuidBubbleList.GuidBubbleInfo> source) {
        // Rebuilt from scratch each time, keyed by tab id; with duplicate tab ids in the source
        // the last one wins.
        mNeedShowGuidCache.clear();
        for (GuidBubbleList.GuidBubbleInfo info : source) {
            if (!filter.contains(info.getTabId())) {
                mNeedShowGuidCache.put(info.getTabId(), info);
            }
        }
    }

    private void statGuidTabEvent(String type, HomeBottomTab.TabItem tabItem) {
        if (tabItem == null) {
            return;
        }
        BizLogBuilder builder = BizLogBuilder.make(type)
                .setArgs("card_name", tabItem.tabId)
                .setArgs("sub_card_name", tabItem.tabName);
        if ("show".equals(type)) {
            builder.eventOfItemExpro();
        } else {
            builder.eventOfItemClick();
        }
        // item_type is "1" for a tab without the visible bubble, "3" for the bubble's tab, and
        // "2_3" when that tab also has guidLottieJson.
        StringBuilder sb = new StringBuilder();

        if (isCurrentShow(tabItem)) {
            // 兼容type为3的情况，如果有lottie，那么就为2_3
            if (!TextUtils.isEmpty(tabItem.guidLottieJson)) {
                sb.append("2").append("_");
            }
            sb.append("3");

            // item_name is set only while the bubble's entry is still in the pending map.
            GuidBubbleList.GuidBubbleInfo bubble = mNeedShowGuidCache.get(tabItem.tabId);
            if (bubble != null) {
                builder.setArgs("item_name", bubble.getBubbleText());
            }
        }
        // 未命中精灵球系统则为1
        if (TextUtils.isEmpty(sb)) {
            sb.append("1");
        }
        builder.setArgs("item_type", sb);
        builder.commit();
    }


    /**
     * Logs a show event for each tab except the one carrying the visible bubble, whose exposure is
     * logged when it appears.
     */
    public void statGuidTabUnShowExpose() {
        for (HomeBottomTab.TabItem tabItem : mHomeBottomTab.getTabInfoList()) {
            if (isCurrentShow(tabItem)) {
                continue;
            }
            statGuidTabEvent("show", tabItem);
        }
    }

    private boolean isCurrentShow(HomeBottomTab.TabItem tabItem) {
        return mGuidPopupView != null && TextUtils.equals(mGuidPopupView.getBuilderId(), tabItem.tabId);
    }

    /************************* 以下代码与逻辑关系不大，为第一次展示的本地记录 ***********************/

    private void loadShowGuidList(ResultCallback<List<String>> callback) {
        // Storage is read off the main thread and the callback is posted back, so the observer's
        // work on the maps and views stays on the main thread.
        TaskExecutors.execute(() -> {
            final String data = SdkEnvironment.getInstance().getKeyValueStorage().get(PERF_SHOW_GUID_TAB, "");
            List<String> tabIds = null;
            if (!TextUtils.isEmpty(data)) {
                Type tabInfo = new TypeToken<List<String>>() {
                }.getType();
                tabIds = new Gson().fromJson(data, tabInfo);
            }
            List<String> finalTabIds = tabIds;
            TaskExecutors.postToMain(() -> {
                callback.onSuccess(finalTabIds);
            });
        });
    }

    private void updateShowGuidList(List<String> tabIds) {
        // Serializes the whole list on a worker thread and overwrites the stored value.
        TaskExecutors.execute(() -> {
            final String json = new Gson().toJson(tabIds);
            SdkEnvironment.getInstance().getKeyValueStorage().put(PERF_SHOW_GUID_TAB, json);
        });
    }

    private void removeNeedShowTabInfo(String tabId) {
        mNeedShowGuidCache.remove(tabId);
    }


    /**
     * Stops the pop window notification; the LiveData observer goes away with the fragment's
     * lifecycle.
     */
    public void unInit() {
        unRegisterNotify();
    }

    public interface ResultCallback<T> {
        void onSuccess(T data);
    }
}
