/*
 * Drives reminders aimed at inactive users. start runs a countdown timer with one-minute ticks;
 * each of the first five ticks works out the whole days since the stored main launch time and, if
 * the last reminder was shown more than a day ago, looks up that day's strategy in remote config.
 * A matching strategy sends a desktop notice and/or a system notice through the message broker and
 * stores the display time. Ticks after the fifth do nothing.
 */
package app.recall;

import android.os.CountDownTimer;

import app.configs.RemoteConfig;
import app.prefs2.SdkEnvironment;
import app.util.BundleBuilder2;

import cn.brivovia.gamemanager.modules.notification.recall.RecallSilentUserConfig;
import cn.brivovia.gamemanager.modules.notification.recall.pojo.RecallDayInfo;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;

/**
 * 此类用于处理流失用户召回
 */
public class RecallManager {

    /**
     * Counts handled ticks, up to 5, so each instance runs at most five checks; start does not
     * reset it.
     */
    private int tickCount = 0;

    /**
     * The duration is Integer.MAX_VALUE milliseconds, about 24.8 days, with one-minute ticks, so
     * it acts as a long-running poll.
     */
    private CountDownTimer timer = new CountDownTimer(
        Integer.MAX_VALUE,
        TICK_INTERVAL_MS
    ) {

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                if (tickCount < 5) {
                    tickCount++;
                    // ----- 启动的第几天 -----
                    long launchTimeMills = SdkEnvironment.getInstance().getKeyValueStorage().get("prefs_key_main_launch_time", 0L);
                    // Zero means no launch time has been stored, so that tick checks nothing.
                    if (launchTimeMills > 0L) {
                        // Whole days, rounded down. Example: a launch 60 hours ago gives
                        // 216,000,000 / 86,400,000 = 2.
                        int days = (int) ((System.currentTimeMillis() - launchTimeMills) / (24 * 60 * 60 * 1000L));
                        showRecallForDays(days);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {

        }
    };

    public static RecallManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * 轮询周期
     */
    private static final long TICK_INTERVAL_MS = 60 * 1000L;

    /**
     * 检测是否进行召回操作
     *
     * @param days 启动第几天
     */
    private void showRecallForDays(int days) {
        if (!isRecallDue()) {
            return;
        }
        // An empty default is used when the remote key is missing; a null parse result skips the
        // reminder.
        RecallSilentUserConfig config = RecallSilentUserConfig.parse(RemoteConfig.getInstance().getValueOrDefault("recall_silent_user", ""));
        if (config != null) {
            // The config picks the strategy for this day count; null means nothing to show.
            RecallDayInfo recallDayInfo = config.getBestRecallDayInfoStrategy(days);
            if (recallDayInfo != null) {
                // 发送桌面通知和系统通知
                if (recallDayInfo.floatNotice != null) {
                    MsgBrokerFacade.INSTANCE.sendMessage("send_desktop_notice",
                        new BundleBuilder2()
                            .putParcelable("data", recallDayInfo.floatNotice)
                            .build()
                    );
                }
                if (recallDayInfo.notice != null) {
                    MsgBrokerFacade.INSTANCE.sendMessage("send_system_notice",
                        new BundleBuilder2()
                            .putParcelable("data", recallDayInfo.notice)
                            .build()
                    );
                }
                // The stamp is written whenever a strategy exists, even if both notices were null,
                // and it starts the one-day wait in isRecallDue.
                SdkEnvironment.getInstance().getKeyValueStorage().put("recall_silent_user_displayed", System.currentTimeMillis());
            }
        }
    }

    private boolean isRecallDue() {
        // 距上次展示至少间隔一天
        long last = SdkEnvironment.getInstance().getKeyValueStorage().get("recall_silent_user_displayed", 0L);
        // The gap must be strictly more than 24 hours; with no stamp, last is 0 and the check
        // passes.
        return System.currentTimeMillis() - last > 24 * 60 * 60 * 1000L;
    }

    public void start() {
        if (timer != null) {
            timer.start();
        }
    }

    private RecallManager() {
    }

    public static class InstanceHolder {
        private static final RecallManager instance = new RecallManager();

        public static RecallManager get() {
            return instance;
        }

        private InstanceHolder() {
        }
    }
}
