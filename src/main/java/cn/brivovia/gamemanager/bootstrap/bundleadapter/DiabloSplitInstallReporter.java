package cn.brivovia.gamemanager.bootstrap.bundleadapter;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.middleware.core.splitreport.SplitInstallReporter;

import java.util.List;

/**
 * Reports installs of split bundles, started now or deferred: event "aab_install" (19999), k1 the
 * bundles, k2 the stage, duration in ms, and the error when it failed.
 */
public class DiabloSplitInstallReporter implements SplitInstallReporter {

    private static final String TAG = "Diablo-Split#Install#";

    private final Application mApplication;

    public DiabloSplitInstallReporter(Application application) {
        mApplication = application;
    }

    private static void stat(List<String> modules, String stage, long cost, int errorCode, String errorMessage) {
        BizLogBuilder builder = BizLogBuilder.make("aab_install")
                .eventOf(19999)
                .setArgs("k1", TextUtils.join(",", modules))
                .setArgs("k2", stage)
                .setArgs("duration", cost);
        if (errorMessage != null) {
            builder.setArgs("error_code", errorCode).setArgs("error_msg", errorMessage);
        }
        builder.commit();
    }

    @Override
    public void onStartInstallOK(List<String> requestModuleNames, long cost) {
        Log.i(TAG, "install ok " + requestModuleNames + ", cost " + cost);
        stat(requestModuleNames, "START_INSTALL_OK", cost, 0, null);
    }

    @Override
    public void onStartInstallFailed(List<String> requestModuleNames, int errorCode, String errorMessage, long cost) {
        Log.w(TAG, "install failed " + requestModuleNames + ": " + errorCode + " " + errorMessage);
        stat(requestModuleNames, "START_INSTALL_FAILED", cost, errorCode, String.valueOf(errorMessage));
    }

    @Override
    public void onDeferredInstallOK(List<String> requestModuleNames, long cost) {
        Log.i(TAG, "deferred install ok " + requestModuleNames + ", cost " + cost);
        stat(requestModuleNames, "DEFERRED_INSTALL_OK", cost, 0, null);
    }

    @Override
    public void onDeferredInstallFailed(List<String> requestModuleNames, int errorCode, String errorMessage, long cost) {
        Log.w(TAG, "deferred install failed " + requestModuleNames + ": " + errorCode + " " + errorMessage);
        stat(requestModuleNames, "DEFERRED_INSTALL_FAILED", cost, errorCode, String.valueOf(errorMessage));
    }
}
