/*
 * Shows a bottom popup with a game's icon from a fixed layout. The caller calls setData, then
 * showIfPossible. That call shows the popup only over a live MainActivity, arms a 5-second
 * auto-dismiss through a handler that holds the popup weakly, and logs an exposure event. The
 * close button and the timer both go through dismiss, which also removes the pending timer
 * message.
 */
package cn.brivovia.reserve.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.brivovia.gamemanager.business.common.activity.MainActivity;
import cn.brivovia.gamemanager.impl.R;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.util.DensityUtil;

import app.activity.FrameworkManager;

import java.lang.ref.WeakReference;

import animation.ViewEntranceAnimator;

import log.Logger2;

import track.metalog.SpmEventBuilder;

public class WifiAutoDownloadPopWindow extends PopupWindow {
    private Context context;
    private ImageLoadView gameIconView;
    private View closeView;
    /**
     * Created lazily by the first scheduleAutoDismiss, so it stays null until then and
     * cancelAutoDismiss must check it.
     */
    private DismissHandler dismissHandler;
    /**
     * Read only by the exposure event; it stays 0 if setData was never called.
     */
    private int gameId;

    public WifiAutoDownloadPopWindow(Context context) {
        super(context);
        this.context = context;
        // Touches outside do not dismiss the popup; the popup is full width and a fixed 106dp
        // high.
        setOutsideTouchable(false);
        setContentView(LayoutInflater.from(this.context).inflate(R.layout.layout_pop_window_wifi_auto_download_tip, null));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(DensityUtil.dpToPx(context, 106));
        setBackgroundDrawable(null);
        initViews();
    }

    private void cancelAutoDismiss() {
        if (dismissHandler != null) {
            dismissHandler.removeMessages(DismissHandler.MSG_DISMISS);
        }
    }

    private void initViews() {
        gameIconView = getContentView().findViewById(R.id.ivGameIcon);
        closeView = getContentView().findViewById(R.id.iv_close);
        // Close only dismisses, and no click event is logged, unlike the exposure on show.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void scheduleAutoDismiss() {
        if (null == dismissHandler) {
            dismissHandler = new DismissHandler(this);
        }
        // Each call queues another message after 5000 ms; dismiss removes every queued message of
        // this kind.
        dismissHandler.sendEmptyMessageDelayed(DismissHandler.MSG_DISMISS, 5000);
    }

    @Override
    public void dismiss() {
        // The window is hidden first, then any pending timer message is removed so the timer does
        // not fire again.
        super.dismiss();
        cancelAutoDismiss();
    }

    public void setData(int gameId, String icon) {
        this.gameId = gameId;
        // With no icon URL, the game detail is fetched by id and its icon is used on success; a
        // failure leaves the icon unset.
        if (TextUtils.isEmpty(icon)) {
            NGRequest.createMtop("mtop.brivovia.cscore.game.basic.getDetail").put("gameId", gameId)
                    .execute(new DataCallback<Game>() {
                        @Override
                        public void onSuccess(Game info) {
                            gameIconView.setImageUrl(info.getIconUrl());
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMessage) {
                        }
                    });
        } else {
            gameIconView.setImageUrl(icon);
        }
    }

    public void showIfPossible() {
        // The popup is shown only when the current activity is a MainActivity that is not
        // finishing and has a window.
        final Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        if (activity == null || activity.isFinishing()) return;
        if (!(activity instanceof MainActivity)) {
            return;
        }
        if (activity.getWindow() == null) {
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        // The show is posted, and the finishing and window-token checks are repeated inside,
        // because either can change before the runnable runs and showing without a token fails.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || decorView.getWindowToken() == null) return;
                // Anchored to the bottom of the screen, raised 60dp.
                showAtLocation(decorView, Gravity.BOTTOM, 0, DensityUtil.dpToPx(context, 60));
                ViewEntranceAnimator.playEntranceAnimation(getContentView());
            }
        });
        // The timer and the exposure event start at once, even if the posted show later returns
        // early.
        scheduleAutoDismiss();
        new SpmEventBuilder()
                .addSpmB("djyy_tj")
                .addSpmC("fc_wifizdxz")
                .add("game_id", gameId)
                .commitToWidgetExpose();
    }

    /**
     * Static with a weak reference, so a queued dismiss message does not keep the popup alive.
     */
    public static class DismissHandler extends Handler {
        private static final int MSG_DISMISS = 1;
        private final WeakReference<WifiAutoDownloadPopWindow> windowRef;

        public DismissHandler(WifiAutoDownloadPopWindow window) {
            windowRef = new WeakReference<>(window);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_DISMISS) {
                WifiAutoDownloadPopWindow window = windowRef.get();
                if (null != window) {
                    // Dismiss runs only while the popup is showing, and any exception it throws is
                    // logged rather than propagated.
                    try {
                        if (window.isShowing()) {
                            window.dismiss();
                        }
                    } catch (Exception exception) {
                        Logger2.error(exception);
                    }
                }
            }
        }
    }
}
