/*
 * Sets up the crash reporter with debug tied to AccountConfig.debugEnabled, log dumps,
 * main-thread-only ANR capture and all-thread dumps, then attaches a crash listener and lifecycle
 * callbacks. setUserNick forwards a nickname to the same reporter.
 */
package app.telemetry;

import android.content.Context;

import account.config.AccountConfig;

import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.r2.diablo.arch.crash.CrashCaughtListener;

public class CrashReporterInitializer {
    public static void init(Context context, String appKey, String version, String channelId, String remoteId) {
        ReporterConfigure reporterConfigure = new ReporterConfigure();
        reporterConfigure.setEnableDebug(AccountConfig.debugEnabled);
        reporterConfigure.setEnableDumpSysLog(true);
        reporterConfigure.setEnableDumpRadioLog(true);
        reporterConfigure.setEnableDumpEventsLog(true);
        reporterConfigure.setEnableCatchANRException(true);
        reporterConfigure.setEnableANRMainThreadOnly(true);
        reporterConfigure.setEnableDumpAllThread(true);
        // Deduplication off means repeated identical crashes are each reported.
        reporterConfigure.enableDeduplication = false;
        reporterConfigure.isCloseMainLooperSampling = true;
        MotuCrashReporter.getInstance()
            .enable(context.getApplicationContext(), appKey + "@android", appKey, version, channelId, remoteId, reporterConfigure);
        MotuCrashReporter.getInstance().setCrashCaughtListener(new CrashCaughtListener());
        // Lifecycle callbacks use the context as passed, not its application context.
        MotuCrashReporter.getInstance().registerLifeCallbacks(context);
    }

    public static void setUserNick(String nick) {
        MotuCrashReporter.getInstance().setUserNick(nick);
    }
}
