/*
 * Replaces the launch window background with the startup drawable from the application's original
 * resources, when the application is an AfuBaseApplication whose original version code is below a
 * fixed threshold.
 */
package startup3;

import android.graphics.drawable.Drawable;
import android.util.Log;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.activity.LaunchActivity;

import alnevik.afu.core.AfuBaseApplication;
import alnevik.afu.core.utils.ResourcesUtil;

import app.prefs2.SdkEnvironment;

/**
 * @Description: 闪屏图片白屏问题
 */
public class StartupImageBugFix {

    /**
     * 修复低版本白屏问题
     */
    public static void fixStartupImage(LaunchActivity activity) {
        // Returns early for any other Application type, as the cast below requires
        // AfuBaseApplication.
        if (!(SdkEnvironment.getInstance().getApplication() instanceof AfuBaseApplication)) {
            return;
        }
        try {
            AfuBaseApplication app = (AfuBaseApplication) SdkEnvironment.getInstance().getApplication();
            if (app.getOriginResources() != null
                && app.getOriginVersionCode() < 71002000) {
                // Maps this package's drawable id to the matching id in the original resources so
                // it can be loaded from them; any exception is logged and the background is left
                // unchanged.
                int startUpdId = ResourcesUtil.transformResId(R.drawable.app_startup_bg,
                    app.getResources(), app.getOriginResources(), "cn.brivovia.gamemanager");
                Drawable startUpdon = app.getOriginResources().getDrawable(startUpdId);
                if (null != startUpdon) {
                    activity.getWindow().setBackgroundDrawable(startUpdon);
                    Log.e("StartupImageBugFix", "success");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("StartupImageBugFix", "_fail:" + e.getLocalizedMessage());
        }
    }
}
