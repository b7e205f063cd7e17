/*
 * Holds timing data for one task, with -1 meaning a cost has not been measured yet.
 */
package quanora.trace

data class TaskExtSnapshot(
    var seq: Int = 0,
    var dt: Long = 0,
    var st: Long = 0,
    var appSt: Long = 0,
    var thread: String = "",
    /**
     * 任务耗时
     */
    var cost: Long = -1,
    /**
     * 任务链耗时
     */
    var lCost: Long = -1,
    var executor: Int? = -1,
    var cpuSt: Long = 0,
    var cpuCost: Long = -1,
)
