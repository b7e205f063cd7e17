/*
 * Base for prefetch tasks typed by their info class: execute logs the info's type, timing and key,
 * then hands the work to the subclass's fetch.
 */
package prefetch.executor

import cn.brivovia.library.network.util.GenericHelper

import com.norrirel.elromex.executor.AbsPrefetchInfo

import prefetch.PrefetchLog

import java.util.HashMap

abstract class PrefetchTask<T : AbsPrefetchInfo> {
    private var infoClass: Class<T>? = null

    abstract fun getPrefetchType(): String

    fun execute(info: T, envParams: HashMap<String, Any>?) {
        PrefetchLog.logDebug("prefetch type:${info.prefetchType}, timing:${info.timing}, key:${getKey(info, envParams)}")
        fetch(info, envParams)
    }

    abstract fun fetch(info: T, envParams: HashMap<String, Any>?)
    open fun onStop() {}

    open fun getInfoClass(): Class<T> {
        if (infoClass == null) {
            // Resolved from the subclass's generic argument on first use and cached, so later
            // calls reuse it.
            infoClass = GenericHelper.getActualClass(this::class.java) as Class<T>
        }
        return infoClass!!
    }

    open fun getKey(info: T, envParams: HashMap<String, Any>?): String {
        // Default key joins the runtime class's simple name and the info's hash code, e.g.
        // Foo_12345.
        return "${this::class.java.simpleName}_${info.hashCode()}"
    }

    open fun getDelayMillis(): Long = 0L
}
