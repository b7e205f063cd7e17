/*
 * Sink that StatTracker events reach as an action plus string parameters.
 */
package app.stat6

interface StatReceiver {
    fun onStat(action: String, statMap: Map<String, String>)
}
