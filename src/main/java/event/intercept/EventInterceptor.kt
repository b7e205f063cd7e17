/*
 * Contract deciding, from an event type and its bundle, whether to block the event.
 */
package event.intercept

import android.os.Bundle

interface EventInterceptor {

    /**
     * 截断事件
     */
    fun intercept(eventType: Int, bundle: Bundle): Boolean
}
