/*
 * Holds per-alias logging settings and the sampling rules that decide whether a log item may be
 * recorded. A static map keyed by alias holds configs installed through updateBizLogConfig,
 * typically built from JSON by parseJson. The static getters and forbid look up that map through
 * getInstance and fall back to built-in defaults when the alias has no entry. When a config's
 * enable flag is false, the getters return fixed values and forbid lets every non-null item
 * through. Each LogRule keeps its own daily decision, so a rule object shared between configs also
 * shares that state.
 */
package com.r2.diablo.atlog;

import android.text.format.Time;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BizLogConfig {
    /**
     * Concurrent map, so logging threads can read it while a config is installed or the map is
     * cleared.
     */
    private static final Map<String, BizLogConfig> ALIAS_LOG_CONFIG_MAP = new ConcurrentHashMap<>();
    // 日志开关
    private boolean enable = true;
    // 本地最大日志量
    private int maxLocalLogCount = 10000;
    // 刷新间隔
    private int logFlushInterval = 10000;
    // 高优先级发送间隔
    private int highPrioritySendInterval = 30000;
    // 低优先级发送间隔
    private int lowPrioritySendInterval = 30000;
    // 单次上传量
    private int uploadOnceLimitCount = 500;
    // 过滤日志
    private final List<LogRule> logConfigs = new ArrayList<>();
    private String logAlias;

    public BizLogConfig() {
        this(BizLogKeys2.BIZ_STAT);
    }

    public BizLogConfig(String logAlias) {
        buildDefault(logAlias);
    }

    /**
     * Tech aliases ("tech_stat" and the deprecated "tech") get longer send intervals and the two
     * device rules; any other alias, including null, gets the stat defaults.
     */
    private void buildDefault(String logAlias) {
        this.logAlias = logAlias;
        if (BizLogKeys2.TECH_STAT.equals(logAlias)
                || BizLogKeys2.TECH.equals(logAlias)) {
            buildTechDefault();
        } else {
            buildStatDefault();
        }
    }

    private void buildStatDefault() {
        this.enable = true;
        this.maxLocalLogCount = 10000;
        this.logFlushInterval = 10000;
        this.highPrioritySendInterval = 30000;
        this.lowPrioritySendInterval = 30000;
    }

    private void buildTechDefault() {
        this.enable = true;
        this.maxLocalLogCount = 10000;
        this.logFlushInterval = 10000;
        this.highPrioritySendInterval = 45000;
        this.lowPrioritySendInterval = 45000;
        // Adds the shared static rule objects rather than copies, so their sampling state is
        // common to every tech config.
        this.logConfigs.addAll(Arrays.asList(LogRule.ALIVE_RULE, LogRule.DEFAULT_RULE));
    }

    @Nullable
    public static BizLogConfig getInstance(@NonNull String logAlias) {
        // A missing alias yields a fresh default instance on each call, and that instance is not
        // added to the map.
        BizLogConfig statConfig = ALIAS_LOG_CONFIG_MAP.get(logAlias);
        return statConfig == null ? new BizLogConfig(logAlias) : statConfig;
    }

    public static BizLogConfig parseJson(JSONObject jsonObject) {
        // Always starts from biz_stat defaults, whatever alias it is later registered under, so a
        // parsed config has no tech rules and its logAlias is biz_stat. Each key missing from the
        // JSON keeps its default, and uploadOnceLimitCount is not read here, so it stays 500.
        BizLogConfig bizLogConfig = new BizLogConfig(BizLogKeys2.BIZ_STAT);
        bizLogConfig.enable = jsonObject.containsKey("enable") ?
                jsonObject.getBooleanValue("enable") : bizLogConfig.enable;
        bizLogConfig.maxLocalLogCount = jsonObject.containsKey("maxLocalLogCount") ?
                jsonObject.getIntValue("maxLocalLogCount") : bizLogConfig.maxLocalLogCount;
        bizLogConfig.logFlushInterval = jsonObject.containsKey("logFlushInterval") ?
                jsonObject.getIntValue("logFlushInterval") : bizLogConfig.logFlushInterval;
        bizLogConfig.highPrioritySendInterval = jsonObject.containsKey("highPrioritySendInterval") ?
                jsonObject.getIntValue("highPrioritySendInterval") : bizLogConfig.highPrioritySendInterval;
        bizLogConfig.lowPrioritySendInterval = jsonObject.containsKey("lowPrioritySendInterval") ?
                jsonObject.getIntValue("lowPrioritySendInterval") : bizLogConfig.lowPrioritySendInterval;

        // A present array replaces the rule list outright, and an empty one leaves no rules; a
        // missing array keeps the defaults.
        JSON logConfigArrays = jsonObject.getJSONArray("logConfigs");

        if (logConfigArrays != null) {
            List<LogRule> logRules = JSON.parseArray(logConfigArrays.toJSONString(), LogRule.class);
            if (logRules != null) {
                bizLogConfig.logConfigs.clear();
                bizLogConfig.logConfigs.addAll(logRules);
            }
        }
        return bizLogConfig;
    }

    public static void resetBizLogConfig() {
        // Afterwards every lookup falls back to defaults until configs are installed again.
        ALIAS_LOG_CONFIG_MAP.clear();
    }

    public static void updateBizLogConfig(@NonNull String logAlias, @NonNull BizLogConfig bizLogConfig) {
        ALIAS_LOG_CONFIG_MAP.put(logAlias, bizLogConfig);
    }

    /**
     * Copies the settings and rule list into this instance; the rule objects themselves are
     * shared, and this instance keeps its own logAlias and uploadOnceLimitCount.
     */
    public BizLogConfig clone(BizLogConfig config) {
        this.enable = config.enable;
        this.maxLocalLogCount = config.maxLocalLogCount;
        this.logFlushInterval = config.logFlushInterval;
        this.highPrioritySendInterval = config.highPrioritySendInterval;
        this.lowPrioritySendInterval = config.lowPrioritySendInterval;
        this.logConfigs.clear();
        this.logConfigs.addAll(config.logConfigs);
        return this;
    }

    public static int getMaxUploadOnceLimitCount(@NonNull String logAlias) {
        BizLogConfig config = getInstance(logAlias);
        // A disabled config reports a fixed batch of 100, not its 500 default; the other getters
        // fall back to values equal to the stat defaults.
        if (config.enable) {
            return config.uploadOnceLimitCount;
        }
        return 100;
    }

    public static int getMaxLocalLogCount(@NonNull String logAlias) {
        BizLogConfig config = getInstance(logAlias);
        if (config.enable) {
            return config.maxLocalLogCount;
        }
        return 10000;
    }

    public static int getHighPrioritySendInterval(@NonNull String logAlias) {
        BizLogConfig config = getInstance(logAlias);
        if (config.enable) {
            return config.highPrioritySendInterval;
        }
        return 30000;
    }

    public static int getLowPrioritySendInterval(@NonNull String logAlias) {
        BizLogConfig config = getInstance(logAlias);
        if (config.enable) {
            return config.lowPrioritySendInterval;
        }
        return 30000;
    }

    public static int getLogFlushInterval(@NonNull String logAlias) {
        BizLogConfig config = getInstance(logAlias);
        if (config.enable) {
            return config.logFlushInterval;
        }
        return 10000;
    }

    /**
     * Returns true when the item must not be logged; a null item is always refused.
     */
    public static boolean forbid(BizLogItem bizLogItem) {
        if (bizLogItem == null) {
            return true;
        }

        BizLogConfig config = getInstance(bizLogItem.getLogAlias());
        if (config.enable) {
            // The item's "ac_action" is checked against each rule in order, and the first rule
            // that refuses it forbids the item. With tech defaults, action "alive" depends on
            // ALIVE_RULE's daily draw, while DEFAULT_RULE has no keys and never refuses. A
            // disabled config forbids nothing.
            String action = bizLogItem.getParam("ac_action");
            for (LogRule logRule : config.logConfigs) {
                if (!logRule.shouldLog(action, config.logAlias)) {
                    return true;
                }
            }
        }

        return false;
    }

    // 拦截规则
    public static class LogRule {
        /**
         * MODE_DAY_ONCE draws once per calendar day and keeps the draw in preferences;
         * MODE_DAY_SAMPLE draws once per day in memory only, so a restart draws again; any other
         * mode, including the default 0, samples on every call.
         */
        public static final int MODE_DAY_ONCE = 1;
        public static final int MODE_DAY_SAMPLE = 2;
        /**
         * ALIVE_RULE applies only to action "alive" at a 10 percent rate; DEFAULT_RULE is built
         * with no keys.
         */
        public static final LogRule ALIVE_RULE = new LogRule("device_rule_alive", MODE_DAY_ONCE, "alive").setSampleRate(10);
        public static final LogRule DEFAULT_RULE = new LogRule("device_rule", MODE_DAY_ONCE);

        public String name;
        /**
         * Rate out of 100: a draw of nextInt(100) passes when it is below this value. With 10,
         * draws 0 to 9 pass, about one call or day in ten. A rate of 0 or less never passes, and
         * 100 or more always passes.
         */
        public int sampleRate = 10;
        public int mode = 0;
        public Set<String> excludedProcesses = new HashSet<>();
        public List<String> keys = new ArrayList<>();
        /**
         * 0 means no decision yet, 1 allowed, -1 refused; lastCheckTime holds the epoch millis of
         * the last draw.
         */
        private long allowedToday;
        private long lastCheckTime;

        public LogRule() {
        }

        public LogRule(String name, int mode, String... keys) {
            this.name = name;
            this.mode = mode;
            this.keys.addAll(Arrays.asList(keys));
        }

        public LogRule setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public LogRule setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public LogRule excludeProcess(String name) {
            excludedProcesses.add(name);
            return this;
        }

        public LogRule addKeys(String... keys) {
            this.keys.addAll(Arrays.asList(keys));
            return this;
        }

        /**
         * Returns true when the action may be logged. A null action becomes "null", so matchesKey
         * gets a non-null string. Actions outside keys always pass, and a matching action from an
         * excluded process is always refused.
         */
        public boolean shouldLog(String anonymousKey, String type) {
            String key = String.valueOf(anonymousKey);
            if (!matchesKey(key)) {
                return true;
            }

            String processName = BizLogContext.get().getLogPattern().getCurrentProcessName();
            if (excludedProcesses.contains(processName)) {
                return false;
            }

            if (mode == MODE_DAY_ONCE) {
                // Loads the stored draw, keyed by rule name, only while the in-memory state is
                // unset, so a daily decision survives a restart.
                if (allowedToday == 0 || lastCheckTime == 0) {
                    String lastCheckKey = String.format("%s_%s", "last_stat_time", name);
                    lastCheckTime = BizLogContext.get().getPrefLong(lastCheckKey, 0);
                    String keyAllowed = String.format("%s_%s", "is_allow_today", name);
                    allowedToday = BizLogContext.get().getPrefLong(keyAllowed, 0);
                }

                // A stored 1 from yesterday fails isToday, so a new draw is made and both values
                // are written back; a draw from earlier today is reused. Rules with the same name
                // read and write the same stored values.
                if (allowedToday == 0 || !isToday(lastCheckTime)) {
                    allowedToday = new Random().nextInt(100) < sampleRate ? 1L : -1L;
                    lastCheckTime = System.currentTimeMillis();
                    BizLogContext.get().putPrefLong(String.format("%s_%s", "last_stat_time", name), lastCheckTime);
                    BizLogContext.get().putPrefLong(String.format("%s_%s", "is_allow_today", name), allowedToday);
                }

                return allowedToday == 1;
            } else if (mode == MODE_DAY_SAMPLE) {
                // Same daily draw, but nothing is stored, so each process start draws anew.
                if (allowedToday == 0 || !isToday(lastCheckTime)) {
                    allowedToday = new Random().nextInt(100) < sampleRate ? 1L : -1L;
                    lastCheckTime = System.currentTimeMillis();
                }

                return allowedToday == 1;
            }
            // 默认按比例随机采样
            if (sampleRate > 0 && new Random().nextInt(100) < sampleRate) {
                return true;
            }

            return false;
        }

        private boolean matchesKey(@NonNull String key) {
            // A disabled rule matches no action and so never refuses one.
            if (!enabled) {
                return false;
            }

            return keys.contains(key);
        }

        /**
         * Compares year, month and day in the device's default time zone, so two instants one
         * minute apart across local midnight count as different days.
         */
        public boolean isSameDay(long t1, long t2) {
            Time t = new Time();
            t.set(t1);
            int y1 = t.year;
            int m1 = t.month;
            int d1 = t.monthDay;
            t.set(t2);
            int y2 = t.year;
            int m2 = t.month;
            int d2 = t.monthDay;
            return y1 == y2 && m1 == m2 && d1 == d2;
        }

        public boolean isToday(long t) {
            return isSameDay(t, System.currentTimeMillis());
        }

        public boolean enabled = true;
    }
}
