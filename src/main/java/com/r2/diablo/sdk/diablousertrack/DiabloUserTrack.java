/*
 * Wraps the singleton tracker behind static calls and defines the event builders that callers fill
 * and pass to record. Each builder collects string parameters in its own map, stamped at
 * construction with a local time and a unique log id. record hands the builder to the tracker,
 * which holds it until UT is marked initialized and then calls the builder's send, where each
 * subclass sets its event type and picks a UTRecordApi call. A startup timing section collects
 * task timings under the class lock; once the app start, main-page-usable and all-tasks-done times
 * are all recorded, it sends them as one custom event.
 */
package com.r2.diablo.sdk.diablousertrack;

import android.text.TextUtils;

import com.ut.mini.UTPageStatus;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 埋点功能封装类
 *
 */
public class DiabloUserTrack {
    /**
     * Keys into the builders' parameter maps; SPM is the key the base validity check needs, while
     * page builders need SPM_CNT, SPM_PRE and SPM_URL instead.
     */
    public static final String SPM = "spm";
    public static final String SPM_CNT = "spm-cnt";
    public static final String SPM_PRE = "spm-pre";
    public static final String SPM_URL = "spm-url";
    public static final String PAGE_NAME = "page_name";
    public static final String PAGE_ID = "page_id";
    public static final String ACTION_ID = "action_id";
    public static final String TRACK_ID = "track_id";
    public static final String SWITCH = "switch";
    public static final String DATE_VERSION = "date_version";
    public static final String SUB_VERSION = "sub_version";
    public static final String USER_ID = "user_id";
    public static final String UMID_TOKEN = "umidtoken";
    public static final String SN = "sn";
    public static final String OAID = "oaid";
    public static final String LOCAL_TIME_MILLIS = "local_time_millis";
    public static final String UNIQUE_LOG_ID = "unique_log_id";
    public static final String EVENT_TYPE = "event_type";
    public static final String SCENE_CODE = "scene_code";

    /**
     * Marking UT as initialized also sends, at once, every event that record cached before this
     * call.
     */
    public static void setUtInitialized2() {
        DiabloUserTrackImpl.getInstance().setUtInitialized();
    }

    /**
     * 判断UT是否初始化成功
     *
     * @return 初始化成功返回true
     */
    public static boolean isUtInitialized2() {
        return DiabloUserTrackImpl.getInstance().isUtInitialized();
    }

    /**
     * Before UT is initialized the builder is only cached; afterwards the send strategy decides
     * whether its send runs and the record callback fires.
     */
    public static void record(EventBuilder eventBuilder) {
        DiabloUserTrackImpl.getInstance().record(eventBuilder);
    }

    /**
     * Same as record: hands the event to the tracker.
     */
    public static void sendEvent(EventBuilder eventBuilder) {
        record(eventBuilder);
    }

    /**
     * Same effect as updateCommonParams2: each entry becomes a UT global property, whether or not
     * UT is marked initialized.
     */
    public static void setCommonParams2(Map<String, String> commonParams) {
        DiabloUserTrackImpl.getInstance().setCommonParams(commonParams);
    }

    public static void updateCommonParams2(Map<String, String> commonParams) {
        DiabloUserTrackImpl.getInstance().updateCommonParams(commonParams);
    }

    public static void updatePageProperties2(String pageName, Map<String, String> propMap) {
        DiabloUserTrackImpl.getInstance().updatePageProperties(pageName, propMap);
    }

    public static void updatePageStatus2(Object pageObject, UTPageStatus pageStatus) {
        DiabloUserTrackImpl.getInstance().updatePageStatus(pageObject, pageStatus);
    }

    public static void pageAppear2(String pageName) {
        DiabloUserTrackImpl.getInstance().pageAppear(pageName);
    }

    /**
     * The builder must carry the page name, since that name is what UT is told has disappeared; a
     * null builder is ignored.
     */
    public static void pageDisappear2(PageEventBuilder pageDisappearBuilder) {
        DiabloUserTrackImpl.getInstance().pageDisappear(pageDisappearBuilder);
    }

    public static void setIOnRecordCallback2(IOnRecordCallback callback) {
        DiabloUserTrackImpl.getInstance().setIOnRecordCallback(callback);
    }

    public static void setEventSendStrategy2(IEventSendStrategy strategy) {
        DiabloUserTrackImpl.getInstance().setEventSendStrategy(strategy);
    }

    /**
     * One startup task's timing; duration is fixed at construction, so a task from 100 to 350
     * holds 250 even if the public times are changed later.
     */
    public static class TaskTiming {
        public String name;
        public String id;
        public long duration;
        public long startTime;
        public long endTime;
        public String threadType;

        public static final String THREAD_TYPE_MAIN = "mainThread";
        public static final String THREAD_TYPE_OTHER = "otherThread";

        public TaskTiming(String name, String id, long startTime, long endTime, String threadType) {
            this.name = name;
            this.id = id;
            this.startTime = startTime;
            this.endTime = endTime;
            this.threadType = threadType;
            this.duration = endTime - startTime;
        }
    }

    /**
     * Zero means not yet recorded; the report waits until all three times are positive, and tasks
     * is shared state guarded by the class lock.
     */
    private static long appStartTime;
    private static long mainPageUsableTime;
    private static long allTasksDoneTime;
    private static List<TaskTiming> tasks = new LinkedList<TaskTiming>();

    public static synchronized void addTask(String name, String id, long startTime, long endTime, String threadType) {
        tasks.add(new TaskTiming(name, id, startTime, endTime, threadType));
    }

    /**
     * A null or empty list adds nothing; otherwise its elements are appended after the tasks
     * already held.
     */
    public static synchronized void addTasks(List<TaskTiming> tasks) {
        if (tasks == null || tasks.isEmpty()) return;
        DiabloUserTrack.tasks.addAll(tasks);
    }

    /**
     * The two completion calls may come in either order; whichever arrives second triggers the
     * report, and each later call to either one, with all times still positive, sends another
     * report with the tasks held then.
     */
    public static synchronized void onMainPageUsable(long appStartTime, long mainPageUsableTime) {
        DiabloUserTrack.appStartTime = appStartTime;
        DiabloUserTrack.mainPageUsableTime = mainPageUsableTime;
        if (isAllTimesRecorded()) reportTaskTimings();
    }

    public static synchronized void onAllTasksDone(long appStartTime, long allTasksDoneTime) {
        DiabloUserTrack.appStartTime = appStartTime;
        DiabloUserTrack.allTasksDoneTime = allTasksDoneTime;
        if (isAllTimesRecorded()) reportTaskTimings();
    }

    /**
     * appStartTime is checked together with the main-page time only; the all-tasks-done time needs
     * only to be positive on its own.
     */
    private static boolean isAllTimesRecorded() {
        boolean hasMainPageUsableTimeRecorded = false;
        boolean hasAllTasksDoneTimeRecorded = false;
        if (
                DiabloUserTrack.appStartTime > 0
                        &&
                        DiabloUserTrack.mainPageUsableTime > 0
                ) {
            hasMainPageUsableTimeRecorded = true;
        }
        if (DiabloUserTrack.allTasksDoneTime > 0) hasAllTasksDoneTimeRecorded = true;
        return hasMainPageUsableTimeRecorded && hasAllTasksDoneTimeRecorded;
    }

    /**
     * Sums task durations across all threads and for main-thread tasks alone, builds a JSON-style
     * array of the tasks, and records it as one custom event under a fixed page and action id.
     */
    private static void reportTaskTimings() {
        long allThreadTotalDuration = 0;
        long uiThreadTotalDuration = 0;
        StringBuilder tasksData = new StringBuilder();
        tasksData.append("[");
        // The class lock is reentrant, so taking it again here is harmless when the caller already
        // holds it, and it keeps tasks from changing while they are read.
        synchronized (DiabloUserTrack.class) {
            int i = 0;
            for (TaskTiming task : tasks) {
                i++;
                long duration = task.endTime - task.startTime;
                // Only tasks whose thread type equals the main-thread constant count toward the UI
                // total; TextUtils.equals also accepts a null thread type.
                if (TextUtils.equals(TaskTiming.THREAD_TYPE_MAIN, task.threadType)) {
                    uiThreadTotalDuration += duration;
                }
                allThreadTotalDuration += duration;
                tasksData.append("{");
                tasksData.append("\"taskName\":\"").append(task.name).append("\",");
                tasksData.append("\"taskId\":\"").append(task.id).append("\",");
                tasksData.append("\"startTime\":\"").append(task.startTime).append("\",");
                tasksData.append("\"endTime\":\"").append(task.endTime).append("\",");
                tasksData.append("\"duration\":\"").append(task.duration).append("\",");
                tasksData.append("\"threadType\":\"").append(task.threadType).append("\"");
                tasksData.append("}");
                // The counter adds a separator after every task but the last: with three tasks,
                // commas follow the first and second only.
                if (i != tasks.size()) tasksData.append(",");
            }
        }
        tasksData.append("]");

        // Durations are taken from appStartTime: with start 1000, main page usable at 2500 and all
        // tasks done at 4000, the durations are 1500 and 3000. Going through record, the event is
        // cached if UT is not yet initialized.
        record(new CustomEventBuilder()
                .withPageName("virtualPageName")
                .withPageId("virtualPageId")
                .withActionId("appStartData")
                .withProperty("appStartTime", String.valueOf(appStartTime))
                .withProperty("mainPageUsableTime", String.valueOf(mainPageUsableTime))
                .withProperty("mainPageUsableDuration", String.valueOf(mainPageUsableTime - appStartTime))
                .withProperty("allTasksDoneTime", String.valueOf(allTasksDoneTime))
                .withProperty("allTasksDoneDuration", String.valueOf(allTasksDoneTime - appStartTime))
                .withProperty("allThreadTotalDuration", String.valueOf(allThreadTotalDuration))
                .withProperty("uiThreadTotalDuration", String.valueOf(uiThreadTotalDuration))
                .withProperty("tasks", tasksData.toString())
        );
    }

    /**
     * 事件记录器，外部构造后使用{@link DiabloUserTrack#record(EventBuilder)}进行事件记录
     * <p>使用示例：
     * 页面埋点：new {@link PageEventBuilder}()<br/>
     * 曝光埋点：new {@link ExposeEventBuilder}()<br/>
     * 点击埋点：new {@link ClickEventBuilder}()<br/>
     * 自定义事件：new {@link CustomEventBuilder}()<br/>
     * 研发埋点：new {@link DeveloperEventBuilder}()<br/>
     */
    public static abstract class EventBuilder {
        /**
         * Owned by the builder and handed out directly by build, so callers that change the
         * returned map change the event.
         */
        private Map<String, String> paramMap = new HashMap<>();

        /**
         * 构造函数，唯一日志id从{@link DiabloUserTrackImpl}中获取
         */
        public EventBuilder() {
            // Every builder, of any subclass, starts with these two entries before its own
            // constructor body runs.
            withProperty(LOCAL_TIME_MILLIS, String.valueOf(System.currentTimeMillis()));
            // 添加uniqueLogId参数
            withProperty(UNIQUE_LOG_ID, DiabloUserTrackImpl.getInstance().getUniqueLogId());
        }

        /**
         * 已废弃，不做任何处理
         *
         * @return {@link EventBuilder}
         */
        @Deprecated
        public EventBuilder withCommonParam() {
            return this;
        }

        /**
         * 返回参数集合
         *
         * @return 参数集合
         */
        public Map<String, String> build() {
            return paramMap;
        }

        /**
         * 检查参数合法性
         *
         * @return 合法为true
         */
        public boolean checkParamValid() {
            // Checks only that the key is present; a key put with a null value still counts as
            // valid.
            return build().containsKey(SPM);
        }

        /**
         * 由子类实现具体的上报
         */
        public abstract void send();

        /**
         * 添加任意参数
         *
         * @param key   参数key
         * @param value 参数value
         * @return {@link EventBuilder}
         */
        public EventBuilder withProperty(String key, String value) {
            // A later call with the same key replaces the earlier value, so the typed helpers
            // below can be called again to overwrite.
            paramMap.put(key, value);
            return this;
        }

        /**
         * 批量添加参数
         *
         * @param params 参数集合
         * @return {@link EventBuilder}
         */
        public EventBuilder withProperties(Map<String, String> params) {
            // A null or empty map is ignored; on shared keys the given values replace existing
            // ones.
            if (params != null && !params.isEmpty()) {
                paramMap.putAll(params);
            }
            return this;
        }

        /**
         * 获取页面名称
         *
         * @return 页面名称（pageName）
         */
        public String getPageName() {
            return paramMap.get(PAGE_NAME);
        }

        /**
         * 获取页面Id
         *
         * @return 页面Id（pageId）
         */
        public String getPageId() {
            return paramMap.get(PAGE_ID);
        }

        /**
         * 添加页面名称参数
         *
         * @param pageName 页面名称
         * @return {@link EventBuilder}
         */
        public EventBuilder withPageName(String pageName) {
            withProperty(PAGE_NAME, pageName);
            return this;
        }

        /**
         * 添加页面Id参数
         *
         * @param pageId 页面Id
         * @return {@link EventBuilder}
         */
        public EventBuilder withPageId(String pageId) {
            withProperty(PAGE_ID, pageId);
            return this;
        }

        /**
         * 添加具体的SPM参数
         *
         * @param spm spm
         * @return {@link EventBuilder}
         */
        public EventBuilder withSpm(String spm) {
            withProperty(SPM, spm);
            return this;
        }

        /**
         * 添加actionId参数
         *
         * @param actionId actionId
         * @return {@link EventBuilder}
         */
        public EventBuilder withActionId(String actionId) {
            withProperty(ACTION_ID, actionId);
            return this;
        }

        public EventBuilder withTrackId(String trackId) {
            withProperty(TRACK_ID, trackId);
            return this;
        }

        /**
         * 添加埋点开关状态
         *
         * @param isOn 打开为true，关闭为false
         * @return {@link EventBuilder}
         */
        public EventBuilder withSwitch(boolean isOn) {
            // Stored as the text "on" or "off" under the switch key.
            withProperty(SWITCH, isOn ? "on" : "off");
            return this;
        }

        // 添加事件类型
        public void withEventType(String eventType) {
            // Returns nothing, so it cannot be chained; each subclass send also writes this key
            // and overwrites any value set here.
            withProperty(EVENT_TYPE, eventType);
        }

        public void withSceneCode(String sceneCode) {
            withProperty(SCENE_CODE, sceneCode);
        }
    }

    /**
     * 页面埋点{@link EventBuilder}
     * <p>关闭时调用{@link DiabloUserTrack#pageDisappear2(PageEventBuilder)}进行页面消失
     * 埋点上报，同时携入相关参数</p>
     */
    public static class PageEventBuilder extends EventBuilder {

        /**
         * The call is a no-op kept so the deprecated method is still exercised; the parameters
         * come only from the base constructor.
         */
        public PageEventBuilder() {
            // 已废弃的空实现
            withCommonParam();
        }

        /**
         * Sends nothing; page events reach UT through pageAppear and pageDisappear instead.
         * Passing one to record still runs the record callback when the strategy allows it.
         */
        @Override
        public void send() {
        }

        @Override
        public boolean checkParamValid() {
            Map<String, String> params = build();
            // A page event is valid only when the current, previous and source SPM keys are all
            // present, and the plain spm key is not required.
            return params.containsKey(SPM_CNT) && params.containsKey(SPM_URL)
                    && params.containsKey(SPM_PRE);
        }

        /**
         * 获取当前页面spm
         *
         * @return spm-cnt
         */
        public String getSpmCurrent() {
            return build().get(SPM_CNT);
        }

        /**
         * 添加当前页面spm参数，和具体SPM{@link #withSpm(String)}区分开
         *
         * @param spmCurrent spmCurrent
         * @return {@link EventBuilder}
         */
        public EventBuilder withSpmCurrent(String spmCurrent) {
            // Returns the base builder type, so further chained calls can no longer reach the
            // page-only methods.
            return withProperty(SPM_CNT, spmCurrent);
        }

        /**
         * 页面SPM上一页面参数
         *
         * @param spmPre spmPre
         * @return {@link EventBuilder}
         */
        public EventBuilder withSpmPre(String spmPre) {
            return withProperty(SPM_PRE, spmPre);
        }

        /**
         * 页面SPM源url参数
         *
         * @param spmUrl spmUrl
         * @return {@link EventBuilder}
         */
        public EventBuilder withSpmUrl(String spmUrl) {
            return withProperty(SPM_URL, spmUrl);
        }
    }

    /**
     * 内容曝光埋点{@link EventBuilder}
     */
    public static class ExposeEventBuilder extends EventBuilder {
        @Override
        public void send() {
            // The event type is written at send time, after the caller's parameters, so it always
            // replaces any value set earlier.
            withProperty(EVENT_TYPE, "expose");
            UTRecordApi.sendOriginalCustomHit(this);
        }
    }

    /**
     * 页面控件点击埋点{@link EventBuilder}
     */
    public static class ClickEventBuilder extends EventBuilder {
        private String mSpmc;
        private String mSpmd;
        private boolean mUpdateNextPagePro;

        @Override
        public void send() {
            withProperty(EVENT_TYPE, "ctrl");
            UTRecordApi.sendControlHit(this);
        }

        /**
         * Kept in a field, not in the parameter map, so build does not return it.
         */
        public ClickEventBuilder withSpmc(String spmc) {
            this.mSpmc = spmc;
            return this;
        }

        public ClickEventBuilder withSpmd(String spmd) {
            this.mSpmd = spmd;
            return this;
        }


        public ClickEventBuilder withUpdateNextPagePro(boolean updateNextPagePro) {
            this.mUpdateNextPagePro = updateNextPagePro;
            return this;
        }
    }

    /**
     * 研发埋点
     */
    public static class DeveloperEventBuilder extends EventBuilder {
        @Override
        public void send() {
            // Marked with the developer event type, then sent through the click-hit call.
            withProperty(EVENT_TYPE, "developer");
            UTRecordApi.sendClickHit(this);
        }
    }

    /**
     * 自定义事件埋点
     */
    public static class CustomEventBuilder extends EventBuilder {
        @Override
        public void send() {
            // Custom events are marked with the other event type; the startup timing report uses
            // this builder.
            withProperty(EVENT_TYPE, "other");
            UTRecordApi.sendCustomEvent(this);
        }
    }

    /**
     * 带CustomEventId的自定义事件埋点
     */
    public static class CustomEventIdEventBuilder extends EventBuilder {

        private String eventId;

        public CustomEventIdEventBuilder(String eventId) {
            // A null or empty id throws only after the base constructor has already stamped the
            // time and log id.
            if (TextUtils.isEmpty(eventId)) throw new RuntimeException("Error, eventId is missing!");
            this.eventId = eventId;
        }

        @Override
        public void send() {
            // The event type embeds the id: an eventId of login gives CustomEventId:login, and the
            // same id is passed to the hit call.
            withProperty(EVENT_TYPE, "CustomEventId:" + eventId);
            UTRecordApi.sendEventHit(eventId, this);
        }
    }
}
