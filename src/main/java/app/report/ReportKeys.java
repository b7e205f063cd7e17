/*
 * Collects string constants used as keys for reported fields, including ten generic extension
 * slots, plus int millisecond constants for time spans. The largest, a week, is 7 × 24 × 60 × 60 ×
 * 1000 = 604,800,000 ms, which fits in an int. The one instance field is computed in int from
 * those constants and then widened to long.
 */
package app.report;

public class ReportKeys {

    // 当前请求耗时
    public static final String KEY_COST_TIME = "duration";

    public static final String KEY_MODULE = "module";

    public static final String KEY_SCENE_ID = "sceneId";

    public static final String KEY_ACTION = "action";

    public static final String KEY_RESULT = "result";

    public static final String KEY_APP_KEY = "appKey";

    public static final String KEY_USER_ID = "uid";

    /**
     * 请求成功
     */
    public static final String KEY_SUCCESS = "success";

    /**
     * 请求结果，成功或失败code
     */
    public static final String KEY_AC_CODE = "code";

    /**
     * 请求结果，描述
     */
    public static final String KEY_AC_MESSAGE = "msg";

    /**
     * 业务相关的id
     */
    public static final String KEY_BIZ_ID = "bizId";


    /**
     * 日志跟踪id
     */
    private static final String AC_SESSION_ID = "ac_session_id";

    /**
     * 当前页面的来源
     */
    private static final String AC_FROM = "ac_from";

    /**
     * 来自于哪个资源位置
     */
    private static final String AC_COLUMN = "ac_column";

    /**
     * 来自于哪个元素/tab名称
     */
    private static final String AC_ELEMENT = "ac_element";

    /**
     * 当前url的位置
     */
    private static final String CT = "ct";

    /**
     * This key and the ones below are public, unlike the private ac_-prefixed names above, which
     * are visible only inside this class.
     */
    public static final String KEY_TRACE_ID = "traceId";

    public static final String KEY_FROM = "from";

    public static final String KEY_PAGE = "page";

    public static final String KEY_COLUMN = "column";

    public static final String KEY_COLUMN_NAME = "column_name";

    public static final String KEY_COLUMN_POSITION = "column_position";

    /**
     * The value is column_element_name, so it shares the column_ prefix with the keys above.
     */
    public static final String KEY_ELEMENT_NAME = "column_element_name";


    // 扩展
    public static final String KEY_1 = "a1";
    /**
     * Extension keys KEY_1 to KEY_10 map to a1 through a10, with the suffix matching each
     * constant's number.
     */
    public static final String KEY_2 = "a2";
    public static final String KEY_3 = "a3";
    public static final String KEY_4 = "a4";
    public static final String KEY_5 = "a5";
    public static final String KEY_6 = "a6";
    public static final String KEY_7 = "a7";
    public static final String KEY_8 = "a8";
    public static final String KEY_9 = "a9";
    public static final String KEY_10 = "a10";


    // 1s
    public static final int TIME_SECOND_MILLIS = 1000;
    // 1m
    public static final int TIME_MINUTE_MILLIS = 60 * 1000;
    // 1h
    public static final int TIME_HOUR_MILLIS = 60 * TIME_MINUTE_MILLIS;
    // 1d
    public static final int TIME_DAY_MILLIS = 24 * TIME_HOUR_MILLIS;
    // 7d
    public static final int TIME_WEEK_MILLIS = 7 * TIME_DAY_MILLIS;

    // 7d
    private long retentionMillis = 7 * 24 * TIME_HOUR_MILLIS;

    public static final String KEY_SESSION_ID = "sessionId";
}
