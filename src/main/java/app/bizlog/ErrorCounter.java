/*
 * Counts errors of five numbered types for one business name. After every record it saves a JSON
 * copy to key-value storage, and on report it sends the counts as a tech log event.
 */
package app.bizlog;

import cn.brivovia.library.stat.BizLogBuilder2;

import app.prefs2.SdkEnvironment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage;

/**
 * 错误数收集器，根据不同的类型和业务名称统计错误数
 */
public class ErrorCounter {
    /**
     * With bizName "home" the format gives "home_biz_log_error", used both as the storage key and
     * as the event name.
     */
    public static final String KEY_FORMAT = "%s_biz_log_error";
    /**
     * 业务名称，用于区分不同业务的错误数
     */
    @JSONField(name = "k1")
    public String bizName;

    /**
     * JSON names k1 to k6 keep the payload short; renaming them changes both the stored data and
     * the reports.
     */
    @JSONField(name = "k2")
    public int typeOneCount = 0;

    @JSONField(name = "k3")
    public int typeTwoCount = 0;

    @JSONField(name = "k4")
    public int typeThreeCount = 0;

    @JSONField(name = "k5")
    public int typeFourCount = 0;

    @JSONField(name = "k6")
    public int typeFiveCount = 0;

    public boolean hasNoErrors() {
        // True when the five counts sum to zero or less.
        return typeOneCount + typeTwoCount + typeThreeCount + typeFourCount + typeFiveCount <= 0;
    }

    public void recordError(int errorType) {
        // Types 1 to 5 map to the five counters; any other type changes no count but still
        // rewrites the stored copy.
        switch (errorType) {
            case 1:
                typeOneCount++;
                break;
            case 2:
                typeTwoCount++;
                break;
            case 3:
                typeThreeCount++;
                break;
            case 4:
                typeFourCount++;
                break;
            case 5:
                typeFiveCount++;
                break;
        }
        IKeyValueStorage storage = SdkEnvironment.getInstance().getKeyValueStorage();
        try {
            // A saving failure is logged through DebugLog, and the in-memory count keeps its new
            // value.
            storage.put(String.format(KEY_FORMAT, bizName), JSON.toJSONString(this));
        } catch (Throwable t) {
            DebugLog.logError(t);
        }
    }

    public void report() {
        // Nothing is sent while every count is zero.
        if (hasNoErrors()) {
            return;
        }
        Object o = JSON.toJSON(this);
        // Sent only if fastjson turns this object into a JSONObject, whose fields become the event
        // args.
        if (o instanceof JSONObject) {
            BizLogBuilder2.makeTech(String.format(KEY_FORMAT, bizName))
                    .setArgs((JSONObject) o)
                    .commit();
        }
    }

    public ErrorCounter(String bizName) {
        this.bizName = bizName;
    }

    public ErrorCounter() {
    }
}
