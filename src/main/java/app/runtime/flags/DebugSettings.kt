/*
 * Holds process-wide mutable debug state: an on switch, an optional current value, and a preset
 * tag set.
 */
package app.runtime.flags

import java.util.concurrent.CopyOnWriteArraySet

@Suppress("MemberVisibilityCanBePrivate")
object DebugSettings {

    /**
     * 开关，默认为true
     */
    var enabled = true

    /**
     * 当前设置的值，默认为空
     */
    var currentValue: String? = null

    /**
     * 预置的标签集合
     */
    val tags = CopyOnWriteArraySet<String>().apply {
        add("inner")
        add("outer")
        add("vCode")
    }


}
