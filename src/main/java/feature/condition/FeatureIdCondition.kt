package feature.condition

import app.feature.FeatureListManager
import app.prefetch.condition.PrefetchCondition
import com.norrirel.elromex.condition.ConditionInfo

/**
 * 功能是否存在：params 为 featureId，当前功能列表中有该功能时成立
 */
class FeatureIdCondition : PrefetchCondition() {

    override val conditionType: String
        get() = "featureId"

    override fun isSatisfied(conditionInfo: ConditionInfo?): Boolean {
        val featureId = conditionInfo?.params
        if (featureId.isNullOrEmpty()) {
            return false
        }
        return FeatureListManager.hasFeature(featureId)
    }
}
