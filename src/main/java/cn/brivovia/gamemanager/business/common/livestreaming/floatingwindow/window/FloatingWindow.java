/*
 * Provides a floating popup whose window layout is a WindowManager.LayoutParams, taking its
 * defaults from FloatingWindowParams.
 */
package cn.brivovia.gamemanager.business.common.livestreaming.floatingwindow.window;

import android.content.Context;
import android.view.WindowManager;

import ui.popup.LifecyclePopup;

import windowparams.FloatingWindowParams;

/**
 * 悬浮内容
 */
public class FloatingWindow extends LifecyclePopup<WindowManager.LayoutParams> {

    public FloatingWindow(Context context) {
        // Callers that pass only a context get default FloatingWindowParams for that context.
        this(context, new FloatingWindowParams(context));
    }

    public FloatingWindow(Context context, FloatingWindowParams params) {
        super(context, params);
    }
}
