// Stand-in for the TSchedule prefetch-scheduling SDK: a task that prefetches an MTOP request.
package com.taobao.android.tschedule.taskcontext;

import com.alibaba.fastjson.JSONObject;

public class MtopTaskContext extends TaskContext {
    public MtopTaskParams params;

    public static class MtopTaskParams {
        public String timeContent;
        public JSONObject apiParams;
    }
}
