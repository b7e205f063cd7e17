/*
 * Tracks objects through weak references and reports those still reachable after repeated forced
 * garbage collections. watch() stores a KeyedWeakReference under a random UUID and hands checkLeak
 * to the executor. Each check forces a GC, drops references the queue reports as collected, then
 * either counts another survival and reschedules, or stamps the leak time and notifies listeners.
 * All public methods and checkLeak synchronize on this instance, guarding the shared map and
 * listener set; forceGc's 100 ms sleep therefore holds the lock.
 */
package app.leak.watch

import android.os.SystemClock
import log.Logger2 as LeakLogger
import java.lang.ref.ReferenceQueue
import java.util.UUID
import java.util.concurrent.Executor

class ObjectLeakWatcher(
        private val checkRetainedExecutor: Executor,
) : ObjectWatcher {

    companion object {
        private val TAG = "ObjectLeakWatcher"
        const val DEFAULT_TIMES_OF_CHECK_LEAK = 6
    }

    /**
     * 监听泄漏对象的listeners
     */
    private val leakListeners = LinkedHashSet<LeakListener>()

    /**
     * 需要监听的对象
     */
    private val watchedObjects = LinkedHashMap<String, KeyedWeakReference>()
    private val referenceQueue = ReferenceQueue<Any>()

    private var enabled = true

    /**
     * With the default 6, the 5th surviving check adds an extra GC, and an object still alive at
     * the 6th check is reported.
     */
    var checkLeakTimes = DEFAULT_TIMES_OF_CHECK_LEAK

    var isEnabled: Boolean
        get() = enabled
        set(enabled) {
            this.enabled = enabled
        }

    /**
     * 检查内存泄漏
     * 即使内存泄漏，gc也无法回收
     */
    @Synchronized
    private fun checkLeak(key: String) {
        LeakLogger.log(TAG, "checking leak, key = $key")

        // 对于普通弱引用能够回收的对象，先在watchedObjects里清空
        forceGc()
        // Runs after forceGc so that references the collection cleared and enqueued are removed
        // before the lookup.
        removeStaleReferences()

        val keyedWeakReference = watchedObjects[key]
        // The entry is null when its object was collected and removed above, or after
        // clearWatchedObjects; either way checking for this key stops.
        if (keyedWeakReference != null) {
            val referenceObj = keyedWeakReference.get()
            // 弱引用对象回收了，不用做任何事
            if (referenceObj != null) {
                // 对象没有回收
                keyedWeakReference.checkCount++
                LeakLogger.log(TAG, "checking leak, key = $key, times = ${keyedWeakReference.checkCount}")
                if (keyedWeakReference.checkCount >= checkLeakTimes) {
                    // 对象在经历了多轮(默认为6)检查后, 判定为对象已泄漏
                    keyedWeakReference.leakUptimeMillis = SystemClock.uptimeMillis()
                    LeakLogger.log(TAG, "onLeak, key = $key, leakUptimeMillis = ${keyedWeakReference.leakUptimeMillis}")
                    // Each listener gets the leaked object's class, not the object. No further
                    // check is scheduled for this key, so its count stops here.
                    leakListeners.forEach { listener ->
                        listener.onLeak(referenceObj.javaClass)
                    }
                    // 泄漏的对象不从watchedObjects里清除
                } else {
                    // 在判定泄漏前的最后一轮额外进行gc
                    if (keyedWeakReference.checkCount >= (checkLeakTimes - 1)) {
                        Runtime.getRuntime().gc()
                    }
                    // 继续下一轮检查
                    checkRetainedExecutor.execute {
                        // Going back through the executor releases the lock between rounds; any
                        // delay between rounds comes from the executor.
                        checkLeak(key)
                    }
                }
            }
        }
        LeakLogger.log(TAG, "check leak finish, key = $key")
    }

    /**
     * 从watchedObjects里移除普通弱引被执行 gc 回收的对象
     */
    private fun removeStaleReferences() {
        do {
            // Drains the whole queue: poll returns null once it is empty, which ends the loop.
            // Each collected reference's key is removed from the map.
            val ref = this.referenceQueue.poll() as KeyedWeakReference?
            if (ref != null) {
                watchedObjects.remove(ref.key)
            }
        } while (ref != null)
    }

    private fun forceGc() {
        LeakLogger.log(TAG, "triggering gc...")
        Runtime.getRuntime().gc()
        try {
            // The pause gives the collector time to clear and enqueue weak references before
            // finalization runs.
            Thread.sleep(100)
        } catch (e: InterruptedException) {
        }
        Runtime.getRuntime().runFinalization()
        LeakLogger.log(TAG, "gc was triggered.")
    }

    @Synchronized
    override fun watch(watchedObject: Any, description: String) {
        // When disabled, nothing is stored or scheduled; checks already queued still run.
        if (!enabled) return

        // Purges collected entries first so that the map does not keep dead references.
        removeStaleReferences()
        // 将要监听的对象放到watchedObjects里
        val key = UUID.randomUUID().toString()
        val reference = KeyedWeakReference(watchedObject, key, description,
                SystemClock.uptimeMillis(), referenceQueue)

        // A Class object is logged by its own name; any other object is logged as "instance of"
        // its class.
        val className = if (watchedObject is Class<*>) watchedObject.toString() else "instance of ${watchedObject.javaClass.name}"
        LeakLogger.log(TAG, "Watching ${className}${(if (description.isNotEmpty()) " ($description)" else "")} with key $key")

        watchedObjects[key] = reference

        // The first check runs on the executor, so watch returns without waiting for any GC.
        checkRetainedExecutor.execute {
            checkLeak(key)
        }
    }

    @Synchronized
    fun addLeakListener(listener: LeakListener) {
        leakListeners.add(listener)
    }

    @Synchronized
    fun clearWatchedObjects() {
        for (reference in watchedObjects.values) {
            // Clearing resets each leak stamp. Checks still pending for these keys then find no
            // entry and stop.
            reference.clear()
        }
        watchedObjects.clear()
    }

    @Synchronized
    fun hasLeakedObject(): Boolean {
        removeStaleReferences()
        // True when any remaining entry has a leak stamp; the isEmpty test only short-circuits.
        return !watchedObjects.isEmpty() && watchedObjects.entries.any { it.value.leakUptimeMillis != -1L }
    }

    @Synchronized
    fun hasWatchedObjects(): Boolean {
        removeStaleReferences()
        return !watchedObjects.isEmpty()
    }

    @Synchronized
    fun getLeakedObjectCount(): Int {
        removeStaleReferences()
        return if (watchedObjects.isEmpty()) 0 else watchedObjects.entries.count { it.value.leakUptimeMillis != -1L }
    }

    @Synchronized
    fun getLeakedObjects(): List<Any> {
        removeStaleReferences()
        // Returns strong references to the leaked objects. Entries whose referent has already
        // become null are dropped by mapNotNull.
        return watchedObjects.values.mapNotNull {
            if (it.leakUptimeMillis != -1L) {
                it.get()
            } else {
                null
            }
        }
    }

    @Synchronized
    fun removeLeakListener(listener: LeakListener) {
        leakListeners.remove(listener)
    }
}
