package cn.brivovia.gamemanager.bootstrap.bundleadapter;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.middleware.core.splitreport.LansaRexReporter;

import java.util.List;

/**
 * Reports how loading split bundles into a process went: event "aab_load" (19999), k1 the
 * bundles, k2 the stage, k3 the process, duration in ms.
 */
public class DiabloLansaRexReporter implements LansaRexReporter {

    private static final String TAG = "Diablo-Split#Load#";

    private final Application mApplication;

    public DiabloLansaRexReporter(Application application) {
        mApplication = application;
    }

    @Override
    public void onLoadOK(String processName, List<String> requestModuleNames, long cost) {
        Log.i(TAG, "load ok " + requestModuleNames + " in " + processName + ", cost " + cost);
        BizLogBuilder.make("aab_load")
                .eventOf(19999)
                .setArgs("k1", TextUtils.join(",", requestModuleNames))
                .setArgs("k2", "LOADED")
                .setArgs("k3", processName)
                .setArgs("duration", cost)
                .commit();
    }

    @Override
    public void onLoadFailed(String processName, List<String> requestModuleNames, String errorMessage, long cost) {
        Log.w(TAG, "load failed " + requestModuleNames + " in " + processName + ": " + errorMessage);
        BizLogBuilder.make("aab_load")
                .eventOf(19999)
                .setArgs("k1", TextUtils.join(",", requestModuleNames))
                .setArgs("k2", "LOAD_FAILED")
                .setArgs("k3", processName)
                .setArgs("duration", cost)
                .setArgs("error_msg", errorMessage)
                .commit();
    }
}
