package com.r2.diablo.arch.component.maso.core.base.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * Body of a maso gateway call: the request id and the business data. It is serialized to JSON as
 * {"id":..., "data":{...}} by the request converter; paging calls move the page inside data.
 *
 * @param <T> type of the business data
 */
public class NGRequest<T> {
    @JSONField(name = "id")
    public long id = System.currentTimeMillis();

    @JSONField(name = "data")
    public T data;

    /**
     * The JSON of the data, without the id, so that two requests for the same data give the same
     * text (the answer cache keys on it).
     */
    @Override
    public String toString() {
        return data == null ? "" : JSON.toJSONString(data);
    }
}
