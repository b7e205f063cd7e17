/*
 * Shows a draggable floating button that leads back to the app that launched this one, with that
 * app's icon, and logs exposure and click events for it. The launching package and game id sit in
 * static fields that setPkgAndGameId fills, and PullUpIntentParser calls it, so show only works
 * after that call. show then looks the package up on the device or, failing that, in the sandbox,
 * keeps the app label as the game name, builds the window and displays it. Tapping the float or
 * its close button clears the stored package, so a later show dismisses instead of showing.
 */
package app.pullup;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import app.axis.AxisRegistry;
import cn.brivovia.api.sandbox.ISandboxApi;
import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.PackageHelper;
import floatview.FloatTouchHelper;
import floatview.FloatWindow;
import log.Logger2;
import track.metalog.SpmEventBuilder;
import ui2.DensityUtils;

import java.util.HashMap;

/**
 * app拉起功能控制类
 */
public class AppPullUpController {

    /**
     * 拉起来源app包名
     */
    private static String pkgName;

    /**
     * 拉起游戏id, 用于埋点
     */
    private static String gameId;

    /**
     * 拉起游戏名称, 用于埋点
     */
    private static String gameName;

    /**
     * Current float window; null until showFloat builds one and set back to null on every dismiss,
     * which isFloatShowing and exposeFloat rely on.
     */
    private FloatWindow floatWindow;

    /**
     * 点击拉起
     */
    private void onFloatClicked(Context context, String pkgName, boolean isSandBoxInstall) {
        // Sandbox case: the app is brought forward only if the sandbox binder is registered and
        // still reports the package installed; otherwise only the click event follows.
        if (isSandBoxInstall) {
            ISandboxApi iSandboxApi = AxisRegistry.getBinder(ISandboxApi.class);
            if (iSandboxApi != null) {
                boolean isInstalledInSandBox = iSandboxApi.isInstalledInSandBox(pkgName);
                if (isInstalledInSandBox) {
                    iSandboxApi.bringToFront(pkgName);
                }
            }
        } else {
            // Device-installed case: no app is brought forward here; the context goes to
            // PackageHelper.finishAppTasks instead.
            PackageHelper.finishAppTasks(context);
        }
        // Logged on both paths, even when the sandbox call was skipped; game_id and game_name
        // still come from the static fields, which nothing here clears.
        trackClick();
    }

    /**
     * 清除包名
     */
    public static void clearPkgName() {
        pkgName = null;
    }

    /**
     * Synchronized on the class, so concurrent callers render one icon at a time. The
     * ApplicationInfo comes only from the sandbox binder, so the result is null when the binder is
     * absent or knows no such package. It is also null after any exception, which is logged.
     */
    public synchronized static Bitmap loadAppIcon(Context context, String pkgName) {
        try {
            Context appContext = context.getApplicationContext();
            PackageManager packageManager = appContext.getPackageManager();

            // 沙盒插件
            ISandboxApi iSandboxApi = AxisRegistry.getBinder(ISandboxApi.class);
            ApplicationInfo applicationInfo = null;
            if (iSandboxApi != null) {
                applicationInfo = iSandboxApi.getApplicationInfo(pkgName, 0);
            }

            if (applicationInfo != null) {
                Drawable applicationIcon = packageManager.getApplicationIcon(applicationInfo);
                // On API 26 and up an adaptive icon has no single bitmap, so its background and
                // foreground are stacked with the background first, keeping the foreground on top.
                // The stack is then rendered into an ARGB_8888 bitmap at its intrinsic size.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && applicationIcon instanceof AdaptiveIconDrawable) {
                    Drawable[] layers = new Drawable[2];
                    layers[0] = ((AdaptiveIconDrawable) applicationIcon).getBackground();
                    layers[1] = ((AdaptiveIconDrawable) applicationIcon).getForeground();

                    LayerDrawable layerDrawable = new LayerDrawable(layers);

                    Bitmap bitmap = Bitmap.createBitmap(
                            layerDrawable.getIntrinsicWidth(),
                            layerDrawable.getIntrinsicHeight(),
                            Bitmap.Config.ARGB_8888
                    );
                    Canvas canvas = new Canvas(bitmap);
                    // A drawable paints into its bounds, so they are set to the full canvas to
                    // make the layers fill the bitmap.
                    layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    layerDrawable.draw(canvas);
                    return bitmap;
                } else {
                    // Any other icon is cast to BitmapDrawable; if the cast fails, the exception
                    // is caught below and null is returned.
                    return ((BitmapDrawable) applicationIcon).getBitmap();
                }
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }

        return null;
    }

    /**
     * k1 and item_type are fixed to "sdk". game_id and game_name may be null when nothing has set
     * them, and HashMap accepts null values.
     */
    private HashMap<String, String> buildTrackParams() {
        HashMap<String, String> trackParams = new HashMap<>(4);
        trackParams.put("k1", "sdk");
        trackParams.put("item_type", "sdk");
        trackParams.put("game_id", gameId);
        trackParams.put("game_name", gameName);
        return trackParams;
    }

    /**
     * 移除拉起浮层
     */
    private void dismissFloat() {
        if (floatWindow != null) {
            floatWindow.dismiss();
            floatWindow = null;
        }
    }

    /**
     * 消失
     */
    private void closeFloat() {
        // Unlike a tap on the float, closing brings no app forward. It removes the window, forgets
        // the package so show will not bring the float back, and logs a click.
        dismissFloat();
        clearPkgName();
        trackClick();
    }

    /**
     * 是否显示了回到拉起app弹窗
     */
    private boolean isFloatShowing() {
        if (floatWindow != null) {
            return floatWindow.isShowing();
        }
        return false;
    }

    /**
     * 展示拉起时浮层
     */
    private void showFloat(Context context, String pkgName, boolean isSandBoxInstall) {
        // With an Activity context the window is built for that activity; any other context is
        // swapped for its Application, which the cast requires.
        View floatView = LayoutInflater.from(context).inflate(R.layout.layout_back_pullup_float_view, null, false);
        if (context instanceof Activity) {
            floatWindow = new FloatWindow<>((Activity) context);
        } else {
            floatWindow = new FloatWindow<>((Application) context.getApplicationContext());
        }
        FloatTouchHelper.TouchListener dragCallbackAdapter = new FloatTouchHelper.TouchListener(context, new FloatTouchHelper.Callback() {
            public boolean isDragged = false;

            @Override
            public void onUp(View view, float x, float y) {

            }

            @Override
            public void onDown(View view, float x, float y) {
                isDragged = false;
            }

            @Override
            public void onMove(View view, float x, float y) {
                isDragged = true;
            }

            @Override
            public void onClick(View view) {
                // pkgName here is showFloat's parameter, which hides the static field, so clearing
                // the field first does not change the package handed to onFloatClicked.
                dismissFloat();
                clearPkgName();
                onFloatClicked(context, pkgName, isSandBoxInstall);

            }
        });
        // Anchored top-left and pushed 350 dp down from the top.
        floatWindow
                .setView(floatView)
                .setTouchListener(dragCallbackAdapter)
                .setDockGravity(112)
                .setGravity(Gravity.START | Gravity.TOP)
                .setOffsetY(DensityUtil.dpToPx(context, 350.0F));

        bindFloatViews(context, floatView, pkgName, isSandBoxInstall);
    }

    public static void setPkgAndGameId(String pkgName, String gameId) {
        AppPullUpController.pkgName = pkgName;
        AppPullUpController.gameId = gameId;
    }

    private void bindFloatViews(Context context, View floatView, String pkgName, boolean isSandBoxInstall) {
        floatView.findViewById(R.id.iv_back_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFloat();
            }
        });

        ImageLoadView ivIcon = floatView.findViewById(R.id.ic_app_icon);
        ivIcon.setCircle(true);
        ivIcon.setCornerRadius(DensityUtils.dip2px(context, 13.0F));
        Bitmap ic_app_icon;
        // The icon source matches where show found the package: the device's PackageHelper or the
        // sandbox. A null icon leaves the layout's own image in place.
        if (!isSandBoxInstall) {
            ic_app_icon = PackageHelper.getAppIcon(context, pkgName);
        } else {
            ic_app_icon = loadAppIcon(context, pkgName);
        }
        if (ic_app_icon != null) {
            ivIcon.setImageBitmap(ic_app_icon);
        }
    }

    private boolean hasPkgName() {
        // TextUtils.isEmpty covers both null and "", so either counts as no package.
        return !TextUtils.isEmpty(pkgName);
    }

    private void exposeFloat() {
        // Skipped when showFloat was never reached. The window is shown before the exposure event
        // is logged.
        if (floatWindow != null) {
            floatWindow.show();
            trackExpose();
        }
    }

    /**
     * Click and exposure events use the same spm parts and parameters and differ only in the
     * commit call.
     */
    private void trackClick() {
        new SpmEventBuilder()
                .addSpmB("return")
                .addSpmC("left_float")
                .addSpmD("0")
                .add(buildTrackParams())
                .commitToWidgetClick();
    }

    private void trackExpose() {
        new SpmEventBuilder()
                .addSpmB("return")
                .addSpmC("left_float")
                .addSpmD("0")
                .add(buildTrackParams())
                .commitToWidgetExpose();
    }

    /**
     * Needs a package set by setPkgAndGameId. Without one, any float is dismissed and nothing is
     * shown. A float that is still showing is dismissed so that a fresh one replaces it.
     */
    public void show(Context context) {
        if (!hasPkgName()) {
            dismissFloat();
            return;
        }

        if (isFloatShowing()) {
            dismissFloat();
        }

        boolean isSandBoxInstall = false;
        // The device lookup comes first, and the sandbox is asked only when it finds nothing.
        // isSandBoxInstall records which one answered, so the icon and click paths use the same
        // source.
        PackageInfo packageInfo = PackageHelper.getPackageInfo3(context, pkgName);
        if (packageInfo == null) {

            ISandboxApi iSandboxApi = AxisRegistry.getBinder(ISandboxApi.class);
            if (iSandboxApi != null) {
                boolean installedInSandBox = iSandboxApi.isInstalledInSandBox(pkgName);
                if (installedInSandBox) {
                    packageInfo = iSandboxApi.getPackageInfo(pkgName, 0);
                    isSandBoxInstall = true;
                }

            }

        }
        // Found nowhere: return with no float. A float that was showing has already been dismissed
        // above.
        if (packageInfo == null) {
            return;
        }


        PackageManager packageManager = context.getPackageManager();
        // The label is loaded through this app's PackageManager from the returned ApplicationInfo,
        // sandbox results included. It is kept statically for the tracking parameters.
        gameName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
        showFloat(context, pkgName, isSandBoxInstall);
        exposeFloat();
    }
}
