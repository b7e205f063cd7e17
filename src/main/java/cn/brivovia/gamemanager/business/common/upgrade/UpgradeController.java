package cn.brivovia.gamemanager.business.common.upgrade;

import android.os.Bundle;

import cn.brivovia.gamemanager.business.common.upgrade.model.UpgradeInfo;
import cn.brivovia.gamemanager.business.common.upgrade.model.UpgradeModel;
import cn.brivovia.library.network.DataCallback;

import com.r2.diablo.arch.component.msgbroker.BaseController;
import com.r2.diablo.arch.component.msgbroker.SubscribedMessages;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.base.downloader.DownloadUtil;

import java.io.File;

import app.keys2.BundleUtils2;
import app.threads2.TaskExecutors;
import app.update.install.ApkInstaller;
import app.util.BundleBuilder2;
import log.Logger2;

/**
 * 升级核心: checks the server for a newer version, keeps the answer, downloads the package with
 * progress notifications and starts its install.
 */
@SubscribedMessages({
    UpgradeConstants.MessageNames.CORE_GET_UPGRADE_INFO,
    UpgradeConstants.MessageNames.CORE_START_TIMER_CHECK_UPGRADE,
    UpgradeConstants.MessageNames.CORE_CHECK_UPGRADE_INFO,
    UpgradeConstants.MessageNames.CORE_MANUAL_DOWNLOAD_UPGRADE,
    UpgradeConstants.MessageNames.CORE_MANUAL_START_INSTALL_UPGRADE,
    UpgradeConstants.MessageNames.CORE_START_DOWNLOAD_UPGRADE
})
public class UpgradeController extends BaseController {

    private final UpgradeModel mModel = new UpgradeModel();
    private final UpgradeCheckTimer mTimer = new UpgradeCheckTimer();
    // The last answer of the server; null until a check succeeds.
    private UpgradeInfo mUpgradeInfo;
    private boolean mDownloading;

    @Override
    public void handleMessage(String message, Bundle data, IResultListener listener) {
        if (UpgradeConstants.MessageNames.CORE_GET_UPGRADE_INFO.equals(message)) {
            sendResult(listener, mUpgradeInfo);
        } else if (UpgradeConstants.MessageNames.CORE_START_TIMER_CHECK_UPGRADE.equals(message)) {
            mTimer.startTimer();
        } else if (UpgradeConstants.MessageNames.CORE_CHECK_UPGRADE_INFO.equals(message)) {
            checkUpgrade(BundleUtils2.getBoolean(data, "user_action"), listener);
        } else if (UpgradeConstants.MessageNames.CORE_MANUAL_DOWNLOAD_UPGRADE.equals(message)
                || UpgradeConstants.MessageNames.CORE_START_DOWNLOAD_UPGRADE.equals(message)) {
            if (BundleUtils2.getBoolean(data, "user_action")) {
                mModel.setUserActionFrom(BundleUtils2.getString(data, "from"));
            }
            download(infoOf(data));
        } else if (UpgradeConstants.MessageNames.CORE_MANUAL_START_INSTALL_UPGRADE.equals(message)) {
            install(infoOf(data));
        }
    }

    private UpgradeInfo infoOf(Bundle data) {
        if (data != null) {
            data.setClassLoader(UpgradeInfo.class.getClassLoader());
            UpgradeInfo info = data.getParcelable(UpgradeConstants.DataKeys.UPGRADE_INFO);
            if (info != null) {
                return info;
            }
        }
        return mUpgradeInfo;
    }

    private void checkUpgrade(final boolean userAction, final IResultListener listener) {
        mModel.requestUpgradeInfo(userAction, new DataCallback<UpgradeInfo>() {
            @Override
            public void onSuccess(UpgradeInfo upgradeInfo) {
                mTimer.markChecked();
                upgradeInfo.setDownloaded(isDownloaded(upgradeInfo));
                mUpgradeInfo = upgradeInfo;
                sendNotification(UpgradeConstants.NotifyNames.NEW_APP_UPGRADE, infoBundle(upgradeInfo));
                sendResult(listener, upgradeInfo);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                mTimer.markChecked();
                if (userAction) {
                    sendMessage(UpgradeConstants.MessageNames.SHOW_TOAST_MESSAGE, new BundleBuilder2()
                            .putString("message", "检查更新失败，请稍后重试")
                            .build());
                }
                sendResult(listener, null);
            }
        });
    }

    private void download(final UpgradeInfo info) {
        if (info == null || !info.isValid() || mDownloading) {
            return;
        }
        final File file = apkFileOf(info);
        if (isDownloaded(info)) {
            info.setDownloaded(true);
            sendNotification(UpgradeConstants.NotifyNames.UPGRADE_DOWNLOAD_COMPLETE, infoBundle(info));
            return;
        }
        mDownloading = true;
        sendNotification(UpgradeConstants.NotifyNames.UPGRADE_DOWNLOAD_PREPARE, infoBundle(info));
        file.getParentFile().mkdirs();
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                final boolean ok = DownloadUtil.downloadFile(info.getDownloadUrl(), file, 1, new DownloadUtil.OnProgressUpdateListener() {
                    @Override
                    public void onProgressUpdate(long position, long max) {
                        if (max > 0) {
                            final Bundle bundle = infoBundle(info);
                            bundle.putFloat(UpgradeConstants.DataKeys.UPGRADE_DOWNLOAD_PROGRESS, (float) position / max);
                            TaskExecutors.postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    sendNotification(UpgradeConstants.NotifyNames.UPGRADE_DOWNLOAD_PROGRESS_CHANGED, bundle);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        Logger2.warn(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
                TaskExecutors.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        mDownloading = false;
                        if (ok) {
                            info.setDownloaded(true);
                            sendNotification(UpgradeConstants.NotifyNames.UPGRADE_DOWNLOAD_COMPLETE, infoBundle(info));
                        } else {
                            file.delete();
                            sendMessage(UpgradeConstants.MessageNames.SHOW_TOAST_MESSAGE, new BundleBuilder2()
                                    .putString("message", "升级包下载失败，请稍后重试")
                                    .build());
                        }
                    }
                });
            }
        });
    }

    private void install(UpgradeInfo info) {
        if (info == null || !isDownloaded(info)) {
            return;
        }
        // Read once after the new version starts, for the AFU reminder.
        mModel.saveLastUpgradeInfo(info);
        ApkInstaller.create(getContext(), apkFileOf(info)).setCallback(new ApkInstaller.InstallCallback() {
            @Override
            public void onResult(int statusCode) {
                Logger2.info("Upgrade install result=" + statusCode);
            }
        }).start();
    }

    private File apkFileOf(UpgradeInfo info) {
        return new File(new File(getContext().getFilesDir(), "upgrade"), info.getBuildId() + ".apk");
    }

    private boolean isDownloaded(UpgradeInfo info) {
        File file = apkFileOf(info);
        return file.isFile() && file.length() > 0 && (info.getSize() <= 0 || file.length() == info.getSize());
    }

    private static Bundle infoBundle(UpgradeInfo info) {
        return new BundleBuilder2()
                .putParcelable(UpgradeConstants.DataKeys.UPGRADE_INFO, info)
                .putString(UpgradeConstants.DataKeys.UPGRADE_ID, info.getBuildId())
                .build();
    }

    private static void sendResult(IResultListener listener, UpgradeInfo info) {
        if (listener != null) {
            listener.onResult(info == null ? new Bundle() : infoBundle(info));
        }
    }
}
