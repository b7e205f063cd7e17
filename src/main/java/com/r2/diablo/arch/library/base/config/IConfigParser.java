package com.r2.diablo.arch.library.base.config;

import com.alibaba.fastjson.JSONObject;

/**
 * A config type that reads itself from the config's JSON, instead of being mapped field by field.
 */
public interface IConfigParser<T> {

    T parse(JSONObject json);
}
