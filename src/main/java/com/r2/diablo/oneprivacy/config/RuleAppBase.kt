/*
 * Supplies the default executor and parser; each property read builds a fresh instance.
 */
package com.r2.diablo.oneprivacy.config

open class RuleAppBase : AppBase {
    open override val executor: Executor
        get() = RuleTaskExecutor()

    open override val jsonParser: JsonParser
        get() = RulesJsonParser()
}
