/*
 * Holds the settings for one kind of rule: the rule and config classes, the default and asset rule
 * text, and where remote config keeps its rules and config.
 */
package app.context

import com.r2.diablo.oneprivacy.config.AppBase
import com.r2.diablo.oneprivacy.config.Config
import com.r2.diablo.oneprivacy.config.Executor
import com.r2.diablo.oneprivacy.config.JsonParser
import com.r2.diablo.oneprivacy.config.RuleAppBase
import com.r2.diablo.oneprivacy.config.RuleItem

data class RuleConfig<T : RuleItem, C : Config>(
    val ruleItemClass: Class<T>,//规则数据类类型
    val configClass: Class<C>,//配置数据类类型
    var defaultRules: String,//默认规则
    val assetsRulesFile: String,//规则文件
    var defaultConfig: String,//默认配置
    val remoteConfigNamespace: String,//remoteConfig namespace
    val remoteRulesKey: String,//remoteConfig中规则文件的key
    val remoteConfigKey: String = "",//remoteConfig中配置的key
    val appBase: AppBase = RuleAppBase() //基类，提供线程池与JSON解析
) {

    /**
     * Read from appBase once at construction; as body properties they are left out of the data
     * class's equals, hashCode, toString and copy.
     */
    val executor: Executor = appBase.executor
    val jsonParser: JsonParser = appBase.jsonParser
}
