/*
 * Concrete environment holding a business ID, a namespace that defaults to empty, and a context
 * that starts unset, with context access handled by the interface defaults.
 */
package com.alibaba.ability.env

import android.content.Context

import java.lang.ref.WeakReference

/**
 * 执行环境
 *
 * @property contextRef 执行上下文
 * @property businessID 业务索引标记
 * @property namespace 命名空间
 */
class AbilityEnv(
    override var businessID: String,
    override var namespace: String = ""
) : IAbilityEnv {

    override var contextRef: WeakReference<Context>? = null

    override fun getContext(): Context? = super.getContext()

    override fun withContext(context: Context?): IAbilityEnv {
        return super.withContext(context)
    }
}
