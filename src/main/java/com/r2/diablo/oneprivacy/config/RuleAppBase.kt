package com.r2.diablo.oneprivacy.config

/**
 * Each read of executor or jsonParser builds a fresh instance, so none is shared between reads.
 */
class RuleAppBase : AppBase {
    override val executor: Executor
        get() = RuleTaskExecutor()

    override val jsonParser: JsonParser
        get() = RulesJsonParser()
}
