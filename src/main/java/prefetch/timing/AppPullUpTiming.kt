/*
 * A router timing matcher for the timing named "appPullUp".
 */
package prefetch.timing

import com.norrirel.elromex.timingmatcher.router.RouterTimingMatcher

class AppPullUpTiming : RouterTimingMatcher() {
    override fun getMatchTiming(): String {
        return "appPullUp"
    }
}
