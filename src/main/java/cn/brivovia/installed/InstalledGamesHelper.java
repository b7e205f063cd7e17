/*
 * Answers installed-game queries (lookup by package name or game id, the full list, an installed
 * check) from a map of package name to InstalledGameInfo, and lets callers wait until game
 * identification has finished. In the main process the map is fetched from GameInfoExecutor
 * through IpcClient and cached until a changed notification marks it dirty. In any other process
 * it is copied from IdentifyGameManager on each call. Listeners registered before initialisation
 * are queued, and on the init-complete notification each gets the list once and is then removed.
 */
package cn.brivovia.installed;

import android.os.Bundle;
import android.text.TextUtils;

import account.FeatureSwitch;
import account.IpcClient;
import app.activity.FrameworkManager;
import app.activity.Notification2;
import log.Logger2;

import cn.brivovia.installed.core.GameInfoExecutor;
import cn.brivovia.installed.core.IdentifyGameManager;
import cn.brivovia.installed.pojo.InstalledGameInfo;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 已安装游戏查询类
 */
public class InstalledGamesHelper implements INotify {

    /**
     * Last map fetched over IPC in the main process; it is replaced, not cleared, on each refetch
     * and is not used in other processes.
     */
    private ConcurrentHashMap<String, InstalledGameInfo> mInstalledGameCache = null;
    private static volatile InstalledGamesHelper sInstalledGamesHelper;
    /**
     * Starts true so the first main-process lookup fetches; the changed notification sets it true
     * again, and it becomes false only after a non-empty fetch.
     */
    private boolean mInstalledGameMapDirty = true;
    /**
     * Listeners waiting for identification to finish; each is held only until dispatchListener
     * delivers the list once.
     */
    private List<InstalledGamesListener> mListenerLister = new ArrayList<>();
    private boolean mIsMainProcess;

    /**
     * Only the main-process instance subscribes to the two notifications, so cache invalidation
     * and listener dispatch happen only there.
     */
    private InstalledGamesHelper(boolean isMainProcess) {
        this.mIsMainProcess = isMainProcess;
        if (isMainProcess) {
            FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_notify_installed_game_changed", this);
            FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_notify_installed_game_init_complete", this);
        }
    }

    /**
     * Runs on the init-complete notification: every queued listener gets a freshly built list,
     * then all are unregistered, so a listener is called once per successful registerListener.
     */
    private void dispatchListener() {
        for (InstalledGamesListener listener: mListenerLister) {
            listener.onGamesLoaded(getInstalledGameList());
        }
        // 遍历副本，避免在遍历时移除元素
        for (InstalledGamesListener listener: new ArrayList<>(mListenerLister)) {
            unregisterListener(listener);
        }
    }

    /**
     * 已安装游戏查询类对象初始化
     */
    public static InstalledGamesHelper getInstance() {
        // Double-checked locking; the volatile field makes sure other threads see a fully built
        // instance, and the process flag is read once, on first use.
        if (sInstalledGamesHelper == null) {
            synchronized (InstalledGamesHelper.class) {
                if (sInstalledGamesHelper == null) {
                    boolean isInMainProcess = FeatureSwitch.getInstance().isMainProcess();
                    sInstalledGamesHelper = new InstalledGamesHelper(isInMainProcess);
                }
            }
        }

        return sInstalledGamesHelper;
    }

    /**
     * The main process asks the executor over IPC and treats a null reply as not yet initialised;
     * other processes query IdentifyGameManager directly.
     */
    private boolean hasInit() {
        if (mIsMainProcess) {
            Bundle params = new Bundle();
            params.putInt("cmd", GameInfoExecutor.CHECK_INIT);
            Bundle result = IpcClient.getInstance().execute(GameInfoExecutor.class, params);

            if (result != null) {
                return result.getBoolean("bundle_key_installed_game_inited", false);
            } else {
                return false;
            }
        }
        return IdentifyGameManager.getInstance().isInitCompleted();
    }

    /**
     * Sends the refresh command and ignores the reply; this method does not mark the cache dirty,
     * only the changed notification does.
     */
    public void forceSync() {
        Bundle params = new Bundle();
        params.putInt("cmd", GameInfoExecutor.FORCE_REFRESH);
        IpcClient.getInstance().execute(GameInfoExecutor.class, params);
    }

    /*
     * 功能：根据包名获取安装在手机上的游戏信息
     * 输入：packageName 包名
     * 输出：
     * */
    public InstalledGameInfo getInstalledGameByPackageName(String packageName) {
        // Null or empty names return null before any map fetch or IPC call.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        Map<String, InstalledGameInfo> map = getInstalledGameListMap();
        return map != null ? map.get(packageName) : null;
    }

    /*
     * 功能：根据游戏id获取手机上游戏安装包名称
     * 输入：gameid 游戏id
     * 输出：
     * */
    public String getInstalledPackageName(int gameId) {
        Map<String, InstalledGameInfo> installedGameInfos = getInstalledGameListMap();
        // Linear scan: if several entries share a game id, the first one in map iteration order
        // wins, and no match returns an empty string rather than null.
        if (installedGameInfos != null && installedGameInfos.values() != null && !installedGameInfos.values().isEmpty()) {
            //已安装包
            for (InstalledGameInfo info : installedGameInfos.values()) {
                if (gameId == info.gameId) {
                    return info.packageName;
                }
            }
        }
        return "";
    }

    /*
     * 功能：根据游戏id获取手机上游戏是否安装
     * 输入：gameid 游戏id
     * 输出：
     * */
    public boolean isInstalled(int gameId) {
        // True if any entry has this game id; a null or empty map gives false.
        boolean installed = false;
        Map<String, InstalledGameInfo> mInstalledGameInfos = getInstalledGameListMap();
        if (mInstalledGameInfos != null
                && mInstalledGameInfos.values() != null
                && !mInstalledGameInfos.values().isEmpty()) {
            //已安装包
            for (InstalledGameInfo info : mInstalledGameInfos.values()) {
                if (gameId == info.gameId) {
                    installed = true;
                }
            }
        }
        return installed;
    }

    /*
     * 功能：获取安装在手机上的游戏信息列表
     * 输出：
     * */
    public List<InstalledGameInfo> getInstalledGameList() {
        // Always returns a new list, empty rather than null when the map is unavailable, so
        // callers may change it freely.
        Map<String, InstalledGameInfo> mInstalledGameInfos = getInstalledGameListMap();
        List<InstalledGameInfo> gameInfoList = new ArrayList<>();
        if (mInstalledGameInfos != null){
            gameInfoList.addAll(mInstalledGameInfos.values());
        }
        return gameInfoList;
    }

    /*
     * 功能：获取已安装游戏映射集合
     * 输出：ConcurrentHashMap<String, InstalledGameInfo> 游戏包名对应游戏信息列表
     * */
    public ConcurrentHashMap<String, InstalledGameInfo> getInstalledGameListMap() {
        // Can return null: in the main process when the IPC reply is null or empty, and elsewhere
        // when IdentifyGameManager returns null.
        ConcurrentHashMap<String, InstalledGameInfo> result = null;
        if (mIsMainProcess) {
            if (mInstalledGameMapDirty) {
                Bundle params = new Bundle();
                params.putInt("cmd", GameInfoExecutor.GET_INSTALLED_GAME_MAP);
                Bundle extras = IpcClient.getInstance().execute(GameInfoExecutor.class, params);
                //增加反序列化classLoader
                if (extras != null) {
                    // Sets the class loader so the serialized map's InstalledGameInfo values can
                    // be rebuilt from the Bundle.
                    extras.setClassLoader(InstalledGameInfo.class.getClassLoader());
                }
                Map<String, InstalledGameInfo> map = (Map<String, InstalledGameInfo>) (extras != null ? extras.getSerializable("bundle_key_installed_game_map") : null);

                // 过滤null键值，ConcurrentHashMap不能包含null
                mInstalledGameCache = new ConcurrentHashMap<String, InstalledGameInfo>();
                // Only a non-empty reply clears the dirty flag; an empty or missing one returns
                // null and leaves the flag set, so the next call asks again. Example: a reply of
                // three entries, one with a null key, caches two and stops refetching until the
                // next changed notification.
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, InstalledGameInfo> entry : map.entrySet()) {
                        String key = entry.getKey();
                        InstalledGameInfo value = entry.getValue();
                        if (key != null && value != null) {
                            mInstalledGameCache.put(key, value);
                        }
                    }
                    result = mInstalledGameCache;
                    mInstalledGameMapDirty = false;
                } else {
                    // 返回为空时记录日志
                    if(Logger2.isDebugEnabled()){
                        Logger2.warn("getInstalledGameListMap IPC return null or empty");
                    }
                }
            } else {
                // Clean cache: no IPC is made, and every caller gets this same map instance.
                result = mInstalledGameCache;
            }
        } else {
            Map<String, InstalledGameInfo> map = IdentifyGameManager.getInstance().getInstalledGames();
            if (map != null) {
                // Copied into a new map so callers cannot change IdentifyGameManager's map through
                // the result.
                result = new ConcurrentHashMap<>(map);
            }
        }

        return result;
    }

    /**
     * 根据游戏id，获取游戏名称
     */
    public String getGameNameByGameId(int gameId) {
        Map<String, InstalledGameInfo> map = getInstalledGameListMap();
        // Same first-match scan as getInstalledPackageName, returning the game name or an empty
        // string.
        if (map != null && map.values() != null && !map.values().isEmpty()) {
            for (InstalledGameInfo installedGameInfo : map.values()) {
                if (gameId == installedGameInfo.gameId) {
                    return installedGameInfo.gameName;
                }
            }
        }
        return "";
    }

    @Override
    public void onNotify(Notification2 notification2) {
        // 最新数据到达
        if ("base_biz_notify_installed_game_changed".equals(notification2.messageName)) {
            // Only marks the cache stale; the refetch happens lazily on the next lookup.
            mInstalledGameMapDirty = true;
        } else if ("base_biz_notify_installed_game_init_complete".equals(notification2.messageName)) {
            Logger2.debug("IdentifyGameManager fore installed game init complete");
            dispatchListener();
        }
    }

    public void registerListener(InstalledGamesListener listener) {
        // If identification is done, the listener is called at once and not kept; otherwise it is
        // queued, skipping duplicates, until the init-complete notification.
        boolean hasInit = hasInit();
        Logger2.debug("IdentifyGameManager registerListener:" + hasInit);
        if (hasInit) {
            listener.onGamesLoaded(getInstalledGameList());
        } else if(!mListenerLister.contains(listener)){
            mListenerLister.add(listener);
        }
    }

    public void unregisterListener(InstalledGamesListener listener) {
        // Removing a listener that is not queued has no effect.
        mListenerLister.remove(listener);
    }

    public interface InstalledGamesListener{
        void onGamesLoaded(List<InstalledGameInfo> list);
    }
}
