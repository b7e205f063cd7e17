/*
 * Resolves the background drawable for a download button from an integer style symbol, with one
 * resource per symbol for each button state. Each public getter picks its resource with the same
 * five-way branch, loads it through loadDrawable and logs which getter built it. Symbols 10, 11, 1
 * and 2 have their own resources, and every other value falls back to the strong variant.
 */
package app.download.ui2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.core.content.res.ResourcesCompat;

import cn.brivovia.gamemanager.gamemanagerapi.R;

import log.Logger2;

public class DownloadBtnDrawables {
    /**
     * Symbols 10 and 11 map to the orange selectors and 1 and 2 to their own, so an unknown symbol
     * such as 0 or 5 still gets the strong default selector.
     */
    public static Drawable getBtnDisableBgDrawable(Context context, int symbol) {
        Drawable drawable;
        if (10 == symbol) {
            drawable = loadDrawable(context, R.drawable.btn_download_orange_strong_def_selector);
        } else if (11 == symbol) {
            drawable = loadDrawable(context, R.drawable.btn_download_orange_weak_def_selector);
        } else if (1 == symbol) {
            drawable = loadDrawable(context, R.drawable.btn_download_weak_def_selector);
        } else if (2 == symbol) {
            drawable = loadDrawable(context, R.drawable.btn_download_white_def_selector);
        } else {
            drawable = loadDrawable(context, R.drawable.btn_download_strong_def_selector);
        }
        Logger2.info("NewGameBtn#新建Drawable - getBtnDisableBgDrawable");
        return drawable;
    }

    public static Drawable getBtnNormalBgDrawable(Context context, int symbol) {
        Drawable drawable;
        if (10 == symbol) {
            drawable = loadDrawable(context, R.drawable.btn_download_orange_strong_def_selector);
        } else if (11 == symbol) {
            drawable = loadDrawable(context, R.drawable.btn_download_orange_weak_def_selector);
        } else if (1 == symbol) {
            drawable = loadDrawable(context, R.drawable.btn_download_weak_def_selector);
        } else if (2 == symbol) {
            drawable = loadDrawable(context, R.drawable.btn_download_white_def_selector);
        } else {
            drawable = loadDrawable(context, R.drawable.btn_download_strong_def_selector);
        }
        Logger2.info("NewGameBtn#新建Drawable - getBtnNormalBgDrawable");
        return drawable;
    }

    /**
     * Uses the same symbol mapping as the other getters but picks the reserved-state resources;
     * for example, symbol 2 loads the white reserved drawable.
     */
    public static Drawable getBtnReservedBgDrawable(Context context, int symbol) {
        Drawable drawable;
        if (10 == symbol) {
            drawable = loadDrawable(context, R.drawable.btn_download_orange_strong_reserved);
        } else if (11 == symbol) {
            drawable = loadDrawable(context, R.drawable.btn_download_orange_weak_reserved);
        } else if (1 == symbol) {
            drawable = loadDrawable(context, R.drawable.btn_download_weak_reserved);
        } else if (2 == symbol) {
            drawable = loadDrawable(context, R.drawable.btn_download_white_reserved);
        } else {
            drawable = loadDrawable(context, R.drawable.btn_download_strong_reserved);
        }
        Logger2.info("NewGameBtn#新建Drawable - getBtnReservedBgDrawable");
        return drawable;
    }

    /**
     * Resolves through ResourcesCompat with a null theme, so no theme of the context is applied.
     * Each call builds a fresh Drawable, which is why LoadingDrawableHolder keeps the result
     * instead of calling again.
     */
    private static Drawable loadDrawable(Context context, @DrawableRes int id) {
        return ResourcesCompat.getDrawable(context.getResources(), id, null);
    }
}
