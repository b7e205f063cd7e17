/*
 * Offers a second atlog builder plus one process-wide LogCache that keeps a small whitelist of
 * search and recommendation fields. makeTech returns a builder preset for technical events, and
 * getLogCache creates the shared cache lazily under the class lock. The cache stores a value only
 * when its key is whitelisted and the value is non-empty, and snapshot gives callers a copy to
 * read.
 */
package cn.brivovia.library.stat;

import android.text.TextUtils;

import com.r2.diablo.atlog.BizLogBundleKeyFilter;
import com.r2.diablo.atlog.BizLogItem;
import com.r2.diablo.atlog.BizLogKeys;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BizLogBuilder2 extends com.r2.diablo.atlog.BizLogBuilder implements BizLogKeys {

    public static final String ACTION_CLICK = "click";
    public static final String ACTION_SHOW = "show";

    private static LogCache sLogCache;

    /**
     * Synchronized so that two threads calling this first cannot each create a cache.
     */
    public static synchronized LogCache getLogCache() {
        if (sLogCache == null) {
            sLogCache = new LogCache();
        }
        return sLogCache;
    }

    public BizLogBuilder2(String group, String subGroup) {
        super(group, subGroup);
    }

    @Override
    public BizLogBuilder2 clone() {
        return new BizLogBuilder2(mBundleKeyFilter, mLogItem.clone());
    }

    public static BizLogBuilder2 makeTech(String scenesid) {
        BizLogBuilder2 builder = new BizLogBuilder2(scenesid, "tech_stat");
        // The group is the caller's scene id, the sub-group is fixed, and event_id is stored as an
        // Integer rather than a string.
        builder.put("event_id", Integer.valueOf(55555));
        return builder;
    }

    public BizLogBuilder2(BizLogBundleKeyFilter filter,String group, String subGroup) {
        super(filter, group, subGroup);
    }

    public BizLogBuilder2(BizLogBundleKeyFilter filter, BizLogItem logItem) {
        super(filter, logItem);
    }

    /**
     * 只缓存白名单内的非空字段
     */
    public static class LogCache {
        /**
         * A ConcurrentHashMap lets puts and snapshot copies from different threads run without
         * external locking.
         */
        public Map<String, String> cache = new ConcurrentHashMap<>();

        public void putAllowed(Map<String, String> params) {
            if (params == null || params.isEmpty()) {
                return;
            }

            // Keys outside the whitelist are dropped silently.
            for (String key : params.keySet()) {
                if (isAllowedKey(key)) {
                    put(key, params.get(key));
                }
            }
        }

        public void clear() {
            cache.clear();
        }

        public Map<String, String> snapshot() {
            // clone cache.
            return new HashMap<>(cache);
        }

        /**
         * Replaces a common field sent with every log, under the same rules as put.
         */
        public void updateCommonInfo(String key, String value) {
            // Since this goes through put, an empty value leaves the old entry in place instead of
            // removing it.
            put(key, value);
        }

        public void put(String key, String value) {
            if (!isAllowedKey(key)) {
                return;
            }
            // Skipping null or empty values keeps any earlier value and never hands the concurrent
            // map a null, which it rejects.
            if (TextUtils.isEmpty(value)) {
                return;
            }
            cache.put(key, value);
        }

        public boolean isAllowedKey(String key) {
            // Calling equals on the literal makes a null key return false rather than throw.
            if ("keyword".equals(key)) {
                return true;
            }
            if ("keyword_type".equals(key)) {
                return true;
            }
            if ("query_id".equals(key)) {
                return true;
            }
            if ("m_id".equals(key)) {
                return true;
            }
            if ("recid".equals(key)) {
                return true;
            }
            if ("abtests".equals(key)) {
                return true;
            }
            return false;
        }
    }
}
