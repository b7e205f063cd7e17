/*
 * Configures the crash reporter singleton and starts it. The configuration turns on debug output,
 * system, radio and event log dumps, all-thread dumps and ANR capture on the main thread only. It
 * then attaches a crash listener and lifecycle callbacks. setUserNick can later tag reports with a
 * user name.
 */
package app.errorreport;

import android.content.Context;

import cn.brivovia.library.crash.UTCrashCaughtListner;

import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;

public class CrashReporterSetup {

    public static void init(Context context, String app, String versionName, String channel, String ttid) {
        ReporterConfigure reporterConfigure = new ReporterConfigure();
        reporterConfigure.setEnableDebug(true);
        reporterConfigure.setEnableDumpSysLog(true);
        reporterConfigure.setEnableDumpRadioLog(true);
        reporterConfigure.setEnableDumpEventsLog(true);
        reporterConfigure.setEnableCatchANRException(true);
        reporterConfigure.setEnableANRMainThreadOnly(true);
        reporterConfigure.setEnableDumpAllThread(true);

        // Deduplication is switched off, so each repeated identical crash is reported again.
        reporterConfigure.enableDeduplication = false;

        reporterConfigure.isCloseMainLooperSampling = true;
        reporterConfigure.adashxServerHost = "h-adashx4sg.ut.taobao.com";
        // The app key is the app name with "@android" appended, so "shop" becomes "shop@android".
        // The listener and lifecycle callbacks are registered only after enable has run.
        MotuCrashReporter.getInstance().enable(context, app + "@android", app, versionName, channel, ttid, reporterConfigure);
        MotuCrashReporter.getInstance().setCrashCaughtListener(new UTCrashCaughtListner());
        MotuCrashReporter.getInstance().registerLifeCallbacks(context);
    }


    public static void setUserNick(String nick) {
        MotuCrashReporter.getInstance().setUserNick(nick);
    }

}
