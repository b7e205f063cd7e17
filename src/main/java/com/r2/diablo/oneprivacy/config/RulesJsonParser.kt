/*
 * Wraps another JSON parser and forwards every call to it, choosing Gson or fastjson at
 * construction when none is given.
 */
package com.r2.diablo.oneprivacy.config

class RulesJsonParser : JsonParser {
    val parser: JsonParser

    constructor() {
        // Prefer Gson when it is on the classpath, else fall back to fastjson.
        parser = try {
            Class.forName("com.google.gson.Gson")
            RulesGsonParser()
        } catch (e: ClassNotFoundException) {
            RulesFastJsonParser()
        }
    }

    /**
     * Uses the given parser as is, skipping the classpath check.
     */
    constructor(parser: JsonParser) {
        this.parser = parser
    }

    override fun <T> parseObject(text: String?, clazz: Class<T>): T {
        return parser.parseObject(text, clazz)
    }

    override fun toJSONString(any: Any?): String {
        return parser.toJSONString(any)
    }

    override fun <T> parseArray(text: String?, clazz: Class<T>): List<T> {
        return parser.parseArray(text, clazz)
    }

}
