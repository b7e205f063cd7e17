/*
 * Shows a dismissible banner asking a logged-in user to turn on notification permission, and
 * records when it is closed, how often it is shown and whether a trip to system settings
 * succeeded. The host calls shouldShowGuide to decide whether to show it, then bindViews once
 * after construction to wire the content row, the open text and the close button, and then
 * checkAndHide whenever the banner should be re-evaluated. Tapping the row or the open text sets
 * pendingSettings and opens the settings screen. The next checkAndHide sees that flag and hides
 * the whole view if permission is now on; otherwise it posts checkRunnable to count and log an
 * exposure, which stopCheck can cancel.
 */
package cn.brivovia.message.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.config.NotifyPermissionGuildConfig;
import cn.brivovia.library.stat.BizLogBuilder2;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.message.R;

import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage;
import com.r2.diablo.atlog.BizLogBuilder;

import app.prefs2.SdkEnvironment;

import log.Logger2;

import ui2.DensityUtils;

import app.threads2.TaskExecutors;

public class NotifyPermissionGuideView extends LinearLayout {

    private TextView openText;

    /**
     * Set by openNotifySettings and cleared by the next checkAndHide, so the permission result is
     * logged once per trip to settings.
     */
    private boolean pendingSettings;

    /**
     * Storage key for the wall-clock millis of the last close tap; an absent value reads as 0 and
     * means the banner was never closed.
     */
    public static final String LAST_CLOSE_PERMISSION_GUIDE_TIPS_TIME = "last_close_tips_permission_guide_time";

    private View contentView;

    private View closeView;

    /**
     * Storage key for a running exposure counter that checkRunnable reads and then increments.
     */
    public static final String SHOW_TIPS_NOTIFY_PERMISSION_GUILD_COUNT = "show_tips_notify_permission_guild_count";

    /**
     * Exposure number last read by checkRunnable and sent as K5 on click and show events; it stays
     * 0 until the first run.
     */
    private int showCount;

    public NotifyPermissionGuideView(Context context) {
        super(context);
        initView();
    }

    public NotifyPermissionGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NotifyPermissionGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NotifyPermissionGuideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Every constructor ends here, so the layout is inflated as children of this view before
     * bindViews looks up its ids.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_message_permission_guide, this);
        setOrientation(VERTICAL);
    }

    /**
     * 是否应该显示
     */
    public boolean shouldShowGuide() {
        // Returns false when logged out, when notifications are already enabled, or when a close
        // happened within the configured number of days; otherwise true.
        Context context = getContext();
        if (!AccountHelper.getAccountManager().isLogin()) {
            // 描述：用户未登录
            return false;
        }
        if (DensityUtil.isNotificationEnabled(context)) {
            // 描述：通知权限已打开
            return false;
        }

        SdkEnvironment sdkEnvironment = SdkEnvironment.getInstance();
        IKeyValueStorage storage = sdkEnvironment.getKeyValueStorage();
        long lastCloseTime = storage.get(LAST_CLOSE_PERMISSION_GUIDE_TIPS_TIME, 0L);
        // A stored time of 0 skips the quiet-period check, so a banner that was never closed shows
        // as soon as the first two tests pass.
        if (lastCloseTime > 0) {
            // 忽略天数
            long gapTime = NotifyPermissionGuildConfig.getTipsTimes() * 24L * 3600 * 1000;
            // Math.abs turns a clock set earlier than the stored time into a positive distance
            // instead of a negative one that would always fall inside the gap.
            long intervalMills = Math.abs(System.currentTimeMillis() - lastCloseTime);
            // The boundary is inclusive: exactly gapTime ms after a close still hides the banner.
            if (intervalMills <= gapTime) {
                // 描述：在忽略时间内
                return false;
            }
        }
        return true;
    }

    /**
     * bindview
     */
    public void bindViews() {
        // Must run after initView has inflated the layout, since both ids are looked up in it; the
        // row is set visible again on each call.
        contentView = findViewById(R.id.ll_content);
        closeView = findViewById(R.id.close_view);
        contentView.setVisibility(VISIBLE);
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotifySettings();

                // The row and the open text log the same click event and differ only in
                // column_element_name.
                BizLogBuilder.make("click")
                        .eventOfItemClick()
                        .setArgs("column_name", "kqqx_item")
                        .setArgs("column_element_name", "item")
                        .setArgs("K5", showCount)
                        .commit();
            }
        });
        openText = findViewById(R.id.tv_open);
        openText.setClickable(true);
        openText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotifySettings();

                BizLogBuilder.make("click")
                        .eventOfItemClick()
                        .setArgs("column_name", "kqqx_item")
                        .setArgs("column_element_name", "qr")
                        .setArgs("K5", showCount)
                        .commit();
            }
        });

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shrinks the row from 44 dp (in pixels) to 0 over 200 ms; each frame replaces the
                // row's layout params with width -1 (MATCH_PARENT) and the current height.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(DensityUtils.dpToPx(getContext(), 44), 0)
                        .setDuration(200);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        if (contentView != null) {
                            contentView.setLayoutParams(new LayoutParams(-1, value));
                        }
                    }
                });
                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (contentView != null) {
                            Logger2.e("onAnimationEnd");
                            // The row becomes GONE only after the shrink finishes, so the collapse
                            // is seen before the space is released.
                            contentView.setVisibility(GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                valueAnimator.start();
                // The close time is stored when the tap happens, not when the animation ends, and
                // it drives the quiet period in shouldShowGuide.
                SdkEnvironment sdkEnvironment = SdkEnvironment.getInstance();
                IKeyValueStorage storage = sdkEnvironment.getKeyValueStorage();
                storage.put(LAST_CLOSE_PERMISSION_GUIDE_TIPS_TIME, System.currentTimeMillis());
            }
        });
    }

    /**
     * 停止检查
     */
    public void stopCheck() {
        // Cancels a checkRunnable posted by checkAndHide that has not run yet, so no exposure is
        // counted for it.
        TaskExecutors.removeMainCallbacks(checkRunnable);
    }

    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            SdkEnvironment sdkEnvironment = SdkEnvironment.getInstance();
            IKeyValueStorage storage = sdkEnvironment.getKeyValueStorage();
            // Starts from 1 when the key is absent: the first run logs K5 = 1 and stores 2, and
            // the next logs 2 and stores 3.
            showCount = storage.get(SHOW_TIPS_NOTIFY_PERMISSION_GUILD_COUNT, 1);
            storage.put(SHOW_TIPS_NOTIFY_PERMISSION_GUILD_COUNT, showCount + 1);

            BizLogBuilder.make("show")
                    .eventOfItemExpro()
                    .setArgs("column_name", "kqqx_item")
                    .setArgs("K5", showCount)
                    .commit();
        }
    };

    /**
     * 检查权限并隐藏
     */
    public void checkAndHide() {
        // The permission outcome is checked and logged only after openNotifySettings; a success
        // hides the whole view and returns before any exposure is scheduled.
        if (pendingSettings) {
            if (DensityUtil.isNotificationEnabled(getContext())) {
                BizLogBuilder.make("event_state")
                        .eventOf(11001)
                        .setArgs("column_name", "kqqx_item")
                        .setArgs("success", 1)
                        .commit();

                // 描述：通知权限已打开
                setVisibility(GONE);
                pendingSettings = false;
                return;
            } else {
                BizLogBuilder2.makeTech("event_state")
                        .eventOf(11001)
                        .setArgs("column_name", "kqqx_item")
                        .setArgs("success", 0)
                        .commit();
            }
            // Reached after a failed check; clearing the flag keeps later calls from logging a
            // result until settings are opened again.
            pendingSettings = false;
        }

        // Each call that leaves the banner showing schedules one exposure run 500 ms later on the main thread.
        TaskExecutors.postToMainDelayed(500, checkRunnable);
    }

    /**
     * 打开设置
     */
    public void openNotifySettings() {
        // The flag is set before leaving for settings so that the following checkAndHide call
        // evaluates and logs the result.
        pendingSettings = true;
        DensityUtil.openNotificationSettings(getContext());
    }
}
