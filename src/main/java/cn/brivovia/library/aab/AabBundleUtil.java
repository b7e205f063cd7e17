/*
 * Wraps app-bundle module installation. Two entry points start a named bundle install through
 * AabBundle, one normal and one silent. A third runs an action once the split holding a given name
 * is installed, first installing that split through DynamicFeatureInstaller if needed.
 */
package cn.brivovia.library.aab;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

import app.lansarex.SplitLibraryHelper;

import com.r2.diablo.appbundle.AabBundle;
import com.r2.diablo.appbundle.AppBundleLoadType;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.middleware.core.AabApplication;
import com.r2.diablo.middleware.core.AabModulesLoadCallBack;
import com.r2.diablo.middleware.core.splitrequest.splitinfo.SplitInfo;
import com.r2.diablo.middleware.installer.DynamicFeatureInstallerEvent;

import ralledex.DynamicFeatureInstaller;

import log.Logger2;

public class AabBundleUtil {

    public static final String BUNDLE_LIVE = "live";
    public static final String BUNDLE_PLAYER = "taobaoplayer";
    public static final String BUNDLE_COMMUNITYHOME = "communityhome";
    public static final String BUNDLE_BETA = "beta";

    /**
     * 安装bundle
     *
     * @param bundleName bundle名称
     * @param callBack   安装回调
     * @param tag        日志标记
     */
    public static void installBundle(String bundleName, AabModulesLoadCallBack callBack, String tag) {
        // The wrapper lets callers pass a null callback; each result is forwarded only when one is
        // given.
        AabBundle.INSTANCE.startInstall(bundleName, AppBundleLoadType.LOAD_INSTALL, new AabModulesLoadCallBack() {
            @Override
            public void onFailed(String msg) {
                if (callBack != null) {
                    callBack.onFailed(msg);
                }
            }

            @Override
            public void onSuccess(AabApplication aabModule) {
                if (callBack != null) {
                    callBack.onSuccess(aabModule);
                }
            }
        });
    }

    /**
     * 静默安装bundle
     *
     * @param bundleName bundle名称
     * @param callBack   安装回调
     */
    public static void installBundleSilently(String bundleName, AabModulesLoadCallBack callBack) {
        // Passes callBack straight through, so how a null callback is handled is up to AabBundle.
        AabBundle.INSTANCE.startInstall(bundleName, AppBundleLoadType.LOAD_INSTALL_SILENCE, callBack);
    }

    /**
     * 在动态特性installed后做一些操作。
     *
     * @param fragmentName    Fragment 名
     * @param logTag          日志tag
     * @param afterInstallRun 安装后的操作
     */
    @SuppressLint("RestrictedApi")
    public static void runWhenFeatureInstalled(final String fragmentName, final Runnable afterInstallRun, String logTag) {
        // A null or empty name, or a null action, returns without running anything.
        if (TextUtils.isEmpty(fragmentName) || afterInstallRun == null) {
            return;
        }
        final String LOG_TAG = logTag == null ? "bundle" : logTag;

        // Looks the name up among the app's split infos; when no split matches, the final else
        // branch runs the action at once.
        SplitInfo info = SplitLibraryHelper.findSplitInfoByAnyName(DiablobaseApp.getInstance().getApplicationContext(), fragmentName);
        if (info != null) {
            String bundleId = info.getSplitName();
            Logger2.debug("%s#split#fragment[%s] find in bundle[%s]", LOG_TAG, fragmentName, bundleId);
            // A split with an empty name runs nothing and logs nothing more.
            if (!TextUtils.isEmpty(bundleId)) {
                final String tag = String.format("%s#split#bundle[%s] - ", LOG_TAG, bundleId);
                // Already installed, so the action runs synchronously on the calling thread.
                if (DynamicFeatureInstaller.isSplitInstalled(bundleId)) {
                    // 已经安装， 直接回调
                    Logger2.debug(tag + "isInstallFeature=true");
                    afterInstallRun.run();
                } else {
                    Logger2.debug(tag + "isInstallFeature=false - start to load bundle");
                    // The install is asynchronous. The action runs from the listener only when the
                    // result bundle holds a successful DynamicFeatureInstallerEvent under
                    // "installResult". A result without that key is logged as an error, while a
                    // null or failed event runs and logs nothing.
                    DynamicFeatureInstaller.installModule(bundleId, false, new IResultListener() {
                        @Override
                        public void onResult(Bundle bundle) {
                            if (bundle != null && bundle.containsKey("installResult")) {
                                DynamicFeatureInstallerEvent installerEvent = (DynamicFeatureInstallerEvent) bundle.getSerializable("installResult");
                                if (installerEvent != null && installerEvent.isSuccess()) {
                                    Logger2.debug(tag + "install success");
                                    afterInstallRun.run();
                                }
                            } else {
                                Logger2.debug(tag + "install error ");
                            }
                        }
                    });
                }
            }
        } else {
            // No split holds this name, so there is nothing to install and the action runs
            // immediately on the calling thread.
            afterInstallRun.run();
        }
    }
}
