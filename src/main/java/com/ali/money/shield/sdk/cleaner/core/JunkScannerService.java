/*
 * Runs junk-file scans in a background service. Start commands become messages on a private looper
 * thread, scan requests are queued and handed to a thread pool one at a time, and a screen-event
 * receiver schedules automatic full scans while the device charges. onStartCommand waits for run()
 * to publish the handler, then posts what 21 for a power-status intent or 11 for a scan intent,
 * which handleMessage routes to handlePowerStatusChanged or enqueueScanPaths. The pending queue
 * and the scanning flag share one lock, so a new task is dispatched only while none runs, and each
 * ScanTask calls processPendingRequests when it ends. The service stops itself when a command
 * leads to no work, or when a task finishes and no newer start id has arrived.
 */
package com.ali.money.shield.sdk.cleaner.core;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;

import com.ali.money.shield.sdk.cleaner.aidl.IJunkScannerListener;
import com.ali.money.shield.sdk.cleaner.aidl.IJunkScannerService;
import com.ali.money.shield.sdk.utils.LogHelper;
import com.ali.money.shield.sdk.utils.QdLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class JunkScannerService extends Service implements Runnable {

    private static final String LOG_TAG = LogHelper.makeLogTag(JunkScannerService.class);

    /**
     * Published by run() on the looper thread; volatile so that onDestroy, which polls until it is
     * set, sees the write.
     */
    private volatile Looper looper;
    /**
     * Set in run() after the looper exists; onStartCommand blocks in 100 ms waits until this is
     * non-null before posting anything.
     */
    private volatile MessageHandler handler;
    /**
     * Partial wake lock created in onCreate; each ScanTask holds it from the start of run() until
     * its finally block.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Start id of the most recent onStartCommand, written and read under the service's own
     * monitor; a finishing ScanTask stops the service only when its start id still equals this.
     */
    private int lastStartId;

    // scan requests waiting to run, guarded by lock
    private ArrayList<ScanRequest> pendingRequests = new ArrayList<ScanRequest>();
    /**
     * processNextRequest() sets this when a task is dispatched, and ScanTask.run() sets it again on
     * a pool thread. While it is true, processNextRequest() starts nothing.
     */
    private boolean scanning = false;
    // guards pendingRequests and scanning
    private final Object lock = new Object();

    /**
     * Replaced by every ScanTask with a fresh scanner, so it holds the last scanner created.
     */
    private JunkScanner scanner = null;
    /**
     * Created lazily in processNextRequest and rebuilt there after a shutdown or a failed
     * dispatch; touched under lock.
     */
    private ThreadPoolExecutor executor;
    private final TimeUnit keepAliveUnit = TimeUnit.SECONDS;
    /**
     * Shared by every ScanExecutor2 the service creates, so a replacement executor works on this
     * same queue object.
     */
    private final LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * Names pool threads JunkScan-thread#1, #2 and so on; the counter lives in this one factory,
     * so numbering carries on across executors.
     */
    private final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "JunkScan-thread#" + threadNumber.getAndIncrement());
        }
    };

    /**
     * Non-null only between registerScreenEventReceiver and unregisterScreenEventReceiver, both
     * synchronized on the service.
     */
    public ScreenEventReceiver screenEventReceiver = null;

    /**
     * While registered, restarts a delayed check on each screen on, screen off or user present
     * broadcast; when the delay ends and the conditions hold, it asks JunkScanManager for a full
     * scan.
     */
    public static class ScreenEventReceiver extends BroadcastReceiver {

        // delay before a scheduled full scan starts
        private static final long SCAN_DELAY = 5 * 60 * 1000;
        // minimum time since the last scan while the keyguard is locked or the screen is on
        private static final long SCAN_INTERVAL_LOCKED = 12 * 60 * 60 * 1000;
        // minimum time since the last scan otherwise
        private static final long SCAN_INTERVAL_UNLOCKED = 18 * 60 * 60 * 1000;
        // the service that registered this receiver
        public JunkScannerService service = null;
        // a timer that triggers a deep scan after a while if no other actions took place
        public Timer scanTimer = null;

        private ScreenEventReceiver() {
        }

        private static boolean isKeyguardLocked(Context context) {
            KeyguardManager km = (KeyguardManager) context.getSystemService(KEYGUARD_SERVICE);
            return km.inKeyguardRestrictedInputMode();
        }

        /**
         * Reports only whether the screen is on, regardless of whether the keyguard is showing.
         */
        private static boolean isScreenOn2(Context context) {
            PowerManager pm = (PowerManager) context.getSystemService(POWER_SERVICE);
            return pm.isScreenOn();
        }

        private static boolean isPowerSaveMode(Context context) {
            // Looks up isPowerSaveMode by reflection; if it cannot be found or invoked, or returns
            // null, the catch reports false, so this check alone never blocks a scan.
            try {
                PowerManager pm = (PowerManager) context.getSystemService(POWER_SERVICE);
                Method m = pm.getClass().getMethod("isPowerSaveMode");
                return (Boolean) m.invoke(pm);
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Passes only while charging or full and at least 20 percent charged: level 15 of scale
         * 100 gives 0.15 and returns false, level 40 of 100 gives 0.4 and returns true. A missing
         * extra or a zero level gives 0, and any exception, such as a null sticky intent, returns
         * false.
         */
        private boolean isBatterySufficient(Context context) {
            try {
                Intent batteryIntent = context
                        .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                        || status == BatteryManager.BATTERY_STATUS_FULL;
                if (!charging) {
                    QdLog.d(LOG_TAG, "isPowerStatusScanable return true (isCharging)");
                    return false;
                }
                int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int max = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                float batteryLevelPct = level > 0 && max > 0 ? (float) level / (float) max : 0;
                QdLog.d(LOG_TAG, "isPowerStatusScanable battery level percent: " + batteryLevelPct);
                return batteryLevelPct >= 0.2;
            } catch (Exception e) {
                QdLog.d(LOG_TAG, "Unexpected exception in isPowerStatusScanable: " + e.toString());
                return false;
            }
        }

        /**
         * Checks run in order: battery first, then power save mode, then the time since the last
         * deep scan.
         */
        private boolean shouldStartDeepScan(Context context) {
            if (!isBatterySufficient(context)) {
                QdLog.d(LOG_TAG, "low battery, ignore");
                return false;
            }
            if (isPowerSaveMode(context)) {
                QdLog.d(LOG_TAG, "power saving mode, ignore");
                return false;
            }

            long lastScanTime = JunkScanManager.getLastDeepScanTime(context);
            long intervalSinceLastScan = System.currentTimeMillis() - lastScanTime;
            QdLog.d(LOG_TAG, "Time till last scan: " + intervalSinceLastScan);
            // A negative interval means the stored time lies ahead of the current clock, and the
            // scan is allowed at once.
            if (intervalSinceLastScan < 0)
            // currentTime < lastScanTime
            {
                return true;
            }

            // A showing keyguard or a lit screen selects the 12 hour bar, and the 18 hour bar
            // applies only when both are false. With the last scan 14 hours ago, 14 >= 12 returns
            // true with the screen on, while 14 < 18 returns false with the screen off and the
            // keyguard down.
            if (isKeyguardLocked(context) || isScreenOn2(context)) {
                QdLog.d(LOG_TAG,
                        "screen is locked, could start scan if last scanning time >= 12 hours");

                return intervalSinceLastScan >= SCAN_INTERVAL_LOCKED;
            }

            if (intervalSinceLastScan >= SCAN_INTERVAL_UNLOCKED) {
                QdLog.d(LOG_TAG, "last scanning time >= 18 hours, could start scan");
                return true;
            } else {
                QdLog.d(LOG_TAG, "last scanning time < 18 hours, ignore");
                return false;

            }
        }

        /**
         * Every screen event calls this, so any earlier countdown is dropped and a new five-minute
         * SCAN_DELAY begins; only the last event in a burst can lead to a scan. Nothing is
         * scheduled in power save mode or when isBatterySufficient fails.
         */
        private void scheduleScanTimer(final Context context) {
            // whatever we do, we will cancel first
            cancelScanTimer(context);
            if (isPowerSaveMode(context) || !isBatterySufficient(context)) {
                QdLog.d(LOG_TAG, "Power save mode OR low battary, Don't scan");
                return;
            }
            synchronized (this) {
                QdLog.d(LOG_TAG, "startScanTimer");
                // Catches a timer created by another thread between the cancel above and this
                // block.
                if (scanTimer != null) {
                    QdLog.d(LOG_TAG, "startScanTimer: do nothing");
                    return;
                }
                scanTimer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer thread and clears scanTimer there, so a later screen
                        // event can schedule again; the conditions are checked afresh because they
                        // may have changed during the delay.
                        cancelScanTimer(context);
                        if (!shouldStartDeepScan(context)) {
                            QdLog.d(LOG_TAG, "Does not meet scanning criteria, ignore");
                            return;
                        }
                        QdLog.d(LOG_TAG, "scanFull...");
                        JunkScanManager jsm = ManagerCreator.getManager(context,
                                JunkScanManager.class);
                        jsm.scanFull(context, true);
                    }
                };
                scanTimer.schedule(timerTask, SCAN_DELAY);
            }
        }

        /**
         * Cancels a pending scheduled full scan, if any.
         */
        private void cancelScanTimer(Context context) {
            // Uses the receiver's monitor, the same one scheduleScanTimer takes, so cancelling and
            // creating a timer never interleave.
            synchronized (this) {
                if (scanTimer != null) {
                    QdLog.d(LOG_TAG, "cancelScanTimer");
                    scanTimer.cancel();
                    scanTimer = null;
                }
            }
        }

        private void handleScreenOn(Context context) {
            QdLog.d(LOG_TAG, "handleScreenOn");
            scheduleScanTimer(context);
        }

        private void handleScreenOff(Context context) {
            QdLog.d(LOG_TAG, "handleScreenOff");
            scheduleScanTimer(context);
        }

        private void handleUserPresent(Context context) {
            QdLog.d(LOG_TAG, "handleUserPresent");
            scheduleScanTimer(context);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            QdLog.d(LOG_TAG, "onReceive action = " + action);

            // Any other action is ignored.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                handleScreenOn(context);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                handleScreenOff(context);
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                handleUserPresent(context);
            }
        }
    }

    /**
     * Bridges scanner callbacks to the remote listener. Recognized junk files are only logged,
     * while every scanned entity calls listener.scanStarted again; exceptions from the listener
     * are swallowed, so a failing listener does not end the scan.
     */
    public class ScannerListenerAdapter implements JunkScanner.ScannerCallback {

        private IJunkScannerListener listener;

        public ScannerListenerAdapter(IJunkScannerListener listener) {
            this.listener = listener;
        }

        @Override
        public void onJunkFileRecognized(JunkData.JunkFile junkFile) {
            QdLog.d(LOG_TAG, "Junk file: " + junkFile);
        }

        @Override
        public void onScanEntity(JunkScanner.PathEntity entity) {
            QdLog.d(LOG_TAG, "Scan entity: " + entity.mPath);
            try {
                if (null != listener) {
                    listener.scanStarted();
                }
            } catch (Exception e) {
                //Do Nothing.
            }
        }
    }

    /**
     * Takes the request's paths, listener and start id at construction and keeps its own
     * references to them.
     */
    public class ScanTask implements Runnable {
        private List<JunkScanner.PathEntity> paths;
        private IJunkScannerListener listener;
        private int startId;

        public ScanTask(ScanRequest request) {
            this.paths = request.paths;
            this.listener = request.listener;
            this.startId = request.startId;
        }

        @Override
        public void run() {
            // Acquired first and released in finally, so every run pairs one acquire with one
            // release, even when the scan throws.
            wakeLock.acquire();
            synchronized (lock) {
                scanning = true;
            }
            QdLog.d(LOG_TAG, "start scanning: " + this.paths.toString());
            try {
                if (null != listener) {
                    listener.scanStarted();
                }
                // A new scanner per task, stored in the shared field.
                scanner = new JunkScanner(JunkScannerService.this, new ScannerListenerAdapter(
                        listener));
                scanner.scanPaths(paths);
                QdLog.d(LOG_TAG, "done scanning");
                if (null != listener) {
                    listener.scanCompleted();
                }
            } catch (Exception e) {
                // Any failure, including a remote listener call, ends the scan here, and
                // scanCompleted is then not sent.
                QdLog.e(LOG_TAG, "exception in ScanTask.run()", e);
            } finally {
                // The flag is cleared before processPendingRequests is called; otherwise
                // processNextRequest would still see scanning and start nothing.
                synchronized (lock) {
                    scanning = false;
                }
                wakeLock.release();
                processPendingRequests();
                // If another start command arrived during the scan, lastStartId differs and the
                // service stays up for it; otherwise stopSelf() stops the whole service.
                synchronized (JunkScannerService.this) {
                    if (lastStartId == this.startId) {
                        stopSelf();
                    }
                }
            }
        }
    }

    /**
     * Runs on the looper thread made in run(), so messages are handled one at a time in arrival
     * order.
     */
    public final class MessageHandler extends Handler {
        private MessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // arg1 holds the start id set in onStartCommand; when it is 0, no stopSelf(startId) is
            // attempted.
            int startId = msg.arg1;
            try {
                switch (msg.what) {
                    case 21: {
                        boolean powerStatus = (Boolean) msg.obj;
                        handlePowerStatusChanged(startId, powerStatus);
                        break;
                    }
                    case 11: {
                        // An intent without extras gives a null Bundle, which throws here and
                        // reaches the catch that stops this start id.
                        Bundle data = (Bundle) msg.obj;
                        String[] paths = data.getStringArray("intent_extra_paths");
                        int[] depth = data.getIntArray("intent_extra_depths");
                        enqueueScanPaths(startId, paths, depth);
                        break;
                    }
                    // Covers every other what, including 12 from sendStopMessage.
                    default:
                        if (startId != 0) {
                            stopSelf(startId);
                        }
                        break;
                }
            } catch (Exception e) {
                QdLog.e(LOG_TAG, "Exception in handleMessage", e);
                if (startId != 0) {
                    stopSelf(startId);
                }
            }
        }
    }

    /**
     * Bound clients start scans by sending a start command to the service itself, so a binder call
     * follows the same onStartCommand path as any other intent. Only paths and depth go into the
     * intent extras.
     */
    private final IJunkScannerService.Stub binder = new IJunkScannerService.Stub() {
        @Override
        public void startScan(String[] paths, int[] depth, IJunkScannerListener listener) {
            Bundle data = new Bundle();
            if (null != paths) {
                data.putStringArray("intent_extra_paths", paths);
            }

            if (null != depth) {
                data.putIntArray("intent_extra_depths", depth);
            }
            startService(new Intent(JunkScannerService.this, JunkScannerService.class)
                    .putExtras(data));
        }

        @Override
        public void setScanListener(IJunkScannerListener listener) {
            // Sends a start command with empty extras; enqueueScanPaths then finds no paths and
            // stops that start id.
            startScan(null, null, listener);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen may be off.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOG_TAG);

        // the message loop runs on its own background thread
        new Thread(null, this, "JunkScannerService").start();
    }

    @Override
    public void onDestroy() {
        // Unregistering also cancels any pending scan timer.
        unregisterScreenEventReceiver();
        synchronized (lock) {
            if (executor != null) {
                // shutdown lets tasks already submitted finish but accepts no new ones.
                executor.shutdown();
            }
        }
        // Destroy can follow create before the looper thread has published its looper; this polls
        // in 100 ms steps until it has.
        while (looper == null) {
            synchronized (this) {
                try {
                    wait(100);
                } catch (InterruptedException e) {
                }
            }
        }
        // Makes Looper.loop() in run() return so the looper thread can end; messages still queued
        // are dropped.
        looper.quit();
        QdLog.d(LOG_TAG, "JunkScannerService destroyed...");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        QdLog.d(LOG_TAG, "Starting Service...");
        // Without an intent there is nothing to route; this start id is not stopped here.
        if (intent == null) {
            QdLog.e(LOG_TAG, "Intent is null in onStartCommand: ", new NullPointerException());
            return START_NOT_STICKY;
        }
        // onCreate starts the looper thread without waiting, so an early command can arrive before
        // run() sets handler; this blocks the calling thread in 100 ms waits until it has.
        while (handler == null) {
            synchronized (this) {
                try {
                    wait(100);
                } catch (InterruptedException e) {
                }
            }
        }
        // lastStartId and the message are set under the service monitor, the same one ScanTask
        // holds when it compares start ids.
        synchronized (this) {
            lastStartId = startId;
            Message msg = handler.obtainMessage();
            msg.arg1 = startId;
            // Power-status intents become message 21; every other intent becomes a scan request,
            // message 11, carrying its whole extras Bundle.
            if (intent.hasExtra("intent_extra_power_status")) {
                QdLog.d(LOG_TAG, "Intent onStartCommand: intent_extra_power_status");
                boolean powerStatus = intent.getBooleanExtra(
                        "intent_extra_power_status", false);
                msg.what = 21;
                msg.obj = Boolean.valueOf(powerStatus);
            } else {
                msg.what = 11;
                msg.obj = intent.getExtras();
            }
            handler.sendMessage(msg);
            // Asks the system to deliver this intent again if the process dies before this start
            // id is stopped.
            return START_REDELIVER_INTENT;
        }
    }

    @Override
    public void run() {
        // Background priority lowered one step further, so the message loop yields to foreground
        // work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_LESS_FAVORABLE);
        Looper.prepare();
        // looper is set before handler; onDestroy waits for the first, onStartCommand for the
        // second.
        looper = Looper.myLooper();
        handler = new MessageHandler();
        // Blocks here until onDestroy calls looper.quit().
        Looper.loop();
    }

    /**
     * One queued scan: its path entities, an optional listener and the start id of the command
     * that asked for it.
     */
    public class ScanRequest {
        public List<JunkScanner.PathEntity> paths;
        public IJunkScannerListener listener;
        public int startId;

        public ScanRequest(List<JunkScanner.PathEntity> paths, IJunkScannerListener listener,
                           int startId) {
            this.paths = paths;
            this.listener = listener;
            this.startId = startId;
        }
    }

    /**
     * Adds under lock and tries to dispatch at once; while a scan runs, the request waits in
     * pendingRequests until that task's finally block calls processPendingRequests.
     */
    private void enqueueScan(int startId, List<JunkScanner.PathEntity> paths,
                             IJunkScannerListener listener) {
        synchronized (lock) {
            pendingRequests.add(new ScanRequest(paths, listener, startId));
            processNextRequest();
        }
    }

    /**
     * Called by ScanTask after it clears scanning, to dispatch the next request under lock.
     */
    public void processPendingRequests() {
        synchronized (lock) {
            processNextRequest();
        }
    }

    /**
     * powerStatus is only logged; the decision comes from the sticky battery intent. While
     * charging or full the screen receiver is registered and the start id stays open; when not
     * charging the receiver is unregistered, and in that case or on any exception
     * stopSelf(startId) runs from finally.
     */
    private void handlePowerStatusChanged(int startId, boolean powerStatus) {
        boolean pendingStop = true;//default, do this
        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // With a null receiver this returns the current sticky battery intent without
            // registering anything.
            Intent batteryStatus = registerReceiver(null, ifilter);
            int chargingState = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            boolean isCharging = chargingState == BatteryManager.BATTERY_STATUS_CHARGING
                    || chargingState == BatteryManager.BATTERY_STATUS_FULL;
            QdLog.d(LOG_TAG, "handlePowerStatusChanged, isConnected: " + powerStatus
                    + ", charging: " + isCharging);
            if (isCharging) {
                registerScreenEventReceiver();
                pendingStop = false;
            } else {
                unregisterScreenEventReceiver();
            }

        } catch (Exception e) {
            QdLog.w(LOG_TAG, "Unexpected exception: " + e.toString());
        } finally {
            if (pendingStop) {
                QdLog.d(LOG_TAG, "handlePowerStatusChanged stopping service...");
                stopSelf(startId);
            }
        }
    }

    /**
     * The depths array needs at least as many entries as paths. A shorter or null array throws,
     * nothing is queued and the start id is stopped. Null or empty paths queue nothing and stop
     * the start id. Requests from here carry no listener.
     */
    private void enqueueScanPaths(int startId, String[] paths, int[] deths) {
        try {
            List<JunkScanner.PathEntity> pathEntities = null;
            if (null != paths && paths.length > 0) {
                pathEntities = new ArrayList<JunkScanner.PathEntity>(paths.length);
                for (int i = 0; i < paths.length; i++) {
                    // Depth is read at the same index as the path; the last two arguments are
                    // always 0.
                    pathEntities.add(new JunkScanner.PathEntity(paths[i], deths[i], 0, 0));
                }
            }
            if (null != pathEntities) {
                enqueueScan(startId, pathEntities, null);
            } else {
                stopSelf(startId);
            }
        } catch (Exception e) {
            QdLog.e(LOG_TAG, "Exception in handleMessage", e);
            stopSelf(startId);
        }
    }

    /**
     * Returns early while a receiver exists, so repeated power events do not restart the countdown
     * that was scheduled here.
     */
    private synchronized void registerScreenEventReceiver() {
        if (screenEventReceiver != null) {
            QdLog.d(LOG_TAG, "registerScreenEventReceiver: exists");
            return;
        }
        QdLog.d(LOG_TAG, "registerScreenEventReceiver: new");
        screenEventReceiver = new ScreenEventReceiver();
        screenEventReceiver.service = this;
        IntentFilter screenIntentFilter = new IntentFilter();
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
        // The platform delivers screen on and off broadcasts only to receivers registered at run
        // time like this one.
        registerReceiver(screenEventReceiver, screenIntentFilter);
        // while charging, schedule a full scan after a delay
        screenEventReceiver.scheduleScanTimer(this);
    }

    private synchronized void unregisterScreenEventReceiver() {
        // Only logs when no receiver is registered, so onDestroy can call this at any time.
        if (screenEventReceiver != null) {
            // cancel the scan timer first
            screenEventReceiver.cancelScanTimer(this);
            QdLog.d(LOG_TAG, "unregisterScreenEventReceiver: unregister...");
            unregisterReceiver(screenEventReceiver);
            screenEventReceiver = null;
        } else {
            QdLog.d(LOG_TAG, "unregisterScreenEventReceiver: not registered");
        }
    }

    /**
     * Callers must hold lock. Dispatches at most the head of pendingRequests, and only while no
     * scan runs; with an empty queue it posts the stop message.
     */
    private void processNextRequest() {
        if (scanning) {
            return;
        }
        if (pendingRequests.size() == 0) {
            // stop if idle
            sendStopMessage();
            return;
        }
        // The executor may have been shut down in onDestroy or nulled by the catch below; a new
        // one is built then.
        if (executor == null || executor.isShutdown()) {
            executor = new ScanExecutor2();
        }
        try {
            ScanRequest request = pendingRequests.get(0);
            executor.execute(new ScanTask(request));
            // Set right after dispatch, so a request queued before the task's run() begins still
            // waits.
            scanning = true;
        } catch (Exception e) {
            QdLog.d("CleanerLib", "handleMergeTrashRecordRequest Exception! e=" + e);
            // When dispatch throws, the pool is shut down and nulled so the next call builds a new
            // one; stopSelf() runs only if that shutdown itself throws.
            try {
                if (executor != null) {
                    QdLog.v(LOG_TAG, "Before shutdown execute last scan paths ");
                    executor.shutdown();
                    executor = null;
                    QdLog.v(LOG_TAG, "shutdown thread pool!");
                }
            } catch (Exception e1) {
                QdLog.d("CleanerLib", "Exception in handleShutdownThreadpool e=", e1);
                stopSelf();
            }
        } finally {
            // The head is removed whether or not dispatch succeeded, so a request whose dispatch
            // failed is not tried again.
            pendingRequests.remove(0);
        }
    }

    /**
     * Fixed pool of three threads with a two-second keep-alive, using the service's shared queue
     * and thread factory. Because processNextRequest waits for scanning to clear, at most one
     * ScanTask from it runs at a time.
     */
    public class ScanExecutor2 extends ThreadPoolExecutor {

        public ScanExecutor2() {
            super(3, 3, 2, keepAliveUnit, workQueue, threadFactory);
        }

        @Override
        public void terminated() {
            super.terminated();
        }

        @Override
        public void beforeExecute(Thread t, Runnable r) {
            super.beforeExecute(t, r);
        }

        @Override
        public void afterExecute(Runnable r, Throwable t) {
            getCompletedTaskCount();
            getTaskCount();
            super.afterExecute(r, t);
        }

        @Override
        public void execute(Runnable command) {
            super.execute(command);
        }
    }

    /**
     * obtainMessage leaves arg1 at 0, so handleMessage sends what 12 to its default branch and,
     * seeing start id 0, does not call stopSelf.
     */
    private void sendStopMessage() {
        Message msg = handler.obtainMessage(12);
        handler.sendMessage(msg);
    }

}
