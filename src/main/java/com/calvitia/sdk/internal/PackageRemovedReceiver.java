/*
 * Reacts to system package broadcasts. When a package is fully removed, each package name that
 * VirtualPackageManagerService returns for it as referrer is uninstalled. onReceive only parses
 * the intent and posts that work to a background handler thread created on first use, so the
 * uninstall loop does not run on the receiver's thread. Package additions are parsed but lead to
 * no action.
 */
package com.calvitia.sdk.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.virtualservice.pm.VirtualPackageManagerService;

import java.util.List;

public class PackageRemovedReceiver extends BroadcastReceiver {
    private Handler mHandler;

    /**
     * The thread is started once and reused for every later removal, with the handler bound to its
     * looper.
     */
    private Handler getHandler() {
        if (mHandler == null) {
            HandlerThread handlerThread = new HandlerThread("lite-package-removed-thread");
            handlerThread.start();
            mHandler = new Handler(handlerThread.getLooper());
        }
        return mHandler;
    }

    private void onPackageRemoved(String packageName) {
        getHandler().post(() -> removeReferrerPackages(packageName));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        AppLogger.d("package change receive -> " + intent + ", calling = " + Binder.getCallingPid());
        try {
            String intentAction = intent.getAction();
            Uri data = intent.getData();
            // Package broadcasts carry a URI such as package:com.example.app, whose
            // scheme-specific part is the package name; other schemes and empty names are ignored.
            if (data != null && "package".equals(data.getScheme())) {
                String packageName = data.getSchemeSpecificPart();
                if (!TextUtils.isEmpty(packageName)) {
                    if (Intent.ACTION_PACKAGE_ADDED.equals(intentAction)) {
                        onPackageAdded(packageName);
                    } else if (Intent.ACTION_PACKAGE_FULLY_REMOVED.equals(intentAction)) {
                        // only a full removal uninstalls the packages installed by it
                        onPackageRemoved(packageName);
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.e("package change receive failed", e);
        }
    }

    private void onPackageAdded(String packageName) {
    }

    private static void removeReferrerPackages(String referrer) {
        // The names are fetched once and uninstalled one by one, and the list is logged with the
        // elapsed time.
        long start = SystemClock.uptimeMillis();
        List<String> packageNames = VirtualPackageManagerService.getDefault().getNamesForReferrer(referrer);
        for (String packageName : packageNames) {
            VirtualPackageManagerService.getDefault().uninstallPackage(packageName, true);
        }
        AppLogger.d("package change receive removed -> referrer = " + referrer + ", uninstall = " + packageNames + ", " + (SystemClock.uptimeMillis() - start) + "ms");
    }

}
