/*
 * Registers one alarm event under type 1016 that drives background junk scanning for the clean
 * float window. The alarm controller calls checkTime and handleAlarmEvent with a type. Each path
 * checks config and whether the app is in the foreground, then runs a quick scan on a
 * TaskExecutors thread. Both paths share the key-value storage: checkTime reads and writes the
 * last alarm time, while handleAlarmEvent reads the last window show time and a forbid time. Both
 * write the scanned rubbish size, and handleAlarmEvent also sets a flag asking for the float
 * window to be shown.
 */
package cn.brivovia.moneyshield.util;

import android.os.Parcel;

import cn.brivovia.gamemanager.business.common.alarm.IAlarmEvent;
import cn.brivovia.gamemanager.business.common.alarm.BrivoViaAlarmController;
import cn.brivovia.library.util.ByteSizeFormatter;
import cn.brivovia.library.util.TimeUtils2;
import cn.brivovia.moneyshield.model.config.MoneyShieldConfig;
import cn.brivovia.moneyshield.service.ClearService;
import cn.brivovia.moneyshield.service.SelfClearUtil;

import com.r2.diablo.arch.library.base.environment.ActivityStatusManager;

import app.junk.JunkScanResult;

import log.Logger2;

import app.alarm.CacheTimeUtils;

import app.threads2.TaskExecutors;

import app.prefs2.SdkEnvironment;

public class CleanFloatWindowUtil {

    /**
     * Must be called for the callbacks below to fire; 1016 is both the registration key and the
     * only type either callback acts on.
     */
    public static void registerCleanAlarm() {
        BrivoViaAlarmController.registerAlarmEvent(1016, new IAlarmEvent() {
            @Override
            public boolean checkTime(int type) {
                Logger2.debug("qd### registerCleanAlarm checkTime: " + type);
                // With the background-clean switch off, checkTime returns false before looking at
                // the type, so no scan runs and no timestamp is written.
                if (!MoneyShieldConfig.isBackgroundCleanOpen()) {
                    Logger2.debug("qd### switch is closed, end!");
                    return false;
                }
                // The interval config is multiplied by 1000 before the expiry check, so a value of
                // 3600 gives a 3,600,000 ms window measured against the stored last alarm time.
                if (1016 == type) {
                    // 检查距上次定时扫描是否已超过扫描间隔
                    boolean isTimeNull = CacheTimeUtils.isCacheExpired("prefs_key_last_clean_alarm_time",
                            System.currentTimeMillis(), MoneyShieldConfig.getBackgroundScanInterval() * 1000L);
                    Logger2.debug("qd### check could scan result:" + isTimeNull);

                    // Scanning only starts in the foreground; in the background the timestamp is
                    // left untouched, so a later check can still find the interval expired.
                    if (isTimeNull && ActivityStatusManager.getInstance().isAppForeground()) {
                        Logger2.debug("qd### save check timestamp");
                        TaskExecutors.execute(new Runnable() {
                            @Override
                            public void run() {
                                Logger2.debug("qd### Scan rubbish begin");

                                // This path adds the self-clear total to the scan's other size,
                                // unlike handleAlarmEvent, which uses only the masked scan's other
                                // size.
                                JunkScanResult result = ClearService.quickScan(ClearService.scanFlags, SdkEnvironment.getInstance().getApplication());
                                long nativeClearance = result.getOtherSize() + SelfClearUtil.getInstance(SdkEnvironment.getInstance().getApplication()).getTotalSize();
                                long clearance = nativeClearance;
                                // The threshold config is in megabytes: 100 gives 100 × 1024 ×
                                // 1024 = 104,857,600 bytes.
                                long threshold = MoneyShieldConfig.getCleanThresold() * 1024L * 1024L;
                                Logger2.debug("qd###  Scan rubbish end. \n Rubbish size = " + ByteSizeFormatter.format(SdkEnvironment.getInstance().getApplication(), clearance));

                                // Below the threshold the size is only stored; at or above it,
                                // cleanup runs on the scan result at once and no size is stored
                                // here.
                                if (clearance < threshold) {
                                    SdkEnvironment.getInstance().getKeyValueStorage().put("prefs_key_rubbish_size", clearance);
                                } else {
                                    ClearService.runCleanup(SdkEnvironment.getInstance().getApplication(), result, "");
                                }
                            }
                        });
                        // The timestamp is written right after the task is queued, not when the
                        // scan ends, so the next interval counts from when the scan started.
                        SdkEnvironment.getInstance().getKeyValueStorage().put("prefs_key_last_clean_alarm_time",
                                System.currentTimeMillis());
                    }
                    // Returns true whenever the interval has passed, even when the app was in the
                    // background and no scan was queued.
                    return isTimeNull;
                }
                return false;
            }

            @Override
            public void handleAlarmEvent(int type) {
                if (1016 == type) {
                    // check下次可以显示的时间
                    int intervalHour = MoneyShieldConfig.getBackgroundDialogShowInterval();

                    // A missing show time reads as 0, so the first run passes this gate; an
                    // interval of 24 means 24 × 3600 × 1000 = 86,400,000 ms must have passed.
                    long lastShowTime = SdkEnvironment.getInstance().getKeyValueStorage().get("prefs_key_clean_window_show_time", 0L);
                    if ((System.currentTimeMillis() - lastShowTime) < intervalHour * 3600L * 1000L) {
                        Logger2.debug("qd### It is not over %d hours since last seen the desktop dialog", intervalHour);
                        return;
                    }

                    // The gates run in order (show interval, hour range, forbid time, foreground),
                    // and the first one that fails returns without scanning or writing anything.
                    int start = MoneyShieldConfig.getBackgroundScanStartHour();
                    int end = MoneyShieldConfig.getBackgroundScanEndHour();
                    if (!TimeUtils2.isHourInRange(System.currentTimeMillis(), start, end)) {
            Logger2.debug("qd### It is not in available time range, end. \n Available time range is:" + start + " -- " + end);
                        return;
                    }

                    // The forbid time is compared as an absolute millisecond time; the default of
                    // 0 never blocks.
                    long canShow = SdkEnvironment.getInstance().getKeyValueStorage().get("prefs_key_clean_forbid_time", 0L);
                    if (System.currentTimeMillis() < canShow) {
                        Logger2.debug("qd### It is not in available time. \n Available time is :" + TimeUtils2.formatTime(canShow));
                        return;
                    }

                    if (!ActivityStatusManager.getInstance().isAppForeground()) {
                        Logger2.debug("qd### It is not in foreground. Not allow scan");
                        return;
                    }

                    // 开始扫描
                    TaskExecutors.execute(new Runnable() {
                        @Override
                        public void run() {
                            Logger2.debug("qd### Scan rubbish begin");
                            // Uses the masked scan flags, and only the other-size part of the
                            // result counts toward the threshold.
                            JunkScanResult result = (ClearService.quickScan(ClearService.scanFlagsMasked, SdkEnvironment.getInstance().getApplication()));
                            long clearance = result.getOtherSize();
                            long threshold = MoneyShieldConfig.getCleanThresold() * 1024L * 1024L;
                            Logger2.debug("qd###  Scan rubbish end. \n Rubbish size = " + ByteSizeFormatter.format(SdkEnvironment.getInstance().getApplication(), clearance));

                            // Sizes under the threshold are stored as 0, so a stored nonzero size
                            // here means the threshold was reached.
                            if (clearance < threshold) {
                                clearance = 0L;
                            }

                            SdkEnvironment.getInstance().getKeyValueStorage().put("prefs_key_rubbish_size", clearance);
                            // The show flag is only ever set to true on this path; nothing here
                            // clears it.
                            if (clearance > 0) {
                                // 显示桌面弹窗的flag置为true
                                SdkEnvironment.getInstance().getKeyValueStorage().put("prefs_key_need_show_clean_float", true);
                            }
                        }
                    });
                }
            }

            // These Parcelable methods are declared by the event's supertype; no fields are
            // written to the parcel.
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });
    }
}
