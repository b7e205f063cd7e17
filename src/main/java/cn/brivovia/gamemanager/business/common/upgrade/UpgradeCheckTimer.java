/*
 * Drives periodic upgrade checks from an alarm registered once with BrivoViaAlarmController. The
 * alarm fires at most once per hour of uptime. On each firing it sends CORE_CHECK_UPGRADE_INFO if
 * the configured auto-check interval has passed since lastCheckTime; markChecked resets that
 * baseline.
 */
package cn.brivovia.gamemanager.business.common.upgrade;

import android.os.Parcel;
import android.os.SystemClock;

import cn.brivovia.gamemanager.business.common.alarm.IAlarmEvent;
import cn.brivovia.gamemanager.business.common.alarm.BrivoViaAlarmController;
import cn.brivovia.gamemanager.business.common.upgrade.config.UpgradeConfig;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;

import log.Logger2;
import upgradelog.UpgradeLogger;

public class UpgradeCheckTimer {
    private static final long ONE_HOUR_MILLIS = 3600000L;

    private long lastCheckTime;
    private long lastTickTime;
    private boolean started;

    public void startTimer() {
        // Repeated calls do nothing, so only one alarm is registered.
        if (started) return;

        started = true;
        lastCheckTime = currentUptimeMillis();

        lastTickTime = currentUptimeMillis();
        // 每小时触发一次的闹钟事件
        BrivoViaAlarmController.registerAlarmEvent(1019, new IAlarmEvent() {

            @Override
            public boolean checkTime(int i) {
                // Only id 1019 qualifies, and only when an hour or more of uptime has passed since
                // the last tick.
                return (i == 1019) && (currentUptimeMillis() - lastTickTime >= ONE_HOUR_MILLIS);
            }

            @Override
            public void handleAlarmEvent(int i) {
                if (i == 1019) {
                    lastTickTime = currentUptimeMillis();
                    checkUpgradeIfDue();
                }
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {

            }
        });
        Logger2.log("Upgrade register alarm ~~~");
        UpgradeLogger.logEvent("start_alarm");
    }

    private long currentUptimeMillis() {
        // uptimeMillis does not advance during deep sleep, so both intervals count awake time
        // only.
        return SystemClock.uptimeMillis();
    }

    private void checkUpgradeIfDue() {
        // Example: an auto-check hour of 6 gives 21,600,000 ms, so the check fires on the first
        // hourly tick that comes at least six awake hours after lastCheckTime.
        long checkTimeInterval = UpgradeConfig.getConfig().getAutoCheckHour() * 60 * 60 * 1000L;
        long checkTime = currentUptimeMillis();
        // lastCheckTime is not moved here, so until markChecked runs, every later tick past the
        // interval sends the check again.
        if (checkTime - lastCheckTime >= checkTimeInterval) {
            UpgradeLogger.logEvent("timer_check");
            MsgBrokerFacade.INSTANCE.sendMessage(UpgradeConstants.MessageNames.CORE_CHECK_UPGRADE_INFO);
        }
    }

    public void markChecked() {
        lastCheckTime = currentUptimeMillis();
    }
}
