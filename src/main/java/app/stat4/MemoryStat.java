/*
 * Reports memory events tagged with a per-process scene id: an OOM or leak event naming a class,
 * and a snapshot of this process's PSS breakdown, taken on a background task when the Watcat
 * config is enabled.
 */
package app.stat4;

import android.app.ActivityManager;
import android.content.Context;

import cn.brivovia.library.config.WatcatConfig;
import cn.brivovia.library.stat.BizLogBuilder2;

import com.r2.diablo.atlog.BizLogBuilder;

import java.util.UUID;

import app.threads2.TaskExecutors;

public class MemoryStat {

    /**
     * A random UUID made once when the class loads, so all reports from one process run share it
     * and separate runs can be told apart.
     */
    private static final String sceneId = UUID.randomUUID().toString();

    private static final String SCENE_ID_KEY = "app_scene_id";


    public static String getSceneId() {
        return sceneId;
    }



    /**
     * Runs synchronously on the caller's thread; cls must be non-null because its name is read.
     */
    public static void reportOom(Class<?> cls) {
        BizLogBuilder log = BizLogBuilder2.makeTech("memory_oom_leak");
        log.eventOfItemExpro();
        log.setArgs("k1", sceneId);
        log.setArgs("k2", cls.getName());
        log.commit();
    }


    public static void reportMemoryInfo(Context context) {
        if (!WatcatConfig.isEnable()) {
            return;
        }
        // The ActivityManager query runs off the caller's thread through TaskExecutors.
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                android.os.Debug.MemoryInfo[] memInfos = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
                // Guards against an empty result; since only one pid is requested, only the first
                // entry is used.
                if (memInfos.length > 0) {
                    BizLogBuilder log = BizLogBuilder2.makeTech("memory_info");
                    log.eventOfItemExpro();
                    log.setArgs("k1", sceneId);
                    android.os.Debug.MemoryInfo memInfo = memInfos[0];

                    // Values are in kilobytes, as Debug.MemoryInfo reports them: total PSS, then
                    // Dalvik, native and other PSS.
                    log.setArgs("k2", memInfo.getTotalPss());
                    log.setArgs("k3", memInfo.dalvikPss);
                    log.setArgs("k4", memInfo.nativePss);
                    log.setArgs("k5", memInfo.otherPss);
                    log.commit();
                }
            }
        });


    }


}
