/*
 * Keeps an in-memory map of installed games, built from a persisted per-package JSON cache and
 * refreshed by sending the installed app list to a remote identify service. Package scan
 * completion reloads cached games and then runs an incremental identify, while install and
 * uninstall callbacks from InstalledPackageManager update the map and broadcast IPC notifications.
 * identifyGames chooses full or incremental mode, requestIdentify sends a gzip and Base64 encoded
 * app list, and saveIdentifyResults merges the answer into the game map, the non-game package
 * string and the cache before persisting them. After a successful identify, the upgradable
 * versions of known games are queried and stored for getUpgradableCount. A failed identify is
 * retried through a main-thread handler, with a delay that grows with the number of consecutive
 * failures.
 */
package cn.brivovia.installed.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import app.CollectionUtils;
import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.configs.RemoteConfig;
import app.prefs2.SdkEnvironment;
import app.threads2.TaskExecutors;
import app.util.BundleBuilder2;

import cn.brivovia.installed.config.IdentifyGameConfig;
import cn.brivovia.installed.pojo.IdentifyGameInfo;
import cn.brivovia.installed.pojo.InstalledAppInfo;
import cn.brivovia.installed.pojo.InstalledGameInfo;
import cn.brivovia.installed.pojo.PackageBlackList;
import cn.brivovia.library.ipc.notification.IPCNotificationTransfer;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.security.Base642;
import cn.brivovia.library.stat.BizLogBuilder2;
import cn.brivovia.library.util.GzipUtils;
import cn.brivovia.library.util.JsonUtil;
import cn.brivovia.library.util.TimeUtils2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 先加载本地缓存的游戏信息，然后使用mtop请求识别（forceRefresh的时候强制全量请求）
 */
public class IdentifyGameManager implements InstalledPackageManager.PackageInstallListener {
    /**
     * Key under which the whole gameInfoCache object is persisted as one string; it is read in the
     * constructor and rewritten by saveGameInfo and saveIdentifyResults.
     */
    public static final String PREFS_KEY_GAME_INFO_COLLECTION = "pref_game_id_info";

    /**
     * Key for the persisted notGamePackages string, to which saveIdentifyResults appends each new
     * name followed by a backtick.
     */
    public static final String PREFS_KEY_LOCAL_NOT_GAME_PACKAGES = "base_biz_local_not_game_packages";

    /**
     * 游戏信息缓存中的保留key，不是包名
     */
    public static final String SP_EFFECTIVE_TIME = "gids_effective_time";

    //配置中全量上传应用列表间隔的key值
    private static final String KEY_MAX_UPLOAD_APPS_INTERVAL = "max_upload_apps_interval";
    //没有配置key的默认值
    private static final long DEFAULT_UPLOAD_APPS_INTERVAL = 2 * 24 * 60 * 60 * 1000L;//两天

    //sp 最后一次全量识别的时间点key值
    private static final String KEY_LAST_UPDATE_TIME = "existing_gids_last_update_time";

    /**
     * Lazily created singleton, assigned by getInstance inside a class-level lock.
     */
    private static IdentifyGameManager instance;
    /**
     * Main-looper handler used only to post refreshTask as a delayed retry after a failed
     * identify, and to cancel that retry when a new identify starts.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Retry task posted by the failure path of identifyGames; it always retries in incremental
     * mode, even when the failed request was a full one.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshIncremental();
        }
    };

    /**
     * 是否已经完成初始化扫描过
     */
    private boolean initCompleted;

    /**
     * 游戏应用列表
     */
    private final Map<String, InstalledGameInfo> installedGames = new ConcurrentHashMap<>();
    /**
     * Source of the installed app list and per-package lookups; the constructor registers this
     * manager with it as the install listener.
     */
    private final InstalledPackageManager packageManager;
    /**
     * 缓存已经识别过的，但判定为非游戏的packages.使用"`"分隔
     */
    private String notGamePackages;
    /**
     * 游戏信息缓存。package name为key，特殊的key为{@link #KEY_LAST_UPDATE_TIME}和{@link #SP_EFFECTIVE_TIME}
     */
    private JSONObject gameInfoCache;
    /**
     * True from the moment identifyGames dispatches a request until its callback runs; any
     * identifyGames call made meanwhile only sets pendingRefresh.
     */
    private boolean identifying;
    /**
     * Counts consecutive failed identify requests. It is incremented on network failure and on an
     * unreadable response, reset to 0 at the end of every onSuccess, and used as the exponent
     * input of computeRetryDelay.
     */
    private AtomicInteger requestSeq = new AtomicInteger(0);

    /**
     * Maximum age in milliseconds of the last full identify before an incremental request is
     * promoted to a full one; the field is final, so the remote config value is read only once, at
     * construction.
     */
    private final long uploadInterval;

    //识别进行中又收到刷新请求时置为true，识别结束后再刷新
    private boolean pendingRefresh;

    /**
     * Registers as the install listener before the caches are restored. A stored cache that fails
     * to parse leaves gameInfoCache null, and the check below replaces it with an empty object; a
     * corrupt cache therefore behaves like no cache, and the next identify is full because
     * KEY_LAST_UPDATE_TIME then reads as 0.
     */
    private IdentifyGameManager() {
        Logger2.debug("");
        packageManager = InstalledPackageManager.getInstance();
        packageManager.registerPackageInstallChangedListener(this);
        notGamePackages = SdkEnvironment.getInstance().getKeyValueStorage().get(PREFS_KEY_LOCAL_NOT_GAME_PACKAGES,
                "");
        try {
            String cache = SdkEnvironment.getInstance().getKeyValueStorage().get(PREFS_KEY_GAME_INFO_COLLECTION,
                    "{}");
            gameInfoCache = new JSONObject(cache);
            if (Logger2.isDebugEnabled()) {
                Logger2.debug("" + gameInfoCache.toString());
                Logger2.debug("" + notGamePackages);
            }
        } catch (JSONException e) {
            Logger2.warn(e);
        }
        if (gameInfoCache == null) {
            gameInfoCache = new JSONObject();
        }
        uploadInterval = RemoteConfig.getInstance().getValueOrDefault(KEY_MAX_UPLOAD_APPS_INTERVAL,
                DEFAULT_UPLOAD_APPS_INTERVAL);
    }

    /**
     * 根据配置信息。识别已安装的游戏应用
     */
    private void loadInstalledGames() {
        Logger2.debug("");
        // The map is rebuilt purely from the cache. Every cached key that the package manager
        // reports as installed becomes a game; packages that are no longer installed are skipped
        // but stay in the cache.
        installedGames.clear();
        if (gameInfoCache == null) {
            gameInfoCache = new JSONObject();
        }
        if (gameInfoCache.length() == 0) {
            Logger2.debug("");
            return;
        }
        Iterator<String> iterator = gameInfoCache.keys();
        while (iterator.hasNext()) {
            String packageName = iterator.next();
            // Reserved keys hold timestamps rather than package objects, so they are skipped
            // before the installed check.
            if (KEY_LAST_UPDATE_TIME.equals(packageName)
                    || SP_EFFECTIVE_TIME.equals(packageName)) {
                continue;
            }
            boolean installed = packageManager.isPackageInstalled(packageName);
            if (!installed) {
                continue;
            }
            InstalledAppInfo localInfo = packageManager.getInstalledApp(packageName);
            InstalledGameInfo gameInfo = new InstalledGameInfo(localInfo);
            // Overwrites game id, name and icon from the cached object, on top of whatever
            // InstalledGameInfo took from the local app info.
            fillGameInfo(gameInfoCache, gameInfo);

            installedGames.put(packageName, gameInfo);
        }
        Logger2.debug("" + installedGames.size());
        if (Logger2.isDebugEnabled()) {
            Collection<InstalledGameInfo> gameInfos = installedGames.values();
            for (InstalledGameInfo installedGameInfo : gameInfos) {
                Logger2.debug("" + installedGameInfo.gameName + "" + installedGameInfo.gameId);
            }
        }
    }

    /**
     * 查询可升级的应用信息
     */
    private void fetchUpgradableApps() {
        // When no games are known there is no query at all, and the previously stored upgradable
        // map is left as it was.
        JSONArray identifyArray = buildUpdateCheckRequest();
        if (identifyArray == null) {
            return;
        }
        Logger2.debug("");
        NGRequest.createMtop("mtop.selberix.ng.game.discover.download.update.list")
                .put("request", identifyArray)
                .execute(new DataCallback<String>() {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        // A failed query only logs, so the upgradable count keeps its previous
                        // stored value.
                        Logger2.debug("" + errorMessage);
                    }

                    @Override
                    public void onSuccess(String data) {
                        Logger2.debug("" + data);
                        com.alibaba.fastjson.JSONObject object = JSON.parseObject(data);
                        // A body that does not parse to an object, or that carries no data array,
                        // clears the stored map so that getUpgradableCount returns 0; the
                        // count-changed notification is still sent.
                        if (object == null) {
                            SdkEnvironment.getInstance()
                                    .getKeyValueStorage()
                                    .remove("pref_upgradable_apps");
                            // 发送通知刷新 ui
                            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.make("base_biz_update_upgrade_app_count"));
                            return;
                        }
                        JSONArray dataArray = object.getJSONArray("data");
                        if (dataArray == null || dataArray.size() == 0) {
                            SdkEnvironment.getInstance()
                                    .getKeyValueStorage()
                                    .remove("pref_upgradable_apps");
                            // 发送通知刷新 ui
                            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.make("base_biz_update_upgrade_app_count"));
                            return;
                        }
                        // Re-keys the returned array by pkgName, so a later item replaces an
                        // earlier one with the same name. For example, items for a, b and a give a
                        // map of size 2.
                        com.alibaba.fastjson.JSONObject updatableMap = new com.alibaba.fastjson.JSONObject();
                        for (int i = 0; i < dataArray.size(); i++) {
                            com.alibaba.fastjson.JSONObject item = dataArray.getJSONObject(i);
                            updatableMap.put(item.getString("pkgName"), item);
                        }
                        SdkEnvironment.getInstance()
                                .getKeyValueStorage()
                                .put("pref_upgradable_apps", updatableMap.toString());
                        // 发送通知刷新 ui
                        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.make("base_biz_update_upgrade_app_count"));
                        Logger2.debug("" + updatableMap);
                    }
                });
    }

    /**
     * Sends the init-complete notification at most once per instance. It is reached from both
     * identify callbacks, from the nothing-to-identify branch, and from scan completion when
     * cached games exist.
     */
    private void notifyInitComplete() {
        if (initCompleted) {
            return;
        }
        initCompleted = true;
        IPCNotificationTransfer.sendNotification("base_biz_notify_installed_game_init_complete");
    }

    /**
     * 填充GameInfo
     *
     * @param cache    game info 缓存数据
     * @param gameInfo 需要填充信息的对象
     */
    private void fillGameInfo(JSONObject cache, InstalledGameInfo gameInfo) {
        // Packages absent from the cache, and keys whose value is not an object, keep the values
        // set by the InstalledGameInfo constructor. For a present object, a missing field becomes
        // 0 or an empty string, following the org.json opt methods.
        boolean contains = cache.has(gameInfo.packageName);
        if (!contains) {
            return;
        }
        JSONObject object = cache.optJSONObject(gameInfo.packageName);
        if (object != null) {
            gameInfo.gameId = object.optInt("game_id");
            gameInfo.gameName = object.optString("game_name");
            gameInfo.iconUrl = object.optString("iconUrl");
        }
    }

    /**
     * 增量更新，即从系统扫描出来的package找出没有识别过的package，再一起提交服务器判断
     */
    private void refreshIncremental() {
        identifyGames(false);
    }

    /**
     * 识别所有游戏，发送网络请求给服务端
     */
    private void identifyGames(final boolean isFullIdentify) {
        // Only one identify runs at a time. A call made during a running request is remembered
        // only as pendingRefresh, and the callback replays it as an incremental refresh, even if
        // the deferred call asked for a full identify.
        if (identifying) {
            pendingRefresh = true;
            return;
        }
        // A new identify supersedes any queued backoff retry and any pending replay.
        mainHandler.removeCallbacks(refreshTask);
        pendingRefresh = false;

        final long startTime = System.currentTimeMillis();
        // optLong yields 0 when no full identify has been recorded, so the first run is always
        // full. Example: with the default interval of 172,800,000 ms and a last full run three
        // days ago (259,200,000 ms), waitUpdate becomes true.
        final long lastUpdateTime = gameInfoCache.optLong(KEY_LAST_UPDATE_TIME);
        // 超过缓存时间waitUpdate转为true，需要全量识别
        boolean waitUpdate = startTime - lastUpdateTime > uploadInterval;
        boolean totalFlag = waitUpdate || isFullIdentify;
        if (Logger2.isDebugEnabled()) {
            Logger2.debug("",
                    TimeUtils2.formatMillisTimestamp(lastUpdateTime),
                    TimeUtils2.formatMillisTimestamp(startTime),
                    waitUpdate, isFullIdentify);
        }

        final List<InstalledAppInfo> installedApps = packageManager.getInstalledAppList();
        final List<InstalledAppInfo> apps = new ArrayList<>();
        for (InstalledAppInfo localInfo : installedApps) {
            String pkgName = localInfo.packageName;
            if (PackageBlackList.isBlackPkg(pkgName)) {
                continue;
            }
            // A full identify sends every app that is not on the blacklist. An incremental one
            // drops apps that are already known games or that appear in the non-game string.
            if (totalFlag) {
                apps.add(localInfo);
                continue;
            }
            if (installedGames.containsKey(pkgName) || notGamePackages.contains(pkgName)) {
                continue;
            }
            apps.add(localInfo);
        }
        // With nothing new to send, no request is made, but init is still marked complete so that
        // listeners waiting for it are released.
        if (apps.isEmpty()) {
            Logger2.debug("");
            notifyInitComplete();
            return;
        }
        // Set before dispatch and cleared only inside the callback, which keeps concurrent calls
        // queued until the response arrives.
        identifying = true;
        requestIdentify(totalFlag, apps, startTime, isFullIdentify, new DataCallback<List<IdentifyGameInfo>>() {
            @Override
            public void onSuccess(List<IdentifyGameInfo> gameInfos) {
                try {
                    // A JSON error is only logged, so a result that was applied in part is still
                    // followed by the change notification and the upgrade query.
                    saveIdentifyResults(gameInfos, apps, totalFlag);
                } catch (JSONException e) {
                    Logger2.warn(e);
                }
                notifyInitComplete();
                identifying = false;
                // A queued refresh starts before this round's change notification and upgrade
                // query are sent.
                if (pendingRefresh) {
                    refreshIncremental();
                }
                IPCNotificationTransfer.sendNotification("base_biz_notify_installed_game_changed");
                //查询可升级的应用信息
                fetchUpgradableApps();
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                notifyInitComplete();
                identifying = false;
                // A queued request is replayed at once instead of waiting for the backoff;
                // otherwise refreshTask is posted after computeRetryDelay. Passing isFullIdentify
                // resets the failure counter for forced full runs.
                if (pendingRefresh) {
                    refreshIncremental();
                } else {
                    long retryDelay = computeRetryDelay(isFullIdentify);
                    mainHandler.postDelayed(refreshTask, retryDelay);
                }
            }
        });
    }

    /**
     * 保存游戏数据到本地缓存
     *
     * @param gameInfo the app information
     */
    private void saveGameInfo(InstalledGameInfo gameInfo) {
        // Stores one game under its package name and rewrites the entire cache string each time.
        if (gameInfo == null) {
            return;
        }
        try {
            gameInfoCache.put(gameInfo.packageName, InstalledGameInfo.toJSONObject(gameInfo));
            SdkEnvironment.getInstance().getKeyValueStorage().put(PREFS_KEY_GAME_INFO_COLLECTION, gameInfoCache.toString());
        } catch (JSONException e) {
            Logger2.warn(e);
        }
    }

    /**
     * 把识别出的非游戏package放到prefs缓存中
     *
     * @param pkg package name
     */
    private void addNotGamePackage(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        notGamePackages += pkg;
        SdkEnvironment.getInstance().getKeyValueStorage().put(PREFS_KEY_LOCAL_NOT_GAME_PACKAGES, notGamePackages);
    }

    /**
     * 添加识别出的游戏信息
     *
     * @param gameInfo 游戏信息
     */
    private void addInstalledGame(InstalledGameInfo gameInfo) {
        // Used by sendPackageInstalledEvent: puts the game in the map, persists it and announces
        // the change. Entries without a package name are ignored.
        if (gameInfo == null || TextUtils.isEmpty(gameInfo.packageName)) {
            return;
        }
        installedGames.put(gameInfo.packageName, gameInfo);
        saveGameInfo(gameInfo);
        IPCNotificationTransfer.sendNotification("base_biz_notify_installed_game_changed");
    }

    /**
     * 计算识别失败后重试的延迟，不超过配置的最大延迟
     *
     * @param resetSeq 重置请求计数
     */
    private long computeRetryDelay(boolean resetSeq) {
        // The delay is basicPeriod × factor^max(seq − beginTimes + 1, 0), capped at the configured
        // maximum. For example, with 10,000 ms, beginTimes 3, factor 2 and a maximum of 600,000
        // ms, seq 0 to 2 give 10,000 ms, seq 3 gives 20,000 ms, seq 5 gives 80,000 ms, and seq 9
        // is capped at 600,000 ms.
        if (resetSeq) {
            requestSeq.set(0);
        }
        long basicPeriod = IdentifyGameConfig.getInstance().getRepostDelayBasicPeriod();
        int beginTimes = IdentifyGameConfig.getInstance().getMaxUploadAppsRepostTimesWhenFailed();
        double factor = IdentifyGameConfig.getInstance().getRepostDelayFactor();
        long maxRepostDelayPeriod = IdentifyGameConfig.getInstance().getMaxRepostDelayPeriod();
        double pow = Math.pow(factor, Math.max(requestSeq.get() - beginTimes + 1, 0));
        long current = (long) (basicPeriod * pow);
        return Math.min(current, maxRepostDelayPeriod);
    }

    /**
     * A linear scan by package name; saveIdentifyResults calls it once per sent app, so the cost
     * grows with the number of apps times the number of results.
     */
    private boolean containsPackage(InstalledAppInfo localInfo, List<IdentifyGameInfo> identifyGameInfos) {
        for (IdentifyGameInfo info : identifyGameInfos) {
            if (TextUtils.equals(localInfo.packageName, info.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 识别游戏应用
     *
     * @param totalUpload 是否全量上传,true表示需要服务器全量识别，否则，只识别增量的应用
     * @param localInfos  the apps to be identified
     * @param callback    回调
     */
    private void requestIdentify(boolean totalUpload,
                                 List<InstalledAppInfo> localInfos,
                                 long startTime, boolean forceRefresh, DataCallback<List<IdentifyGameInfo>> callback) {
        // Hands the request to TaskExecutors.scheduleDelayed with a delay argument of 1, rather
        // than building the parameters and sending on the caller's stack.
        TaskExecutors.scheduleDelayed(1L, new Runnable() {
            @Override
            public void run() {
                realRequestIdentify(totalUpload, localInfos, startTime, forceRefresh, callback);
            }
        });
    }

    private void realRequestIdentify(final boolean totalUpload,
                                     final List<InstalledAppInfo> localInfos,
                                     final long startTime, boolean forceRefresh, final DataCallback<List<IdentifyGameInfo>> callback) {
        BizLogBuilder2.makeTech("identify_game_start")
                .setArgs("", totalUpload)
                .setArgs("", localInfos.size())
                .setArgs("req_seq", requestSeq.get())
                .commit();
        // The parameters carry the compressed app list and the total flag built by
        // buildIdentifyParams.
        NGRequest.createMtop("mtop.selberix.ng.game.discover.pkg.identity")
                .setParamData(buildIdentifyParams(localInfos, totalUpload))
                .execute(new DataCallback<String>() {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        BizLogBuilder2.makeTech("identify_game_fail")
                                .setArgs("", totalUpload)
                                .setArgs("error_msg", errorCode + errorMessage)
                                .setArgs("", localInfos.size())
                                .setArgs("req_seq", requestSeq.getAndIncrement())
                                .commit();
                        if (callback != null) {
                            callback.onFailure(errorCode, errorMessage);
                        }
                    }

                    @Override
                    public void onSuccess(String data) {
                        List<IdentifyGameInfo> itemList = null;
                        try {
                            if (Logger2.isLogEnabled()) {
                                Logger2.debug("" + totalUpload + "" + data);
                            }
                            // A response without a data array makes optJSONArray return null, and
                            // calling toString on it throws, which leads to the exception branch
                            // with itemList still null.
                            JSONObject json = new JSONObject(data);
                            itemList = JSON.parseArray(json.optJSONArray("data").toString(), IdentifyGameInfo.class);
                            int size = itemList != null ? itemList.size() : 0;
                            BizLogBuilder2.makeTech("identify_game_success")
                                    .setArgs("", totalUpload)
                                    .setArgs("", size)
                                    .setArgs("", System.currentTimeMillis() - startTime)
                                    .setArgs("req_seq", requestSeq.get())
                                    .commit();
                        } catch (Exception e) {
                            Logger2.warn(e);
                            BizLogBuilder2.makeTech("identify_game_exception")
                                    .setArgs("", totalUpload)
                                    .setArgs("error_msg", e.getMessage())
                                    .setArgs("", localInfos.size())
                                    .setArgs("req_seq", requestSeq.getAndIncrement())
                                    .commit();
                        } finally {
                            // The finally block resets the failure counter even after a parse
                            // error, and gives the caller exactly one callback: onSuccess with the
                            // parsed list, or onFailure when no list could be read.
                            requestSeq.set(0);
                            if (callback != null && itemList != null) {
                                callback.onSuccess(itemList);
                            } else if (callback != null) {
                                callback.onFailure("", "identify response unreadable");
                            }
                        }
                    }
                });
    }

    /**
     * 通知其他模块安装完成
     */
    private void sendPackageInstalledEvent(InstalledGameInfo item) {
        // addInstalledGame already sends the game-changed notification. This method then sends the
        // package-installed bundle and a webview state event with a fixed state string; errors
        // while building that last event are swallowed, after the earlier notifications have
        // already gone out.
        Logger2.debug("" + item.gameName + "" + item.gameId);
        addInstalledGame(item);
        IPCNotificationTransfer.sendNotification("base_biz_package_installed",
                new BundleBuilder2()
                        .putParcelable("installed_game_info", item)
                        .putInt("gameId", item.gameId)
                        .putString("packageName", item.packageName)
                        .putInt("vesionCode", item.versionCode)

                        .putString("distributionType", item.isSandbox ? "SANDBOX_DOWNLOAD" : "")

                        .create());
        try {
            Bundle extras = new Bundle();
            extras.putInt("gameId", item.gameId);
            extras.putString("pkgName", item.packageName);
            extras.putString("state", "300");
            JSONObject data = new JSONObject();
            data.put("distributionType", "");
            extras.putString("data", data.toString());
            IPCNotificationTransfer.sendNotification("base_biz_webview_pkg_states_change", extras);
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * The first call constructs the manager, which registers the listener and reads both caches
     * from key-value storage.
     */
    public static IdentifyGameManager getInstance() {
        if (instance == null) {
            synchronized (IdentifyGameManager.class) {
                if (instance == null) {
                    instance = new IdentifyGameManager();
                }
            }
        }
        return instance;
    }

    /**
     * 把现有游戏信息构建成请求升级的json对象.
     *
     * @return JSONArray 如果缓存里没游戏，就返回null.
     */
    private JSONArray buildUpdateCheckRequest() {
        if (installedGames == null || installedGames.size() <= 0) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (InstalledGameInfo item : installedGames.values()) {
            // Only games with a positive game id are included, so the array can be empty but still
            // non-null, and the query is then sent anyway.
            if (item.gameId > 0) {
                com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
                object.put("pkgName", item.packageName);
                object.put("versionCode", item.versionCode);
                object.put("gameId", item.gameId);
                // Calls loadCh on items whose channelId is null before reading the field.
                if (item.channelId == null) {
                    item.loadCh();
                }
                object.put("", item.channelId);
                array.add(object);
            }
        }
        return array;
    }

    /**
     * 识别游戏是否为自己下载
     *
     * @param record 下载任务信息，为空表示不是通过自身下载安装的
     */
    private boolean identifyDownloadedPackage(InstalledAppInfo localInfo, DownloadRecord record) {
        // A non-null record marks an install that came from a recorded download. The item is
        // announced after a one-package identify whatever its outcome, and returning true makes
        // onPackageInstalled skip the incremental refresh.
        if (record == null) {
            return false;
        }
        final InstalledGameInfo item = new InstalledGameInfo(localInfo, record);
        Logger2.debug("" + item.gameName + "" + item.gameId);
        List<InstalledAppInfo> appInfoList = new ArrayList<>();
        appInfoList.add(localInfo);
        // This single-app request does not touch identifying or pendingRefresh, so it can run
        // while identifyGames has a request in flight.
        requestIdentify(false, appInfoList, System.currentTimeMillis(), false, new DataCallback<List<IdentifyGameInfo>>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Logger2.debug("" + errorCode + "" + errorMessage);
                // 即便网络请求失败也发送安装事件出去
                sendPackageInstalledEvent(item);
            }

            @Override
            public void onSuccess(List<IdentifyGameInfo> data) {
                String packageName = item.packageName;
                Logger2.debug("" + packageName);
                // Server values replace the download record's values only when a result with the
                // same package name comes back; otherwise the fields derived from the record are
                // kept.
                if (CollectionUtils.isNotEmpty(data)) {
                    for (int i = 0, size = data.size(); i < size; i++) {
                        IdentifyGameInfo gameInfo = data.get(i);
                        if (TextUtils.equals(gameInfo.packageName, packageName)) {
                            item.gameId = gameInfo.gameId;
                            item.gameName = gameInfo.gameName;
                            item.iconUrl = gameInfo.iconUrl;
                            break;
                        }
                    }
                }
                sendPackageInstalledEvent(item);
            }
        });
        return true;
    }

    /**
     * 保存识别结果
     *
     * @param gameInfos 识别返回的结果集
     */
    private void saveIdentifyResults(List<IdentifyGameInfo> gameInfos, List<InstalledAppInfo> installedApps, boolean isFullIdentify) throws JSONException {
        // A full identify drops all previous games and non-game names and rebuilds them from this
        // response, while an incremental one only adds to them.
        if (isFullIdentify) {
            installedGames.clear();
            notGamePackages = "";
        }
        List<InstalledAppInfo> notGameInfos = new ArrayList<>();
        // Apps are marked as non-games only when the server returned at least one game. For
        // example, sending a, b and c and receiving only b marks a and c, while an empty result
        // marks none, so they are sent again on the next incremental run.
        if (!gameInfos.isEmpty()) {
            for (InstalledAppInfo localInfo : installedApps) {
                if (!containsPackage(localInfo, gameInfos)) {
                    notGameInfos.add(localInfo);
                }
            }
        }
        if (!notGameInfos.isEmpty()) {
            StringBuilder sb = new StringBuilder(notGamePackages);
            for (InstalledAppInfo localInfo : notGameInfos) {
                // Names already in the string are skipped, and each new name is followed by a
                // backtick.
                if (!notGamePackages.contains(localInfo.packageName)) {
                    sb.append(localInfo.packageName).append("`");
                }
            }
            notGamePackages = sb.toString();
            SdkEnvironment.getInstance().getKeyValueStorage().put(PREFS_KEY_LOCAL_NOT_GAME_PACKAGES, notGamePackages);
        }
        for (IdentifyGameInfo item : gameInfos) {
            String packageName = item.packageName;
            // A returned package that is no longer installed locally is neither added to the map
            // nor cached.
            InstalledAppInfo localInfo = packageManager.getInstalledApp(packageName);
            if (localInfo == null) {
                Logger2.warn("" + packageName);
                continue;
            }
            InstalledGameInfo gameInfo = new InstalledGameInfo(localInfo);
            gameInfo.gameId = item.gameId;
            gameInfo.gameName = item.gameName;
            gameInfo.iconUrl = item.iconUrl;
            installedGames.put(packageName, gameInfo);
            // 服务器返回的结果都缓存到本地
            JSONObject oldCache = gameInfoCache.optJSONObject(packageName);
            if (oldCache != null) {
                IdentifyGameInfo.updateJSONObject(oldCache, item);
            } else {
                gameInfoCache.put(packageName, IdentifyGameInfo.toJSONObject(item));
            }
        }
        // Only a full identify moves the timestamp that decides when the next full run is due.
        if (isFullIdentify) {
            gameInfoCache.put(KEY_LAST_UPDATE_TIME, System.currentTimeMillis());
        }
        // The cache is persisted once per result set, after all entries have been merged.
        SdkEnvironment.getInstance().getKeyValueStorage().put(PREFS_KEY_GAME_INFO_COLLECTION, gameInfoCache.toString());
        if (Logger2.isDebugEnabled()) {
            for (IdentifyGameInfo item : gameInfos) {
                Logger2.debug("" + item.gameName + "" + item.gameId + "" + item.packageName);
            }
        }
    }

    /**
     * True once notifyInitComplete has run, either from cached games at scan completion or from
     * the end of the first identify.
     */
    public boolean isInitCompleted() {
        return initCompleted;
    }

    /**
     * 构建识别游戏的请求参数
     *
     * @param installedApps 识别应用列表 {@link InstalledAppInfo}
     * @param total         要求服务器全量识别
     */
    @WorkerThread
    public com.alibaba.fastjson.JSONObject buildIdentifyParams(List<InstalledAppInfo> installedApps, boolean total) {
        com.alibaba.fastjson.JSONObject params;
        try {
            // The app list becomes a JSON string, which is gzip-compressed and Base64-encoded into
            // applist next to the total flag. Any exception yields an empty object, so the request
            // is then sent without an app list.
            JSONArray array = InstalledAppInfo.toJSONArray(installedApps, 0);
            String appListStr = array.toJSONString();
            byte[] compressString = GzipUtils.compressString(appListStr);
            JSONObject request = new JSONObject();
            request.put("applist", Base642.encode(compressString));
            request.put("total", total);
            params = JsonUtil.toFastJsonObject(request);
            if (Logger2.isLogEnabled()) {
                Logger2.warn("" + appListStr);
            }
        } catch (Exception e) {
            params = new com.alibaba.fastjson.JSONObject();
            Logger2.debug("" + e.getMessage());
            Logger2.warn(e);
        }
        return params;
    }

    @Override
    public void onPackageUninstalled(InstalledAppInfo localInfo) {
        // Only tracked games matter here. The game is removed and broadcast, and the upgrade query
        // reruns; if no games remain, that query is skipped and the stored upgradable map stays.
        // The package's cache entry is kept, and loadInstalledGames filters it out by its
        // installed state.
        if (localInfo == null || !installedGames.containsKey(localInfo.packageName)) {
            return;
        }
        InstalledGameInfo item = installedGames.remove(localInfo.packageName);
        IPCNotificationTransfer.sendNotification("base_biz_notify_installed_game_changed");

        IPCNotificationTransfer.sendNotification("base_biz_package_uninstalled",
                new BundleBuilder2()
                        .putParcelable("installed_game_info", item)
                        .putInt("gameId", item.gameId)
                        .putString("packageName", item.packageName)
                        .putInt("vesionCode", item.versionCode).create());

        // 刷新可更新应用的数据
        fetchUpgradableApps();
        Logger2.debug("" + item.gameName + "" + item.gameId);
    }

    @Override
    public void onPackageInstalled(InstalledAppInfo localInfo, DownloadRecord record) {
        // Installs from a recorded download go through identifyDownloadedPackage. Other installs
        // trigger an incremental identify only when the package is not already a known game.
        if (localInfo == null) {
            return;
        }
        if (identifyDownloadedPackage(localInfo, record)) {
            return;
        }
        if (!installedGames.containsKey(localInfo.packageName)) {
            // 安装的应用还不在游戏列表中时，触发一下增量识别
            refreshIncremental();
        }
    }

    /**
     * @param installedApps 安装应用变动请求到的最新安装列表
     */
    @Override
    public void onPackageScanComplete(List<InstalledAppInfo> installedApps) {
        // The passed list is not read; the games come from the cache checked against the package
        // manager. Init is signalled early when cached games exist, and the identify that follows
        // is promoted to full once uploadInterval has elapsed.
        loadInstalledGames();
        if (installedGames.size() > 0) {
            notifyInitComplete();
        }
        refreshIncremental();
    }

    public void forceIdentifyAll() {
        Logger2.debug("");
        // Forces full mode regardless of the timestamp; if a request is already running, it only
        // sets pendingRefresh, which is later replayed as incremental.
        identifyGames(true);
    }

    /**
     * 获取已安装游戏信息
     */
    public Map<String, InstalledGameInfo> getInstalledGames() {
        // Returns the live concurrent map itself, so callers see later updates, and any change
        // they make affects this manager.
        return installedGames;
    }

    /**
     * 获取可升级应用个数
     */
    public int getUpgradableCount() {
        // The count is the number of distinct package keys stored by fetchUpgradableApps, and 0
        // when nothing is stored or the stored string does not parse to an object.
        String upgradableApps = SdkEnvironment.getInstance().getKeyValueStorage().get("pref_upgradable_apps", null);
        if (upgradableApps != null) {
            com.alibaba.fastjson.JSONObject upgradableMaps = JSON.parseObject(upgradableApps);
            if (upgradableMaps != null) {
                return upgradableMaps.size();
            }
        }
        return 0;
    }
}
