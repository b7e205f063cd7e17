/*
 * Shows toasts from any thread; every public show method funnels into showToastInternal. When the
 * feature switch is off, that method hands the message to a logging callback. Otherwise it reposts
 * itself to the main thread if needed, then builds and shows the toast there. Before Android 9,
 * the toast's internal handler is swapped through reflection for one that catches exceptions
 * during message dispatch. The reflective fields are looked up once and cached in static state.
 */
package cn.brivovia.library.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import java.lang.reflect.Field;

import account.FeatureSwitch;
import app.prefs2.SdkEnvironment;
import log.Logger2;
import app.threads2.TaskExecutors;

/**
 * a helper to show Toast
 */
public class ToastUtils {
    private static ToastLogger callback = null;
    /**
     * Set after the first lookup attempt whether or not it succeeded, so a failed lookup is not
     * retried and the fields stay null.
     */
    private static boolean reflectionInitialized;
    private static Field mTNField;
    private static Field mHandlerField;

    public interface ToastLogger {
        void log(String message, String statKey, String statMsg);
    }

    /**
     * Accepts a String, an Integer resource id, or any object shown through toString.
     */
    public static void showToast(Context context, Object msgObject,
                                 boolean isLong) {
        showToastSafe(context, msgObject, isLong);
    }

    /** A short toast of the text, on the application context. */
    public static void showToast(String msg) {
        showAppShortMessage(msg);
    }

    /** A short toast of the string resource, on the application context. */
    public static void showToast(int resId) {
        showAppShortToast(resId);
    }

    public static void showToast(Context context, String msg) {
        showShortMessage(context, msg);
    }

    /** Same as showToast(Context, String). */
    public static void showContextToast(Context context, String msg) {
        showToast(context, msg);
    }

    public static void setCallback(ToastLogger cbk) {
        callback = cbk;
    }

    private static void showToastSafe(final Context context, final Object msgObject,
                                      final boolean isLong) {
        showToastInternal(context, msgObject, isLong, 0);
    }

    private static void showToastInternal(final Context context, final Object msgObject,
                                          final boolean isLong, final int gravityFlags) {
        // With the switch off, nothing is displayed; the message goes only to the callback, if one
        // is set.
        if (!FeatureSwitch.getInstance().isEnabled()) {
            logToastMessage(msgObject);
            return;
        }

        // Toasts are built and shown on the main thread. From any other thread the same call is
        // posted there and runs through these checks again.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            TaskExecutors.postToMain(new Runnable() {
                @Override
                public void run() {
                    showToastInternal(context, msgObject, isLong, gravityFlags);
                }
            });
        } else {
            try {
                Context ctx;
                if (context == null) {
                    ctx = SdkEnvironment.getInstance().getApplication();
                } else {
                    ctx = context;
                }
                Toast toast;
                // Integers, including autoboxed ints from showLongToast and showShortToast, are
                // treated as string resource ids; anything else is shown through toString().
                if (msgObject instanceof Integer) {
                    toast = Toast.makeText(ctx, (Integer) msgObject,
                            isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                } else {
                    String msg;
                    if (msgObject == null) {
                        msg = null;
                    } else {
                        msg = msgObject.toString();
                    }
                    toast = Toast.makeText(ctx, msg,
                            isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                }

                // Any non-zero value centers the toast; the value's actual bits are not used.
                if (0 != gravityFlags) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }

                // Must run before show() so the replacement handler is in place when the toast is
                // shown.
                hookToastHandler(toast);

                toast.show();
            } catch (Exception e) {
                Logger2.error(e);
            }
        }
    }

    public static void showAppShortToast(int resId) {
        Application ctx = SdkEnvironment.getInstance().getApplication();
        showShortToast(ctx, resId);
    }

    public static void showAppShortMessage(String msg) {
        Application ctx = SdkEnvironment.getInstance().getApplication();
        showShortMessage(ctx, msg);
    }

    /**
     * Passes Gravity.CENTER only as a non-zero marker; see the gravity check in showToastInternal.
     */
    public static void showAppCenteredMessage(String msg) {
        Application ctx = SdkEnvironment.getInstance().getApplication();
        showToastInternal(ctx, msg, false, Gravity.CENTER);
    }

    public static void showLongToast(Context ctx, int resId) {
        showToastSafe(ctx, resId, true);
    }

    public static void showLongMessage(Context ctx, String msg) {
        showToastSafe(ctx, msg, true);
    }

    public static void showAppLongMessage(String msg) {
        Application ctx = SdkEnvironment.getInstance().getApplication();
        showLongMessage(ctx, msg);
    }

    public static void showShortToast(Context ctx, int resId) {
        showToastSafe(ctx, resId, false);
    }

    public static void showShortMessage(Context ctx, String msg) {
        showToastSafe(ctx, msg, false);
    }

    public static void logToastMessage(Object msgObject) {
        try {
            if (callback != null) {
                String msg = null;
                if (msgObject != null) {
                    msg = msgObject.toString();
                }
                // Stat key and stat message are always null on this path.
                callback.log(msg, null, null);
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    private static void hookToastHandler(Toast toast) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 9.0 及以上不处理
            return;
        }
        try {
            if (!reflectionInitialized) {
                try {
                    mTNField = Toast.class.getDeclaredField("mTN");
                    mTNField.setAccessible(true);
                    mHandlerField = mTNField.getType().getDeclaredField("mHandler");
                    mHandlerField.setAccessible(true);
                } catch (Exception e) {
                    Logger2.warn(e);
                }
                reflectionInitialized = true;
            }

            if (mTNField != null && mHandlerField != null) {
                Object tn = mTNField.get(toast);
                Handler preHandler = (Handler) mHandlerField.get(tn);
                // The previous handler is kept inside the wrapper, so its message handling still
                // runs.
                mHandlerField.set(tn, (new SafeHandler(preHandler)));
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Handler whose dispatch logs and swallows exceptions. Its no-argument superclass constructor
     * binds it to the current thread's looper, which is the main thread when it is created from
     * showToastInternal.
     */
    public static class SafeHandler extends Handler {
        private Handler target;

        public SafeHandler(Handler target) {
            this.target = target;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                Logger2.warn(e);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Delegates to the original handler, so behavior matches it except that
            // dispatchMessage catches exceptions.
            target.handleMessage(msg);
        }
    }

}
