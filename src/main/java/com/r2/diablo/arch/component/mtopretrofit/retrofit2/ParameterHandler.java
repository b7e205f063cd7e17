package com.r2.diablo.arch.component.mtopretrofit.retrofit2;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import app.mtop.params.PublicParams;
import mtop.request.MtopServiceMethod;

/**
 * Puts one argument of a service method call into the request: as its data, or into its headers
 * or queries. A null argument adds nothing.
 */
public abstract class ParameterHandler<T> {

    public abstract void apply(MtopServiceMethod builder, T value);

    private static HashMap<String, String> toStringMap(Map<?, ?> map) {
        HashMap<String, String> result = new HashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                result.put(entry.getKey().toString(), entry.getValue().toString());
            }
        }
        return result;
    }

    /** A data object: its fields as the JSON data. */
    public static final class IMTOPDataObject<T> extends ParameterHandler<T> {
        @Override
        public void apply(MtopServiceMethod builder, T value) {
            if (value != null) {
                builder.setData(JSON.toJSONString(value));
            }
        }
    }

    /** A JSON string as it is, or a map as its JSON. */
    public static final class Data<T> extends ParameterHandler<T> {
        @Override
        public void apply(MtopServiceMethod builder, T value) {
            if (value instanceof String) {
                builder.setData((String) value);
            } else if (value != null) {
                builder.setData(JSON.toJSONString(value));
            }
        }
    }

    /** Public params: the JSON they build, with the global and factory params. */
    public static final class Body<T> extends ParameterHandler<T> {
        @Override
        public void apply(MtopServiceMethod builder, T value) {
            if (value != null) {
                builder.setData(((PublicParams) value).buildParams());
            }
        }
    }

    public static final class Headers<T> extends ParameterHandler<T> {
        @Override
        public void apply(MtopServiceMethod builder, T value) {
            if (value != null) {
                builder.setHeaders(toStringMap((Map<?, ?>) value));
            }
        }
    }

    public static final class Querys<T> extends ParameterHandler<T> {
        @Override
        public void apply(MtopServiceMethod builder, T value) {
            if (value != null) {
                builder.setQueries(toStringMap((Map<?, ?>) value));
            }
        }
    }
}
