package cn.brivovia.library.crash;

import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds the state of the app at the crash to the crash report: the crashing thread, the memory in
 * use and the system version.
 */
public class UTCrashCaughtListner implements IUTCrashCaughtListener {

    @Override
    public Map<String, Object> onCrashCaught(Thread thread, Throwable ex) {
        Map<String, Object> extra = new HashMap<>();
        Runtime runtime = Runtime.getRuntime();
        extra.put("crash_thread", thread == null ? "" : thread.getName());
        extra.put("crash_type", ex == null ? "" : ex.getClass().getName());
        extra.put("used_memory", runtime.totalMemory() - runtime.freeMemory());
        extra.put("max_memory", runtime.maxMemory());
        extra.put("sdk_int", android.os.Build.VERSION.SDK_INT);
        return extra;
    }
}
