/*
 * Shows a bottom popup telling the user that a game they reserved earlier was added to the
 * download tasks automatically. The caller builds it, calls setData to fill in the text and icon,
 * then calls showIfPossible. That call shows the popup only over a live MainActivity, arms a
 * 5-second auto-dismiss through a handler that holds the popup weakly, and logs an exposure event.
 * Every dismiss, whether from the close button, the check button or the timer, also removes the
 * pending timer message. The check button opens the download manager.
 */
package cn.brivovia.reserve.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.brivovia.gamemanager.business.common.activity.MainActivity;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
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

public class StartWifiAutoDownloadTipPopWindow extends PopupWindow {
    private Context context;
    private ImageLoadView gameIconView;
    private TextView tipView;
    private View closeView;
    private View checkView;
    /**
     * Created lazily by the first scheduleAutoDismiss, so it stays null until then and
     * cancelAutoDismiss must check it.
     */
    private DelayDismissHandler delayHandler;
    /**
     * Set by setData and read by the click and exposure events; if showIfPossible runs before
     * setData, those events report 0.
     */
    private int gameId;
    private String gameName;

    public StartWifiAutoDownloadTipPopWindow(Context context) {
        super(context);
        this.context = context;
        // Touches outside the popup do not dismiss it; only the buttons or the timer do.
        setOutsideTouchable(false);
        setContentView(LayoutInflater.from(this.context).inflate(R.layout.layout_pop_window_start_wifi_auto_download_tip, null));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(DensityUtil.dpToPx(context, 100));
        setBackgroundDrawable(null);
        initViews();
    }

    private void cancelAutoDismiss() {
        if (delayHandler != null) {
            delayHandler.removeMessages(DelayDismissHandler.MSG_DISMISS);
        }
    }

    private void initViews() {
        gameIconView = getContentView().findViewById(R.id.ivGameIcon);
        tipView = getContentView().findViewById(R.id.tvContentTip);

        checkView = getContentView().findViewById(R.id.tvCheck);
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View v) {
                // Logs the click with the "chakan" element, opens the download manager, then
                // closes the popup.
                new SpmEventBuilder()
                        .addSpmB("djyy_tj")
                        .addSpmC("wifi_auto_addto_download_list")
                        .addSpmD("chakan")
                        .add("game_id", gameId)
                        .commitToWidgetClick();
                PageRouterMapping.DOWNLOAD_MANAGER.jumpTo();
                dismiss();
            }
       });
        closeView = getContentView().findViewById(R.id.ivClose);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first and then logs the close click.
                dismiss();
                new SpmEventBuilder()
                        .addSpmB("djyy_tj")
                        .addSpmC("wifi_auto_addto_download_list")
                        .addSpmD("close")
                        .add("game_id", gameId)
                        .commitToWidgetClick();
            }
        });
    }

    private void setTipText(String gameName) {
        // gameName must be non-null. Names longer than 5 characters are cut to their first 4 plus
        // "...": a 7-character name becomes 4 characters and the dots, while a 5-character name
        // stays whole.
        if (gameName.length() > 5) {
            gameName = gameName.substring(0, 4) + "...";
        }
        String content = "您之前预约的" + gameName + "已自动加入下载任务，请留意进度";
        // indexOf returns the first occurrence of the possibly shortened name, and that offset
        // bounds both the bold span and the grey colour span.
        int start = content.indexOf(gameName);
        SpannableString spannableString = new SpannableString(content);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(styleSpan, start, start + gameName.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_main_grey_1));
        spannableString.setSpan(colorSpan, start, start + gameName.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tipView.setText(spannableString);
    }

    private void scheduleAutoDismiss() {
        if (null == delayHandler) {
            delayHandler = new DelayDismissHandler(this);
        }
        // Each call queues another message after 5000 ms; dismiss removes every queued message of
        // this kind at once.
        delayHandler.sendEmptyMessageDelayed(DelayDismissHandler.MSG_DISMISS, 5000);
    }

    @Override
    public void dismiss() {
        // The window is hidden first, then the pending timer message is removed so the timer does
        // not fire later for a popup that is already closed.
        super.dismiss();
        cancelAutoDismiss();
    }

    public void setData(int gameId, String icon, String gameName) {
        this.gameId = gameId;
        this.gameName = gameName;
        // The text is set at once, while the icon may arrive later from a network call.
        setTipText(gameName);
        if (TextUtils.isEmpty(icon)) {
            // With no icon URL, the game detail is fetched by id and its icon is used on success;
            // a failure leaves the icon unset.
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
        // The popup is shown only when the framework's current activity is a MainActivity that is
        // not finishing and has a window.
        final Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        if (activity == null || activity.isFinishing()) return;
        if (!(activity instanceof MainActivity)) {
            return;
        }
        if (activity.getWindow() == null) {
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        // Posting to the decor view delays showing until that view's queue runs. The check is
        // repeated inside because the activity may finish, or the view may lose its window token,
        // in between, and showing without a token fails.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || decorView.getWindowToken() == null) return;
                // Anchored to the bottom of the screen, raised 60dp.
                showAtLocation(decorView, Gravity.BOTTOM, 0, DensityUtil.dpToPx(context, 60));
                ViewEntranceAnimator.playEntranceAnimation(getContentView());
            }
        });
        // The timer and the exposure event start at once, outside the posted runnable, so they
        // still happen if the runnable later returns without showing.
        scheduleAutoDismiss();
        new SpmEventBuilder()
                .addSpmB("djyy_tj")
                .addSpmC("wifi_auto_addto_download_list")
                .add("game_id", gameId)
                .commitToWidgetExpose();
    }

    /**
     * Static and holding only a weak reference, so a queued message does not keep the popup alive.
     * It uses the looper of the thread that first calls scheduleAutoDismiss.
     */
    public static class DelayDismissHandler extends Handler {
        private static final int MSG_DISMISS = 1;
        private final WeakReference<StartWifiAutoDownloadTipPopWindow> windowRef;

        public DelayDismissHandler(StartWifiAutoDownloadTipPopWindow window) {
            windowRef = new WeakReference<>(window);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_DISMISS) {
                StartWifiAutoDownloadTipPopWindow window = windowRef.get();
                if (null != window) {
                    // Dismiss runs only while the popup is showing. Any exception it throws is
                    // logged instead of crashing the message loop.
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
