/*
 * Shows a checkbox-style toggle and, while it is on, the current game's play time read from the
 * system usage stats. A click flips the toggle, but turning it on first needs usage access:
 * without it a settings-guide dialog appears, and with it the duration is read for the package
 * given to bindGamePkg. The duration lives in mGameDurationSeconds, which only grows, and each
 * change of the toggle flag is followed by updateStatusAndValue, which redraws the icon and text
 * and tells the ToggleListener. While attached to a window the view also listens for two framework
 * notifications; when they carry a bundle, both turn the toggle on, and they may supply a duration
 * or trigger a fresh usage read.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.view;

import android.app.Activity;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.library.permission.dlg.SysSettingGuideDlg;
import cn.brivovia.library.util.DensityUtil;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.atlog.BizLogBuilder;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import java.util.Map;

import log.Logger2;

/**
 * @Description 当前游戏时长控制view
 */
public class GameTimeControllerView extends RelativeLayout implements INotify {

    /**
     * Icon showing the toggle state; updateStatusAndValue draws nothing while this or the duration
     * text is null.
     */
    private ImageView mStatusIV;
    private TextView mGameDurationTV;

    // toggle status value
    private boolean mToggleStatus = false;

    // game duration value
    private String mGamePkg = "";
    /**
     * Seconds of play time shown. Only updateGameDuration writes it, so it never goes down, and 0
     * means no duration is known yet.
     */
    private int mGameDurationSeconds = 0;

    // local cached
    private int localDuration = -1;

    //当前游戏时长开启状态，通知监听器
    private ToggleListener mOnToggleListener;
    /**
     * Name of a framework notification this view listens for while attached; its bundle carries
     * the seconds under the int key "duration".
     */
    public static final String NG_REC_GAME_TIME_STATUS_CHANGED = "ng_rec_game_time_status_changed";

    /**
     * Told when the duration text changes between hidden and shown: true when it appears and false
     * when it disappears. Repeated refreshes in the same state do not call it.
     */
    public interface ToggleListener{

        void onToggleStatusChanged(boolean statuson);

    }


    /**
     * All three constructors run init, so the layout is inflated and the click handler installed
     * whether the view is built in code or from XML.
     */
    public GameTimeControllerView(Context context) {
        super(context);
        this.init();
    }

    public GameTimeControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public GameTimeControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }


    /**
     * Inflates the layout, finds the two child views, installs the click handler and then draws
     * the off state. The views must be found before updateStatusAndValue runs, or it returns
     * without drawing.
     */
    private void init() {
        // 填充item View
        LayoutInflater.from(getContext()).inflate(R.layout.view_game_comment_rec_game_duration, this);
        // 获取UI
        mStatusIV = findViewById(R.id.iv_status);
        mGameDurationTV = findViewById(R.id.tv_game_duration);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Turning off needs no permission: it only flips the flag, redraws and logs
                // item_type "off".
                if (mToggleStatus) {
                    //状态全关闭
                    mToggleStatus = !mToggleStatus;
                    updateStatusAndValue();

                    // In each of these click logs, k1 carries the current seconds and k2 is "1"
                    // when usage access and version support are both present, "2" otherwise.
                    BizLogBuilder.make("click").eventOfItemClick()
                            .setArgs("card_name", "switch_gametime")
                            .setArgs("item_type", !mToggleStatus ? "off" : "on")
                            .setArgs("k1", mGameDurationSeconds)
                            .setArgs("k2", isSysReadyToGetDuration() ? "1" : "2")
                            .commit();

                } else {
                    // Turning on takes this path only when usage access and a supported version
                    // are both present.
                    if (isSysReadyToGetDuration() ) {

                        mToggleStatus = !mToggleStatus;

                        // localDuration only changes in the unsupported-version branch below, where it
                        // becomes 0. Once that branch has run, this path no longer re-reads usage
                        // stats.
                        if (localDuration < 0) {
                            updateLocalGameDuration(mGamePkg);
                        }
                        updateStatusAndValue();

                        BizLogBuilder.make("click").eventOfItemClick()
                                .setArgs("card_name", "switch_gametime")
                                .setArgs("item_type", !mToggleStatus ? "off" : "on")
                                .setArgs("k1", mGameDurationSeconds)
                                .setArgs("k2", isSysReadyToGetDuration() ? "1" : "2")
                                .commit();

                    } else {
                        // Reached when usage access is not granted. The toggle stays off, a
                        // settings-guide dialog is shown, and the click is logged with item_type
                        // "none".
                        if (!DensityUtil.hasUsageAccess(getContext())) {

                            updateStatusAndValue();

                            // The dialog is built on whatever activity the framework reports as
                            // current, not on this view's own context.
                            Activity currentActivity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
                            SysSettingGuideDlg.Builder builder = new SysSettingGuideDlg.Builder();
                            builder.setType(SysSettingGuideDlg.SysSettingType.USAGE_ACCESS_SETTINGS)
                                    .setCancelable4(false)
                                    .build(currentActivity)
                                    .setListener(new SysSettingGuideDlg.DialogListener() {
                                        @Override
                                        public void onDialogShow() {
                                            BizLogBuilder.make("show").eventOfItemExpro()
                                                    .setArgs("card_name", "guide_sys_gametime")
                                                    .commit();
                                        }

                                        @Override
                                        public void onDialogConfirm() {
                                            BizLogBuilder.make("click").eventOfItemClick()
                                                    .setArgs("card_name", "guide_sys_gametime")
                                                    .setArgs("btn_name", "go_forward")
                                                    .commit();
                                        }

                                        @Override
                                        public void onDialogCloseClick() {
                                            BizLogBuilder.make("click").eventOfItemClick()
                                                    .setArgs("card_name", "guide_sys_gametime")
                                                    .setArgs("btn_name", "click_close")
                                                    .commit();

                                            // Closing the dialog turns the toggle on only if a
                                            // duration is already known, for example one from
                                            // setGameDuration or a notification; with 0 it stays
                                            // off.
                                            if (mGameDurationSeconds > 0 ) {
                                                mToggleStatus = true;
                                                updateStatusAndValue();
                                            }
                                        }
                                    }).show();

                            BizLogBuilder.make("click").eventOfItemClick()
                                    .setArgs("card_name", "switch_gametime")
                                    .setArgs("item_type", "none")
                                    .setArgs("k1", mGameDurationSeconds)
                                    .setArgs("k2", isSysReadyToGetDuration() ? "1" : "2")
                                    .commit();

                        } else {
                            
                            // With usage access on an unsupported version the toggle still turns
                            // on. The 0 passed to updateGameDuration() cannot lower a duration
                            // that is already stored.
                            mToggleStatus = !mToggleStatus;
                            localDuration = 0;

                            updateGameDuration(localDuration);
                            updateStatusAndValue();

                            BizLogBuilder.make("click").eventOfItemClick()
                                    .setArgs("card_name", "switch_gametime")
                                    .setArgs("item_type", !mToggleStatus ? "off" : "on")
                                    .setArgs("k1", mGameDurationSeconds)
                                    .setArgs("k2", isSysReadyToGetDuration() ? "1" : "2")
                                    .commit();
                            
                        }


                    }
                }

            }
        });

        // Starts off, so the duration text is empty and hidden until something turns the toggle
        // on.
        initToggleStatus();
        updateStatusAndValue();
    }

    private void initToggleStatus() {
        mToggleStatus = false;
    }

    /**
     * Keeps the larger of the stored and the new value, so sources can be merged in any order: a
     * stored 300 with a new 120 stays 300, while a new 420 raises it to 420.
     */
    private void updateGameDuration(int durationSeconds) {
        mGameDurationSeconds = Math.max(mGameDurationSeconds, durationSeconds);
    }

    /**
     * Reads the package's total foreground time and merges it into the stored duration. Nothing
     * changes when the package is empty, when usage access or version support is missing, below
     * API 21, or when the package is absent from the stats.
     */
    private void updateLocalGameDuration(String gamePkg) {
        if (TextUtils.isEmpty(gamePkg)) return;

        if (!isSysReadyToGetDuration()) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usm = (UsageStatsManager) getContext().getSystemService(Context.USAGE_STATS_SERVICE);
            // Aggregating from time 0 to now covers every interval the system still keeps, so the
            // figure is total recorded use, not just today's.
            Map<String, UsageStats> map = usm.queryAndAggregateUsageStats(0, System.currentTimeMillis());
            for (Map.Entry<String, UsageStats> utd : map.entrySet()) {
                final UsageStats us = utd.getValue();
                final String packageName = utd.getKey();

                // The loop stops at the first entry whose key equals the package.
                if (TextUtils.equals(packageName, gamePkg)) {
                    // Milliseconds are cut to whole seconds: 95,700 ms gives 95.
                    updateGameDuration((int) (us.getTotalTimeInForeground() / 1000));
                    return;
                }
            }

        }

    }

    /**
     * Draws the current toggle state and fires the listener only on a real change. The duration
     * text's visibility serves as the record of the last drawn state, GONE meaning off and VISIBLE
     * meaning on.
     */
    private void updateStatusAndValue() {
        if (mStatusIV == null || mGameDurationTV == null) return;
        //当前状态是开启，那么显示状态和文字
        if (mToggleStatus) {
            //从关闭到开启
            if (mGameDurationTV.getVisibility() == GONE && mOnToggleListener != null) {
                mOnToggleListener.onToggleStatusChanged(true);
            }
            mStatusIV.setImageResource(R.drawable.ic_ng_checkbox_s_sel);
            // Seconds are widened to long before multiplying by 1000, since an int product would
            // overflow past 2,147,483 seconds. fromHtml renders the colored font tag that
            // getSemanticTime builds.
            mGameDurationTV.setText(Html.fromHtml(getSemanticTime(mGameDurationSeconds * 1000L)));
            mGameDurationTV.setVisibility(View.VISIBLE);
        } else {
            if (mGameDurationTV.getVisibility() == VISIBLE && mOnToggleListener != null) {
                mOnToggleListener.onToggleStatusChanged(false);
            }
            mStatusIV.setImageResource(R.drawable.ic_ng_checkbox_s);
            mGameDurationTV.setText("");
            mGameDurationTV.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the package whose time is shown and reads its usage at once. A positive duration
     * turns the toggle on, while 0 leaves the current state. An empty package is logged and
     * ignored, keeping any earlier binding.
     */
    public void bindGamePkg(String gamePkg) {
        if (TextUtils.isEmpty(gamePkg)) {
            Logger2.warn("bindGamePkg(gamePkg) CAN NOT is valid");
            return;
        }

        mGamePkg = gamePkg;
        updateLocalGameDuration(gamePkg);

        if (mGameDurationSeconds > 0) {
            mToggleStatus = true;
            updateStatusAndValue();
        }
    }

    /**
     * Returns 0 before a package is bound. A stored positive value is returned as is; otherwise
     * usage stats are read again, which still gives 0 when access is missing.
     */
    public int getGameDuration() {
        if (TextUtils.isEmpty(mGamePkg)) {
            Logger2.warn("gamePkg has not been binded to GameTimeControllerView !");
            return 0;
        }

        if (mGameDurationSeconds > 0) {
            return mGameDurationSeconds;
        } else {
            updateLocalGameDuration(mGamePkg);
            return mGameDurationSeconds;
        }

    }

    /**
     * Takes milliseconds and picks the largest unit that fits, cutting fractions: 45,000 gives 45
     * seconds and 150,000 gives 2 minutes. For hours, multiplying by 10 before the integer
     * division and dividing by 10.0 afterwards keeps one truncated decimal: 5,400,000 gives 15,
     * then 1.5 hours, and 4,000,000 gives 11, then 1.1.
     */
    public String getSemanticTime(long duration) {
        if (duration < 60 * 1000) {
            return String.format("当前游戏时长 <font color=#F96432>%s</font> %s", duration / 1000, "秒");
        } else if (duration < 60 * 60 * 1000) {
            return String.format("当前游戏时长 <font color=#F96432>%s</font> %s", duration / (60 * 1000), "分钟");
        } else {
            //取1位小数点
            return String.format("当前游戏时长 <font color=#F96432>%s</font> %s", duration * 10L / (60 * 60 * 1000) / 10.0F, "小时");
        }
    }

    /**
     * Both checks must pass. With access but an unsupported version, the click handler still turns
     * the toggle on, only without reading stats.
     */
    public boolean isSysReadyToGetDuration(){
        return DensityUtil.hasUsageAccess(getContext())
                && DensityUtil.isAndroidVersionSupported(getContext());
    }

    public boolean isToggleOn(){
        return mToggleStatus;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // These registrations are paired with the removals in onDetachedFromWindow, so the view
        // gets notices only while it is attached.
        FrameworkManager.getInstance().getEnvironment().registerNotification(NG_REC_GAME_TIME_STATUS_CHANGED,this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("forum_usage_access_state",this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FrameworkManager.getInstance().getEnvironment().unregisterNotification(NG_REC_GAME_TIME_STATUS_CHANGED,this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("forum_usage_access_state",this);
    }

    @Override
    public void onNotify(Notification2 n) {
        // A status-changed notice merges its "duration" into the stored value and turns the toggle
        // on; a notice without a bundle is ignored.
        if (NG_REC_GAME_TIME_STATUS_CHANGED.equals(n.name)){
            Bundle bundle = n.bundle;
            if(bundle != null){
                updateGameDuration(bundle.getInt("duration",0));
                mToggleStatus = true;
                updateStatusAndValue();
            }
        }

        // The access-state notice turns the toggle on whatever its "bool" value, but only a true
        // value triggers a fresh usage read.
        if ("forum_usage_access_state".equals(n.name)) {
            Bundle bundle = n.bundle;
            if (bundle != null) {
                boolean allowGetUsage = bundle.getBoolean("bool", false);

                mToggleStatus = true;

                if (allowGetUsage) {
                    updateLocalGameDuration(mGamePkg);
                }

                updateStatusAndValue();
            }

        }
    }

    /**
     * Merges an outside duration and redraws without touching the toggle flag, so the text shows
     * it only when the toggle is already on.
     */
    public void setGameDuration(int duration){
        updateGameDuration(duration);
        updateStatusAndValue();
    }

    /**
     * Only one listener is kept: a later call replaces the earlier one, and null stops the
     * notifications.
     */
    public void setOnToggleListener(ToggleListener l) {
        this.mOnToggleListener = l;
    }
}
