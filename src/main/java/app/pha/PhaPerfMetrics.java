/*
 * Turns the PHA monitor's absolute event timestamps into durations measured from a start time the
 * caller supplies, with one map entry per tracked stage. The start time must come from the same
 * clock as the recorded events, or the differences mean nothing. Most output keys repeat the event
 * names, but three are shortened: pageNavigationStart becomes pageNavigation, manifestParseStart
 * becomes manifestParse, and createPHAWorkerEnd becomes createPHAWorker.
 */
package app.pha;

import com.alibaba.fastjson.JSONObject;
import com.taobao.pha.core.controller.AppController;

import java.util.HashMap;

public class PhaPerfMetrics {
    /**
     * Returns an empty map when the controller, its monitor controller or the timing object is
     * missing, so callers must treat an absent key as no data.
     */
    public static HashMap<String, Long> getStageTimings(long startTime, AppController apc) {

        HashMap<String, Long> stageTimes = new HashMap<>();
        if (apc == null || apc.getMonitorController() == null) {
            return stageTimes;
        }

        String stageEntryEventName = "stageEntry";
        String pageNavigationStartEventName = "pageNavigationStart";

        String manifestStartLoadEventName = "manifestStartLoad";
        String manifestFinishedLoadEventName = "manifestFinishedLoad";
        String manifestParseEventName = "manifestParseStart";

        String workerInitStartEventName = "createPHAWorkerStart";
        String workerInitEndEventName = "createPHAWorkerEnd";

        String workerDownloadStartEventName = "workerDownloadStart";
        String workerDownloadEndEventName = "workerDownloadEnd";

        String pageCreateStartEventName = "pageCreateStart";

        String pageLoadRequestStartEventName = "pageLoadRequestStart";
        String pageRenderFinishedEventName = "pageRenderFinished";

        String containerStartEventName = "containerStart";

        String dataPrefetchGetDataEventName = "dataPrefetchGetData";

        JSONObject timings = apc.getMonitorController().c();
        // With no timing object the result is an empty map, not a partial one.
        if (timings == null)
            return stageTimes;
        // Each value is the event time minus startTime; stageEntry at 1500 with startTime 1000
        // gives 500. fastjson's getLongValue yields 0 for an absent event, so a stage that never
        // fired shows as minus startTime, which is -1000 in this example.
        stageTimes.put("stageEntry", timings.getLongValue(stageEntryEventName) - startTime);
        stageTimes.put("pageNavigation", timings.getLongValue(pageNavigationStartEventName) - startTime);
        stageTimes.put("manifestStartLoad", timings.getLongValue(manifestStartLoadEventName) - startTime);
        stageTimes.put("manifestFinishedLoad", timings.getLongValue(manifestFinishedLoadEventName) - startTime);
        stageTimes.put("manifestParse", timings.getLongValue(manifestParseEventName) - startTime);
        stageTimes.put("createPHAWorkerStart", timings.getLongValue(workerInitStartEventName) - startTime);
        stageTimes.put("createPHAWorker", timings.getLongValue(workerInitEndEventName) - startTime);

        // Worker download stages are reported apart from worker creation, so the two can be
        // compared.
        stageTimes.put("workerDownloadStart", timings.getLongValue(workerDownloadStartEventName) - startTime);

        stageTimes.put("workerDownloadEnd", timings.getLongValue(workerDownloadEndEventName) - startTime);
        stageTimes.put("pageCreateStart", timings.getLongValue(pageCreateStartEventName) - startTime);
        stageTimes.put("pageLoadRequestStart", timings.getLongValue(pageLoadRequestStartEventName) - startTime);
        stageTimes.put("pageRenderFinished", timings.getLongValue(pageRenderFinishedEventName) - startTime);

        stageTimes.put("containerStart", timings.getLongValue(containerStartEventName) - startTime);

        stageTimes.put("dataPrefetchGetData", timings.getLongValue(dataPrefetchGetDataEventName) - startTime);

        return stageTimes;
    }
}
