package com.r2.diablo.arch.component.maso.adat.security;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加密后的请求体：RSA 加密的 AES key 与 iv（Base64）、公钥版本及 AES 加密的内容（Base64），
 * toString 为发送的 JSON 文本
 */
public class EncryptedKeyBundle {

    public final String secKey;
    public final int version;
    public final String data;
    public final String secIv;

    public EncryptedKeyBundle(String secKey, int version, String data, String secIv) {
        this.secKey = secKey;
        this.version = version;
        this.data = data;
        this.secIv = secIv;
    }

    @Override
    public String toString() {
        try {
            JSONObject object = new JSONObject();
            object.put("key", secKey);
            object.put("version", version);
            object.put("data", data);
            object.put("iv", secIv);
            return object.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
