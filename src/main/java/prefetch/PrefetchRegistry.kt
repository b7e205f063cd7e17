package prefetch

import app.prefetch.condition.PrefetchCondition
import prefetch.executor.PrefetchTask
import velbevel.TimingMatcher
import java.util.ArrayList

/**
 * 预取任务、触发规则与触发条件的集合
 */
open class PrefetchRegistry {
    /**
     * 预取任务
     */
    open val tasks = ArrayList<PrefetchTask<out Any>>()

    /**
     * 预取触发规则
     */
    open val rules = ArrayList<TimingMatcher<out Any, *>>()

    /**
     * 预取触发条件
     */
    open val triggers = ArrayList<PrefetchCondition>()

}
