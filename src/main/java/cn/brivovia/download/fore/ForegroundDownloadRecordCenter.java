/*
 * Keeps an in-memory list of download item wrappers, loaded once from the download database and
 * then kept current by framework notifications, and answers lookups and UI updates from that list.
 * The private constructor subscribes to every notification type first, then builds the list, then
 * starts the download service when no account is logged in. After that, onNotify routes each
 * notification to a handler that either mutates the wrapped DownloadRecord objects in place or
 * adds and removes list entries. Callers pass their own wrappers to update, which copies reserve,
 * check and download state from the matching list entry. A second cache, keyed by the current
 * account's ucid, records games bought through payment notifications and is applied to pay-first
 * games by updatePaidStatus.
 */
package cn.brivovia.download.fore;

import locator.ServiceLocator;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.brivovia.download.DownloadInnerUtil;
import cn.brivovia.download.core.DownloadService;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.download.pojo.DownloadEventData;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.model.game.Status;
import cn.brivovia.installed.pojo.InstalledGameInfo;
import cn.brivovia.reserve.core.GameReserveManager;
import cn.brivovia.sandbox.SandboxStorageManager;

import com.r2.diablo.arch.componnent.gundamx.core.Environment;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import download.db.DownloadRecordDao;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.prefs2.SdkEnvironment;

import app.privacy2.AccountState;
import account.login2.AccountService;

import log.Logger2;

/**
 * @Title: ForegroundDownloadRecordCenter
 * @Description: 负责游戏，App下载状态通知, 预约状态通知, 支付状态通知 <br/>
 */
public class ForegroundDownloadRecordCenter implements INotify {
    private static ForegroundDownloadRecordCenter sInstance;
    /**
     * 下载记录列表(游戏、APP、网盘)
     */
    private List<DownLoadItemDataWrapper> mRecordList = new ArrayList<>();
    /**
     * Keys are the decimal string of the current account's ucid, so each account sees only its own
     * bought games; a ucid of 0 is never written or read, and a list is created on the first
     * append for that account.
     */
    private Hashtable<String /* ucid */, List<Game> /* 该账号已购买的游戏列表 */> mUserAlreadyPaidGameCache = new Hashtable<>();

    /**
     * Double-checked lazy creation: the first call runs the constructor, which registers
     * notifications and reads every stored record from the DAO, so that first call does database
     * work on the caller's thread.
     */
    public static ForegroundDownloadRecordCenter getInstance() {
        if (null == sInstance) {
            synchronized (ForegroundDownloadRecordCenter.class) {
                if (null == sInstance) {
                    sInstance = new ForegroundDownloadRecordCenter();
                }
            }
        }
        return sInstance;
    }

    private ForegroundDownloadRecordCenter() {
        // Registration comes before the data load, so the handlers are already subscribed by the
        // time the list is filled from storage.
        registerNotification();
        coldStartInitData();
        // 初始化预约管理单例
        GameReserveManager.getInstance();

        // Any exception from startService is only logged, so construction still finishes and the
        // list stays usable.
        try {
            // 启动 DownloadService
            if (!AccountState.isLogin()) {
                SdkEnvironment.getInstance().getApplication().startService(
                    new Intent(SdkEnvironment.getInstance().getApplication(), DownloadService.class));
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * 初始化内存数据 <br/>
     * 匹配规则:gameId_pkgName 读取所有游戏记录 -> map 读取所有安装包记录 -> map 合并bytes进游戏对象
     */
    private void coldStartInitData() {
        // Packet records are looked up by the joinIdAndName key built below, so both maps must use
        // that same gameId and package key format; the apk map is only iterated by its values.
        DownloadRecordDao dao = ServiceLocator.get(DownloadRecordDao.class);
        final Map<String, DownloadRecord> map = dao.getAllApkRecords();
        Map<String, DownloadRecord> packetRecords = dao.getAllPacketRecords();
        for (DownloadRecord record : map.values()) {
            // 冷启动时重置下载中的状态
            if (record.downloadState == 1) {
                record.downloadState = 2;
            }

            String key = DownloadInnerUtil.joinIdAndName(record.gameId, record.pkgName);
            // A null packet map skips merging for every record, so each apk record keeps only its
            // own byte counts and state.
            if (packetRecords == null || !packetRecords.containsKey(key)) {
                continue;
            }
            DownloadRecord packetRecord = packetRecords.get(key);
            // Byte counts are summed, for example an apk at 100 of 500 bytes with a packet at 40
            // of 200 becomes 140 of 700.
            record.downloadedBytes += packetRecord.downloadedBytes;
            record.fileLength += packetRecord.fileLength;
            // Only an apk record in state 3 takes the packet's state, and only when the packet is
            // not -1 or 3; for example apk 3 with packet 2 ends as 2, while apk 2 keeps 2 whatever
            // the packet holds.
            if (record.downloadState != 3) {
                continue;
            }
            if (packetRecord.downloadState == -1 ||
                packetRecord.downloadState == 3) {
                continue;
            }
            record.downloadState = packetRecord.downloadState;
        }

        // Wrapping happens after every merge, so the wrappers hold the merged records; packet
        // records with no apk record never get a list entry.
        for (DownloadRecord record : map.values()) {
            mRecordList.add(DownLoadItemDataWrapper.wrapper(record));
        }
    }

    /**
     * Works in two phases: first it pulls the game id, package and an incoming record out of the
     * bundle according to the type, then it applies the type to the matching local record and adds
     * or removes the list entry.
     */
    private void onNotifyForDownload(Notification2 notification) {
        if (null == notification || null == notification.bundle) {
            return;
        }
        int gameId = 0;
        String pkgName = null;
        DownloadRecord localDownloadRecord = null;
        DownloadRecord notificationDownloadRecord = null;
        DownloadEventData eventData = null;
        // Install and uninstall events carry only InstalledGameInfo, so a bare record is built
        // with id, package and, for sandbox installs, the distribution type.
        if ("base_biz_package_uninstalled".equals(notification.type) ||
            "base_biz_package_installed".equals(notification.type)) {
            InstalledGameInfo installedGameInfo = notification.bundle.getParcelable("installed_game_info");
            if (null == installedGameInfo) {
                return;
            }
            gameId = installedGameInfo.gameId;
            pkgName = installedGameInfo.packageName;
            notificationDownloadRecord = new DownloadRecord();
            notificationDownloadRecord.gameId = gameId;
            notificationDownloadRecord.pkgName = pkgName;
            if (installedGameInfo.isSandbox) {
                notificationDownloadRecord.distributionType = "SANDBOX_DOWNLOAD";
            }
        } else if ("base_biz_download_event_resume".equals(notification.type) ||
            "base_biz_download_event_progress_update".equals(notification.type)) {
            // For resume and progress, byte counts and speed come from the event object, not from
            // its embedded record.
            eventData = notification.bundle.getParcelable("download_event_data");
            if (null == eventData) {
                return;
            }
            notificationDownloadRecord = eventData.downloadRecord;
            if (null == notificationDownloadRecord) {
                return;
            }
            gameId = notificationDownloadRecord.gameId;
            pkgName = notificationDownloadRecord.pkgName;
        } else {
            // Every other type, including the sandbox types registered below, must carry a
            // "download_record" parcelable or it is ignored.
            notificationDownloadRecord = notification.bundle.getParcelable("download_record");
            if (null == notificationDownloadRecord) {
                return;
            }
            gameId = notificationDownloadRecord.gameId;
            pkgName = notificationDownloadRecord.pkgName;
        }
        // Matching uses TextUtils.equals, so a null package matches an entry whose package is also
        // null.
        DownLoadItemDataWrapper wrapper = findInLocal(gameId, pkgName);
        final boolean inRecord = (null != wrapper);
        if (!inRecord) {
            Logger2.warn("");
            // With no local entry, the incoming record itself is mutated below and then added as a
            // new entry, unless the type deletes it.
            localDownloadRecord = notificationDownloadRecord;
        } else {
            localDownloadRecord = wrapper.getDownloadRecord();
        }
        if (null != wrapper) {
            // 重置为初始状态,此后需要检查新的下载链接
            wrapper.installCheckStatus = 0;
            // Any download notification for a known entry clears both check statuses, so the next
            // check starts from 0.
            wrapper.downloadCheckStatus = 0;
        }
        if ("base_biz_download_event_pause".equals(notification.type) ||
            "base_biz_download_event_complete".equals(notification.type) ||
            "base_biz_download_event_error".equals(notification.type) ||
            "base_biz_package_start_extracting_data_package".equals(notification.type) ||
            "base_biz_download_event_pending".equals(notification.type) ||
            "base_biz_download_event_queue".equals(notification.type) ||
            "base_biz_download_event_stop".equals(notification.type) ||
            "base_biz_download_event_prepare".equals(notification.type)) {
            // Only state, error and destination path are copied; byte counts from the cold start
            // merge or earlier progress are left as they were.
            localDownloadRecord.downloadState = notificationDownloadRecord.downloadState;
            localDownloadRecord.errorState = notificationDownloadRecord.errorState;
            localDownloadRecord.appDestPath = notificationDownloadRecord.appDestPath;
        } else if ("base_biz_download_event_resume".equals(notification.type) ||
            "base_biz_download_event_progress_update".equals(notification.type)) {
            if (null != eventData && null != eventData.downloadRecord) {
                DownloadRecord downloadRecord = eventData.downloadRecord;
                localDownloadRecord.downloadState = downloadRecord.downloadState;
                localDownloadRecord.errorState = downloadRecord.errorState;
                localDownloadRecord.downloadedBytes = eventData.downloadedBytes;
                localDownloadRecord.fileLength = eventData.fileLength;
                localDownloadRecord.downloadSpeed = eventData.speed;
            }
        } else if ("base_biz_delete_download_record_complete".equals(notification.type)) {
            // A null local record is the signal for the removal loop below.
            localDownloadRecord = null;
        } else if ("base_biz_package_extracting_data_package".equals(notification.type)) {
            // 这里会高频次调用
            int extractingProgress = notification.bundle.getInt("bundle_zip_progress");
            long zipFileLength = notification.bundle.getLong("bundle_zip_file_length");
            // Sets state 6 on each call, together with the zip length and progress that update
            // later copies into wrappers.
            localDownloadRecord.downloadState = 6;
            localDownloadRecord.zipFileLength = zipFileLength;
            localDownloadRecord.process = extractingProgress;
        } else if ("base_biz_package_clear_installing_or_extracting_state".equals(notification.type)) {
            localDownloadRecord.downloadState = 3;
        } else if ("base_biz_package_installed".equals(notification.type)) {
            localDownloadRecord.downloadState = 10;
        } else if ("base_biz_package_uninstalled".equals(notification.type)) {
            // Removing the entry also drops the game from the sandbox recently started list, keyed
            // by the id as a string.
            localDownloadRecord = null;
            SandboxStorageManager.INSTANCE.removeRecentStartedGameId(String.valueOf(gameId));
        }

        if (null == localDownloadRecord) {
            // 删除
            Iterator<DownLoadItemDataWrapper> it = mRecordList.iterator();
            while (it.hasNext()) {
                DownLoadItemDataWrapper item = it.next();
                if (item.getGameId() == gameId && TextUtils.equals(pkgName, item.getPkgName())) {
                    it.remove();
                }
            }
        } else if (!inRecord){
            // 新增
            mRecordList.add(DownLoadItemDataWrapper.wrapper(localDownloadRecord));
        }
    }

    /**
     * Appends the wrapper without checking for an existing entry, so findInLocal may then return
     * an earlier entry with the same id and package.
     */
    private void onNotifyForWifiSmartDownload(Notification2 notification) {
        // 添加一条记录到列表
        DownLoadItemDataWrapper wrapper = notification.bundle
            .getParcelable("bundle_download_item_data_wrapper");
        if (null != wrapper) {
            mRecordList.add(wrapper);
        }
    }

    /**
     * Begin appends the passed wrapper with download check 1, again without removing duplicates.
     * End looks up the first matching entry and sets 2 on success; on failure it sets 3 and drops
     * that entry, so the 3 is only seen by whoever still holds the object.
     */
    private void onNotifyForDownloadCheck(Notification2 notification) {
        DownLoadItemDataWrapper wrapper = notification.bundle.getParcelable(
            "bundle_download_item_data_wrapper");
        if (null == wrapper) {
            return;
        }
        if ("notification_download_check_begin".equals(notification.type)) {
            wrapper.downloadCheckStatus = 1;
            wrapper.installCheckStatus = 0;
            mRecordList.add(wrapper);
        } else if ("notification_download_check_end".equals(notification.type)) {
            DownLoadItemDataWrapper inRecords = findInLocal(wrapper.getGameId(), wrapper.getPkgName());
            if (null == inRecords) {
                return;
            }
            boolean result = notification.bundle.getBoolean("bundle_check_result", false);
            inRecords.installCheckStatus = 0;
            inRecords.downloadCheckStatus = result ? 2 : 3;
            if (!result) {
                mRecordList.remove(inRecords);
            }
        }
    }

    /**
     * Only existing entries are touched. Begin sets install check 1, and end sets 2 or 3 from
     * "bundle_check_result", which defaults to false and so to 3; each step clears the download
     * check, so these handlers never leave both statuses nonzero.
     */
    private void onNotifyForInstallCheck(Notification2 notification) {
        DownLoadItemDataWrapper wrapper = notification.bundle.getParcelable(
            "bundle_download_item_data_wrapper");
        if (null == wrapper) {
            return;
        }
        DownLoadItemDataWrapper inRecords = findInLocal(wrapper.getGameId(), wrapper.getPkgName());
        if (null == inRecords) {
            return;
        }
        if ("notification_install_check_begin".equals(notification.type)) {
            inRecords.installCheckStatus = 1;
            inRecords.downloadCheckStatus = 0;
        } else if ("notification_install_check_end".equals(notification.type)) {
            boolean result = notification.bundle.getBoolean("bundle_check_result", false);
            inRecords.downloadCheckStatus = 0;
            inRecords.installCheckStatus = result ? 2 : 3;
        }
    }

    /**
     * 按 gameId 和包名查找本地下载记录
     *
     * @param gameId 游戏id
     * @param pkgName 包名
     * @return 找到的记录, 没有则为 null
     */
    public DownLoadItemDataWrapper findInLocal(int gameId, String pkgName) {
        // Returns the first entry in list order, so when duplicates exist, later ones are never
        // returned by this method.
        for (DownLoadItemDataWrapper wrapper : mRecordList) {
            if (wrapper.getGameId() == gameId
                && TextUtils.equals(pkgName, wrapper.getPkgName())) {
                return wrapper;
            }
        }
        return null;
    }

    @Nullable
    public DownloadRecord getDownloadRecord(int gameId, String pkgName) {
        // Unlike findInLocal, this scans the whole list and keeps the last match, and a null
        // package never matches because pkgName must be non-null.
        DownloadRecord record = null;
        for (DownLoadItemDataWrapper wrapper : mRecordList) {
            if (wrapper == null) {
                continue;
            }
            DownloadRecord downloadRecord = wrapper.getDownloadRecord();
            if (downloadRecord != null && gameId == downloadRecord.gameId && downloadRecord.pkgName != null &&
                downloadRecord.pkgName.equals(pkgName)) {
                record = downloadRecord;
            }
        }
        return record;
    }

    public List<DownLoadItemDataWrapper> getDownloadItemDataWrappers() {
        // Returns the live list rather than a copy, so changes made by callers change this
        // center's state directly.
        return mRecordList;
    }

    /**
     * 计算当前的下载任务数
     */
    public int getDownloadingGameCount() {
        // Counts entries whose record is in state 1; entries without a record are skipped.
        int count = 0;
        if (mRecordList.size() > 0) {
            for (DownLoadItemDataWrapper item : mRecordList) {
                if (item != null) {
                    DownloadRecord downloadRecord = item.getDownloadRecord();
                    if (downloadRecord != null && 1 == downloadRecord.downloadState) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Copies flags from the first matching list entry into the caller's wrapper. A wifi smart
     * download entry with download check 3 is reset to 0 in the list itself before the copy, so
     * that status is lost for every later reader.
     */
    private void updateCheckStatus(DownLoadItemDataWrapper wrapper) {
        if (null == wrapper) {
            return;
        }
        for (DownLoadItemDataWrapper item : mRecordList) {
            if (null == item) {
                continue;
            }
            if ((wrapper.getGameId() == item.getGameId())
                && (TextUtils.equals(wrapper.getPkgName(), item.getPkgName()))) {
                // WifiSmartDownload 记录的下载检查状态为 3 时重置
                if (item.wifiSmartDownload && 3 == item.downloadCheckStatus) {
                    item.downloadCheckStatus = 0;
                }
                wrapper.wifiSmartDownload = item.wifiSmartDownload;
                wrapper.downloadCheckStatus = item.downloadCheckStatus;
                wrapper.installCheckStatus = item.installCheckStatus;
                wrapper.distributionType = item.distributionType;
                break;
            }
        }
    }

    /**
     * 更新安装包下载状态
     */
    public void update(DownLoadItemDataWrapper wrapper) {
        // Order matters: reserve and check status are set before the record search, because the
        // early return below skips everything after a match.
        if (null == wrapper) {
            return;
        }
        if (!wrapper.isNetDiskDownload()) {
            updateReserveStatus(wrapper);
        }
        updateCheckStatus(wrapper);
        for (DownLoadItemDataWrapper item : mRecordList) {
            if (null == item) {
                continue;
            }
            DownloadRecord downloadRecord = item.getDownloadRecord();
            if (null == downloadRecord) {
                continue;
            }
            // The wrapper is given the list's own DownloadRecord object, so later notifications
            // that mutate it show through the caller's wrapper without another update call.
            if ((downloadRecord.gameId == wrapper.getGameId()) && (null != downloadRecord.pkgName)
                && (downloadRecord.pkgName.equals(wrapper.getPkgName()))) {

                wrapper.setDownloadState(downloadRecord.downloadState);
                wrapper.setDownloadRecord(downloadRecord);
                // Only states 3, 5, 6 and 10 adjust the installed flag or extraction fields; any
                // other state leaves those wrapper fields as they were.
                switch (downloadRecord.downloadState) {
                    case 3:
                        wrapper.setInstalled(false);
                        wrapper.setExtractingProgress(0);
                        break;
                    case 6:
                        wrapper.setZipFileLength(downloadRecord.zipFileLength);
                        wrapper.setExtractingProgress(downloadRecord.process);
                        break;
                    case 10:
                        wrapper.setInstalled(true);
                        break;
                    case 5:
                        wrapper.setInstalled(false);
                        break;
                    default:
                        break;
                }
                return;
            }
        }
        // Reached only when no entry matches: the record is cleared and the installed state is
        // worked out again by DownloadInnerUtil.
        wrapper.setDownloadRecord(null);
        DownloadInnerUtil.refreshInstallState(wrapper);
    }

    private void updateReserveStatus(DownLoadItemDataWrapper wrapper) {
        // Wrappers without a Game, and net disk wrappers skipped by update, keep whatever reserve
        // status they already had.
        if (null == wrapper.getGame()) {
            return;
        }
        int gameId = wrapper.getGameId();
        boolean hasReserved = GameReserveManager.getInstance().hasReserved(gameId);
        wrapper.updateReserveStatus(hasReserved);
    }

    @Override
    public void onNotify(Notification2 notification) {
        // Payment, check and wifi types have their own handlers; every other registered type,
        // including the sandbox ones, falls through to onNotifyForDownload.
        if ("base_biz_webview_event_triggered".equals(notification.type)) {//如果是webView消息
            handleH5PaymentEvent(notification.bundle);
        } else if ("payment_pay_success".equals(notification.type)
            || "payment_bind_device_success".equals(notification.type)) {//其他支付回调
            // A missing "gameId" reads as 0, which createAndAddAlreadyPaidGame then ignores.
            int gameId = notification.bundle.getInt("gameId");
            createAndAddAlreadyPaidGame(gameId);
        } else if ("notification_download_check_begin".equals(notification.type) ||
            "notification_download_check_end".equals(notification.type)) {
            onNotifyForDownloadCheck(notification);
        } else if ("notification_install_check_begin".equals(notification.type) ||
            "notification_install_check_end".equals(notification.type)) {
            onNotifyForInstallCheck(notification);
        } else if ("NOTIFICATION_WIFI_SMART_DOWNLOAD".equals(notification.type)) {
            //空闲网络自动下载管理
            onNotifyForWifiSmartDownload(notification);
        } else {
            onNotifyForDownload(notification);
        }
    }

    @Nullable
    private List<Game> getAlreadyPaidGameList() {
        AccountService accountHelper = AccountHelper.getAccountManager();
        // Returns null both when no account is logged in (ucid 0) and when that account has no
        // cached purchases.
        long ucid = accountHelper.getUcid();
        if (ucid == 0) {
            return null;
        }
        return mUserAlreadyPaidGameCache.get(String.valueOf(ucid));
    }

    private void appendAlreadyPaidGameList(Game game) {
        if (game == null) {
            return;
        }
        AccountService accountHelper = AccountHelper.getAccountManager();
        long ucid = accountHelper.getUcid();
        if (ucid == 0) {
            return;
        }
        // This method does no duplicate check; createAndAddAlreadyPaidGame does that before
        // calling it.
        List<Game> games = mUserAlreadyPaidGameCache.get(String.valueOf(ucid));
        if (games == null) {
            games = new ArrayList<>();
            mUserAlreadyPaidGameCache.put(String.valueOf(ucid), games);
            games.add(game);
        } else {
            games.add(game);
        }
    }

    /**
     * 记录当前账号已购买的游戏
     *
     * @param gameId 游戏id
     */
    private void createAndAddAlreadyPaidGame(int gameId) {
        // For example a payment for game 42 adds one entry, and a second payment for 42 under the
        // same ucid finds it and returns early.
        if (gameId == 0) {
            return;
        }
        List<Game> games = getAlreadyPaidGameList();
        if (games != null) {
            for (Game tmp : games) {
                if (tmp.getGameId() == gameId) {
                    return;
                }
            }
        }
        // The cached Game holds only the id and the bought and bind flags; updatePaidStatus copies
        // those flags onto the caller's own Game.
        Game g = new Game();
        g.setGameId(gameId);
        g.setUcIdBought(true);
        g.setBindStatus(Status.EQUAL_CURRENT_UT);
        appendAlreadyPaidGameList(g);
    }

    /**
     * Same rule as the public updatePaidStatus, applied to the wrapper's Game: only pay-first
     * games with a cached purchase for the current ucid are marked bought.
     */
    private void updatePaidStatus(DownLoadItemDataWrapper wrapper) {
        if (wrapper == null) {
            return;
        }
        Game game = wrapper.getGame();
        if (game == null) {
            return;
        }
        if (!game.isPayFirst()) {
            return;
        }
        List<Game> alreadyPaidGameList = getAlreadyPaidGameList();
        if (alreadyPaidGameList == null) {
            return;
        }
        for (Game tmp : alreadyPaidGameList) {
            if (tmp.getGameId() == wrapper.getGameId()) {
                game.setBindStatus(Status.EQUAL_CURRENT_UT);
                game.setUcIdBought(true);
                return;
            }
        }
    }

    private void registerNotification() {
        Environment env = FrameworkManager.getInstance().getEnvironment();
        // Each type registered here reaches onNotify; a type missing from this list is never
        // handled, even where onNotify tests for it.
        env.registerNotification("base_biz_download_event_prepare", this);
        env.registerNotification("base_biz_download_event_pause", this);
        env.registerNotification("base_biz_download_event_resume", this);
        env.registerNotification("base_biz_download_event_complete", this);
        env.registerNotification("base_biz_download_event_error", this);
        env.registerNotification("base_biz_download_event_progress_update", this);
        env.registerNotification("base_biz_download_event_pending", this);
        env.registerNotification("base_biz_delete_download_record_complete", this);
        env.registerNotification("base_biz_download_event_queue", this);
        env.registerNotification("base_biz_download_event_stop", this);
        env.registerNotification("base_biz_package_start_extracting_data_package", this);
        env.registerNotification("base_biz_package_extracting_data_package", this);
        env.registerNotification("base_biz_package_clear_installing_or_extracting_state", this);
        env.registerNotification("base_biz_package_installed", this);
        env.registerNotification("base_biz_package_uninstalled", this);
        env.registerNotification("notification_download_check_begin", this);
        env.registerNotification("notification_download_check_end", this);
        env.registerNotification("notification_install_check_begin", this);
        env.registerNotification("notification_install_check_end", this);

        env.registerNotification("payment_pay_success", this);
        env.registerNotification("payment_bind_device_success", this);
        env.registerNotification("base_biz_webview_event_triggered", this);
        env.registerNotification("NOTIFICATION_WIFI_SMART_DOWNLOAD", this);

        // 沙盒
        env.registerNotification("sandbox_game_install_start", this);
        env.registerNotification("sandbox_game_install_failed", this);
        env.registerNotification("sandbox_game_open_game_start", this);
        env.registerNotification("sandbox_game_open_game_end", this);
    }

    //处理h5的支付消息
    private void handleH5PaymentEvent(Bundle data) {
        if (data == null) {
            return;
        }
        String eventType = data.getString("event_type");

        if ("payment_pay_success".equals(eventType)
            || "payment_bind_device_success".equals(eventType)) {
            String eventData = data.getString("event_data");
            JSONObject json;
            try {
                json = new JSONObject(eventData);
                // optInt gives 0 when "gameId" is missing or not a number, and that 0 is later
                // ignored by createAndAddAlreadyPaidGame.
                int gameId = json.optInt("gameId");
                //新建消息通知
                Notification2 msg = Notification2.create("payment_pay_success");
                Bundle b = new Bundle();
                b.putInt("gameId", gameId);
                msg.bundle = b;
                //发送消息
                FrameworkManager.getInstance().getEnvironment().sendNotification(msg);
            } catch (JSONException e) {
                Logger2.error(e.toString());
            }
        }
    }

    /**
     * 更新 game 中 UT 以外的状态
     */
    public void updatePaidStatus(Game game) {
        if (null == game) {
            return;
        }
        if (!game.isPayFirst()) {
            return;
        }
        List<Game> alreadyPaidGameList = getAlreadyPaidGameList();
        if (alreadyPaidGameList == null) {
            return;
        }
        for (Game tmp : alreadyPaidGameList) {
            if (tmp.getGameId() == game.getGameId()) {
                game.setBindStatus(Status.EQUAL_CURRENT_UT);
                game.setUcIdBought(true);
                return;
            }
        }
    }
}
