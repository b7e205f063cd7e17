package activitycallback;

import android.app.Activity;
import android.os.Bundle;

/**
 * A listener that ActivityLifecycleDispatcher calls for the lifecycle events of one activity class
 * (activityClass, set when it is added), and that shows and removes a window over that activity.
 */
public abstract class ActivityLifecycleListener {

    protected Class<? extends Activity> activityClass;

    public void setActivityClass(Class<? extends Activity> activityClass) {
        this.activityClass = activityClass;
    }

    /** Called once it is added to the dispatcher. */
    public abstract void registered();

    /** Called once it is removed from the dispatcher. */
    public abstract void unregistered();

    public abstract boolean isShowing();

    public abstract void checkAndShow(Activity activity);

    public abstract void removeWindow();

    public abstract void windowDisplayed();

    public abstract void windowRemoved();

    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityDestroyed(Activity activity) {
    }
}
