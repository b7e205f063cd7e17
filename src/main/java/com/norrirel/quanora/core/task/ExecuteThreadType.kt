package com.norrirel.quanora.core.task

/**
 * 任务执行线程: Async 线程池, Main 主线程立即执行, Post 主线程下一轮消息执行
 */
enum class ExecuteThreadType {
    Async,
    Main,
    Post
}
