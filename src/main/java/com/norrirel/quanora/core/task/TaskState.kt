package com.norrirel.quanora.core.task

/**
 * 任务状态: 初始, 分发中, 执行中, 完成
 */
enum class TaskState {
    Init,
    Dispatching,
    Executing,
    Finish
}
