/*
 * Static view and screen helpers: scroll tests for EditText, a cached long-screen check, screen
 * size readers, dp and px conversion with rounding, and status bar height. It also searches a view
 * hierarchy depth-first, downward and upward, and posts changes to parents such as self-removal
 * and enlarged touch areas. Several deprecated members only forward to DensityUtils. The
 * conversions without a Context parameter read the application from SdkEnvironment, and
 * isLongScreenFlag is the only cached state.
 */
package app.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.view.Display;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.prefs2.SdkEnvironment;

/**
 * UI相关
 */
@SuppressWarnings("unused")
public final class ViewUtils {

    /**
     * 判断EditText是否可以滚动，向上能否滚动的判断是scrollY>0，向下的判断是scrollY<maxScrollY
     * @param editText
     * @return
     */
    public static boolean canScrollText(EditText editText) {
        // Needs an EditText that has been laid out, since getLayout() is dereferenced;
        // canvasHeight is the visible text area inside the compound paddings.
        int scrollY = editText.getScrollY();
        int contentHeight = editText.getLayout().getHeight();
        int canvasHeight = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        // maxScrollY is how far the content can move; zero means the content fits exactly and
        // nothing scrolls.
        int maxScrollY = contentHeight - canvasHeight;
        if (maxScrollY == 0) {
            return false;
        } else {
            // True if the text can move either way. Example: content 500 and canvas 300 give
            // maxScrollY 200, and at scrollY 0 this returns true because 0 < 199. A negative
            // maxScrollY (content shorter than the canvas) at scrollY 0 returns false.
            return scrollY > 0 || scrollY < maxScrollY - 1;
        }
    }

    /**
     * 设置view的沉浸状态。
     *
     * @param context
     */
    @Deprecated
    public static void setImmersive(Context context) {
        DensityUtils.setImmersive(context);
    }

    @Deprecated
    public static void setImmersiveView(Context context, View view) {
        DensityUtils.setImmersiveView(view);
    }

    /**
     * Cached result stored as the string "true" or "false"; null means not yet computed. volatile
     * so a value cached by one thread is seen by the others.
     */
    private static volatile String isLongScreenFlag;

    /**
     * 判断是否是超长屏：长边与短边的像素比例不小于1.97即认为是长屏幕。
     * 结果会被缓存。
     */
    public static boolean isLongScreen(Context context) {
        if (Boolean.TRUE.toString().equals(isLongScreenFlag) || Boolean.FALSE.toString().equals(isLongScreenFlag)) {
            return Boolean.parseBoolean(isLongScreenFlag);//优化，避免重复调用系统API
        }
        // Computed locally and cached once known, so old platforms and a missing WindowManager also
        // cache false and later calls skip the system API.
        String flag = Boolean.FALSE.toString();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            isLongScreenFlag = flag;
            return false;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Activity.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point realSize = new Point();
            // getRealSize reports the whole physical display, not only the area available to the
            // app.
            display.getRealSize(realSize);

            float longSide;
            float shortSide;

            if (realSize.x < realSize.y) {
                shortSide = realSize.x;
                longSide = realSize.y;
            } else {
                shortSide = realSize.y;
                longSide = realSize.x;
            }

            // The ratio is the same in either orientation: 1080x2340 gives about 2.17, which
            // counts as long; 1080x1920 gives about 1.78, which does not.
            float screenRatio = longSide / shortSide;
            if (screenRatio >= 1.97f) {
                flag = Boolean.TRUE.toString();
            }
        }
        isLongScreenFlag = flag;
        return Boolean.parseBoolean(flag);
    }

    /**
     * 根据resId找到子View。
     *
     * @param view view
     * @param id   child view id
     */
    @NonNull
    public static <T extends View> T requireViewById(@NonNull View view, int id) {
        // Throws a RuntimeException naming the id when neither the view nor any descendant has
        // that id. The cast to T is unchecked, so a wrong type fails with ClassCastException at
        // the caller's assignment.
        View v = view.findViewById(id);
        if (v == null) {
            throw new RuntimeException("can not found viewId:" + id + " !");
        }
        return (T) v;
    }

    /**
     * @deprecated get screen height, working fine only if there hasn't navigation bar.
     */
    @Deprecated
    public static int getScreenHeight(@Nullable Context context) {
        // A null context yields 0 instead of throwing.
        return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * @deprecated get screen width
     */
    @Deprecated
    public static int getScreenWidth(@Nullable Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * @deprecated get screen size
     */
    @Deprecated
    public static Point getScreenSize(Context context) {
        Point size = new Point();
        // Needs a non-null context with a WindowManager; getSize is used above API 13, and the
        // older getWidth/getHeight pair otherwise.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            // In honeycomb MR2, they introuduce getSize method.
            d.getSize(size);
        } else {
            size.set(d.getWidth(), d.getHeight());
        }
        return size;
    }

    /**
     * get real screen height
     *
     * @deprecated
     */
    @Deprecated
    public static int getRealScreenHeight(@NonNull Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return getScreenHeight(context);
        }
        Configuration configuration = context.getResources().getConfiguration();
        // Index 0 holds the portrait size and index 1 any other orientation.
        int rotation = configuration.orientation == Configuration.ORIENTATION_PORTRAIT ? 0 : 1;
        Point realSize[] = new Point[2];
        if (realSize[rotation] == null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null) {
                // Without a WindowManager it falls back to the display metrics height.
                return getScreenHeight(context);
            }
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            // Reads the full real display size, which is then stored in the slot for the current
            // orientation.
            display.getRealSize(size);
            realSize[rotation] = size;
        }
        return realSize[rotation].y;
    }

    /**
     * px 转 dp
     *
     * @param pxValue
     * @return
     */
    @SuppressWarnings("all")
    public static float pxToDp(Context context, float pxValue) {
        // A null context returns -1 rather than throwing; otherwise px is divided by density, so
        // 90px at density 3.0 is 30dp.
        if (context == null) {
            return -1;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        return pxValue / scale;
    }

    /**
     * dp转px
     *
     * @param dpValue
     * @return
     */
    @SuppressWarnings("all")
    public static float dpToPxFloat(Context context, float dpValue) {
        if (context == null) {
            return -1;
        }
        // Multiplies by density: 16dp at density 2.75 gives 44px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (dpValue * scale);
    }

    @SuppressWarnings("all")
    public static float dpToPx(float dpValue) {
        // Uses the application from SdkEnvironment, so the caller needs no Context.
        return dpToPxFloat(SdkEnvironment.getInstance().getApplication(), dpValue);
    }

    public static int pxToDpInt(Context context, float pxValue) {
        // Uses the same rounding as dpToPxInt: 45px at density 2.0 is 22.5, and adding 0.5
        // truncates to 23. With a null context pxToDp returns -1, so a non-negative pxValue gives
        // (int)(-0.5) = 0.
        return (int) (pxToDp(context, pxValue) + (pxValue >= 0 ? 1 : -1) * 0.5f);
    }

    public static int dpToPxInt(Context context, float dpValue) {
        // Rounds half away from zero by the sign of dpValue, because the cast alone truncates
        // toward zero: 10dp at density 2.75 is 27.5 + 0.5, which gives 28, and -10dp is -27.5 -
        // 0.5, which gives -28.
        return (int) (dpToPxFloat(context, dpValue) + (dpValue >= 0 ? 1 : -1) * 0.5f);
    }

    public static int dpToPxInt(float dpValue) {
        return dpToPxInt(SdkEnvironment.getInstance().getApplication(), dpValue);
    }

    /**
     * @return status bar height in pixels, or 0 if the resource is not found.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static int getStatusBarHeight(Resources resources) {
        // getIdentifier returns 0 when the platform dimension is absent, and in that case this
        // returns 0.
        int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            return resources.getDimensionPixelSize(identifier);
        }
        return 0;
    }

    /**
     * support getStatusBarHeight on all version, just returns 0 below KitKat
     */
    public static int getStatusBarHeightSafe(Resources resources) {
        int result = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            result = getStatusBarHeight(resources);
        }

        return result;
    }

    /**
     * 软键盘关闭
     *
     * @param context
     * @param token   mEdit.getWindowToken() 或者 activity.getCurrentFocus().getWindowToken()
     */
    @Deprecated
    public static boolean hideSoftInput(Context context, @Nullable IBinder token) {
        return DensityUtils.hideSoftInput(context, token);
    }

    /**
     * 判断是否有虚拟导航条
     *
     * @param activity
     * @return
     */
    @Deprecated
    public static boolean hasNavigationBar(Activity activity) {
        return DensityUtils.hasNavigationBar(activity);
    }

    /**
     * 从view hierarchy中查找某个类型的子View
     * 深度优先查找
     * 不适用于ListView等。
     *
     * @param viewGroup 父布局
     * @param clazz     view的类型
     * @param <T>       view的类型
     * @return
     */
    public static <T extends View> T findChildByClass(ViewGroup viewGroup, Class<T> clazz) {
        if (viewGroup == null) {
            return null;
        }
        // Depth-first pre-order: each child is tested before its own children, so the first match
        // in child order wins. viewGroup itself is never tested, and null comes back when nothing
        // matches.
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            if (clazz.isInstance(childAt)) {
                return (T) childAt;
            } else if (childAt instanceof ViewGroup) {
                T childByClass = findChildByClass((ViewGroup) childAt, clazz);
                if (childByClass != null) {
                    return childByClass;
                }
            }
        }
        return null;
    }

    /**
     * recursively find parent class by view
     *
     * @param view
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T extends View> T findParentByClass(View view, Class<T> clazz) {
        if (view == null) {
            return null;
        }
        // The starting view is tested first, so a view of the requested class returns itself.
        if (clazz.isInstance(view)) {
            return (T) view;
        }
        // Climbs while the parent is a View; at the top the parent is not a View, and the search
        // ends with null.
        if (view.getParent() instanceof View) {
            return findParentByClass((View) view.getParent(), clazz);
        }
        return null;
    }

    /**
     * support clear views any time.
     *
     * @param view
     */
    public static void removeSelfFromParent(View view) {
        if (view == null) {
            return;
        }
        if(view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            // Removal is posted to the parent's queue, so the view stays attached until the
            // runnable runs and is not removed within the caller's current call.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    parent.removeView(view);
                }
            });
        }
    }

    public static void setExpandedTouchDelegate(final View container,
                                                final View view, final int top, final int bottom, final int left, final int right) {
        if (view == null || container == null) {
            return;
        }
        // Posted, so the hit rect is read when the runnable runs, not at call time. The rect is in
        // the view's parent coordinates, which match the container when the container is that
        // parent. Each run replaces the container's single TouchDelegate.
        container.post(new Runnable() {
            @Override
            public void run() {
                Rect r = new Rect();
                view.setEnabled(true);
                view.getHitRect(r);
                r.top = r.top - top;
                r.bottom = r.bottom + bottom;
                r.left = r.left - left;
                // Each side grows by its own amount: a hit rect (10,10)-(50,50) with 20 on every
                // side becomes (-10,-10)-(70,70).
                r.right = r.right + right;
                TouchDelegate touchDelegate = new TouchDelegate(r, view);
                container.setTouchDelegate(touchDelegate);
            }
        });
    }

    public static void expandTouchArea(View childView, int expandPixel) {
        expandTouchArea(childView, expandPixel, expandPixel, expandPixel, expandPixel);
    }

    public static void expandTouchArea(View childView, int top, int bottom, int left, int right) {
        // Uses the direct parent as the delegate container, which matches getHitRect's coordinate
        // space; nothing happens when the parent is not a View.
        if (childView != null && View.class.isInstance(childView.getParent())) {
            View parent = (View) childView.getParent();
            setExpandedTouchDelegate(parent, childView, top, bottom, left, right);
        }
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        // setBackground exists from API 16; older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * enable or disable the default focus highlight of the view and all its children
     *
     * @param enabled
     */
    public static void setDefaultFocusHighlight(View view, boolean enabled) {
        setDefaultFocusHighlightRecursive(view, enabled, true);
    }

    public static void setDefaultFocusHighlightRecursive(View view, boolean enabled,
                                                         boolean recursive) {
        if (view == null) {
            return;
        }
        // 26 is the API level of Android O, where setDefaultFocusHighlightEnabled first appears;
        // below it the method does nothing, children included.
        final int o_bv = 26;

        if (Build.VERSION.SDK_INT >= o_bv) {
            view.setDefaultFocusHighlightEnabled(enabled);

            if (view instanceof ViewGroup && recursive) {
                ViewGroup viewGroup = (ViewGroup) view;

                for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                    // Recurses into every child with recursive still true, so the whole subtree
                    // gets the same setting.
                    setDefaultFocusHighlightRecursive(viewGroup.getChildAt(i), enabled, recursive);
                }
            }
        }
    }
}
