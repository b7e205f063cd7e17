/*
 * Shows a draggable floating button that leads back to a stored in-app page URI, and logs exposure
 * and click events for it. A single instance, reached through getInstance, holds the current
 * window and URI. show replaces a showing window, stores the URI, builds a new float and displays
 * it. Tapping the float dismisses it, logs a click and navigates to the stored URI with an empty
 * Bundle; the close button only logs and dismisses. Tracking parameters read the page type from
 * the stored URI, so every event depends on show having set it.
 */
package app.pullup;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.util.DensityUtil;
import floatview.FloatTouchHelper;
import floatview.FloatWindow;
import track.metalog.SpmEventBuilder;

import com.r2.diablo.arch.component.navigation.Navigation;

import java.util.HashMap;

/**
 * 网页拉起功能控制类
 */
public class PagePullUpController {
    private FloatWindow floatWindow;
    private Uri pageUri;

    private PagePullUpController() {
    }

    /**
     * The holder class is initialised on first use, so the JVM's class-initialisation rules create
     * the single instance lazily without explicit locking.
     */
    public static class InstanceHolder {
        private static final PagePullUpController INSTANCE = new PagePullUpController();

        private InstanceHolder() {
        }

        public static PagePullUpController get() {
            return INSTANCE;
        }
    }

    public static PagePullUpController getInstance() {
        return InstanceHolder.get();
    }

    /**
     * 展示拉起浮层
     */
    public void show(Context context, Uri pageUri) {
        // Only a window that is still showing is dismissed here; showFloat then overwrites the
        // field with a new window either way.
        if (isFloatShowing()) {
            dismissFloat();
        }

        setPageUri(pageUri);
        showFloat(context);
        exposeFloat();
    }

    /**
     * 获取上报用的页面type
     */
    private String getPageType() {
        // For the browser route the real destination is in the "target" parameter, so that value
        // is reported instead. Example: a browser pageType with target=x reports "x". Either value
        // is null when its parameter is absent.
        String pageType = pageUri.getQueryParameter(Navigation.KEY_PAGE_TYPE);
        if (PageRouterMapping.BROWSER.pageType.equals(pageType)) {
            pageType = pageUri.getQueryParameter("target");
        }
        return pageType;
    }

    private HashMap<String, String> buildTrackParams() {
        HashMap<String, String> trackParams = new HashMap<>(4);
        // item_type is fixed to "app" and both game fields to empty strings, unlike the app float,
        // which sends "sdk" and stored game values.
        trackParams.put("k1", getPageType());
        trackParams.put("item_type", "app");
        trackParams.put("game_id", "");
        trackParams.put("game_name", "");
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
     * 是否显示了回到拉起页面弹窗
     */
    private boolean isFloatShowing() {
        return floatWindow != null && floatWindow.isShowing();
    }

    private void setPageUri(Uri pageUri) {
        this.pageUri = pageUri;
    }

    private void showFloat(Context context) {
        // Same window setup as the app float, but with its own layout and a 400 dp offset from the
        // top.
        View floatView = LayoutInflater.from(context).inflate(R.layout.layout_page_pullup_float_view, null, false);
        if (context instanceof Activity) {
            floatWindow = new FloatWindow<>((Activity) context);
        } else {
            floatWindow = new FloatWindow<>((Application) context.getApplicationContext());
        }
        FloatTouchHelper.TouchListener dragCallbackAdapter = new FloatTouchHelper.TouchListener(context, new FloatTouchHelper.Callback() {
            public boolean isDragged = false;

            @Override
            public void onUp(View view, float x, float y) {
                isDragged = false;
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
                // Dismissal nulls only the window. pageUri stays set, so both the click event and
                // the navigation still use it.
                dismissFloat();
                trackClick();
                NGNavigation.navigateUri(pageUri, new Bundle());
            }
        });
        floatWindow.setView(floatView)
                .setTouchListener(dragCallbackAdapter)
                .setGravity(Gravity.START | Gravity.TOP)
                .setOffsetY(DensityUtil.dpToPx(context, 400.0F))
                .setDockGravity(112);

        // Close logs first and then dismisses; the stored URI is kept but never navigated to.
        floatView.findViewById(R.id.iv_back_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClick();
                dismissFloat();
            }
        });
    }

    private void exposeFloat() {
        // The exposure is logged before the window is shown, the reverse of the app float's order.
        // Nothing happens when no window was built.
        if (floatWindow != null) {
            trackExpose();
            floatWindow.show();
        }
    }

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
}
