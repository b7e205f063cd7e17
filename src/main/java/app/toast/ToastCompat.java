/*
 * Shows and hides any view through the platform's hidden Toast inner class TN, using reflection.
 * The reflection handles are looked up lazily and only once. The one TN instance in use is kept in
 * a static field. Each show hides that TN, creates a new one, copies the caller's layout params
 * into it and calls its show handler. Hide calls the hide handler on it and clears the field.
 */
package app.toast;

import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import log.Logger2;

public class ToastCompat {

    /**
     * The TN instance currently shown, or null when nothing is shown.
     */
    private static Object currentToast;

    public static Object getCurrentToast() {
        return currentToast;
    }

    /**
     * Returns the value that was just assigned.
     */
    public static Object setCurrentToast(Object currentToast) {
        return ToastCompat.currentToast = currentToast;
    }

    public static boolean showToastView(WindowManager windowManager, View view, WindowManager.LayoutParams layoutParams) {
        return ToastTnReflector.showToastView(windowManager, view, layoutParams);
    }

    public static boolean hideToast() {
        return ToastTnReflector.hideToastView();
    }

    /**
     * 针对 Toast 内部类 TN 的反射工具。
     */
    public static class ToastTnReflector {
        private static Class toastTnClass;

        private static Constructor tnConstructor;
        private static Field viewField;
        private static Field paramsField;
        private static Field nextViewField;

        private static Field gravityField;
        private static Field xField;
        private static Field yField;
        private static Field horizontalMarginField;
        private static Field verticalMarginField;

        private static Method handleShowMethod;
        private static Method handleHideMethod;

        private ToastTnReflector() {
        }

        /**
         * Returns null on any failure. The required fields are checked in isAvailable, and the
         * optional ones are checked for null before each use.
         */
        private static Field findField(String name) {
            try {
                Field field = toastTnClass.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (Throwable e) {
                return null;
            }
        }

        public static boolean hideToastView() {
            // Reports false when no TN is showing or reflection setup failed.
            if (ToastCompat.getCurrentToast() == null || !isAvailable()) {
                return false;
            }
            try {
                handleHideMethod.invoke(ToastCompat.getCurrentToast());
                ToastCompat.setCurrentToast(null);
                Logger2.debug("floatTips#ToastTn - hide");
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        private static void init() {
            // After the class has been found this returns at once. If a later lookup failed, init
            // does not retry it, and isAvailable stays false.
            if (toastTnClass != null) {
                return;
            }
            try {
                toastTnClass = Class.forName("android.widget.Toast$TN");
                // Takes the first declared constructor. newInstance below calls it with no
                // arguments, and if that throws, showToastView returns false.
                tnConstructor = toastTnClass.getDeclaredConstructors()[0];
                tnConstructor.setAccessible(true);
                handleShowMethod = toastTnClass.getDeclaredMethod("handleShow");
                handleShowMethod.setAccessible(true);
                handleHideMethod = toastTnClass.getDeclaredMethod("handleHide");
                handleHideMethod.setAccessible(true);

                viewField = findField("mView");
                paramsField = findField("mParams");
                nextViewField = findField("mNextView");

                gravityField = findField("mGravity");
                xField = findField("mX");
                yField = findField("mY");
                horizontalMarginField = findField("mHorizontalMargin");
                verticalMarginField = findField("mVerticalMargin");


            } catch (Throwable e) {
            }
        }

        public static boolean showToastView(WindowManager windowManager, View view, WindowManager.LayoutParams layoutParams) {
            if (!isAvailable()) {
                Logger2.error("dn#error#ToastTn - invalid");
                return false;
            }

            try {
                // Each show replaces the current TN. The previous one is hidden first.
                hideToastView();
                ToastCompat.setCurrentToast(tnConstructor.newInstance());

                // The TN's own params object is updated in place, so handleShow uses the caller's
                // settings.
                WindowManager.LayoutParams oldParams = (WindowManager.LayoutParams) paramsField.get(ToastCompat.getCurrentToast());
                oldParams.copyFrom(layoutParams);

                // Position, gravity and margins are also stored in separate TN fields on some
                // platform versions. Each is set only if it was found.
                if (xField != null) {
                    xField.set(ToastCompat.getCurrentToast(), layoutParams.x);
                }
                if (yField != null) {
                    yField.set(ToastCompat.getCurrentToast(), layoutParams.y);
                }
                if (gravityField != null) {
                    gravityField.set(ToastCompat.getCurrentToast(), layoutParams.gravity);
                }
                if (horizontalMarginField != null) {
                    horizontalMarginField.set(ToastCompat.getCurrentToast(), layoutParams.horizontalMargin);
                }
                if (verticalMarginField != null) {
                    verticalMarginField.set(ToastCompat.getCurrentToast(), layoutParams.verticalMargin);
                }

                // mView is cleared and the view is placed in mNextView. handleShow then treats the
                // view as new and adds it to the window.
                viewField.set(ToastCompat.getCurrentToast(), null);
                nextViewField.set(ToastCompat.getCurrentToast(), view); // setView(view)
                handleShowMethod.invoke(ToastCompat.getCurrentToast());

                // Copies the TN's params back into the caller's object, so it picks up any values
                // handleShow set.
                layoutParams.copyFrom(oldParams);
                Logger2.debug("floatTips#ToastTn - show");
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        public static boolean isAvailable() {
            // Calls init on every check. After the first successful lookup, init returns at once.
            init();
            return toastTnClass != null && tnConstructor != null && paramsField != null &&
                    nextViewField != null && handleShowMethod != null && handleHideMethod != null && viewField != null;
        }
    }
}
