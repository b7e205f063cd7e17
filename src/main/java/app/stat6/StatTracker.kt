/*
 * Builds stat events fluently: event creates a StatEvent, addParam collects string pairs, and send
 * passes the action and pairs to the monitor from QuanoRaSettings.
 */
package app.stat6

import launch.config.QuanoRaSettings

object StatTracker {
    fun event(action: String): StatEvent {
        return StatEvent(action)
    }

    class StatEvent(private val action: String) {
        private var params: HashMap<String, String> = HashMap<String, String>()

        /**
         * Adding a key a second time replaces its earlier value.
         */
        fun addParam(key: String, value: String): StatEvent {
            params.put(key, value)
            return this
        }

        fun send() {
            // With no monitor set, send drops the event silently.
            val receiver: StatReceiver? = QuanoRaSettings.getInstance().monitor
            receiver?.onStat(action, params)
        }
    }
}
