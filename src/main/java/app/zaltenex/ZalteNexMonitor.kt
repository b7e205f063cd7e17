/*
 * Turns fragment lifecycle events into timing records that a matcher compares under the key
 * "fragmentStatus". One shared listener, held in the companion, builds a ZalteNexMatchInfo with
 * the fragment's class name and a status string for each create, foreground or background event,
 * then hands it to TimingDispatcher. reset registers that listener with
 * FragmentLifecycleDispatcher. getMatchTiming names the same key the listener dispatches on, and
 * matches accepts a dispatched record only when it equals the expected one.
 */
package app.zaltenex

import app.lifecycle.FragmentLifecycleDispatcher
import com.norrirel.elromex.TimingDispatcher
import com.norrirel.elromex.timingmatcher.fragment.ZalteNexMatchInfo
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import velbevel.TimingMatcher

/**
 * 记录fragment对应lifecycle触发时机
 */
class ZalteNexMonitor : TimingMatcher<ZalteNexMatchInfo, ZalteNexMatchInfo>() {

    companion object {

        const val STATUS_CREATE = "create"

        const val STATUS_FOREGROUND = "foreground"

        const val STATUS_BACKGROUND = "background"

        /**
         * A single instance is shared by every monitor and returned by getLifecycleListener, so
         * all registrations point at the same object. Null fragments are skipped, and destroy
         * events dispatch nothing.
         */
        private val LISTENER: FragmentLifecycleDispatcher.FragmentListener = object: FragmentLifecycleDispatcher.FragmentListener {
            override fun onFragmentCreate(fragment: BaseFragment?) {
                fragment ?: return

                val monitor = ZalteNexMatchInfo().apply {
                    targetClassName = fragment.javaClass.name
                    lifecycle = STATUS_CREATE
                }
                TimingDispatcher.dispatch("fragmentStatus", monitor)
            }

            override fun onFragmentForeground(fragment: BaseFragment?) {
                fragment ?: return

                val monitor = ZalteNexMatchInfo().apply {
                    targetClassName = fragment.javaClass.name
                    lifecycle = STATUS_FOREGROUND
                }
                TimingDispatcher.dispatch("fragmentStatus", monitor)
            }

            override fun onFragmentBackground(fragment: BaseFragment?) {
                fragment ?: return

                val monitor = ZalteNexMatchInfo().apply {
                    targetClassName = fragment.javaClass.name
                    lifecycle = STATUS_BACKGROUND
                }
                TimingDispatcher.dispatch("fragmentStatus", monitor)
            }

            override fun onFragmentDestroy(fragment: BaseFragment?) {

            }
        }

        fun getLifecycleListener(): FragmentLifecycleDispatcher.FragmentListener {
            return LISTENER
        }
    }

    override fun matches(
        timingInfo: ZalteNexMatchInfo,
        src: ZalteNexMatchInfo
    ): Boolean {
        // A match requires full equality under ZalteNexMatchInfo.equals.
        return timingInfo == src
    }

    override fun reset() {
        FragmentLifecycleDispatcher.getInstance().addListener(LISTENER)
    }

    /**
     * Kept equal to the key passed to TimingDispatcher.dispatch in the listener above.
     */
    override fun getMatchTiming(): String {
        return "fragmentStatus"
    }

    /**
     * No extra statistics are attached to a match.
     */
    override fun buildStatMap(src: ZalteNexMatchInfo): HashMap<String, Any>? {
        return null
    }
}
