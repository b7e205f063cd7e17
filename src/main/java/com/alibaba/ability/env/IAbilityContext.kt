/*
 * Describes the context of one invocation: an environment, a lazily created user-data map, a user
 * context and a weakly held view, with setters returning this for chaining.
 */
package com.alibaba.ability.env

import android.view.View

import java.lang.ref.WeakReference

/**
 * 执行上下文
 *
 */
interface IAbilityContext {

    /**
     * 执行环境
     */
    var env: IAbilityEnv?

    /**
     * 用户数据集合
     */
    var userDataMap: MutableMap<String, Any?>?

    /**
     * 用户context
     */
    var userContext: Any?

    /**
     * 触发能力的控件引用
     */
    var invokeViewRef: WeakReference<View>?

    /**
     * 获取环境
     */
    fun getAbilityEnv(): IAbilityEnv {
        // Throws if env was never set.
        return env!!
    }

    /**
     * 获取触发能力的控件
     */
    fun getInvokeView(): View? {
        return invokeViewRef?.get()
    }

    /**
     * 获取指定key的值
     */
    fun <T> getUserData(key: String): T? {
        // Returns null when the map is absent or the key has no value.
        return userDataMap?.get(key) as? T
    }

    /**
     * 设置触发能力的控件
     */
    fun withInvokeView(view: View?): IAbilityContext {
        // A null view leaves any earlier reference in place.
        if (view != null) invokeViewRef = WeakReference(view)
        return this
    }

    /**
     * 设置某个自定义数据
     */
    fun withUserData(key: String, data: Any): IAbilityContext {
        if (userDataMap == null) {
            userDataMap = mutableMapOf()
        }

        userDataMap!![key] = data

        return this
    }
}
