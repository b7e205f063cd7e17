/*
 * A weak reference tagged with a key, a description and a watch start time. It is registered with
 * a queue so the watcher learns when its object is collected.
 */
package app.leak.watch

import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference

/**
 * [key]: 对每个对象生成的UUID
 * [description]: 对该对象的描述
 * [watchUptimeMillis]: 开始watch该对象的时刻
 */
class KeyedWeakReference(referent: Any,
                         val key: String,
                         val description: String,
                         val watchUptimeMillis: Long,
                         referenceQueue: ReferenceQueue<Any>)
    : WeakReference<Any>(referent, referenceQueue) {

    /**
     * -1 means the object has not been judged leaked. Any other value is the uptime at which it
     * was.
     */
    @Volatile
    var leakUptimeMillis: Long = -1

    var checkCount: Int = 0

    /**
     * Also resets the leak stamp, so a cleared reference no longer counts as leaked.
     */
    override fun clear() {
        super.clear()
        leakUptimeMillis = -1
    }

    companion object {
        @Volatile
        @JvmStatic
        var sharedCounter = 0L
    }
}
