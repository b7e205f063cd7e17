package com.r2.diablo.sdk.passport.account_container

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import java.lang.ref.WeakReference

/**
 * 当前的账号容器页面：onCreate 时 attach，onDestroy 时 detach；前后台切换转给页面里的容器。
 */
class PassportAccountContext private constructor() {

    private var activityRef: WeakReference<PassportAccountActivity>? = null

    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_START -> activityRef?.get()?.onContainerForeground()
            Lifecycle.Event.ON_STOP -> activityRef?.get()?.onContainerBackground()
            else -> Unit
        }
    }

    fun attach(activity: PassportAccountActivity) {
        activityRef = WeakReference(activity)
        activity.lifecycle.addObserver(lifecycleObserver)
    }

    fun detach() {
        activityRef = null
    }

    fun getLifecycleObserver(): LifecycleObserver = lifecycleObserver

    companion object {
        private val instance = PassportAccountContext()

        @JvmStatic
        fun get(): PassportAccountContext = instance
    }
}
