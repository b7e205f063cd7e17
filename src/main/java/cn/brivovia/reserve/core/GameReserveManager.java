/*
 * Keeps a process-wide cache of the ids of games the logged-in account has reserved. The cache is
 * filled from a server list request and then kept current by notifications. The first getInstance
 * builds the singleton, registers for account, reserve-success, webview and unreserve
 * notifications, and starts a fetch. Login triggers a clearing refetch and logout clears the
 * cache, while success and unreserve notifications add or remove single ids. The flags
 * underRequest, pendingClear and hasInitComplete coordinate fetches, so that a clear request is
 * never lost while a fetch is in flight.
 */
package cn.brivovia.reserve.core;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountCommonConst;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.ListResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import log.Logger2;
import app.keys2.BundleUtils2;

public class GameReserveManager implements INotify {


    /**
     * Reserved game ids in insertion order, with no duplicates. It is the same queue instance that
     * getGameReserveInfo hands to callers, so callers see later changes.
     */
    private ConcurrentLinkedQueue<Integer> mReserveGameList = new ConcurrentLinkedQueue<>();
    // 是否已经完成了初始化
    private boolean hasInitComplete = false;
    /**
     * Guards against overlapping fetches. A call made during a fetch is dropped, not queued, unless
     * it asked to clear; then a clearing fetch runs once the current one ends.
     */
    private boolean underRequest = false;
    /**
     * Set when a clearing fetch was requested while another fetch ran; the running fetch's
     * callback then discards its own result and starts the clearing fetch.
     */
    private boolean pendingClear = false;

    /**
     * Construction has side effects: it registers listeners and starts a server fetch. The holder
     * class delays both until the first getInstance call.
     */
    private GameReserveManager() {
        init();
    }

    public static GameReserveManager getInstance() {
        return SingletonHolder.instance;
    }

    public static final class SingletonHolder {
        public static GameReserveManager instance = new GameReserveManager();

        private SingletonHolder() {
        }
    }

    private void init() {
        Logger2.debug("GameReserve### init");
        registerNotification();

        // needClear is true, so a successful first load also broadcasts a status change; if the
        // user is logged out, nothing is fetched yet.
        updateGameReserveInfoFromServer(true);
    }

    private void registerNotification() {
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_account_status_change", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("notify_base_biz_game_reserve_success", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_webview_event_triggered", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("unreserve_game", this);
    }

    private void updateGameReserveInfoFromServer(final boolean needClear) {
        Logger2.debug("GameReserve### updateGameReserveInfo begin:" + needClear);
        // Logged-out calls do nothing and leave hasInitComplete false, so the next
        // getGameReserveInfo tries again.
        if (!AccountHelper.getAccountManager().isLogin()) {
            return;
        }
        // Example: a non-clearing fetch from getGameReserveInfo is running when a login
        // notification asks for a clear. pendingClear is set, the first response is thrown away,
        // and a clearing fetch follows; a non-clearing call made meanwhile is simply dropped.
        if (underRequest) {
            if (needClear) {
                pendingClear = true;
            }
            Logger2.debug("GameReserve### updateGameReserveInfo is asking return");
            return;
        }

        // The flag is reset in both callbacks, so a request that never calls back would block all
        // later fetches.
        underRequest = true;
        NGRequest.createMtop("mtop.selberix.ng.game.discover.reserve.getReserveList")
                .execute(new DataCallback<ListResult<Integer>>() {
                    @Override
                    public void onSuccess(ListResult<Integer> resultData) {
                        underRequest = false;
                        // The result is discarded because it may belong to the old account; the
                        // clearing refetch replaces it.
                        if (pendingClear) {
                            pendingClear = false;
                            updateGameReserveInfoFromServer(true);
                            return;
                        }
                        if (resultData == null) {
                            return;
                        }
                        final List<Integer> datas = resultData.getList();
                        if (datas != null && !datas.isEmpty()) {
                            // 添加游戏预约信息，需要先清空之前的列表,然后在加入新的游戏
                            hasInitComplete = true;
                            // A clearing fetch replaces the cache and notifies listeners. A
                            // non-clearing fetch only merges new ids and sends no notification.
                            if (needClear) {
                                    clearGameReserveInfo();
                            }
                            addGameReserveInfo(datas);
                            if (needClear) {
                                FrameworkManager.getInstance().getEnvironment().sendNotification(
                                        Notification2.create("notify_base_biz_game_reserve_status_change")
                                );
                            }
                        } else {
                            // 当前列表为空，要清空之前的数据
                            if (needClear) {
                                // An empty server list leaves hasInitComplete false, so each later
                                // getGameReserveInfo triggers another fetch.
                                clearGameReserveInfo();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String msg) {
                        // 请求失败，则当前需要重新初始化
                        hasInitComplete = false;
                        // Failure marks the cache uninitialised, so the next read refetches; a
                        // pending clear is still honoured.
                        underRequest = false;
                        if (pendingClear) {
                            pendingClear = false;
                            updateGameReserveInfoFromServer(true);
                        }
                    }
                });
    }

    /**
     * 防重添加
     *
     * @param gameId
     */
    public void addGameReserveInfo(int gameId) {
        // contains scans the queue, so adding costs time linear in the cache size; an id that is
        // already present is skipped.
        if (!mReserveGameList.contains(gameId)) {
            mReserveGameList.add(gameId);
        }
    }

    /**
     * 防重添加
     *
     * @param ids
     */
    public void addGameReserveInfo(List<Integer> ids) {
        if (ids != null && ids.size() > 0) {
            for (Integer id : ids) {
                addGameReserveInfo(id);
            }
        }
    }

    public void clearGameReserveInfo() {
        mReserveGameList.clear();
    }

    public ConcurrentLinkedQueue<Integer> getGameReserveInfo() {
        // 当使用到游戏预约信息时，调用者应该主动初始化
        if (!hasInitComplete) {
            // Reading before a successful non-empty load starts a background fetch, but the
            // current, possibly empty, queue is returned at once.
            updateGameReserveInfoFromServer(false);
        }
        return mReserveGameList;
    }

    /**
     * Unlike getGameReserveInfo, this never starts a fetch and answers from the cache as it
     * stands.
     */
    public boolean hasReserved(int gameId) {
        // 直接通过当前缓存列表判断
        return mReserveGameList.contains(gameId) ? true : false;
    }

    /**
     * 登录状态变更或预约成功消息
     *
     * @param unifyNotification
     */
    @Override
    public void onNotify(Notification2 unifyNotification) {
        if ("base_biz_account_status_change".equals(unifyNotification.name)) {
            String status = unifyNotification.bundle.getString("account_status");
            // The account status string is compared with the enum names. Login refetches with a
            // clear; logout empties the cache and tells the UI to refresh.
            if (AccountCommonConst.Status.LOGINED.toString().equals(status)) {
                updateGameReserveInfoFromServer(true);
            } else if (AccountCommonConst.Status.UNLOGINED.toString().equals(status)) {
                // 清空预约游戏
                clearGameReserveInfo();
                FrameworkManager.getInstance().getEnvironment().sendNotification(
                        Notification2.create("notify_base_biz_game_reserve_status_change")
                );
            }
        } else if ("notify_base_biz_game_reserve_success".equals(unifyNotification.name)) {
            // Ids broadcast by GameReserveController.sendReserveResult after a successful
            // reservation; a null list is ignored by addGameReserveInfo.
            ArrayList<Integer> gameIds = unifyNotification.bundle.getIntegerArrayList("game_id_list");
            addGameReserveInfo(gameIds);
        } else if ("base_biz_webview_event_triggered".equals(unifyNotification.name)) {
            String eventType = unifyNotification.bundle.getString("event_type");
            String eventData = unifyNotification.bundle.getString("event_data");
            if ("game_reserve_success".equals(eventType)) {
                List<Integer> localIds;
                // Expects event data like {"gameIds":[1,2]}, which adds 1 and 2. A null parse
                // result or a missing array returns early, and malformed JSON or non-integer
                // entries throw RuntimeException, which is logged and ignored.
                try {
                    JSONObject jsonObject = JSON.parseObject(eventData);
                    if (jsonObject == null) {
                        return;
                    }
                    JSONArray ids = jsonObject.getJSONArray("gameIds");
                    if (ids == null) {
                        return;
                    }
                    localIds = ids.toJavaList(Integer.class);
                } catch (RuntimeException e) {
                    Logger2.debug("GameReserve### invalid event data");
                    return;
                }
                addGameReserveInfo(localIds);
            }
        } else if ("unreserve_game".equals(unifyNotification.name)) {
            // The int is boxed, so the queue removes the matching id value rather than a position.
            // A status-change notification is sent even when the id is 0 or was never cached.
            int gameId = BundleUtils2.getInt(unifyNotification.bundle, "gameId");
            if (gameId != 0) {
                mReserveGameList.remove(gameId);
            }
            // 通知界面更新
            FrameworkManager.getInstance().getEnvironment().sendNotification(
                    Notification2.create("notify_base_biz_game_reserve_status_change")
            );
        }
    }

    /**
     * Merges the ids into the cache with the same duplicate check as addGameReserveInfo(List); it
     * neither clears the cache nor sends a notification.
     */
    public void updateGameReserveInfo(List<Integer> list) {
        if (list != null && list.size() > 0) {
            for (Integer id : list) {
                if (!mReserveGameList.contains(id)) {
                    mReserveGameList.add(id);
                }
            }
        }
    }
}
