package com.r2.diablo.oneprivacy.config

/**
 * Parsing contract for rule data; implementations may throw on malformed text, and callers here
 * catch around parseArray.
 */
interface JsonParser {

    /**
     * parse
     *
     * @param text  the string to parse.
     * @param clazz the target object type.
     * @return the target parse object.
     */
    fun <T> parseObject(text: String?, clazz: Class<T>): T

    /**
     * to json string
     *
     * @param any the source.
     * @return the json.
     */
    fun toJSONString(any: Any?): String

    /**
     * parse array
     *
     * @param text  rule json array.
     * @param clazz rule class.
     * @return rule list.
     */
    fun <T> parseArray(text: String?, clazz: Class<T>): List<T>
}
