/*
 * Tracks whether the app is in the foreground or background, updates the flags in
 * BackgroundForegroundHelper and forwards events to the APM listener group. onBackground sets the
 * flag, fires event 1 and schedules two delayed checks on the APM async handler. onForeground
 * clears the flags, fires event 2 and removes both pending checks. Each check re-reads
 * inBackground, so it does nothing if the app has come back to the foreground.
 */
package apm.foreground;

import com.taobao.application.common.IApmEventListener;
import com.taobao.application.common.data.AppLaunchHelper;
import com.taobao.application.common.data.BackgroundForegroundHelper;
import com.taobao.application.common.impl.ApmImpl;

public class ForegroundMonitor {

    /**
     * 进入后台5分钟后仍在后台，则标记为完全后台
     */
    private static final long FULL_BACKGROUND_DELAY = 5 * 60 * 1000;

    /**
     * 进入后台10秒后仍在后台，则派发事件 50
     */
    private static final long BACKGROUND_CHECK_DELAY = 10 * 1000;

    private final BackgroundForegroundHelper backgroundHelper = new BackgroundForegroundHelper();

    private final AppLaunchHelper launchHelper = new AppLaunchHelper();

    private final IApmEventListener eventListener = ApmImpl.instance().getApmEventListenerGroup();

    /**
     * Read by both delayed tasks, so they act only when no onForeground came between scheduling
     * and running.
     */
    private boolean inBackground = false;

    private final Runnable fullBackgroundTask = new Runnable() {
        @Override
        public void run() {
            if (inBackground) {
                backgroundHelper.setIsInFullBackground(true);
            }
        }
    };

    private final Runnable backgroundTask = new Runnable() {
        @Override
        public void run() {
            if (inBackground) {
                eventListener.onEvent(50);
            }
        }
    };

    public void onForeground() {
        this.inBackground = false;
        backgroundHelper.setIsInBackground(false);
        backgroundHelper.setIsInFullBackground(false);
        eventListener.onEvent(2);
        // Removing both tasks means a short background stay, for example 3 seconds, neither fires
        // event 50 nor marks full background.
        ApmImpl.instance().getAsyncHandler().removeCallbacks(fullBackgroundTask);
        ApmImpl.instance().getAsyncHandler().removeCallbacks(backgroundTask);
    }

    public void onBackground() {
        this.inBackground = true;
        backgroundHelper.setIsInBackground(true);
        eventListener.onEvent(1);
        // Both delays count from this call: event 50 after 10000 ms and the full-background flag
        // after 300000 ms.
        ApmImpl.instance().getAsyncHandler().postDelayed(fullBackgroundTask, FULL_BACKGROUND_DELAY);
        ApmImpl.instance().getAsyncHandler().postDelayed(backgroundTask, BACKGROUND_CHECK_DELAY);
    }
}
