/*
 * Supplies the body converters: one encoder for every request type and one decoder per response
 * type. The decoder reads the whole body and tries WsgCrypto decryption with the app key held in
 * MagaManager.INSTANCE. If that yields nothing it keeps the raw bytes, then reads them as UTF-8
 * and builds a SecurityResponse or parses JSON into the target type. The encoder writes the value
 * as fastjson JSON and encrypts it with the same app key only when TestSwitch is active. It always
 * labels the body as UTF-8 JSON.
 */
package com.r2.diablo.arch.component.maso.core.adapter;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.r2.diablo.arch.component.maso.core.base.MagaManager;
import com.r2.diablo.arch.component.maso.core.base.model.SecurityResponse;
import com.r2.diablo.arch.component.maso.core.http.RequestBody;
import com.r2.diablo.arch.component.maso.core.http.ResponseBody;
import com.r2.diablo.arch.component.maso.core.retrofit.Converter;
import com.r2.diablo.arch.component.maso.core.retrofit.Retrofit;

import gateway.host.TestSwitch;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import log.Logger2;

import okhttp3.MediaType;

import com.r2.diablo.arch.component.maso.core.security.WsgCrypto;

public class NGConverterFactory extends Converter.Factory {

    /**
     * Ignores the type and annotations, so every request parameter body goes through the same JSON
     * encoder.
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new NGEncode<>();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                      Retrofit retrofit) {
        // The target type is kept so the decoder can pick between SecurityResponse and JSON
        // parsing.
        return new NGDecode<>(type);
    }

    public class NGDecode<T>  implements Converter<ResponseBody, T> {

        private Type type;

        public NGDecode(Type type){
            this.type = type;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            Logger2.log("NGDecode","convert");
            if(value == null){
                return null;
            }

            Logger2.log("NGDecode","value.bytes()");
            // Reads the whole body into memory; decryption needs the complete byte array.
            byte[] res = value.bytes();
            if(null == res){
                return null;
            }

            Logger2.log("NGDecode","解密 with AppKey");

            byte[] decrypt = WsgCrypto.decrypt(res,MagaManager.INSTANCE.appkey);

            // A null or empty decrypt result is treated as plain text, not as an error.
            if(decrypt == null || decrypt.length == 0){
                Logger2.log("NGDecode"," plain text,无线解密失败");
            }else {
                Logger2.log("NGDecode","无线解密成功");
                Logger2.log("NGDecode","WSG");
            }

            Logger2.log("NGDecode","反序列化");
            // 解密失败时按明文处理
            String resString = new String(decrypt != null && decrypt.length > 0 ? decrypt : res,"UTF-8");
            T toReturn = null;
            try {
                // Matches by class name and only for a plain Class; a parameterized type always
                // goes to JSON parsing.
                if(type instanceof Class && ((Class)(type)).getName().equals(SecurityResponse.class.getName())){
                    Logger2.log("NGDecode","SecurityResponse:"+ resString);
                    toReturn = (T) new SecurityResponse(resString);
                }else {
                    Logger2.log("NGDecode","Response:"+ resString);
                    toReturn = (T) JSON.parseObject(resString,type);
                }
            }catch (Exception e){
                Logger2.log("NGDecode","内容无法解析为JSON");
                e.printStackTrace();
                toReturn = null;
            }
            return toReturn;
        }

    }

    public class NGEncode<T> implements Converter<T, RequestBody> {

        @Override
        public RequestBody convert(T value) throws IOException {
            String json = JSON.toJSONString(value);

            Logger2.log("NGDecode Request",json);
            if(json == null){
                return null;
            }

            final byte[] toEncode = json.getBytes("UTF-8");
            byte[] encoded = toEncode;

            // Without the active switch, the JSON bytes are sent unencrypted.
            if(TestSwitch.getInstance().isActive()){
                //加密
                encoded = WsgCrypto.encrypt(toEncode, MagaManager.INSTANCE.appkey);

                // A failed encryption returns a null body rather than sending the plain JSON.
                if(encoded == null){
                    Logger2.log("NGDecode","WirelessGuard加密失败");
                    return null;
                }else {
                    Logger2.log("NGDecode","WirelessGuard加密成功");
                    Logger2.log("NGDecode","加密 Base64:"+ Base64.encodeToString(encoded,0));
                }
            }

            // The same JSON media type is used whether or not the bytes were encrypted.
            final MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
            return RequestBody.create(mediaType, encoded);
        }
    }
}
