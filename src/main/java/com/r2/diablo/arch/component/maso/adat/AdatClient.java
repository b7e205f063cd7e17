/*
 * Encrypts outgoing data and decrypts incoming payloads with a caller-supplied AES key spec,
 * wrapping that AES key and IV with an RSA public key. init must run first: it sets the default
 * RSA key and restores any server key saved by an earlier run, and encrypt and decrypt throw
 * IllegalStateException until it has. activeKey prefers the server key over the default one.
 * Before decrypting, decrypt asks KeyRequester whether the payload demands a new RSA key. If it
 * does, the fetched key is stored through onKeyReceived, and decrypt throws RSAKeyTimeOutException
 * instead of returning data.
 */
package com.r2.diablo.arch.component.maso.adat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;

import params.InitParams;
import app.crypto2.AesKeyGenerator;
import payload.EncryptedPayload;
import spec.AesKeySpec;
import spec.RsaKeySpec;
import com.r2.diablo.arch.component.maso.adat.security.KeyPayloadEncryptor;
import com.r2.diablo.arch.component.maso.adat.security.PayloadDecryptor;
import com.r2.diablo.arch.component.maso.adat.security.util.Base64DecoderException;
import com.r2.diablo.arch.component.maso.adat.security.util.Base64Utils;

import java.security.spec.KeySpec;

/**
 * AdatClient can encrypt payload to post target or decrypt payload from
 * target.
 */
public class AdatClient {
    /**
     * Sentinel passed as the default when reading the stored version, so getting it back means no
     * server key was ever saved.
     */
    private static final int NO_VERSION = Integer.MIN_VALUE + 1;
    
    // 本地存储serverKey的key
    private static final String serverKeyValueKey = "6CD5629F95D2B9615720B9C66C4BC0E3";
    // 本地存储serverKey的version的key
    private static final String keyVersionKey = "412FCA664E1FA08AD808371004D6CAD4";
    
    private static final KeyPayloadEncryptor keyRequester = new KeyPayloadEncryptor();
    /**
     * Public and static so that KeyRequester can decrypt key-request responses with the same
     * instance.
     */
    public static final PayloadDecryptor payloadDecryptor = new PayloadDecryptor();
    
    private Context context;
    private String appKey;
    private KeyStorage keyStorage;
    private RsaKeySpec defaultKey = null;
    /**
     * Stays null until init restores a saved key or onKeyReceived receives one; while null,
     * defaultKey is used.
     */
    private RsaKeySpec serverKey = null;
    
    // 负责请求秘钥
    private KeyRequester requester = new KeyRequester();
    
    /**
     * 调用init之后设置defaultKey,允许加解密
     */
    private void ensureInitialized() {
        // Only defaultKey is checked, so a failed Base64 decode in init leaves the client unusable
        // even though appKey and keyStorage were already set.
        if (null == defaultKey) {
            throw new IllegalStateException("You must init me "
                                + "with a public key first, please .");
        }
    }
    
    /**
     * active key 用于此次加解密使用
     * 优先使用服务器获得的serverkey,如果未能从服务端获得或者serverkey为空，就使用default key
     */
    private RsaKeySpec activeKey() {
        return (null == serverKey) ? defaultKey : serverKey;
    }
    
    public static AesKeySpec defaultParams() {
        // Returns a new AES key spec on each call; callers pass it as the keySpec of encrypt and
        // decrypt and must reuse the same spec to read the reply.
        return new AesKeyGenerator().generateSecret();
    }
    
    /**
     * payload解密
     * 解密之前会进行密码版本校验，必要时向服务端申请key client请确保在调用之前已经调用过init接口
     */
    public byte[] decrypt(final byte[] encrypted, final KeySpec keySpec) throws Exception {
        ensureInitialized();
        // Any other spec type skips decryption and yields an empty array.
        if (keySpec instanceof AesKeySpec) {
            final EncryptedPayload payload = new EncryptedPayload(encrypted);
            // The request runs synchronously when the payload status is NEED_UPDATE_RSA_KEY; on
            // success the callback saves the new key before requestKey returns.
            boolean ret = requester.requestKey(appKey, payload, this, keySpec, new ValueCallback<Pair<Integer, String>>() {
                @Override
                public void onReceiveValue(Pair<Integer, String> value) {
                    AdatClient.this.onKeyReceived(value.first, value.second);
                }
            });
            // The throw happens whether or not a key was obtained, so the caller has to retry with
            // the newly active key.
            if (ret) {
                throw new RSAKeyTimeOutException();
            }
            return payloadDecryptor.decrypt2(payload, (AesKeySpec) keySpec);
        }
        return new byte[0];
    }
    
    /**
     * payload加密
     * 请确保调用之前已经初始化， init
     */
    public byte[] encrypt(byte[] data, KeySpec keySpec) throws Exception {
        ensureInitialized();
        if (keySpec instanceof AesKeySpec) {
            // The bundle is turned into its string form and then into bytes in the platform
            // default charset.
            return keyRequester.encrypt((AesKeySpec) keySpec, data, activeKey()).toString().getBytes();
        }
        return new byte[0];
    }

    /**
     * 设置默认公钥，并读取本地保存的服务端公钥
     */
    public void init(InitParams params) throws Base64DecoderException{
        Context ctx = params.getContext();
        appKey = params.getAppKey();
        // Storage is scoped by appKey, so each app key keeps its own saved server key.
        keyStorage = new KeyStorage(appKey);
        int version = params.getKeyVersion();
        String keyString = params.getServerKeyValue();
        // KeyRequester posts to this URL, so it must be set before any decrypt can trigger a key
        // request.
        requester.url = params.getUrl();

        context = ctx.getApplicationContext();
        // Throws Base64DecoderException on a malformed key string, leaving defaultKey null.
        defaultKey = new RsaKeySpec(version, Base64Utils.decode(keyString));

        version = keyStorage.getInt(context,keyVersionKey, NO_VERSION);
        if(NO_VERSION != version){
            String serverKey = keyStorage.getString(context, serverKeyValueKey,"");
            if(!TextUtils.isEmpty(serverKey)){
                // A saved server key is only restored when both its version and a non-empty value
                // were stored.
                this.serverKey = new RsaKeySpec(version, Base64Utils.decode(serverKey));
            }
        }
    }
    
    public void onKeyReceived(int version, String key) {
        try {
            // If decoding fails, the old serverKey and the stored values stay unchanged.
            serverKey = new RsaKeySpec(version, Base64Utils.decode(key));
            keyStorage.putInt(context, keyVersionKey, version);
            keyStorage.putString(context, serverKeyValueKey, key);
        } catch (Base64DecoderException e) {
            e.printStackTrace();
        }
    }
}
