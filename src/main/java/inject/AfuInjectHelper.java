package inject;

import android.app.Activity;
import android.app.Application;
import android.view.ContextThemeWrapper;

import java.lang.reflect.Field;

import alnevik.afu.core.AfuBaseApplication;
import alnevik.afu.core.log.AfuLog;

/**
 * Lets an activity run on an AFU upgrade package: once per activity, its resources are replaced by
 * the upgraded application's. Without an upgrade the activity keeps its own.
 */
public class AfuInjectHelper {

    private boolean mChecked;

    public void inject(Activity activity) {
        if (mChecked || activity == null) {
            return;
        }
        mChecked = true;
        Application app = activity.getApplication();
        if (!(app instanceof AfuBaseApplication) || !((AfuBaseApplication) app).isUpgrade()) {
            return;
        }
        try {
            Field resources = ContextThemeWrapper.class.getDeclaredField("mResources");
            resources.setAccessible(true);
            resources.set(activity, app.getResources());
        } catch (Exception e) {
            AfuLog.e(e);
        }
    }
}
