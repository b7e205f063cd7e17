/*
 * Turns on Android StrictMode for the main thread and the whole VM. The thread policy flags disk
 * reads, disk writes, network access and custom slow calls, plus resource mismatches on API 23 and
 * up. The VM policy flags leaked SQLite and closable objects, plus leaked registrations from API
 * 16 and file URI exposure from KITKAT. Neither builder sets a penalty, so StrictMode's build
 * falls back to logging violations.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import android.os.Build
import android.os.StrictMode

import com.norrirel.quanora.core.task.ExecuteThreadType
import com.norrirel.quanora.core.task.Task

class StrictModeTask : Task() {

    override fun execute() {
        enableStrictMode()
    }

    private fun enableStrictMode() {
        val threadPolicyBuilder = StrictMode.ThreadPolicy.Builder()
                .detectDiskReads() // or .detectAll() for all detectable problems
                .detectDiskWrites()
                .detectNetwork() // or .detectAll() for all detectable problems
                .detectCustomSlowCalls()
                .detectCustomSlowCalls()
        // detectResourceMismatches exists only from API 23 (M), which is why it is guarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            threadPolicyBuilder.detectResourceMismatches()
        }
        // setThreadPolicy applies only to the calling thread; because this task runs on Main, the
        // policy covers the main thread.
        StrictMode.setThreadPolicy(
            threadPolicyBuilder.build()
        )
        val vmPolicyBuilder = StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            vmPolicyBuilder.detectLeakedRegistrationObjects()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            vmPolicyBuilder.detectFileUriExposure()
        }
        StrictMode.setVmPolicy(
                vmPolicyBuilder.build()
        )
    }

    override fun taskExecuteType(): ExecuteThreadType {
        return ExecuteThreadType.Main
    }
}
