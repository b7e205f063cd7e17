package cn.brivovia.gamemanager.bootstrap.bundleadapter;

import android.app.Application;
import android.util.Log;

import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.middleware.core.splitreport.SplitUpdateReporter;

import java.util.List;

/**
 * Reports updates of a split bundle to a new version: event "aab_update" (19999), k1 the bundle,
 * k2 OK or FAILED, k3 the version, and the error code when it failed.
 */
public class DiabloSplitUpdateReporter implements SplitUpdateReporter {

    private static final String TAG = "Diablo-Split#Update#";

    private final Application mApplication;

    public DiabloSplitUpdateReporter(Application application) {
        mApplication = application;
    }

    @Override
    public void onUpdateOK(String splitName, String splitVer, List<String> paths) {
        Log.i(TAG, "update ok " + splitName + " " + splitVer + " " + paths);
        BizLogBuilder.make("aab_update")
                .eventOf(19999)
                .setArgs("k1", splitName)
                .setArgs("k2", "OK")
                .setArgs("k3", splitVer)
                .commit();
    }

    @Override
    public void onUpdateFailed(String splitName, String splitVer, int errorCode) {
        Log.w(TAG, "update failed " + splitName + " " + splitVer + ": " + errorCode);
        BizLogBuilder.make("aab_update")
                .eventOf(19999)
                .setArgs("k1", splitName)
                .setArgs("k2", "FAILED")
                .setArgs("k3", splitVer)
                .setArgs("error_code", errorCode)
                .commit();
    }
}
