// Stand-in for androidx.lifecycle.ProcessLifecycleOwner (lifecycle-process): the lifecycle of the whole app,
// STARTED while any activity is started, RESUMED while any is resumed.
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class ProcessLifecycleOwner implements LifecycleOwner {

    private static final ProcessLifecycleOwner sInstance = new ProcessLifecycleOwner();

    private final LifecycleRegistry mRegistry = new LifecycleRegistry(this);
    private int mStarted;
    private int mResumed;
    private boolean mInited;

    public static LifecycleOwner get() {
        return sInstance;
    }

    /** Called by FragmentActivity before its first onCreate; later calls do nothing. */
    public static void init(Context context) {
        ProcessLifecycleOwner owner = sInstance;
        if (owner.mInited || context == null) {
            return;
        }
        owner.mInited = true;
        owner.mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (++owner.mStarted == 1) {
                    owner.mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (++owner.mResumed == 1) {
                    owner.mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (--owner.mResumed == 0) {
                    owner.mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--owner.mStarted == 0) {
                    owner.mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    public Lifecycle getLifecycle() {
        return mRegistry;
    }
}
