/*
 * Implements the JSON parser with Gson, building a new Gson through buildGson on every call so
 * subclasses can supply a configured instance.
 */
package com.r2.diablo.oneprivacy.config

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

open class RulesGsonParser : JsonParser {

    open fun buildGson(): Gson {
        return Gson()
    }

    override fun <T> parseObject(text: String?, clazz: Class<T>): T {
        return buildGson().fromJson(text, clazz)
    }

    override fun toJSONString(any: Any?): String {
        return buildGson().toJson(any)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> parseArray(text: String?, clazz: Class<T>): List<T> {
        // Builds a List<clazz> type so Gson creates elements of the rule class instead of generic
        // maps.
        val listTypeToken: TypeToken<List<T>> = TypeToken.getParameterized(List::class.java, clazz) as TypeToken<List<T>>
        val type: Type = listTypeToken.type
        return buildGson().fromJson(text, type)
    }
}
