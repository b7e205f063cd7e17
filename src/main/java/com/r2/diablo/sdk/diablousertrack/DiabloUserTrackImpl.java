/*
 * Keeps the single tracker instance that forwards events and page changes to the default UT
 * tracker. record caches builders in a list until setUtInitialized flips the volatile flag and
 * flushes them, and each event, whether fresh or cached, passes the send strategy before its send
 * runs and the record callback fires. Page appear and disappear calls made before initialization
 * are dropped, not cached. Global and page properties pass straight through to UT, and upload
 * forces stored hits out at most about once every ten seconds.
 */
package com.r2.diablo.sdk.diablousertrack;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageStatus;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 用户行为数据记录工具，建立在UT的基础上，使用instance对象，不支持多例。
 *
 */
public class DiabloUserTrackImpl implements IDiabloUserTrack {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this same object.
     */
    private static DiabloUserTrackImpl sInstance = new DiabloUserTrackImpl();

    /**
     * A copy-on-write list lets a flush iterate over a snapshot while other threads add or remove
     * builders.
     */
    private final List<DiabloUserTrack.EventBuilder> mCachedParamBuilderListBeforeUTInit
            = new CopyOnWriteArrayList();
    private volatile boolean mIsUtInitialized = false;
    /**
     * Allows every event by default; setting it to null makes every post-initialization event be
     * dropped.
     */
    private IEventSendStrategy mEventSendStrategy = new DefaultEventSendStrategy();
    private IOnRecordCallback mIOnRecordCallback;
    private String mCurPageName;
    private long mLastUploadTime;
    // 用于生成唯一日志id的随机数
    private Random mRandom;

    /**
     * Seeding the upload time here means an upload within ten seconds of construction is skipped.
     */
    private DiabloUserTrackImpl() {
        mLastUploadTime = System.currentTimeMillis();
        mRandom = new Random(System.currentTimeMillis());
    }

    public static DiabloUserTrackImpl getInstance() {
        return sInstance;
    }

    /**
     * With no strategy nothing is sent; when the strategy refuses, the callback is skipped too, so
     * onRecord only sees events whose send ran.
     */
    private void recordAfterUtInit(DiabloUserTrack.EventBuilder paramBuilder) {
        // 未配置事件发送策略时不发送
        if (mEventSendStrategy == null) {
            return;
        }

        if (mEventSendStrategy.isAllowToSend(paramBuilder)) {
            paramBuilder.send();
            if (mIOnRecordCallback != null) {
                mIOnRecordCallback.onRecord(paramBuilder);
            }
        }
    }

    private void reportCachedParamBuilderSet() {
        if (!mCachedParamBuilderListBeforeUTInit.isEmpty()) {
            for (DiabloUserTrack.EventBuilder builder : mCachedParamBuilderListBeforeUTInit) {
                // remove returns false if another thread's flush has already taken this builder,
                // so concurrent flushes send each cached event once.
                if (builder == null || !mCachedParamBuilderListBeforeUTInit.remove(builder)) {
                    continue;
                }
                recordAfterUtInit(builder);
            }
            // Each cached event is removed as it is taken, in insertion order, so events added
            // during the flush stay cached for the next flush.
        }
    }

    /**
     * 获取当前页面名称
     *
     * @return cur pageName
     */
    public String getCurPageName() {
        return mCurPageName;
    }

    /**
     * 获取唯一日志id，设计如下, UNIQUE_LOG_ID= System.currentTime + 8位随机数, format: %013d_%08d
     * @return uniqueLogId
     */
    public String getUniqueLogId() {
        // nextInt(99999999) gives 0 to 99999998, zero-padded to eight digits: random 42 with a
        // 13-digit millisecond time yields that time, an underscore and 00000042.
        long timeStamp = System.currentTimeMillis();
        long random = mRandom.nextInt(99999999);
        return String.format("%013d_%08d", timeStamp, random);
    }

    @Override
    public boolean isUtInitialized() {
        return mIsUtInitialized;
    }

    /**
     * 页面初始化时埋点，页面消失时埋点使用{@link DiabloUserTrackImpl#pageDisappear(DiabloUserTrack.PageEventBuilder)}
     *
     * @param pageName 页面名称（pageName）
     */
    @Override
    public void pageAppear(String pageName) {
        // Before initialization the call returns without updating the current page name or caching
        // anything.
        if (!mIsUtInitialized) {
            return;
        }

        setCurPageName(pageName);

        DiabloUserTrack.PageEventBuilder builder = new DiabloUserTrack.PageEventBuilder();
        builder.withEventType("page");
        // The new builder holds only the local time, unique log id and page event type, which are
        // set as this page's properties before UT is told it appeared.
        Map<String, String> pageData = builder.build();
        if (pageData != null) {
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageName, pageData);
        }
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(pageName, pageName);
    }

    /**
     * 页面关闭埋点，需要携入页面相关参数
     *
     * @param builder {@link DiabloUserTrack.PageEventBuilder}
     */
    @Override
    public void pageDisappear(DiabloUserTrack.PageEventBuilder builder) {
        if (!mIsUtInitialized) {
            return;
        }
        // A null builder is ignored; otherwise its page name is used both for the properties and
        // for the disappear call.
        if (builder != null) {
            builder.withEventType("page");

            Map<String, String> pageData = builder.build();
            if (pageData != null) {
                UTAnalytics.getInstance().getDefaultTracker()
                        .updatePageProperties(builder.getPageName(), pageData);
            }
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(builder.getPageName());
        }
    }

    /**
     * 进行事件记录
     *
     * @param eventBuilder {@link DiabloUserTrack.EventBuilder}
     */
    @Override
    public void record(DiabloUserTrack.EventBuilder eventBuilder) {
        // UT未初始化时先缓存，初始化后再发送
        if (!mIsUtInitialized) {
            // The flag is checked again after adding, because setUtInitialized may have flushed
            // between the first check and the add; this flush sends the event that would otherwise
            // stay cached.
            if (eventBuilder != null) {
                mCachedParamBuilderListBeforeUTInit.add(eventBuilder);
                if (mIsUtInitialized) {
                    reportCachedParamBuilderSet();
                }
            }
            return;
        }

        if (eventBuilder == null) {
            return;
        }
        recordAfterUtInit(eventBuilder);
    }

    /**
     * 设置通用参数，使用{@link #updateCommonParams(Map)}
     *
     * @param commonParams 通用参数集合
     */
    @Override
    public void setCommonParams(Map<String, String> commonParams) {
        updateCommonParams(commonParams);
    }

    public void setCurPageName(String pageName) {
        this.mCurPageName = pageName;
    }

    /**
     * 设置埋点发送的策略
     *
     * @param strategy 配置的strategy
     */
    @Override
    public void setEventSendStrategy(IEventSendStrategy strategy) {
        mEventSendStrategy = strategy;
    }

    /**
     * 设置record的回调，事件发送后回调onRecord
     *
     * @param callback record回调
     */
    @Override
    public void setIOnRecordCallback(IOnRecordCallback callback) {
        this.mIOnRecordCallback = callback;
    }

    /**
     * 通知DiabloUserTrack，UT已经初始化完成，并上报初始化前缓存的事件
     */
    @Override
    public void setUtInitialized() {
        mIsUtInitialized = true;
        reportCachedParamBuilderSet();
    }

    /**
     * 将参数设置为UT全局属性
     *
     * @param commonParams 参数集合
     */
    @Override
    public void updateCommonParams(Map<String, String> commonParams) {
        // A null map throws NullPointerException here; entries go to UT even before
        // initialization.
        for (Map.Entry<String, String> entry : commonParams.entrySet()) {
            String k = entry.getKey();
            String v = entry.getValue();
            UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty(k, v);
        }
    }

    /**
     * 更新页面动态数据，和{@link #pageAppear(String)}配套
     *
     * @param pageName 页面名称
     * @param propMap  动态数据集合
     */
    @Override
    public void updatePageProperties(String pageName, Map<String, String> propMap) {
        // Not gated by the initialization flag, unlike pageAppear.
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageName, propMap);
    }


    /**
     * 自定义页面状态变更
     */
    @Override
    public void updatePageStatus(Object page, UTPageStatus status) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageStatus(page, status);
    }

    /**
     * 进行数据手动上传
     */
    public void upload() {
        if (!mIsUtInitialized) {
            return;
        }

        long now = System.currentTimeMillis();
        // Skips when the last upload was 1 to 9999 ms ago: last 5000 and now 12000 gives 7000, so
        // nothing happens. A zero or negative gap, as when the clock moves back, lets the upload
        // run.
        if (now - mLastUploadTime < 10000 && (now - mLastUploadTime) > 0) {
            return;
        }
        mLastUploadTime = now;

        // Cached data is saved locally first, then the local hits are dispatched.
        UTAnalytics.getInstance().saveCacheDataToLocal();
        UTAnalytics.getInstance().dispatchLocalHits();
    }

    /**
     * 默认的ut策略，全部放开
     */
    public static class DefaultEventSendStrategy implements IEventSendStrategy {
        private DefaultEventSendStrategy() {
        }

        @Override
        public boolean isAllowToSend(DiabloUserTrack.EventBuilder builder) {
            // Allows every builder, so each event is sent once UT is initialized.
            return true;
        }
    }

}
