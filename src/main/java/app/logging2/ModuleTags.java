/*
 * Tag strings that label log output by module. Most use a "BG-" prefix; the webview tag does not.
 */
package app.logging2;

public class ModuleTags {
    public static final String TAG_MODULE_INIT = "BG-INIT";//初始化
    public static final String TAG_MODULE_SYSTEM_CONFIG = "BG-SYS-CONFIG";//系统配置
    public static final String TAG_MODULE_STAT = "BG-STAT";//数据统计
    public static final String TAG_MODULE_TASK_POOL = "BG-TASKPOOL";//任务池

    public static final String TAG_MODULE_PULLUP = "BG-PULL-UP";//拉活
    public static final String TAG_MODULE_CACHE = "BG-CACHE";//缓存
    public static final String TAG_MODULE_RISM = "BG-RISM";
    public static final String TAG_MODULE_NETWORK = "BG-NETWORK";//网络
    /**
     * The value does not follow the "BG-" pattern, so filtering logs on "BG-" omits it.
     */
    public static final String TAG_MODULE_WEBVIEW = "ACCOUNT_WEBVIEW";
}
