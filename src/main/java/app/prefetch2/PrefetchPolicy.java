/*
 * Decides whether the PHA side should prefetch a page URL. The answer defaults to true. Only when
 * the tschedule switch and the "mtop_task_enable" config are both on does it check the tasks
 * registered in ScheduleTaskRegistry. A URL matched by a task's URL filter, or whose host and path
 * equal those of an mtop task's evaluated timeContent, is left to tschedule and gets false.
 * buildBizHeaders separately builds the two headers that mark a request as biz type "ald".
 */
package app.prefetch2;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.tschedule.TScheduleInitialize;
import com.taobao.android.tschedule.parser.ExprParser;
import com.taobao.android.tschedule.parser.ExprParserParams;
import com.taobao.android.tschedule.parser.expr.headers.TSBizinfoAldExpression;
import com.taobao.android.tschedule.parser.expr.other.TSTimeContentExpression;
import com.taobao.android.tschedule.task.ScheduleTask;
import com.taobao.android.tschedule.taskcontext.MtopTaskContext;
import com.taobao.android.tschedule.taskcontext.TaskContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.scheduletask.ScheduleTaskRegistry;
import app.scheduleutil.ConfigUtils;
import app.scheduleutil.UrlUtils;

public class PrefetchPolicy {

    private static final String TAG = "TS.PHACustomize";

    /**
     * 业务判断接口，PHA侧是否要开启prefetch
     * @param fullUrl 页面url
     * @return true-在PHA侧开启prefetch;false-url已被tschedule任务匹配
     */
    public static boolean shouldPrefetch(String fullUrl) {
        // Because the default is true, turning off either switch keeps PHA prefetch on for every
        // URL.
        boolean shouldPrefetch = true;

        // 开关判断
        boolean thSwitcher = ConfigUtils.isEnabled(TScheduleInitialize.b());
        boolean customizable = ConfigUtils.getBoolean("mtop_task_enable", false);
        if (thSwitcher && customizable) {
            // A non-null filter match means a tschedule task already covers this URL. That case is
            // decided here without evaluating any timeContent.
            if (ScheduleTaskRegistry.matchUrlFilter(fullUrl) != null) {
                shouldPrefetch = false;
                com.taobao.android.tschedule.debug.a_2.d(TAG, "PHA。入参url被urlFilter匹配。url = " + fullUrl);
            } else {
                // 根据 timeContent 判定
                shouldPrefetch = !matchesTimeContent(fullUrl);
            }
        }

        com.taobao.android.tschedule.debug.a_2.d(TAG, "PHA是否要开启prefetch = " + shouldPrefetch + "。url = " + fullUrl);
        return shouldPrefetch;
    }


    /**
     * Scans every task in every group and returns true at the first mtop task whose evaluated
     * timeContent has the same host and path as targetUrl. An empty URL, no task groups, or any
     * exception yields false, which makes shouldPrefetch return true.
     */
    private static boolean matchesTimeContent(String targetUrl) {
        try {
            Map<String, List<ScheduleTask>> taskGroup = ScheduleTaskRegistry.getTasks();

            if (TextUtils.isEmpty(targetUrl) || taskGroup == null) {
                return false;
            }

            for (List<ScheduleTask> tasks : taskGroup.values()) {
                if (tasks == null) {
                    continue;
                }
                for (ScheduleTask task : tasks) {
                    TaskContext taskContext = task.taskContext;
                    if (!(taskContext instanceof MtopTaskContext)) {
                        continue;
                    }
                    MtopTaskContext mtopTaskContext = (MtopTaskContext) taskContext;
                    MtopTaskContext.MtopTaskParams mtopTaskParams = mtopTaskContext.params;
                    if (mtopTaskParams == null || mtopTaskParams.timeContent == null) {
                        continue;
                    }

                    JSONObject apiParams = mtopTaskParams.apiParams;
                    // The task's "url" API parameter is only checked for presence. The comparison
                    // itself uses the timeContent value.
                    if (apiParams == null || apiParams.get("url") == null) {
                        continue;
                    }

                    // timeContent is an expression, evaluated with TScheduleInitialize.d() before
                    // being compared.
                    String timeContent = TSTimeContentExpression.instance("@timeContent")
                            .parse(new ExprParser(new ExprParserParams(null, null, null, mtopTaskParams.timeContent),
                                    TScheduleInitialize.d()));
                    String targetHostAndPath = UrlUtils.getHostAndPath(targetUrl);
                    String contentHostAndPath = UrlUtils.getHostAndPath(timeContent);

                    // If getHostAndPath returns null for the target, equals throws. The exception
                    // is swallowed below, and the method returns false.
                    boolean isEqual = targetHostAndPath.equals(contentHostAndPath);
                    com.taobao.android.tschedule.debug.a_2.d(TAG, "PHA。timeContent匹配host+path结果 : " + isEqual + ";\n url = " + targetUrl +
                            ";\n compareUrl = " + timeContent);
                    if (isEqual) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }

        return false;
    }

    /**
     * Returns null for a null or empty URL. Otherwise it returns a map with exactly two entries,
     * x-biz-type set to "ald" and x-biz-info set to the info derived from the parsed URI.
     */
    public static Map<String, String> buildBizHeaders(String targetUrl) {
        if (TextUtils.isEmpty(targetUrl)) {
            return null;
        }
        String bizInfo = TSBizinfoAldExpression.getBizInfo(Uri.parse(targetUrl));
        Map<String, String> headers = new HashMap<>(2);
        headers.put("x-biz-type", "ald");
        headers.put("x-biz-info", bizInfo);
        return headers;
    }
}
