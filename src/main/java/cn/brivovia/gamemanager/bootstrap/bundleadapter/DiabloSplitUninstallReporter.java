package cn.brivovia.gamemanager.bootstrap.bundleadapter;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.middleware.core.splitreport.SplitUninstallReporter;

import java.util.List;

/**
 * Reports split bundles removed from the device: event "aab_uninstall" (19999), k1 the bundles,
 * duration in ms.
 */
public class DiabloSplitUninstallReporter implements SplitUninstallReporter {

    private static final String TAG = "Diablo-Split#Uninstall#";

    private final Application mApplication;

    public DiabloSplitUninstallReporter(Application application) {
        mApplication = application;
    }

    @Override
    public void onUninstallOK(List<String> uninstalledSplits, long cost) {
        Log.i(TAG, "uninstall ok " + uninstalledSplits + ", cost " + cost);
        BizLogBuilder.make("aab_uninstall")
                .eventOf(19999)
                .setArgs("k1", TextUtils.join(",", uninstalledSplits))
                .setArgs("duration", cost)
                .commit();
    }
}
