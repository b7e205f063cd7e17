package debug

import common.AssertUtil

/**
 * The pull-up login page's checks of what cannot happen (see AssertUtil).
 */
object DebugChecks {

    @JvmStatic
    fun requireCondition(condition: Boolean, message: String) {
        AssertUtil.assertTrue(condition, message)
    }

    /** A login type the page has no text for. */
    @JvmStatic
    fun reportUnknownType() {
        AssertUtil.assertTrue(false, "unknown login type")
    }
}
