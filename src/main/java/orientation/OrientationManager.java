/*
 * Delivers a settled device orientation to an OrientationCallback, only while resumed and while
 * the system auto-rotate setting is on. OrientationHelper reports each coarse switch to
 * orientationListener. That listener records the switch in lastOrientation and posts a single
 * OrientationRunnable to the main thread 800 ms later. The runnable fires the matching callback
 * only if the helper still shows that state. onResume enables the sensor when auto-rotate is on
 * and registers a SettingsObserver on that setting, which then turns the sensor on or off as the
 * setting changes. onPause undoes both, and the resumed flag makes repeated onResume or onPause
 * calls no-ops.
 */
package orientation;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

/**
 * 屏幕方向监听类
 *
 */
public class OrientationManager {
    private static final String TAG = "OrientationManager";
    /**
     * How long an orientation must hold before the callback runs; each new switch restarts this
     * wait.
     */
    private static final long DELAY_MILLIS = 800;

    public interface OrientationCallback {
        void onTopOrientation();

        void onBottomOrientation();

        void onLeftOrientation();

        void onRightOrientation();
    }

    private OrientationHelper orientationHelper;
    private OrientationRunnable orientationRunnable = new OrientationRunnable();
    private Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private OrientationCallback callback;
    /**
     * The latest state from the helper. It is used to drop repeated reports and, when the delayed
     * runnable runs, to confirm the state has not moved on.
     */
    private int lastOrientation = OrientationHelper.OrientationListener.UNKNOWN_ORIENTATION;
    /**
     * Cached auto-rotate state. isAutoRotationEnabled(true) refreshes it from system settings,
     * while false just returns it.
     */
    private boolean accelerometerEnabled = false;
    private boolean resumed = false;

    private SettingsObserver settingsObserver;

    /**
     * 设备翻转回调
     */
    private OrientationHelper.OrientationListener orientationListener = new OrientationHelper.OrientationListener() {
        // Removing the pending runnable before posting keeps at most one queued. For example, a
        // switch to left and then to top 300 ms later yields only the top callback, 1100 ms after
        // the first switch.
        @Override
        public void onOrientationChanged2(int previousOrientation, int orientation) {
            // 如果方向未变化，则不处理
            if (lastOrientation == orientation) {
                return;
            }

            // 记录方向
            lastOrientation = orientation;

            // 移除上次未执行的方向翻转回调
            handler.removeCallbacks(orientationRunnable);

            // 设置800ms再执行方向翻转回调
            handler.postDelayed(orientationRunnable, DELAY_MILLIS);
        }
    };

    /**
     * 系统设置变化回调
     */
    private SettingsObserver.SettingListener settingsListener = new SettingsObserver.SettingListener() {
        @Override
        public void onSelfChange(boolean selfChange) {

        }

        @Override
        public boolean deliverSelfNotifications() {
            return false;
        }

        // Only the auto-rotate URI is handled, compared as strings. The observer is registered
        // only between onResume and onPause, so this runs only while resumed.
        @Override
        public void onSettingChanged(boolean selfChange, Uri uri) {
            // 当系统设置的自动旋转状态变化时，更新
            if (Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION).toString().equals(uri.toString())) {

                // 记录加速计状态
                boolean oldState = accelerometerEnabled;
                accelerometerEnabled = isAutoRotationEnabled(true);

                // 状态未变化不处理
                if ((oldState && accelerometerEnabled) || (!oldState && !accelerometerEnabled)) {
                    // Reached when the state did not change, so the sensor is touched only on a
                    // real flip.
                    return;
                }
                // Only the sensor follows the setting here; resumed is left to onPause and onResume.
                if (accelerometerEnabled) {
                    enableOrientationListener();
                } else {
                    disableOrientationListener();
                }
            }
        }
    };

    public class OrientationRunnable implements Runnable {

        /**
         * Reads the cached flag rather than the settings, and drops the callback if the manager
         * has no helper or context, auto-rotate is off, or the Activity is finishing.
         */
        @Override
        public void run() {
            // 如果未开启系统自动旋转或者已经销毁则不处理
            if (orientationHelper == null || !isAutoRotationEnabled(false)
                    || context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
                return;
            }

            // 获取当前朝向，与上次记录的方向对比，如果不一样则不处理
            int currentOrientation = orientationHelper.getCurrentOrientation();
            // Skips the callback if the helper's state no longer matches the one this runnable was
            // posted for.
            if (currentOrientation != lastOrientation) {
                return;
            }

            // A null callback just drops the event. UNKNOWN_ORIENTATION matches none of the
            // branches below, so it never reaches the callback.
            if (callback == null) {
                return;
            }
            // 根据方向执行不同回调
            if (currentOrientation == OrientationHelper.OrientationListener.LEFT_HORIZONTAL) {
                callback.onLeftOrientation();
            } else if (currentOrientation == OrientationHelper.OrientationListener.RIGHT_HORIZONTAL) {
                callback.onRightOrientation();
            } else if (currentOrientation == OrientationHelper.OrientationListener.TOP_VERTICAL) {
                callback.onTopOrientation();
            } else if (currentOrientation == OrientationHelper.OrientationListener.BOTTOM_VERTICAL) {
                callback.onBottomOrientation();
            }
        }
    }

    /**
     * The helper is wired to orientationListener here, but the sensor stays off until onResume,
     * and the settings observer is created without being registered.
     */
    public OrientationManager(Context context) {
        this.context = context;

        orientationHelper = new OrientationHelper(context);
        orientationHelper.setListener(orientationListener);

        settingsObserver = new SettingsObserver(context);
    }

    private void disableOrientationListener() {
        if (orientationHelper == null) {
            return;
        }
        orientationHelper.disable();
        Log.d(TAG, "disable");
    }

    private void enableOrientationListener() {
        if (orientationHelper == null) {
            return;
        }
        orientationHelper.enable();
        Log.d(TAG, "enable");
    }

    private void registerSettingsObserver() {
        if (settingsObserver != null) {
            Log.d(TAG, "registerContentObserver");
            settingsObserver.registerObserver(Settings.System.ACCELEROMETER_ROTATION, settingsListener);
        }
    }

    private void unregisterSettingsObserver() {
        if (settingsObserver != null) {
            Log.d(TAG, "unregisterContentObserver");
            settingsObserver.unregisterObserver(Settings.System.ACCELEROMETER_ROTATION);
        }
    }

    /**
     * Returns the helper's reportedOrientation, the state before the latest switch;
     * getCurrentOrientation gives the present one.
     */
    public int getOrientation() {
        if (orientationHelper != null) {
            return orientationHelper.getReportedOrientation();
        }

        return OrientationHelper.OrientationListener.UNKNOWN_ORIENTATION;
    }

    public int getCurrentOrientation() {
        if (orientationHelper != null) {
            return orientationHelper.getCurrentOrientation();
        }

        return OrientationHelper.OrientationListener.UNKNOWN_ORIENTATION;
    }

    /**
     * With force true, reads ACCELEROMETER_ROTATION from system settings, treating 1 as on and a
     * missing setting as off, and caches the result. With force false, only the cache is returned,
     * which is false until the first forced read.
     */
    public boolean isAutoRotationEnabled(boolean force) {
        if (!force) {
            return accelerometerEnabled;
        }

        // 直接读取系统设置的自动旋转状态
        try {
            accelerometerEnabled = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            accelerometerEnabled = false;
        }

        return accelerometerEnabled;
    }

    /**
     * pause时解除监听相关
     */
    public void onPause() {
        Log.d(TAG, "onPause:" + resumed);

        // Returns at once when not resumed, so repeated pause calls do nothing.
        if (!resumed) {
            return;
        }

        resumed = false;

        disableOrientationListener();
        unregisterSettingsObserver();
    }

    /**
     * Resume时注册监听相关
     */
    public void onResume() {
        Log.d(TAG, "onResume:" + resumed);

        if (resumed) {
            return;
        }

        resumed = true;

        // The forced read refreshes the cache that OrientationRunnable checks. If auto-rotate is
        // off, the sensor stays off until the settings listener sees the setting turned on.
        if (isAutoRotationEnabled(true)) {
            enableOrientationListener();
        }

        // Registered whatever the setting, so turning auto-rotate on while resumed starts the
        // sensor.
        registerSettingsObserver();
    }

    /**
     * 设置设备翻转回调
     */
    public void setCallback(OrientationCallback callback) {
        // May be null, in which case the runnable does nothing.
        this.callback = callback;
    }
}
