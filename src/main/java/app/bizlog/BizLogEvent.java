/*
 * Collects parameters for one business log event and then either sends it through a BizLogBuilder
 * or, while BizLogQueue is not yet enabled, parks it in that queue for a later flush. The
 * factories choose the builder: createTech uses the tech builder, and the others use the plain
 * builder with an optional key filter. Plain params go in with put, and session params with
 * setArgs.
 */
package app.bizlog;

import android.text.TextUtils;

import cn.brivovia.library.stat.BizLogBuilder2;

import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.atlog.BizLogBundleKeyFilter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BizLogEvent {
    public HashMap<String, String> params = new HashMap<>();
    /**
     * Thread-safe map handed to setArgs on commit; it never holds empty string values.
     */
    private final Map<String, String> sessionParams = new ConcurrentHashMap<>();
    /**
     * When true, commit ignores keyFilter and uses the tech builder.
     */
    public boolean useTechLog;
    public BizLogBundleKeyFilter keyFilter;
    public String eventName;

    public BizLogEvent(String eventName) {
        this(null, eventName);
    }

    public static BizLogEvent createWithFilter(BizLogBundleKeyFilter filter, String eventName) {
        return new BizLogEvent(filter, eventName);
    }

    public static BizLogEvent create(String eventName) {
        return new BizLogEvent(eventName);
    }

    public static BizLogEvent createTech(String eventName) {
        BizLogEvent event = new BizLogEvent(eventName);
        event.useTechLog = true;
        return event;
    }

    public void commit() {
        // Checked on every call, so an event committed before enabling is stored and sent again by
        // flushAll once the queue is enabled.
        if(BizLogQueue.isEnabled()) { // SDK 环境已经准备好，则直接发送埋点
            BizLogBuilder biz;
            if (useTechLog) {
                biz = BizLogBuilder2.makeTech(eventName);
            } else {
                biz = BizLogBuilder.make(keyFilter, eventName);
            }
            biz.put(this.params);
            biz.setArgs(sessionParams);
            biz.commit();
        } else { // SDK 环境未准备好，则先暂存后台队列中
            BizLogQueue.enqueue(this);
        }
    }

    public BizLogEvent withEventId2101() {
        // Stored as the string "2101", like every value here.
        putParam("event_id", 2101);
        return this;
    }

    public BizLogEvent withEventId2201() {
        putParam("event_id", 2201);
        return this;
    }

    public BizLogEvent withEventId2001() {
        putParam("event_id", 2001);
        return this;
    }

    public BizLogEvent putParam(String key, Object value) {
        // Null keys or values are skipped; everything else is stored via toString, and a repeated
        // key replaces the earlier value.
        if(key != null && value != null) {
            this.params.put(key, value.toString());
        }
        return this;
    }

    /**
     * Accepts a raw map; null keys are skipped and each entry goes through putParam, so null
     * values are dropped too.
     */
    public BizLogEvent putParams(Map params) {
        if (params != null && params.size() > 0) {
            Set keys = params.keySet();
            for (Object key : keys) {
                if (key != null) {
                    putParam(key.toString(), params.get(key));
                }
            }
        }
        return this;
    }

    public BizLogEvent putSessionParam(String key, Object value) {
        if(key != null && value != null) {
            String valueString = value.toString();
            // Unlike putParam, this also drops values whose string form is empty.
            if(!TextUtils.isEmpty(valueString)) {
                this.sessionParams.put(key, valueString);
            }
        }
        return this;
    }

    public BizLogEvent putSessionParams(Map params) {
        if (params != null && params.size() > 0) {
            Set keys = params.keySet();
            for (Object key : keys) {
                if (key != null) {
                    putSessionParam(key.toString(), params.get(key));
                }
            }
        }
        return this;
    }

    public BizLogEvent(BizLogBundleKeyFilter keyFilter, String eventName) {
        this.keyFilter = keyFilter;
        this.eventName = eventName;
    }
}
