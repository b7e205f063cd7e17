/*
 * Keeps a singleton total of downloads to show the user and offers helpers for game download,
 * reserve, install and the installed-game list. The constructor registers for six notifications,
 * seeds three counters from synchronous broker queries and sandbox storage, and resets the
 * persisted have-seen flag. onNotify then adjusts the counters and rebroadcasts the clamped total
 * as base_biz_download_num_notify. init starts optional subsystems according to feature switches.
 * Most other methods delegate to download, reserve, installed-games and install helpers, and two
 * read persisted upgrade and have-seen values.
 */
package cn.brivovia.gamemanager;

import android.os.Bundle;
import android.text.TextUtils;

import account.FeatureSwitch;
import app.util.BundleBuilder2;
import app.keys2.BundleUtils2;
import cn.brivovia.download.DownloadInnerUtil;
import cn.brivovia.download.config.DownloadDynamicConfig;
import cn.brivovia.download.fore.ForegroundDownloadRecordCenter;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.installed.InstalledGamesHelper;
import cn.brivovia.installed.core.IdentifyGameManager;
import cn.brivovia.installed.pojo.InstalledGameInfo;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.util.ToastUtils;
import cn.brivovia.reserve.GameReserveUtil;
import cn.brivovia.reserve.core.GameReserveManager;
import cn.brivovia.sandbox.SandboxStorage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import download.db.DownloadRecordDao;
import download.stat.DownloadStatReporter;
import app.prefs2.SdkEnvironment;
import app.activity.FrameworkManager;
import app.activity.Notification2;
import gameidentify.GameIdentifyStarter;
import install.InstallHelper;
import log.Logger2;
import locator.ServiceLocator;
import app.threads2.TaskExecutors;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GameManager implements INotify {

    /**
     * 强制刷新已安装游戏列表后，等待多久（毫秒）再读取列表
     */
    public final static int MAX_DELAY_TIME_FOR_FORCE_LOAD_GAME_LIST = 5000;

    /**
     * Storage key shared by setHaveSeen (write) and haveSeen (read).
     */
    private static final String KEY_HAVE_SEEN = "key_have_seen";
    // Sdk内部的下载管理模块给出的下载数量
    private int mInnerDownloadCount;
    // 大厅的提速下载模块给出的下载数量
    private int mHighDownloadCount;
    // 大厅的沙盒游戏未开启的下载数量
    private int mUnStartGameCount;

    /**
     * The holder class delays creating the singleton, with its registrations and broker queries,
     * until the first getInstance call.
     */
    public static GameManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static final class InstanceHolder {
        public static GameManager INSTANCE = new GameManager();

        private InstanceHolder() {

        }
    }

    /**
     * Registers for notifications first and then reads the current counts synchronously, so the
     * total starts from existing state and later notifications adjust it.
     */
    private GameManager() {
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_download_event_new_download_task", this);
        // 删除下载记录
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_delete_download_record_complete", this);
        // 大厅提速下载
        FrameworkManager.getInstance().getEnvironment().registerNotification("high_speed_record_count_change", this);
        // 标记下载已读
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_write_download_seen", this);
        // 沙盒的红点管理
        FrameworkManager.getInstance().getEnvironment().registerNotification("sandbox_red_point_count_add", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("sandbox_red_point_count_remove", this);

        // The broker replies are Bundles: the inner count is read from "count" and the high-speed
        // count from "downloadCount".
        mInnerDownloadCount = MsgBrokerFacade.INSTANCE.sendMessageSync("download_biz_get_download_record").getInt("count");
        mHighDownloadCount = MsgBrokerFacade.INSTANCE.sendMessageSync("get_high_download_count").getInt("downloadCount");
        mUnStartGameCount = SandboxStorage.getSandboxUnStartList().size();
        // The have-seen flag is reset to false each time the singleton is built, so each process
        // starts as unseen.
        setHaveSeen(false);
    }

    /**
     * Game identification and the foreground download center start only when their feature
     * switches allow; the getInstance calls exist to create them. Dynamic download config is
     * always initialised.
     */
    public void init() {
        // 其他方式初始化
        if (FeatureSwitch.getInstance().shouldInitGameIdentify()) {
            IdentifyGameManager.getInstance();
            GameIdentifyStarter.start();
        }
        if (FeatureSwitch.getInstance().shouldInitForegroundDownload()) {
            ForegroundDownloadRecordCenter.getInstance();
        }

        DownloadDynamicConfig.initConfig();
    }

    /**
     * A new download task clears have-seen and increments the inner count, and a deleted record
     * decrements it. The high-speed notification replaces that count with an absolute value.
     * Sandbox add and remove notifications move the unstarted count by one. Every count change is
     * rebroadcast; the seen notification only updates the stored flag.
     */
    @Override
    public void onNotify(Notification2 notification) {
        if ("base_biz_download_event_new_download_task".equals(notification.messageName)) {
            setHaveSeen(false);
            mInnerDownloadCount++;
            notifyDownloadNumChange();
        } else if ("base_biz_delete_download_record_complete".equals(notification.messageName)) {
            mInnerDownloadCount--;
            notifyDownloadNumChange();
        } else if ("high_speed_record_count_change".equals(notification.messageName)) {
            mHighDownloadCount = BundleUtils2.getInt(notification.bundleData, "downloadCount");
            notifyDownloadNumChange();
        } else if ("base_biz_write_download_seen".equals(notification.messageName)) {
            setHaveSeen(BundleUtils2.getBoolean(notification.bundleData, "have_seen"));
        } else if ("sandbox_red_point_count_add".equals(notification.messageName)) {
            mUnStartGameCount++;
            notifyDownloadNumChange();
        } else if ("sandbox_red_point_count_remove".equals(notification.messageName)) {
            mUnStartGameCount--;
            notifyDownloadNumChange();
        }
    }

    /**
     * Sends the clamped total from getDownloadGameCount, not the raw counters.
     */
    private void notifyDownloadNumChange() {
        Logger2.debug("Sandbox# GameManager notifyDownloadNumChange " +
                "mInnerDownloadCount = " + mInnerDownloadCount + ", mHighDownloadCount = " + mHighDownloadCount);
        Bundle downloadNumBundle = new BundleBuilder2()
                .putInt("count", getDownloadGameCount())
                .build();
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.make("base_biz_download_num_notify", downloadNumBundle));
    }

    private void setHaveSeen(boolean haveSeen) {
        SdkEnvironment.getInstance().getKeyValueStorage().put(KEY_HAVE_SEEN, haveSeen);
    }

    /**
     * 获取当前下载数量
     */
    public int getDownloadGameCount() {
        // Each counter is clamped at zero before summing, so a surplus decrement cannot pull down
        // the others. For example, inner -1, high 2, unstarted 1 gives 0 + 2 + 1 = 3.
        return Math.max(mInnerDownloadCount, 0) + Math.max(mHighDownloadCount, 0) + Math.max(mUnStartGameCount, 0);
    }

    /**
     * 获取游戏当前下载状态
     */
    public void getDownloadStatus(Game game, DownloadStatusCallback result) {

        DownLoadItemDataWrapper wrapper = DownLoadItemDataWrapper.wrapper(game);
        ForegroundDownloadRecordCenter.getInstance().update(wrapper);

        // 2 有下载记录，3 已安装，1 其他
        int status;

        if (wrapper.getDownloadRecord() != null) {
            status = 2;
        } else {
            status = wrapper.isInstalled() ? 3 : 1;
        }

        result.onStatus(status);
    }

    /**
     * 根据gameId获取下载数据
     */
    public DownloadRecord getGameStatus(final int gameId) {

        return ServiceLocator.get(DownloadRecordDao.class).getApkRecordByGameId(gameId);

    }

    /**
     * 根据gameId获取游戏详情并开始下载
     */
    @Deprecated
    public void startDownload(final int gameId, final Bundle downloadBundle, final IResultListener listener) {
        String mtopApi = "mtop.brivovia.cscore.game.basic.getDetail";

        NGRequest.createMtop(mtopApi)
                .put("gameId", gameId)
                .execute(new DataCallback<Game>() {
                    @Override
                    public void onSuccess(Game game) {
                        if (game != null) {
                            //统计
                            try {
                                DownloadStatReporter.logClickEvent(DownLoadItemDataWrapper.wrapper(game), downloadBundle, "下载", false);
                            } catch (Exception e) {
                            }
                            DownloadInnerUtil.sendStartDownloadMessage(DownLoadItemDataWrapper.wrapper(game), downloadBundle, new IResultListener() {
                                @Override
                                public void onResult(Bundle bundle) {
                                    //回调JS
                                    if (listener != null) {
                                        listener.onResult(bundle);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {

                    }

                });
    }

    /**
     * 预约游戏
     */
    public void startReserve(Game game, Bundle reserveBundle, final IResultListener listener) {
        // A null game returns quietly without calling the listener.
        if (game == null) {
            return;
        }
        startReserve(game.getGameId(), reserveBundle, listener);
    }


    /**
     * Both reserve entry points pass the same tab parameter to the reserve helper.
     */
    public void startReserve(int gameId, Bundle reserveBundle, final IResultListener listener) {

        /**
         * 1 预约游戏
         */
        String tabId = GameReserveUtil.buildReserveParams("yxzq_lbyy");
        GameReserveUtil.reserveGame(gameId, tabId, reserveBundle, listener);
    }

    public void startGiftReserve(int gameId, String giftId, final IResultListener listener) {
        String tabId = GameReserveUtil.buildReserveParams("yxzq_lbyy");
        GameReserveUtil.reserveGift(gameId, tabId, giftId, listener);
    }

    /**
     * 下载完成超过一小时、安装包仍完整存在的下载记录
     */
    public List<DownloadRecord> getUninstalledApps() {
        List<DownloadRecord> apprecords = new ArrayList<>();
        try {
            for (DownloadRecord r : ServiceLocator.get(DownloadRecordDao.class).getAllApkRecords().values()) {
                if (r != null && r.downloadState == 3
                        && System.currentTimeMillis() - r.timestamp * 1000L > 60 * 60 * 1000L
                        && !TextUtils.isEmpty(r.appDestPath)) {
                    File file = new File(r.appDestPath);
                    if (file.exists() && Math.abs(file.length() - r.fileLength) <= 10) {
                        apprecords.add(r);
                    }
                }
            }
        } catch (Throwable e) {
            Logger2.error(e);
        }
        return apprecords;
    }

    /**
     * 查看游戏是否已经预约
     *
     * @return true 成功预约，false 未预约
     */
    public boolean hasReserved(int gameId) {

        return GameReserveManager.getInstance().hasReserved(gameId);
    }

    /**
     * 安装游戏
     */
    public void installGame(int gameId, String pkgName) {
        DownloadInnerUtil.installByGameId(gameId, pkgName);
    }

    /**
     * 查看游戏是否已经安装
     *
     * @return true 已安装，false 未安装
     */
    public boolean hasInstalled(int gameId) {

        return InstalledGamesHelper.getInstance().isInstalled(gameId);
    }

    /**
     * 加载本地安装游戏
     */
    public void loadInstallGame(final InstalledGamesCallback callback) {
        // The callback fires whenever the installed-games helper reports a loaded list, converted
        // to InstalledGameItem.
        InstalledGamesHelper.getInstance().registerListener(new InstalledGamesHelper.InstalledGamesListener() {
            @Override
            public void onGamesLoaded(List<InstalledGameInfo> list) {
                callback.onGamesLoaded(InstalledGameItem.fromInstalledGames(list));
            }
        });
    }

    /**
     * Reads the helper's current list at once, without waiting for any pending load.
     */
    public List<InstalledGameItem> loadInstallGameImm() {
        return InstalledGameItem.fromInstalledGames(InstalledGamesHelper.getInstance().getInstalledGameList());
    }

    public void loadInstallGameImm(final InstalledGamesCallback callback) {
        callback.onGamesLoaded(InstalledGameItem.fromInstalledGames(InstalledGamesHelper.getInstance().getInstalledGameList()));
    }

    /**
     * 强制刷新已安装游戏列表
     */
    @Deprecated
    public void loadInstallGameForce(final InstalledGamesCallback callback) {

        // Starts a forced resync, then reads the list on the main thread 5000 ms later. The
        // callback gets whatever the helper holds at that moment.
        InstalledGamesHelper.getInstance().forceSync();

        TaskExecutors.postToMainDelayed(MAX_DELAY_TIME_FOR_FORCE_LOAD_GAME_LIST, new Runnable() {
            @Override
            public void run() {
                List<InstalledGameItem> items = loadInstallGameImm();
                callback.onGamesLoaded(items);
            }
        });
    }

    public JSONObject getUpgradeGameResult() {
        // Returns null both when nothing is stored and when the stored text fails to parse.
        String result = SdkEnvironment.getInstance().getKeyValueStorage().get("pref_upgradable_apps", null);
        if (result != null) {
            try {
                return JSON.parseObject(result);
            } catch (Throwable e) {
                Logger2.error(e);
            }
        }
        return null;
    }


    /**
     * The single-argument overload passes false for auto-delete.
     */
    public final void installFile(final String filePath) {
        installFile(filePath, false);
    }

    /**
     * @param isAutoDeleteFile 是否成功安装之后自动删除安装包
     */
    public final void installFile(final String filePath, boolean isAutoDeleteFile) {
        // An empty or null path shows a toast and installs nothing.
        if (!TextUtils.isEmpty(filePath)) {
            // Not a pull-up install. InstallHelper takes no auto-delete option, so the flag is not passed on.
            InstallHelper.installFile(filePath, false);
        } else {
            ToastUtils.showToast("文件路径为空");
        }
    }

    /**
     * 是否看过
     */
    public boolean haveSeen() {
        // Defaults to false when the key has never been written.
        return SdkEnvironment.getInstance().getKeyValueStorage().get(KEY_HAVE_SEEN, false);
    }
}
