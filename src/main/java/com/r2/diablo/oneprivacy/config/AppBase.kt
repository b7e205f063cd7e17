/*
 * Pairs the task executor and JSON parser that rule handling depends on.
 */
package com.r2.diablo.oneprivacy.config

interface AppBase {
    val executor: Executor

    val jsonParser: JsonParser
}
