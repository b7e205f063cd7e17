/*
 * Creates threads named prefix-n at the given priority, with n counting from 1 for each factory.
 */
package thread

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * 创建线程的名称为 name-id
 *
 */
class NamedThreadFactory(private val namePrefix: String, private val priority: Int = Thread.NORM_PRIORITY) : ThreadFactory {
    private val threadCounter = AtomicInteger(0)
    override fun newThread(r: Runnable): Thread {
        val t = Thread(r)
        t.priority = priority
        // incrementAndGet keeps the numbers unique across concurrent callers.
        t.name = namePrefix + "-" + threadCounter.incrementAndGet()
        return t
    }
}
