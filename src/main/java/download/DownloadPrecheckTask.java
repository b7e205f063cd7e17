/*
 * Runs a chain of pre-download checks for one item and reports a single pass or fail result to a
 * listener. Each check ends by calling setStatus or failWithResult. These store the next stage
 * code and call dispatchStatus, which runs the next check, so the whole chain runs as nested calls
 * on the thread that called checkNetworkAvailable. The non-WiFi, version and low-space dialogs are
 * posted through TaskExecutors.postToMain, and the chain blocks on a CountDownLatch until the user
 * answers. The resumed flag, set on entry, skips the version, file-size and space checks and
 * checks the existing local file instead of creating one.
 */
package download;

import locator.ServiceLocator;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.brivovia.download.DownloadInnerUtil;
import cn.brivovia.download.ExternalDownloadFacade;
import cn.brivovia.download.fore.checker.DownloadCheckResult;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.impl.R;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.state.NetworkState;
import cn.brivovia.library.network.state.NetworkStateManager;
import cn.brivovia.library.util.StorageFileUtil;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.atlog.BizLogBuilder;

import app.activity.FrameworkManager;
import app.threads2.TaskExecutors;

import download.db.DownloadRecordDao;
import download.stat.DownloadStats;

import app.util.BundleBuilder2;

import app.prefs2.SdkEnvironment;

import log.Logger2;

import java.io.File;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadPrecheckTask {
    /**
     * Application context taken in the constructor, used for strings and for resolving the
     * download directory.
     */
    private Context context;
    private DownLoadItemDataWrapper downloadItem;
    /**
     * Failure reason passed on by notifyDownloadBlocked; only failWithResult writes it, so a stage
     * that fails through setStatus reports whatever value it already holds.
     */
    private DownloadCheckResult checkResult;
    private PrecheckListener listener;

    /**
     * Current stage, one of the STATUS_ codes; dispatchStatus reads it right after each write.
     */
    private int status;

    /**
     * Sum of fileLength over all entries of the stored progress map, refreshed on every
     * checkEnoughSpace call.
     */
    private long pendingBytes;
    /**
     * Set to true only when the non-WiFi dialog ends with the smart download choice; copied into
     * every reported result.
     */
    private boolean smartDownload;
    /**
     * Whether this run resumes an existing download; set by checkNetworkAvailable before any stage
     * reads it.
     */
    private boolean resumed;
    /**
     * Last result handed to the listener; a new object is built for each report.
     */
    private PrecheckResult precheckResult;

    /**
     * Called once per run, on the thread that ran the checks, when a stage reaches SPACE_OK or
     * FAILED.
     */
    public interface PrecheckListener {
        void onPrecheckFinished(PrecheckResult result);
    }

    /**
     * Order for a fresh download on mobile data: INIT, NETWORK_OK, THRESHOLD, SDK_CHECK,
     * FILE_CHECK, BASE_INFO, SPACE_CHECK, then CLEAR_SPACE if short, ending in SPACE_OK or FAILED.
     * The numbers are only switch keys and do not follow that order.
     */
    private static final int STATUS_INIT = 0;
    private static final int STATUS_THRESHOLD = 1;
    private static final int STATUS_BASE_INFO = 3;
    private static final int STATUS_SPACE_CHECK = 8;
    private static final int STATUS_CLEAR_SPACE = 9;
    private static final int STATUS_SPACE_OK = 11;
    private static final int STATUS_FAILED = 12;
    private static final int STATUS_UNUSED = 13;
    private static final int STATUS_SDK_CHECK = 14;
    private static final int STATUS_NETWORK_OK = 15;
    private static final int STATUS_FILE_CHECK = 16;

    public static final String REASON_CHECK_EXCEPTION = "reason_check_exception_";
    public static final String REASON_OLD_GAME = "reason_old_game";
    public static final String REASON_CHECK_FAIL = "reason_check_fail_";
    public static final String MULTI_PREFIX = "multi_";

    /**
     * Outcome handed to the listener: success true comes with DownloadCheckResult.OK, false with
     * the stored failure reason.
     */
    public static class PrecheckResult {
        public boolean success;
        public DownloadCheckResult checkResult;
        public boolean smartDownloadFlag;
    }

    /**
     * These static accessors give the dialog helper classes in this package access to the task's
     * private state and logging methods.
     */
    public static DownLoadItemDataWrapper getDownloadItem(DownloadPrecheckTask owner) {
        return owner.downloadItem;
    }

    public static Context getContext(DownloadPrecheckTask owner) {
        return owner.context;
    }

    public static void logTipsClickFor(DownloadPrecheckTask owner, String btnName, String subName) {
        owner.logTipsClick(btnName, subName);
    }

    public static void showTipsExposureFor(DownloadPrecheckTask owner, String btnName, String subName) {
        owner.showTipsExposure(btnName, subName);
    }

    /**
     * FILE_CHECK stage: net disk packages go straight to BASE_INFO; a fresh download also needs a
     * known file size and a non-empty download path, while a resume skips both tests.
     */
    private void checkDownloadFile() {
        if (ExternalDownloadFacade.isNetDiskPkg(downloadItem)) {
            setStatus(STATUS_BASE_INFO);
            return;
        }
        if (!resumed && !DownloadInnerUtil.isFileSizeKnown(downloadItem)) {
            // failWithResult runs the rest of the chain, listener included, before the toast below
            // is shown.
            failWithResult(STATUS_FAILED, DownloadCheckResult.FILE_SIZE_ERROR);
            ToastUtils.showAppShortToast(R.string.download_file_length_is_0);
        } else if (!resumed && TextUtils.isEmpty(downloadItem.downloadPath)) {
            failWithResult(STATUS_FAILED, DownloadCheckResult.DOWNLOAD_INFO_ERROR);
            ToastUtils.showAppShortToast(R.string.download_path_is_empty);
        } else {
            setStatus(STATUS_BASE_INFO);
        }
    }

    /**
     * Needs one and a half times this file, plus, for each entry in the stored progress map, 1.2
     * times its length minus its progress, then asks StorageFileUtil whether dir has that much
     * free. Example: a 100 MB file needs 150 MB; one other entry of 200 MB with 50 MB done adds
     * 240 − 50 = 190 MB, so 340 MB is requested.
     */
    private boolean checkEnoughSpace() {
        DownloadStats.logWrapper(downloadItem, "checkEnoughImpl");
        String dir = DownloadInnerUtil.getDownloadDir(context, downloadItem);

        // On resume, the bytes already recorded as downloaded are taken off the 1.5 factor amount.
        long needSpace = resumed ? (long) (downloadItem.getFileSize() * 1.5) - downloadItem.getDownloadRecord().downloadedBytes : (long) (downloadItem.getFileSize() * 1.5);

        JSONObject jsonObject = ServiceLocator.get(DownloadRecordDao.class).getDownloadProgressMap();
        long totalFileSize = 0;
        long remainingSize = 0;
        if (jsonObject.length() > 0) {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                try {
                    String next = keys.next();
                    JSONObject value = jsonObject.getJSONObject(next);
                    long fileSize = value.getLong("fileLength");
                    long progress = value.getLong("progress");
                    totalFileSize += fileSize;
                    remainingSize += (long) (fileSize * 1.2f) - progress;
                } catch (JSONException e) {
                    Logger2.logThrowable(e);
                } catch (NoSuchElementException e) {
                    Logger2.logThrowable(e);
                }
            }
        }
        needSpace += remainingSize;
        pendingBytes = totalFileSize;
        return StorageFileUtil.hasEnoughSpace(dir, needSpace);
    }

    /**
     * Resume path: fails only when bytes were already downloaded but the destination file is gone;
     * with zero downloaded bytes, a missing file still passes.
     */
    private void checkLocalFile() {
        if (!new File(downloadItem.getDownloadRecord().appDestPath).exists()
                && downloadItem.getDownloadBytes() > 0) {
            ToastUtils.showAppShortToast(R.string.download_file_not_exist);
            failWithResult(STATUS_FAILED, DownloadCheckResult.FILE_NOT_FOUND);
            return;
        }
        setStatus(STATUS_SPACE_CHECK);
    }


    /**
     * 检查当前系统版本与游戏的 minSdkVersion、targetSdkVersion 是否兼容，不兼容时弹窗提示用户
     */
    private void checkSdkVersion() {
        // Resumed downloads and items with minSdkVersion 0 skip every version test, so the
        // targetSdkVersion tests below run only when a minSdkVersion is set.
        if (resumed) {
            setStatus(STATUS_FILE_CHECK);
            return;
        }
        if (downloadItem.getMinSdkVersion() == 0) {
            setStatus(STATUS_FILE_CHECK);
            return;
        }
        boolean show = false;
        int minSdk = downloadItem.getMinSdkVersion();
        // Example: a game with minSdkVersion 26 on an API 24 device gets the low Android version
        // dialog.
        if (minSdk > 0 && Build.VERSION.SDK_INT < minSdk) {
            show = true;
            // android版本低于游戏要求的版本
            showLowVersionDialog(true);
        }
        int targetSdk = downloadItem.getTargetSdkVersion();
        // A game targeting below 23 on a device above API 28 gets the old game dialog; the show
        // flag keeps it to at most one dialog per run.
        if (!show && targetSdk > 0 && Build.VERSION.SDK_INT > 28 && targetSdk < 23) {
            show = true;
            //游戏版本低于android版本
            showLowVersionDialog(false);
        }
        if (!show && targetSdk > 0 && targetSdk < 23 && Build.VERSION.SDK_INT > 33) {
            show = true;
            //游戏版本低于android版本
            showLowVersionDialog(false);
        }

        // When a dialog was shown, showLowVersionDialog has already advanced the chain, so no
        // stage is set here.
        if (!show) {
            setStatus(STATUS_FILE_CHECK);
        }
    }

    /**
     * THRESHOLD stage, reached only off WiFi. The stored value is in megabytes: 0, which is also
     * the default, always asks; -1 never asks; any other value asks only when the file is larger.
     */
    private void checkDownloadThreshold() {
        int threshold = SdkEnvironment.getInstance().getKeyValueStorage().get("dconf_tip_threshold", 0);
        // 根据阈值判断是否需要弹窗询问用户
        if (threshold == 0) {
            showWifiDialog();
        } else if (-1 == threshold) {
            setStatus(STATUS_SDK_CHECK);
        } else {
            // Example: a threshold of 50 allows 52,428,800 bytes, so a 40 MB file continues
            // without a dialog and a 60 MB file shows it.
            if (threshold * 1024L * 1024L >= downloadItem.getFileSize()) {
                setStatus(STATUS_SDK_CHECK);
            } else {
                showWifiDialog();
            }
        }
    }

    /**
     * Fresh download path: fails when the directory is not writable or the file cannot be created,
     * and picks the internal or external reason by inPrivatePath.
     */
    private void checkStorageWritable() {
        if (!DownloadInnerUtil.isDownloadPathWritable(downloadItem)) {
            // 创建目录失败
            ToastUtils.showAppShortToast(R.string.download_create_dir_failed);
            failWithResult(STATUS_FAILED, downloadItem.inPrivatePath ? DownloadCheckResult.INTERNAL_STORAGE_UNAVAILABLE : DownloadCheckResult.EXTERNAL_DIRECTORY_UNAVAILABLE);
        } else if (!DownloadInnerUtil.createDownloadFile(downloadItem)) {
            // 创建文件失败
            ToastUtils.showAppShortToast(R.string.download_create_file_failed);
            failWithResult(STATUS_FAILED, downloadItem.inPrivatePath ? DownloadCheckResult.INTERNAL_FILE_UNWRITABLE : DownloadCheckResult.EXTERNAL_FILE_UNWRITABLE);
        } else {
            setStatus(STATUS_SPACE_CHECK);
        }
    }

    /**
     * SPACE_CHECK stage: a resumed download passes without measuring; otherwise a shortfall goes
     * to CLEAR_SPACE for one cleaning attempt.
     */
    private void checkSpaceStage() {
        DownloadStats.logWrapper(downloadItem, "check available ok, begin to check space");
        if (resumed) {
            setStatus(STATUS_SPACE_OK);
            return;
        }
        // 检查是否有足够空间
        if (checkEnoughSpace()) {
            setStatus(STATUS_SPACE_OK);
        } else {

            setStatus(STATUS_CLEAR_SPACE);
        }
    }

    /**
     * NETWORK_OK stage: on WiFi the size threshold is skipped and the version check comes next.
     */
    private void checkNetworkType() {
        if (NetworkStateManager.getNetworkState() != NetworkState.WIFI) {
            setStatus(STATUS_THRESHOLD);
        } else {
            setStatus(STATUS_SDK_CHECK);
        }
    }

    /**
     * BASE_INFO stage: a resume verifies the existing file and a fresh download checks that it can
     * create one; both lead to SPACE_CHECK on success.
     */
    private void checkBaseInfo() {
        DownloadStats.logWrapper(downloadItem, "base info check ok");
        if (resumed) {
            checkLocalFile();
        } else {
            checkStorageWritable();
        }
    }

    /**
     * Reports failure with the stored checkResult and smartDownload flag; with no listener, the
     * result is only kept in precheckResult.
     */
    private void notifyDownloadBlocked() {
        precheckResult = new PrecheckResult();
        precheckResult.success = false;
        precheckResult.smartDownloadFlag = smartDownload;
        precheckResult.checkResult = checkResult;
        if (listener != null) {
            listener.onPrecheckFinished(precheckResult);
        }
    }

    /**
     * Asks the cleaner through a synchronous message to free space, then measures again. If space
     * is still short and an activity is showing, it posts a dialog, waits for either button, and
     * fails with STORAGE_SPACE_NOT_ENOUGH in both cases; confirming only opens the cleaner page.
     */
    private void clearStorageAndRecheck() {
        DownloadStats.logWrapper(downloadItem, "has not enough space do clear fast start");
        MsgBrokerFacade.INSTANCE.sendMessageSync("msg_sync_clean",
                new BundleBuilder2().putString("from", "download").create());
        DownloadStats.logWrapper(downloadItem, "has not enough space do clear fast end");
        //尝试第二次去判断是否有足够空间 如果有则可以让游戏继续下载
        if (checkEnoughSpace()) {
            setStatus(STATUS_SPACE_OK);
        } else {
//             如果没有去激活清理活动，
            if (FrameworkManager.getInstance().getEnvironment().getCurrentActivity() != null) {
                // Lets this thread wait until one of the dialog buttons counts it down.
                final CountDownLatch latch = new CountDownLatch(1);
                TaskExecutors.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        DownloadStats.logWrapper(downloadItem, "showClearDlg before ");
                        // The amount shown is only this file's 1.5 factor, not the larger total
                        // that checkEnoughSpace asked for.
                        String neededSpace = DownloadInnerUtil.formatFileSize((long) (downloadItem.getFileSize() * 1.5));
                        String msg = context.getString(R.string.download_no_enough_storage, downloadItem.getGameName(), neededSpace);
                        // 弹框告知用户空间不足
                        DownloadStats.logWrapper(downloadItem, "showClearDlg start ");
                        CommonDialog.Builder.create().setCancelText(context.getString(R.string.download_deny_clear))
                                .setConfirmText(context.getString(R.string.confirm)).setMessage(msg)
                                .setListener(new CommonDialog.DialogListener() {
                                    @Override
                                    public void onDialogCancel() {
                                        logCleanClick("cancel");
                                        latch.countDown();
                                    }

                                    @Override
                                    public void onDialogConfirm() {
                                        NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.CLEANER, new BundleBuilder2().putString("from", "download").putParcelable("download_game", downloadItem.getGame()).create());
                                        logCleanClick("continue");
                                        latch.countDown();
                                    }
                                }).showOnCurrentActivity();
                        DownloadStats.logWrapper(downloadItem, "showClearDlg end ");
                        showCleanExposure("continue");
                        showCleanExposure("cancel");
                    }
                });
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    Logger2.logWarn(e.toString());
                } finally {
                    // Runs after any answer or an interrupt, so this branch never reaches
                    // SPACE_OK.
                    failWithResult(STATUS_FAILED, DownloadCheckResult.STORAGE_SPACE_NOT_ENOUGH);
                }
            } else {
                DownloadStats.logWrapper(downloadItem, "getCurrentActivity is null ");
                failWithResult(STATUS_FAILED, DownloadCheckResult.STORAGE_SPACE_NOT_ENOUGH);
            }
        }
    }

    /**
     * Reports success with DownloadCheckResult.OK and the current smartDownload flag.
     */
    private void notifyDownloadAllowed() {
        precheckResult = new PrecheckResult();
        precheckResult.success = true;
        precheckResult.smartDownloadFlag = smartDownload;
        precheckResult.checkResult = DownloadCheckResult.OK;
        if (listener != null) {
            listener.onPrecheckFinished(precheckResult);
        }
    }

    /**
     * Only stores its inputs; no check runs until checkNetworkAvailable is called.
     */
    public DownloadPrecheckTask(DownLoadItemDataWrapper downloadItem, PrecheckListener listener) {
        context = SdkEnvironment.getInstance().getApplication().getApplicationContext();
        this.downloadItem = downloadItem;
        this.listener = listener;
        status = STATUS_INIT;
    }

    /**
     * Stores the next stage and runs it at once, so this call returns only after every later
     * stage, listener included, has finished.
     */
    private void setStatus(int status) {
        this.status = status;
        dispatchStatus();
    }

    /**
     * Records the failure reason before dispatching, so that notifyDownloadBlocked reads it.
     */
    private void failWithResult(int status, DownloadCheckResult result) {
        this.status = status;
        checkResult = result;
        dispatchStatus();
    }

    /**
     * Maps each stage code to its check, and any other code throws RuntimeException. INIT restarts
     * from the network check with the current resumed flag.
     */
    private void dispatchStatus() {
        switch (status) {
            case STATUS_INIT:
                checkNetworkAvailable(resumed);
                break;
            case STATUS_THRESHOLD:
                // 检查阈值，是否需要询问用户
                checkDownloadThreshold();
                break;
            case STATUS_BASE_INFO:
                // 检查本地文件是否存在或文件存储位置是否可写
                checkBaseInfo();
                break;
            case STATUS_SPACE_CHECK:
                // 检查剩余空间是否足够
                checkSpaceStage();
                break;
            case STATUS_UNUSED:
            case STATUS_CLEAR_SPACE:
                // 调用清理器清理空间
                clearStorageAndRecheck();
                break;
            case STATUS_SPACE_OK:
                // 有足够空间用来下载
                notifyDownloadAllowed();
                break;
            case STATUS_FAILED:
                // 校验失败，禁止下载
                notifyDownloadBlocked();
                break;
            case STATUS_SDK_CHECK:
                checkSdkVersion();
                break;
            case STATUS_NETWORK_OK:
                checkNetworkType();
                break;
            case STATUS_FILE_CHECK:
                checkDownloadFile();
                break;
            default:
                throw new RuntimeException("wrong status code:" + status);
        }
    }

    /**
     * Posts the version dialog and blocks until a button counts the latch down. Confirm moves on
     * to FILE_CHECK. Cancel, or an exception during the wait, leaves result false and moves to
     * FAILED without setting a new checkResult.
     */
    private void showLowVersionDialog(final boolean versionLow) {
        // One-element array so the dialog callback can write the answer back to this thread.
        final boolean[] result = {false};
        final CountDownLatch latch = new CountDownLatch(1);
        TaskExecutors.postToMain(new LowVersionDialogLauncher(this, versionLow, result, latch));
        try {
            latch.await();
        } catch (Exception e) {
            Logger2.logDebug(e.getMessage());
        } finally {
            if (result[0]) {
                setStatus(STATUS_FILE_CHECK);
            } else {
                setStatus(STATUS_FAILED);
            }
        }
    }

    /**
     * Blocks until the non-WiFi dialog answers: 1 continues to the version check, 2 fails as
     * cancelled, and 0 marks smart download and fails with WIFI_SMART_DOWNLOAD. An interrupt
     * before any answer leaves choice at 0, so it takes the smart download branch.
     */
    private void showWifiDialog() {
        final CountDownLatch latch = new CountDownLatch(1);
        final int[] choice = {0};
        TaskExecutors.postToMain(new WifiDialogLauncher(this, choice, latch));
        try {
            latch.await();
        } catch (InterruptedException e) {
            Logger2.logWarn(e.toString());
        } finally {
            if (choice[0] == 1) {
                setStatus(STATUS_SDK_CHECK);
            } else if (choice[0] == 2) {
                failWithResult(STATUS_FAILED, DownloadCheckResult.NON_WIFI_TIP_DLG_CANCEL);
            } else {
                smartDownload = true;
                failWithResult(STATUS_FAILED, DownloadCheckResult.WIFI_SMART_DOWNLOAD);
            }
        }
    }

    /**
     * Click and exposure events for the version tips share card_name tips_download; subName tells
     * which dialog kind was shown.
     */
    private void logTipsClick(String btnName, String subName) {
        BizLogBuilder.make("click").eventOfItemClick()
                .setArgs("card_name", "tips_download")
                .setArgs("sub_card_name", subName)
                .setArgs("btn_name", btnName)
                .commit();
    }

    private void showTipsExposure(String btnName, String subName) {
        BizLogBuilder.make("show").eventOfItemExpro()
                .setArgs("card_name", "tips_download")
                .setArgs("sub_card_name", subName)
                .setArgs("btn_name", btnName)
                .commit();
    }

    /**
     * Same event shape, with sub_card_name fixed to app_clean, for the low-space dialog.
     */
    private void logCleanClick(String btnName) {
        BizLogBuilder.make("click").eventOfItemClick()
                .setArgs("card_name", "tips_download")
                .setArgs("sub_card_name", "app_clean")
                .setArgs("btn_name", btnName)
                .commit();
    }

    private void showCleanExposure(String btnName) {
        BizLogBuilder.make("show").eventOfItemExpro()
                .setArgs("card_name", "tips_download")
                .setArgs("sub_card_name", "app_clean")
                .setArgs("btn_name", btnName)
                .commit();
    }

    /**
     * 检查网络是否可用，resume 参数表明是否是 resume 操作
     *
     * @param resume 是否是resume操作
     */
    public void checkNetworkAvailable(boolean resume) {
        // Must be stored before the first stage, because later checks read it. When the network is
        // down, the listener gets NETWORK_UNAVAILABLE before the toast shows.
        resumed = resume;
        // check network
        if (NetworkStateManager.isNetworkAvailableWithMtopRecheck()) {
            setStatus(STATUS_NETWORK_OK);
        } else {
            // 网络无法用
            failWithResult(STATUS_FAILED, DownloadCheckResult.NETWORK_UNAVAILABLE);
            ToastUtils.showAppShortToast(R.string.txt_download_network_error);
        }
    }
}
