package app.prefetch.condition

import com.norrirel.elromex.condition.ConditionInfo

/**
 * 资源预加载条件
 */
abstract class PrefetchCondition {

    /**
     * 获取条件类型
     */
    abstract val conditionType: String

    /**
     * 条件是否满足
     * @param conditionInfo 括条件具体信息
     */
    abstract fun isSatisfied(conditionInfo: ConditionInfo?): Boolean
}
