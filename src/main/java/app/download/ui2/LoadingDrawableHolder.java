/*
 * Applies a background drawable, a color value and a text size to a ButtonState for a style
 * symbol, caching the normal and reserved drawables in fields. The cache is not keyed by symbol:
 * the first symbol that fills a field wins until clearDrawables empties both. Colors are looked up
 * from DownloadButtonStyle on every call.
 */
package app.download.ui2;

import android.app.Application;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import app.prefs2.SdkEnvironment;

import ui.download.ButtonState;

import download.ui.DownloadButtonStyle;

public class LoadingDrawableHolder {
    private Drawable normalDrawable;
    private Drawable reservedDrawable;

    public void clearDrawables() {
        normalDrawable = null;
        reservedDrawable = null;
    }

    /**
     * Text of four or more characters gets size 12 unless it ends in %, so Download gives 12 and
     * 12.50% gives 13. Null or shorter text gives 13.
     */
    public ButtonState applyDefaultStyle(@NonNull ButtonState buttonState, int symbol) {
        Application application = SdkEnvironment.getInstance().getApplication();
        if (normalDrawable == null) {
            normalDrawable = DownloadBtnDrawables.getBtnNormalBgDrawable(application, symbol);
        }
        buttonState.icon = normalDrawable;
        buttonState.iconRes = DownloadButtonStyle.getBackgroundColor(application, symbol);

        if (buttonState.text != null && buttonState.text.length() >= 4 && !buttonState.text.endsWith("%")) {
            buttonState.textSize = 12;
        } else {
            buttonState.textSize = 13;
        }
        return buttonState;
    }

    /**
     * Reserved buttons get the reserved drawable, with DownloadButtonStyle's text color in
     * iconRes; other buttons get the normal drawable and background color. Unlike
     * applyDefaultStyle, text ending in % is not exempt from size 12, and enabled is always set to
     * true.
     */
    public ButtonState applyStyle(boolean isReserved, @NonNull ButtonState buttonState, int symbol) {
        Application application = SdkEnvironment.getInstance().getApplication();
        if (isReserved) {
            if (reservedDrawable == null) {
                reservedDrawable = DownloadBtnDrawables.getBtnReservedBgDrawable(SdkEnvironment.getInstance().getApplication(), symbol);
            }
            buttonState.icon = reservedDrawable;
            buttonState.iconRes = DownloadButtonStyle.getTextColor(application, symbol);
        } else {
            if (normalDrawable == null) {
                normalDrawable = DownloadBtnDrawables.getBtnNormalBgDrawable(SdkEnvironment.getInstance().getApplication(), symbol);
            }
            buttonState.icon = normalDrawable;
            buttonState.iconRes = DownloadButtonStyle.getBackgroundColor(application, symbol);
        }
        if (buttonState.text != null && buttonState.text.length() >= 4) {
            buttonState.textSize = 12;
        } else {
            buttonState.textSize = 13;
        }
        buttonState.enabled = true;
        return buttonState;
    }

    @NonNull
    public static String getLoadingAnimationPath(int symbol) {
        String colorTheme;
        if (10 == symbol) {
            colorTheme = "white";
        } else if (11 == symbol || 1 == symbol) {
            colorTheme = "orange";
        } else {
            colorTheme = "white";
        }
        return "lottie/loading_icon_s_" + colorTheme + ".json";
    }
}
