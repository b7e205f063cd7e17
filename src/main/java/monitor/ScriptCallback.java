package monitor;

import log.Logger2;

/**
 * The page monitor of a web page: besides the load steps it takes the page-timing script's result
 * (see PerformanceScriptInjector), which is logged with the page's source type.
 */
public class ScriptCallback extends PageMonitor {

    private final String mSourceType;

    public ScriptCallback(PageMonitorListener listener, String sourceType) {
        super(listener, sourceType);
        mSourceType = sourceType;
    }

    public void onInjectStart() {
        Logger2.debug("PageMonitor# %s performance script injected", mSourceType);
    }

    public void onInjectFailed() {
        Logger2.debug("PageMonitor# %s performance script gave no result", mSourceType);
    }

    /**
     * @param value the script's JSON: origin time, first paints, render type and timing
     */
    public void onInjectResult(String value) {
        Logger2.debug("PageMonitor# %s performance %s", mSourceType, value);
    }
}
