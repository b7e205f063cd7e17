package cn.brivovia.gamemanager.business.common.alarm;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import log.Logger2;

/**
 * 应用内闹钟: 注册的事件每分钟被问一次是否到时, 到时就处理
 */
public class BrivoViaAlarmController {

    private static final long TICK_MILLIS = 60 * 1000L;

    private static final SparseArray<List<IAlarmEvent>> sEvents = new SparseArray<>();
    private static Handler sHandler;

    private static final Runnable sTick = new Runnable() {
        @Override
        public void run() {
            tick();
            sHandler.postDelayed(this, TICK_MILLIS);
        }
    };

    /**
     * 注册闹钟事件; 第一次注册时开始计时
     */
    public static synchronized void registerAlarmEvent(int alarmCode, IAlarmEvent event) {
        if (event == null) {
            return;
        }
        List<IAlarmEvent> events = sEvents.get(alarmCode);
        if (events == null) {
            events = new ArrayList<>();
            sEvents.put(alarmCode, events);
        }
        if (!events.contains(event)) {
            events.add(event);
        }
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
            sHandler.postDelayed(sTick, TICK_MILLIS);
        }
    }

    private static void tick() {
        List<int[]> codes = new ArrayList<>();
        List<IAlarmEvent> due = new ArrayList<>();
        synchronized (BrivoViaAlarmController.class) {
            for (int i = 0; i < sEvents.size(); i++) {
                int code = sEvents.keyAt(i);
                for (IAlarmEvent event : sEvents.valueAt(i)) {
                    codes.add(new int[]{code});
                    due.add(event);
                }
            }
        }
        for (int i = 0; i < due.size(); i++) {
            int code = codes.get(i)[0];
            IAlarmEvent event = due.get(i);
            try {
                if (event.checkTime(code)) {
                    event.handleAlarmEvent(code);
                }
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }
    }
}
