/*
 * Defines the environment contract, whose default methods store and read the context through a
 * weak reference so the environment does not keep it alive.
 */
package com.alibaba.ability.env

import android.content.Context

import java.lang.ref.WeakReference

/**
 * 执行环境
 */
interface IAbilityEnv {

    /**
     * 业务索引标记
     */
    var businessID: String

    /**
     * 命名空间
     */
    var namespace: String

    /**
     * 执行上下文，弱引用类型
     */
    var contextRef: WeakReference<Context>?

    /**
     * 获取执行上下文
     */
    fun getContext(): Context? = contextRef?.get()

    /**
     * 设置执行上下文（弱引用存储）
     */
    fun withContext(context: Context?): IAbilityEnv {
        // Null leaves the previous context unchanged.
        if (context != null) {
            contextRef = WeakReference(context)
        }
        return this
    }
}
