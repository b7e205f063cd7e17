/*
 * Turns app foreground and background switches into lifecycle reports and passes them on to
 * registered listeners. The singleton registers itself with ActivityStatusManager2 when created.
 * Each move to the foreground runs onAppIntoForeground, which starts bootstrap if needed and then
 * calls handleForegroundLaunch. That method decides activation from a stored flag, sends the
 * activate event, and calls reportForeground for the start and foreground events. Each move to the
 * background runs handleBackgroundReport. Static counters number the foreground and background
 * events within the process, and the activated field, set on each foreground launch, later steers
 * shouldReportActivate and getSuffix.
 */
package app.bizlog;

import android.os.SystemClock;
import android.text.TextUtils;

import app.lifecycle.ActivityStatusManager2;
import app.lifecycle.PrivacyPermissions;
import app.prefs2.SdkEnvironment;

import cn.brivovia.library.adapter.bootstrap.BootStrapWrapper;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.JsonUtil;

import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.base.analytics.DiablobaseAnalytics;
import com.r2.diablo.sdk.diablousertrack.DiabloUserTrack;

import log.Logger2;

import channel.ChannelUtil;

import track.metalog.MetaLogTracker;

import app.threads2.TaskExecutors;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * app 生命周期统计，包括激活和前后台切换的事件上报
 */
public class AppLifecycleStats implements ActivityStatusManager2.AppStateListener {

    /**
     * Key-value storage flag that handleForegroundLaunch writes true; a launch that finds it still
     * false counts as an activation.
     */
    private static final String PREF_HAS_ACTIVATED = "pref_key_has_stat_activate";

    private static final String APP_SOURCE = "app";

    private static final String ACTIVATE_ACTION = "activate";

    private static final String STARTUP_ACTION = "startup";

    private static final String EXIT_ACTION = "exit";

    public static final String TAG_SUFFIX = "suffix";

    /**
     * Lazily created by getInstance; creating it is what subscribes this class to app state
     * callbacks.
     */
    private static AppLifecycleStats instance;

    /**
     * 本次是否激活
     */
    private Boolean activated;
    /**
     * Mirrors the last state callback: true after onAppIntoForeground, false after
     * onAppIntoBackground, and false before any callback.
     */
    private boolean foreground;

    /**
     * Cached result of getSuffix; once non-empty it is returned as is, so later changes to
     * suffixParams do not alter it.
     */
    private String encodedSuffix;

    /**
     * Static and starting at 1, so the first foreground in a process reports num 1 and also
     * triggers the app_start event; each foreground report then adds one.
     */
    private static int foregroundCount = 1;
    /**
     * Numbers background reports the same way, starting at 1 and rising by one per report.
     */
    private static int backgroundCount = 1;

    /**
     * 监听应用生命周期回调的监听器{@link AppStateListener}
     */
    private List<AppStateListener> listeners;

    /**
     * Holds the first time each named event happened; recordTimedEvent never overwrites an entry.
     */
    private final Map<String, TimedEvent> timedEvents = new HashMap<String, TimedEvent>();
    // 前后台停留时长打点
    private long lastForegroundTime;

    /**
     * Callbacks fired by the notify methods: activate only on a launch that finds the stored flag
     * false, startup on the first foreground of the process, then foreground and background on
     * every switch.
     */
    public interface AppStateListener {

        /**
         * app 激活
         */
        void onAppActivate();

        /**
         * app 启动
         */
        void onAppStartUp();

        /**
         * app 切前台
         */
        void onAppForeground();

        /**
         * app 切后台
         */
        void onAppBackground();
    }

    /**
     * 记录事件首次发生的时间
     */
    private void recordTimedEvent(String name, boolean isActivation) {
        // Null names are ignored, and a name already present keeps its first timestamp;
        // uptimeMillis counts from boot, so these times compare only within one device boot.
        if (name != null && !timedEvents.containsKey(name)) {
            timedEvents.put(name, new TimedEvent(SystemClock.uptimeMillis(), isActivation));
        }
    }

    /**
     * 激活当前用户
     */
    private void activateUser(final String suffix) {
        // Works only when no uid is stored yet: uid creation and the activate_user custom event
        // then run as a TaskExecutors task instead of on the calling thread. An exception thrown
        // while looking up the uid or scheduling is printed and swallowed, so the launch handling
        // goes on.
        try {
            final String appUid = DensityUtil.getUid(SdkEnvironment.getInstance().getApplication());
            if (TextUtils.isEmpty(appUid)) {
                TaskExecutors.execute(new Runnable() {
                    @Override
                    public void run() {
                        DensityUtil.initUid(SdkEnvironment.getInstance().getApplication());
                        MetaLogTracker.newEventBuilder()
                                .add("ac_action", "activate_user")
                                .commitToCustom();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * app 进入前台时的上报
     */
    private void reportForeground() {
        // Stamped on every foreground; handleBackgroundReport measures from this value.
        lastForegroundTime = SystemClock.uptimeMillis();
        // True only on the first foreground of the process, because the counter is incremented
        // only further down.
        if (foregroundCount == 1) {
            HashMap<String, String> params = new HashMap<>(2);
            params.put("ac_action", "app_start");
            MetaLogTracker.getInstance().sendCustomEventSimple("niegame", "index", "start", params);
            notifyStartUp();
        }

        // Runs on every foreground, before the foreground event is sent; initAnalytics itself
        // skips the work once tracking is initialized.
        initAnalytics();

        HashMap<String, String> fgParams = new HashMap<>(3);
        fgParams.put("ac_action", "app_foreground");
        // Post-increment: the current count goes into num and the counter then moves on, e.g. the
        // third foreground sends num 3 and leaves 4.
        fgParams.put("num", String.valueOf(foregroundCount++));
        fgParams.put("action_id", "dau_repair");
        MetaLogTracker.getInstance().sendCustomEventSimple("niegame", "index", "start", fgParams);

        // Listeners hear onAppForeground after the events are sent; on the first foreground,
        // onAppStartUp has already fired above.
        notifyForeground();
    }

    private void initAnalytics() {
        try {
            // Initialization, the public-parameter reset and the metaLog_init event happen only
            // while user tracking reports itself uninitialized, so repeat foregrounds do not redo
            // them; failures are logged and ignored.
            if (!DiabloUserTrack.isUtInitialized2()) {
                DiablobaseAnalytics.getInstance().initialize();
                MetaLogTracker.getInstance().resetPublicParams();
                BizLogBuilder.make("metaLog_init").put("event_id", "39999").commit();
            }
        } catch (Exception e) {
            Logger2.exception(e);
        }
    }

    private void handleBackgroundReport() {
        long value = 0;
        // lastForegroundTime stays 0 until the first foreground, so a background before any
        // foreground yields 0 rather than the time since boot.
        if (lastForegroundTime > 0) {
            value = SystemClock.uptimeMillis() - lastForegroundTime;
        }

        HashMap<String, String> params = new HashMap<>(3);
        // background
        params.put("ac_action", "app_background");
        // Same post-increment numbering as the foreground counter.
        params.put("num", String.valueOf(backgroundCount++));
        params.put("action_id", "dau_repair");
        MetaLogTracker.getInstance().sendCustomEventSimple("niegame", "index", "start", params);
        // Listeners are told only after the background event has been sent.
        notifyBackground();
    }

    /**
     * 主动添加一个状态处理的监听器{@link AppStateListener}
     */
    public void addListener(AppStateListener listener) {
        // Null listeners are dropped and the list is created on first use; adding the same
        // listener twice makes it receive each callback twice.
        if (listener == null) {
            return;
        }
        if (listeners == null) {
            listeners = new ArrayList<AppStateListener>();
        }
        listeners.add(listener);
    }

    /**
     * Returns null when no activation is to be reported, otherwise the URL-encoded JSON of
     * suffixParams. If the map already has a suffix entry, it is encoded unchanged; if not, the
     * channel source, when non-empty, is added under suffix first. Example: params {from=x} with
     * source s encode a JSON object holding from=x and suffix=s. An empty or null map, or an
     * encoding failure, returns whatever is cached, which may be null.
     */
    public String getSuffix() {
        if (!shouldReportActivate()) {
            return null;
        }
        if (!TextUtils.isEmpty(encodedSuffix)) {
            return encodedSuffix;
        }
        if (suffixParams != null && suffixParams.size() > 0) {
            try {
                if (suffixParams.get(TAG_SUFFIX) != null) {
                    encodedSuffix = URLEncoder.encode(JsonUtil.toJson(suffixParams), "UTF-8");
                    return encodedSuffix;
                }

                String appSource = ChannelUtil.getSource(SdkEnvironment.getInstance().getApplication());
                if (!TextUtils.isEmpty(appSource)) {
                    // This writes into the map given to setSuffixParams, so the caller's map also
                    // gains the suffix entry.
                    suffixParams.put(TAG_SUFFIX, appSource);
                }

                encodedSuffix = URLEncoder.encode(JsonUtil.toJson(suffixParams), "UTF-8");
                return encodedSuffix;
            } catch (Exception e) {
                Logger2.exception(e);
            }
        }
        return encodedSuffix;
    }

    /**
     * 当前激活状态是否需要上报
     */
    public boolean shouldReportActivate() {
        // Once handleForegroundLaunch has set activated, that field alone decides; before then the
        // stored flag decides. Example: on a fresh install activated becomes true and the flag is
        // written true, yet this keeps returning true for that launch because activated is
        // non-null.
        return (activated != null && activated) || (activated == null && !SdkEnvironment.getInstance().getKeyValueStorage().get(PREF_HAS_ACTIVATED, false));
    }

    public boolean isForeground() {
        return foreground;
    }

    /**
     * 通知应用{@link AppStateListener#onAppActivate()}事件
     */
    public void notifyActivate() {
        if (listeners != null) {
            // The size is read once before the loop, so a listener added during a callback is not
            // called in that pass; the same holds for the other notify methods.
            for (int i = 0, size = listeners.size(); i < size; i++) {
                listeners.get(i).onAppActivate();
            }
        }

    }

    /**
     * 通知应用{@link AppStateListener#onAppBackground()}事件
     */
    public void notifyBackground() {
        if (listeners != null) {
            for (int i = 0, size = listeners.size(); i < size; i++) {
                listeners.get(i).onAppBackground();
            }
        }
    }

    /**
     * 通知应用{@link AppStateListener#onAppForeground()}事件
     */
    public void notifyForeground() {
        if (listeners != null) {
            for (int i = 0, size = listeners.size(); i < size; i++) {
                listeners.get(i).onAppForeground();
            }
        }
    }

    /**
     * 通知应用{@link AppStateListener#onAppStartUp()}事件
     */
    public void notifyStartUp() {
        if (listeners != null) {
            for (int i = 0, size = listeners.size(); i < size; i++) {
                listeners.get(i).onAppStartUp();
            }
        }
    }

    /**
     * 事件发生时间及是否为激活
     */
    public static class TimedEvent {
        /**
         * SystemClock.uptimeMillis value at the first occurrence.
         */
        public final long timestamp;
        /**
         * Whether the launch that recorded the event was an activation.
         */
        public final boolean isActivation;

        public TimedEvent(long timestamp, boolean isActivation) {
            this.timestamp = timestamp;
            this.isActivation = isActivation;
        }
    }

    /**
     * Private so getInstance is the only way in; because of the registration here, callbacks
     * arrive only after the singleton exists.
     */
    private AppLifecycleStats() {
        //统一监听应用内回前台和切后台的状态
        ActivityStatusManager2.getInstance().addListener(this);
    }

    /**
     * Starts empty, so getSuffix returns the cached value (null at first) until entries are
     * supplied.
     */
    private HashMap<String, String> suffixParams = new HashMap<>();

    /**
     * The map is kept by reference and getSuffix may add a suffix entry to it; a null argument
     * makes getSuffix skip encoding.
     */
    public void setSuffixParams(HashMap<String, String> suffixParams) {
        this.suffixParams = suffixParams;
    }

    public static AppLifecycleStats getInstance() {
        // Double-checked creation: the lock is taken only while no instance exists yet.
        if (instance == null) {
            synchronized (AppLifecycleStats.class) {
                if (instance == null) {
                    instance = new AppLifecycleStats();
                }
            }
        }
        return instance;
    }

    /**
     * 处理激活状态并上报前台事件
     */
    public void handleForegroundLaunch() {
        // Records the privacy grant when the policy has been accepted but the grant is not yet
        // set.
        if (!PrivacyPermissions.isPrivacyGranted() && PrivacyPermissions.hasAcceptedPolicy()) {
            PrivacyPermissions.setPrivacyGranted(true);
        }
        // True only when the stored flag is still false; every later foreground, in this or a
        // later process, sets it false.
        activated = !SdkEnvironment.getInstance().getKeyValueStorage().get(PREF_HAS_ACTIVATED, false);
        String suffix = null;
        if (activated) {
            // Computed while activated is true, so shouldReportActivate lets getSuffix build the
            // value.
            suffix = getSuffix();
            // Written at once, so the next foreground computes activated as false.
            SdkEnvironment.getInstance().getKeyValueStorage().put(PREF_HAS_ACTIVATED, true);

            activateUser(suffix);

            HashMap<String, String> params = new HashMap<>(2);
            params.put("ac_action", "activate");
            params.put("", suffix);
            MetaLogTracker.getInstance().sendCustomEventSimple("niegame", "index", "start", params);
            // onAppActivate reaches listeners before reportForeground fires startup and
            // foreground.
            notifyActivate();
        }
        // Runs on every call, activation or not.
        reportForeground();

        // Only the first call's timestamp is kept under the app key, together with whether that
        // launch was an activation.
        recordTimedEvent(APP_SOURCE, activated);
        Logger2.debug("");
        // Wall-clock time of this launch, unlike the uptime values used elsewhere in the class.
        SdkEnvironment.getInstance().getKeyValueStorage().put("prefs_key_main_launch_time", System.currentTimeMillis());
    }

    /**
     * app 切后台
     */
    @Override
    public void onAppIntoBackground() {
        // Cleared before the report, so listeners called from handleBackgroundReport already see
        // isForeground return false.
        foreground = false;
        handleBackgroundReport();
    }

    /**
     * app 切前台
     */
    @Override
    public void onAppIntoForeground() {
        // Set before the launch handling, so reports and listeners triggered below see the app as
        // in the foreground.
        foreground = true;

        // Bootstrap starts only if not yet started; when the policy was accepted, the privacy
        // grant is set first so startup runs with it in place.
        if (!BootStrapWrapper.getInstance().isStarted()) {
            if (PrivacyPermissions.hasAcceptedPolicy()) {
                PrivacyPermissions.setPrivacyGranted(true);
            }
            BootStrapWrapper.getInstance().start();
        }

        // Runs on every foreground switch, so activation, startup and foreground events all come
        // from this one path.
        handleForegroundLaunch();

    }
}
