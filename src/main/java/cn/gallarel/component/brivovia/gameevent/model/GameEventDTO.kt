/*
 * Holds one game event's fields, every one nullable and null by default, with its threads as a
 * mutable list of nested EventThread entries; @Keep keeps both classes from being stripped.
 */
package cn.gallarel.component.brivovia.gameevent.model

import androidx.annotation.Keep

@Keep
class GameEventDTO {
    var positionType: Int? = null
    var eventType: Int? = null
    var eventName: String? = null
    var eventThreads: MutableList<EventThread>? = null
    var eventTime: Long? = null
    var displayTime: String? = null
    var banner: String? = null
    var header: String? = null
    var description: String? = null
    var summary: String? = null

    @Keep
    class EventThread {
        var summary: String? = null
        var threadId: Long? = null
        var action: String? = null
    }
}
