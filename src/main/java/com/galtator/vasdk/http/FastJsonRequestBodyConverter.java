/*
 * Turns any Retrofit request object into a JSON request body with fastjson, using whatever
 * serialize config and features were supplied when the converter was built.
 */
package com.galtator.vasdk.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/**
 * Custom Retrofit Converter based on FastJson
 */
public final class FastJsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private SerializeConfig serializeConfig;
    private SerializerFeature[] serializerFeatures;

    public FastJsonRequestBodyConverter(SerializeConfig mSerializeConfig, SerializerFeature... features) {
        this.serializeConfig = mSerializeConfig;
        this.serializerFeatures = features;
    }

    @Override
    public RequestBody convert(T object) throws IOException {
        // Picks the toJSONBytes overload by which options are present. Building the converter with
        // no features passes an empty array, not null, so the features branch still runs with
        // nothing set. Only a null array reaches the plainer overloads.
        byte[] content;
        if (this.serializeConfig != null) {
            if (this.serializerFeatures != null) {
                content = JSON.toJSONBytes(object, this.serializeConfig,
                        this.serializerFeatures);
            } else {
                content = JSON.toJSONBytes(object, this.serializeConfig);
            }
        } else {
            if (this.serializerFeatures != null) {
                content = JSON.toJSONBytes(object, this.serializerFeatures);
            } else {
                content = JSON.toJSONBytes(object);
            }
        }
        // Every body gets the same fixed UTF-8 JSON media type, whatever object was serialized.
        return RequestBody.create(MEDIA_TYPE, content);
    }
}
