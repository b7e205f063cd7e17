package app.startup.chain

import account.FeatureSwitch
import android.app.Application
import log.Logger2
import quanora.QuanoRaConfig
import com.norrirel.quanora.core.TaskScheduler
import com.norrirel.quanora.core.task.Task
import taskexecutor.TaskExecutorFactory

/**
 * 启动初始化: 按当前进程选出启动任务链并交给调度器按依赖执行
 */
class AppInitializer private constructor() {

    companion object {
        private const val TAG = "AppInitializer"
        private val instance = AppInitializer()

        @JvmStatic
        fun getInstance(): AppInitializer = instance
    }

    private var started = false
    private var rootTask: Task? = null

    /**
     * Runs once per process; a second call finds the chain already started.
     */
    @Synchronized
    fun init(application: Application) {
        if (started) {
            return
        }
        started = true
        val processName = FeatureSwitch.getInstance().processName
        val chain = createChain(processName)
        if (chain == null) {
            Logger2.info(TAG, "no start-up chain for process $processName")
            return
        }
        rootTask = chain
        Logger2.info(TAG, "start ${chain.name} in $processName for ${application.packageName}")
        // The first layer (application create) runs first and the app waits for it, at most the
        // chain timeout; its main-thread tasks run while it waits. The later layers then run on.
        chain.beforeTasks?.firstOrNull()?.let {
            TaskScheduler.getInstance().executeWith(it, TaskExecutorFactory.newDependencyExecutor())
                .blockCurrentThread(QuanoRaConfig.TASK_CHAIN_TIMEOUT)
        }
        TaskScheduler.getInstance().executeWith(chain, TaskExecutorFactory.newDependencyExecutor())
    }

    /**
     * Drops this initializer's hold on the task graph; the scheduler keeps the started tasks running.
     */
    @Synchronized
    fun release() {
        rootTask = null
    }

    private fun createChain(processName: String): Task? {
        val suffix = processName.substringAfter(':', "")
        return when (suffix) {
            "" -> StartupTaskChains.createAppProcess()
            "core" -> StartupTaskChains.createCoreProcess()
            "channel", "push" -> StartupTaskChains.createPushProcess()
            "verify" -> StartupTaskChains.createVerifyProcess()
            "afu_preload" -> StartupTaskChains.createAfuProcess()
            else -> null
        }
    }
}
