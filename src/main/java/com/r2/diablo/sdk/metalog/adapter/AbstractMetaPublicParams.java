/*
 * Supplies the shared parameters attached to reported logs and leaves device, app and user values
 * to subclasses. Static params are built once and cached. Dynamic params are refreshed on every
 * call with a new timestamp and unique id, then merged with extras set through setExtra.
 * updateUtDynamicGlobalProperties copies five user and entry values into the UT default tracker's
 * global properties and touches the tracker only for values that changed.
 */
package com.r2.diablo.sdk.metalog.adapter;

import android.text.TextUtils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 上报公共参数集合
 */
public abstract class AbstractMetaPublicParams implements IMetaPublicParams {
    private Map<String, String> mDisposableParams;
    private Map<String, String> mPublicParams;
    private Map<String, String> mBizExtraParams;
    /**
     * Last values pushed to UT, used to skip properties that have not changed; created on the
     * first update.
     */
    private Map<String, String> mUtDynamicGlobalProperties;


    /**
     * 获取用户id
     *
     * @return 用户id
     */
    public abstract String getUserId();

    /**
     * 更新UT动态全局属性
     */
    public void updateUtDynamicGlobalProperties() {
        if (mUtDynamicGlobalProperties == null) {
            mUtDynamicGlobalProperties = new HashMap<>(8);
        }
        updateUtGlobalProperty("user_id", getUserId());
        updateUtGlobalProperty("local_id", getLocalId());
        updateUtGlobalProperty("foreground", getForeground());
        updateUtGlobalProperty("entry_type", getEntryType());
        updateUtGlobalProperty("entry_subtype", getEntrySubtype());
    }

    private void updateUtGlobalProperty(String key, String newValue) {
        // put returns the previous value, which is null on first use; when old and new are equal,
        // including both null, UT is left alone. A changed value is removed and then set again.
        String oldValue = mUtDynamicGlobalProperties.put(key, newValue);
        if (!TextUtils.equals(oldValue, newValue)) {
            UTTracker utTracker = UTAnalytics.getInstance().getDefaultTracker();
            utTracker.removeGlobalProperty(key);
            utTracker.setGlobalProperty(key, newValue);
        }
    }

    public abstract String getLocalId();

    public abstract String getEntryType();

    public abstract String getEntrySubtype();

    public abstract String getForeground();

    /**
     * 上报时间
     *
     * @return 毫秒
     */
    public String getAcTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    public String getUniqueLogId() {
        Random rand = new Random();
        // nextInt(99999999) gives 0 to 99999998, zero-padded to eight digits, so a random 42 at
        // millis 1234 yields "1234_00000042".
        return String.format(Locale.CHINA, "%d_%08d", System.currentTimeMillis(), rand.nextInt(99999999));
    }

    @Override
    public void setExtra(Map<String, String> extra) {
        this.mBizExtraParams = extra;
    }

    /**
     * 返回动态参数
     *
     * @return params
     */
    @Override
    public Map<String, String> getDynamicPublicParams() {
        // The same map instance is reused and returned on each call; keys are only added or
        // overwritten, so keys from an earlier extras map stay until replaced.
        if (mPublicParams == null) {
            mPublicParams = new SafeValueConcurrentHashMap();
        }
        mPublicParams.put("ac_time", getAcTime());
        mPublicParams.put("unique_log_id", getUniqueLogId());
        //合并外界设置的公共参数
        if (mBizExtraParams != null) {
            for (Map.Entry<String, String> entry : mBizExtraParams.entrySet()) {
                mPublicParams.put(entry.getKey(), entry.getValue());
            }
        }
        return mPublicParams;
    }

    /**
     * 返回静态参数
     *
     * @return params
     */
    @Override
    public final Map<String, String> getStaticPublicParams() {
        if (mDisposableParams == null) {
            mDisposableParams = new HashMap<>();
        }
        // Filled only while empty; since null values still count toward the size, the getters run
        // once per instance.
        if (mDisposableParams.size() == 0) {
            mDisposableParams.put("mac", getMac());
            mDisposableParams.put("rom", getRom());
            mDisposableParams.put("version", getVersion());
            mDisposableParams.put("build", getBuild());
            mDisposableParams.put("package_name", getPackageName());
            mDisposableParams.put("android_id", getAndroidId());
            mDisposableParams.put("channel", getChannel());
            mDisposableParams.put("process", getProcess());
        }
        return mDisposableParams;
    }

    public abstract String getMac();

    public abstract String getRom();

    public abstract String getVersion();

    public abstract String getBuild();

    public abstract String getPackageName();

    public abstract String getAndroidId();

    public abstract String getChannel();

    public abstract String getProcess();

    public abstract String getUtdid();

    public abstract String getUmid();

    public abstract String getUmidToken();

    @Deprecated
    public String getOaid() {
        return "";
    }

    /**
     * ConcurrentHashMap rejects null values, so put maps a null value to "" instead of throwing; a
     * null key still throws.
     */
    public static class SafeValueConcurrentHashMap extends ConcurrentHashMap<String, String> {
        /**
         * 避免value有null
         *
         * @param key   key不能为空
         * @param value value可以为空
         * @return old value
         */
        @Override
        public String put(String key, String value) {
            if (value == null) {
                value = "";
            }
            return super.put(key, value);
        }
    }
}
