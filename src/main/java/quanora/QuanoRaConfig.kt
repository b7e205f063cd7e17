/*
 * Holds timeout limits in milliseconds, error and finish codes, and integer tag keys, all as
 * compile-time constants.
 */
package quanora

object QuanoRaConfig {
    const val NAME = "QuanoRa"

    // 单任务超时
    const val TASK_TIMEOUT = 7000L

    // 任务链超时
    const val TASK_CHAIN_TIMEOUT = 40000L

    /**
     * A 1000 ms interval, which is one seventh of the 7000 ms single-task timeout.
     */
    const val TASK_CHECK_TIMEOUT_INTERVAL = 1000L

    // 主线程阻塞timeout
    const val BLOCK_MAIN_TIMEOUT = 10000L

    // 工作线程阻塞timeout
    const val BLOCK_THREAD_TIMEOUT = 20000L

    //主线程阻塞等待时间
    const val BLOCK_WAIT_TIMEOUT = 1000L

    object QuanoRaError {
        const val ERROR_TASK_TIMEOUT = "error_task_timeout"
        const val ERROR_TASK_CHAIN_TIMEOUT = "error_task_chain_timeout"
        const val ERROR_EXCEPTION = "error_exception"
        const val TASK_CHAIN_FINISH = "task_chain_finish"
    }

    /**
     * The keys are the distinct integers 0 to 7, so no two tags collide.
     */
    object QuanoRaTag {
        const val TAG_EXECUTOR = 0
        const val TAG_DISPATCHER = 1
        const val TAG_TIMEOUT = 2
        const val TAG_START_TIME = 3
        const val TAG_TASK_CHAIN_START_TIME = 4
        const val TAG_TASK_LIST = 5
        const val TAG_REPORT_TIMEOUT = 6
        const val TAG_SNAPSHOT = 7
    }
}
