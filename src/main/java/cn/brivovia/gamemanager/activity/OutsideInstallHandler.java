/*
 * Handles v1 installs: turns a file URI intent into an InstallRequest and starts it through
 * SystemInstallHandler. Once the install has started and is not yet finished, a receiver for
 * package added and removed broadcasts is registered. A matching broadcast, an activity result or
 * a resume check all end in handleInstallError. That method decides success from the package
 * manager, notifies the business layer, starts the finish activity and logs a stat.
 * onInstallStart, called from the activity's onDestroy, sets released and unregisters the
 * receiver, which blocks any later registration.
 */
package cn.brivovia.gamemanager.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import cn.brivovia.install.stat.InstallStatWrapper;
import cn.brivovia.install.request.InstallRequest;
import cn.brivovia.library.ipc.notification.IPCNotificationTransfer;
import cn.brivovia.library.util.PackageHelper;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity;

import app.configs.RemoteConfig;
import app.util.BundleBuilder2;
import install.DownloadRecordResolver;
import install.InstallStatLogger;
import log.Logger2;

import java.io.File;

public class OutsideInstallHandler extends OutsideInstallHandler2 {

    // 释放后不再注册或处理安装广播
    private boolean released;

    private InstallReceiver installReceiver;

    public String filePath;

    private static final int PRIORITY_DEFAULT = 100;

    public OutsideInstallHandler(BaseActivity activity) {
        super(activity);
    }

    public static boolean isDestroyed(OutsideInstallHandler installHandler) {
        return installHandler.released;
    }

    public static void registerInstallReceiverOf(OutsideInstallHandler installHandler) {
        installHandler.registerInstallReceiver();
    }

    /**
     * Returns true only when the target package name is non-empty and the package manager returns
     * info. A lookup exception counts as not installed.
     */
    private boolean isPackageInstalled() {
        String pkgName = getPackageName();
        if (!TextUtils.isEmpty(pkgName)) {
            PackageInfo info = null;
            try {
                info = activity.getPackageManager().getPackageInfo(pkgName, 0);
            } catch (Exception e) {
            }
            return info != null;
        }
        return false;
    }

    /**
     * 通知业务层安装包已新增或替换
     */
    private void notifyPackageChange(String packageName) {
        Bundle bundle = new BundleBuilder2().putString("pkgName", packageName).build();
        if (isPackageInstalled()) {
            sendInstallMessage(bundle, "base_biz_package_replace2");
        } else {
            sendInstallMessage(bundle, "base_biz_package_add");
        }
    }

    private void registerInstallReceiver() {
        // Registers at most once and never after release. The "package" data scheme is needed
        // because package broadcasts carry package: URIs.
        if (!released && installReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            installReceiver = new InstallReceiver();
            activity.registerReceiver(installReceiver, filter);
        }
    }

    /**
     * The same message goes through both the in-process broker and the IPC notification transfer.
     */
    private void sendInstallMessage(Bundle bundle, String message) {
        MsgBrokerFacade.INSTANCE.sendMessage(message, bundle);
        IPCNotificationTransfer.sendNotification(message, bundle);
    }

    @Override
    public void onInstallStart() {
        try {
            // released is set first so the receiver ignores broadcasts even if unregistering
            // throws. The field is cleared before unregistering so it is never unregistered twice.
            released = true;
            if (installReceiver != null) {
                final InstallReceiver r = installReceiver;
                installReceiver = null;
                activity.unregisterReceiver(r);
            }
        } catch (Exception e) {
            Logger2.error(e.getMessage());
        }
    }

    /**
     * @param intent Intent kv.
     * @throws Exception 安装失败，抛出原因。
     */
    @Override
    public void handleInstallResult(Intent intent, boolean needOutsideIntent) throws Exception {
        final Uri data = intent.getData();
        // Only file URIs are accepted; anything else throws, and OutsideInstallActivity turns that
        // into a failure stat and finish.
        if (data == null) {
            throw new Exception("null_data");
        }
        final String scheme = data.getScheme();
        if (!"file".equals(scheme)) {
            throw new Exception("invalid_scheme:" + scheme);
        }
        filePath = data.getPath();
        // A content URI is derived through FileProvider with authority
        // "<package>.file.path.share". Both it and the original file URI go into the request.
        String authority = activity.getPackageName() + ".file.path.share";
        Uri contentUri = FileProvider.getUriForFile(activity, authority, new File(filePath));

        final boolean defenseHijack = intent.getBooleanExtra(OutsideInstallActivity.BUNDLE_KEY_DEFENSE_HIJACK,
                false);
        final String installFrom = intent.getStringExtra(OutsideInstallActivity.BUNDLE_KEY_INSTALL_FROM);
        final Bundle statBundle = intent.getBundleExtra(OutsideInstallActivity.BUNDLE_KEY_INSTALL_STAT_WRAPPER);

        InstallStatWrapper statWrapper = null;
        int gameId = 0;
        if (statBundle != null) {
            statWrapper = statBundle.getParcelable(OutsideInstallActivity.BUNDLE_KEY_INSTALL_STAT_WRAPPER);
        }
        this.statWrapper = statWrapper;
        // With a download record, gameId comes from it and appInfo is left unchanged. For external
        // installs, gameId stays 0 and appInfo is resolved from the APK.
        if (statWrapper != null && statWrapper.downloadRecord != null) {
            // 下载器安装过程，优先使用 downloadRecord 信息
            gameId = statWrapper.downloadRecord.gameId;
        } else {
            // 外部启动安装，通过解析 ApkFile 更新 appInfo
            appInfo = DownloadRecordResolver.resolve(activity, data);
        }

        // default value is true
        boolean v2Enabled = true;
        // v2Enabled defaults to true and changes only when the remote config entry exists.
        final V2InstallerConfig downloadConfig = RemoteConfig.getInstance().getValue("flex_installer_v2_enable", V2InstallerConfig.class);
        if (downloadConfig != null) {
            v2Enabled = downloadConfig.supportForInstallActivityResult();
        }

        // packageInstalled is captured before installing; handleInstallError later uses it for the
        // k1 and k2 stats.
        installTask = InstallRequest
                .builder()
                .path(filePath)
                .gameId(gameId)
                .packageName(getPackageName())
                .installFrom(installFrom)
                .outsideIntent(needOutsideIntent)
                .defenseHijack(defenseHijack)
                .packageInstalled(isPackageInstalled())
                .priority(PRIORITY_DEFAULT)
                .v2Enabled(v2Enabled)
                .uri(data)
                .fileUri(contentUri)
                .hasRecord(getDownloadRecord() != null)
                .callback(new InstallRequest.Callback() {
                    @Override
                    public void onInstallStartException(@NonNull InstallRequest request, Exception e) {
                        Logger2.warn("OutsideInstallActivity onInstallStartException " + request);
                        Logger2.warn(e);
                        ToastUtils.showShortMessage(activity, "安装请求失败");
                        InstallStatLogger.logInstallEvent("install_request_failed", request, "msg", e.getMessage(), "type", getStatType());
                        activity.finish();
                    }

                    @Override
                    public void onInstallStarted(@NonNull InstallRequest request) {
                        Logger2.debug("OutsideInstallActivity onInstallStarted " + request);
                        // The receiver is registered only when the request is not already finished
                        // at start.
                        setFinished(request.isFinished());
                        if (!request.isFinished()) {
                            registerInstallReceiverOf(OutsideInstallHandler.this);
                        }
                        InstallStatLogger.logInstallEvent("install_start", installTask, "type", getStatType());
                    }
                });
        // Every request goes through SystemInstallHandler with an empty stat bundle.
        startInstallRequest(installTask);
        if (needOutsideIntent) {
            InstallStatLogger.logInstallEvent("install_request", installTask, "type", "outside");
        }

    }

    @Override
    public void handleInstallError(Intent data, int resultCode, String statKey, int errorCode) {
        PackageInfo info = null;
        String pkgName = getPackageName();
        // When isPackageInstalled finds nothing, a second lookup via getPackageInfo2 runs. A hit
        // forces resultCode to RESULT_OK. Example: onResume passes 0, the package is found, so the
        // call proceeds as success.
        if (!isPackageInstalled()) {
            if (!TextUtils.isEmpty(pkgName)) {// 安装的目标包名不为空
                info = getPackageInfo2(pkgName);
                if (info != null) {
                    resultCode = Activity.RESULT_OK;
                }
            }
        }
        // The package change is announced only for RESULT_OK plus evidence that the package now
        // exists.
        if (resultCode == Activity.RESULT_OK && (info != null || isPackageInstalled())) {
            notifyPackageChange(pkgName);
        }
        // The finish activity starts for every outcome, success or failure.
        startInstallFinishActivity(resultCode, statKey, errorCode, appInfo);


        // k1 is true when the request recorded a named package as already installed at start. k2
        // tells whether that package is still found now.
        boolean k1 = false, k2 = false;
        if (activity != null) {
            if (installTask != null && installTask.packageInstalled && !TextUtils.isEmpty(installTask.packageName)) {
                k1 = true;
                k2 = (PackageHelper.getPackageInfo3(activity, installTask.packageName) != null);
            }
        }
        // k3 carries the final resultCode, after any override above.
        InstallStatLogger.logInstallEvent("install_check_result", installTask, "error_msg", statKey, "k3", resultCode, "error_code", errorCode, "type", getStatType(), "k1", k1, "k2", k2);

    }

    public void startInstallRequest(InstallRequest request) {
        InstallerChain installHandler = new SystemInstallHandler();
        installHandler.install(activity, request, Bundle.EMPTY);
    }

    @Override
    public String getStatType() {
        return "v1";
    }

    public class InstallReceiver extends BroadcastReceiver {
        private InstallReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts after release or ones without a data URI.
            if (isDestroyed(OutsideInstallHandler.this) || intent == null || intent.getData() == null) {
                return;
            }

            String action = intent.getAction();
            // For a "package:" URI, the scheme-specific part is the package name.
            String pkg = intent.getData().getSchemeSpecificPart();
            String pkgName = getPackageName();
            Logger2.debug("OutsideInstallActivity InstallReceiver pkg=" + pkg + " action=" + action);
            if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(pkg)
                    && TextUtils.equals(pkg, pkgName)) {
                // An added broadcast always counts; a removal counts only when it is not part of a
                // replace. Both are passed as RESULT_OK, and handleInstallError still checks the
                // package manager.
                boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                if (Intent.ACTION_PACKAGE_ADDED.equals(action) ||
                        (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !replacing)) {
                    handleInstallError(intent, Activity.RESULT_OK, "on_receive", 0);
                }
            }
        }
    }

}
