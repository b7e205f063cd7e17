package cn.brivovia.gamemanager.business.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.prefs2.SdkEnvironment;
import app.util.BundleBuilder2;
import log.Logger2;

/**
 * 系统广播转发：安装、卸载、覆盖安装和网络变化的系统广播转成框架内的通知，
 * 由 InstalledPackageManager、DownloadService 等按通知名订阅。
 * Registered once on the main thread at startup (RegisterBroadcastTask); it stays registered on
 * the application context for the life of the process.
 */
public class BroadcastManager extends BroadcastReceiver {

    private static final String TAG = "BroadcastManager";

    public void register() {
        Context context = SdkEnvironment.getInstance().getApplication();
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packageFilter.addDataScheme("package");
        context.registerReceiver(this, packageFilter);
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            send("network_state_changed", null);
            return;
        }
        Uri data = intent.getData();
        String pkgName = data != null ? data.getSchemeSpecificPart() : null;
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        // An upgrade arrives as REMOVED + ADDED (both with EXTRA_REPLACING) and then REPLACED;
        // only REPLACED is forwarded for it, so listeners don't see the package vanish.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        Bundle bundle = new BundleBuilder2().putString("pkgName", pkgName).create();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) && !replacing) {
            send("base_biz_package_add", bundle);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !replacing) {
            send("base_biz_package_remove", bundle);
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            send("base_biz_package_replace2", bundle);
        }
    }

    private static void send(String name, Bundle bundle) {
        Logger2.debug(TAG + " forward " + name);
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.make(name, bundle));
    }
}
