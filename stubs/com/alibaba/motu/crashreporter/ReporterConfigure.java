// Stand-in for the crash-reporter SDK's settings; held, not used (no crash server here).
package com.alibaba.motu.crashreporter;

public class ReporterConfigure {
    public boolean enableDeduplication = true;
    public boolean isCloseMainLooperSampling;
    public String adashxServerHost;
    private boolean enableDebug;
    private boolean enableDumpSysLog;
    private boolean enableDumpRadioLog;
    private boolean enableDumpEventsLog;
    private boolean enableCatchANRException;
    private boolean enableANRMainThreadOnly;
    private boolean enableDumpAllThread;

    public void setEnableDebug(boolean v) { enableDebug = v; }
    public void setEnableDumpSysLog(boolean v) { enableDumpSysLog = v; }
    public void setEnableDumpRadioLog(boolean v) { enableDumpRadioLog = v; }
    public void setEnableDumpEventsLog(boolean v) { enableDumpEventsLog = v; }
    public void setEnableCatchANRException(boolean v) { enableCatchANRException = v; }
    public void setEnableANRMainThreadOnly(boolean v) { enableANRMainThreadOnly = v; }
    public void setEnableDumpAllThread(boolean v) { enableDumpAllThread = v; }
}
