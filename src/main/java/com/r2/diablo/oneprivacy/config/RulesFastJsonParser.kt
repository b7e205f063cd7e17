/*
 * Implements the JSON parser as a thin pass-through to fastjson's static JSON methods;
 * RulesJsonParser picks it when Gson is absent from the classpath.
 */
package com.r2.diablo.oneprivacy.config

import com.alibaba.fastjson.JSON

class RulesFastJsonParser : JsonParser {

    override fun <T> parseObject(text: String?, clazz: Class<T>): T {
        return JSON.parseObject(text, clazz);
    }

    override fun toJSONString(any: Any?): String {
        return JSON.toJSONString(any)
    }

    override fun <T> parseArray(text: String?, clazz: Class<T>): List<T> {
        return JSON.parseArray(text, clazz)
    }
}
