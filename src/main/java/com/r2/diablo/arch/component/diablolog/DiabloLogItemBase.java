/*
 * Base class for a log record that is built as string key/value pairs through chained setters
 * returning the subclass type T, and then committed through the owning DiabloLog. Values pass
 * through the add overloads, which drop reserved keys, into a concurrent map. commit starts the
 * owner's stat service if it is stopped, runs the print, appendPublicParams and checkLength hooks,
 * hands the item to the owner's cache, and stamps the owner's last commit time.
 */
package com.r2.diablo.arch.component.diablolog;

import logging.TagLogger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class DiabloLogItemBase<T> {
    public final Map<String, String> mContentData = new ConcurrentHashMap<>();

    private long mLastCommitTime;
    public static final TagLogger L = TagLogger.create(DiabloLogItemBase.class.getName());

    public static final HashSet<String> reservedWords=new HashSet<>(10);

    /**
     * 是否持久化（当提交失败时）
     */
    public boolean mPersistWhenUploadFailed;

    /**
     * 返回上报失败时是否直接保存未发送的日志
     */
    public boolean persistDirectlyWhenUploadFailed() {
        return mPersistWhenUploadFailed;
    }

    /**
     * Marks the item for persistence on upload failure and returns this cast to T for chaining, so
     * T must be the concrete subclass itself.
     */
    public T persistWhenUploadFailed() {
        mPersistWhenUploadFailed = true;
        return (T) this;
    }

    public int getPriority() {
        return 2;
    }

    public DiabloLog mRalviTix = null;

    public DiabloLogItemBase(DiabloLog ralviTix) {
        mRalviTix = ralviTix;
    }

    /**
     * 日志上传的内容
     */
    public abstract String buildUploadContent();

    /**
     * print sees the values before public params are appended, and checkLength runs last so it
     * sees the complete content.
     */
    public void beforeCommit() {
        print();
        appendPublicParams();
        checkLength();
    }

    public void print() {
        // do nothing. Implement it in a child class if you want to print trace info
    }

    public abstract void appendPublicParams();

    public void checkLength() {
    }

    /**
     * 提交日志
     */
    public void commit() {
        DiabloStatService statService = mRalviTix.getStatService();
        if (statService != null && !statService.isRunning()) {
            statService.startStat();
        }

        // The hooks run before caching, so the cached item already carries the public parameters.
        beforeCommit();
        addCacheImpl();
        mRalviTix.setLastCommitTime(System.currentTimeMillis());
        L.i("invoke commit()");
    }

    /**
     * 设置值（保留关键字会被忽略）
     */
    public T add(String key, String value) {
        if (isReservedKey(key)) {
            return (T) this;
        }
        return addDirectly(key, value);
    }

    /**
     * 设置值 (不判断是否是保留关键字，直接添加)
     */
    public T addDirectly(String key, String value) {
        // A null value is stored as an empty string because ConcurrentHashMap rejects null values;
        // a null key still throws.
        if (value == null) {
            value = "";
        }
        mContentData.put(key, value);
        return (T) this;
    }

    public boolean isReservedKey(String key){
        return reservedWords.contains(key);
    }

    /**
     * 基础对象设置值
     */
    public T add(String key, int value) {
        return add(key, String.valueOf(value));
    }

    /**
     * 基础对象设置值 如果boolean值=true则设置为1
     */
    public T add(String key, boolean value) {
        // true becomes "1" and false becomes "0" through the int overload, so reserved-key
        // filtering still applies.
        return add(key, value ? 1 : 0);
    }

    /**
     * Returns silently when there is no owner or cache, and the item is then not queued anywhere.
     */
    private void addCacheImpl() {
        if (mRalviTix == null) {
            return;
        }
        IDiabloLogCache ralviTixCache = mRalviTix.getRalviTixCache();
        if (ralviTixCache == null) {
            return;
        }
        ralviTixCache.addCache(this);
    }

    /**
     * 批量设置值
     */
    public T add(Map<String, String> dic) {
        // A null map does nothing; each entry goes through add, so reserved keys are skipped and
        // null values become "".
        if (dic != null) {
            Iterator<Map.Entry<String, String>> iterator = dic.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                add(entry.getKey(), entry.getValue());
            }
        }
        return (T) this;
    }
}
