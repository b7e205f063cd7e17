/*
 * Fetches a replacement RSA public key when a decrypted payload carries status
 * NEED_UPDATE_RSA_KEY. It builds public request parameters and encrypts them with
 * AdatClient.encrypt, which uses the active RSA key and the caller's AES spec. It then makes a
 * blocking POST through NetRequestManager to url, decrypts the reply with the same AES spec and
 * parses data.securityKey as "version|key" into the callback. Failures are printed and swallowed,
 * and any status other than NEED_UPDATE_RSA_KEY does nothing and returns false.
 */
package com.r2.diablo.arch.component.maso.adat;

import android.util.Pair;
import android.webkit.ValueCallback;

import payload.EncryptedPayload;
import spec.AesKeySpec;
import com.alibaba.fastjson.JSON;
import com.r2.diablo.arch.component.maso.AdatPublicParams;
import com.r2.diablo.arch.component.maso.NetRequestManager;
import com.r2.diablo.arch.component.maso.core.base.MagaManager;
import com.r2.diablo.arch.component.maso.core.network.net.Request;
import com.r2.diablo.arch.component.maso.core.network.net.Response;

import java.io.UnsupportedEncodingException;
import java.security.spec.KeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * KeyRequester requests a new server RSA key by requestKey.
 */
public class KeyRequester {

    /**
     * Of these status codes, only NEED_UPDATE_RSA_KEY is compared in the shown code.
     */
    public final static int SUCCESS = 1;
    public static final int NEED_UPDATE_RSA_KEY = 2;
    public static final int CANNOT_DECRYPT_BY_SERVER = -1;

    /**
     * Must be set, as AdatClient.init does, before requestKey builds a request.
     */
    public String url= null;

    public final static String generateRequestId() {
        // Current milliseconds shifted left by 10 bits, with a random 0 to 1023 in the low bits;
        // for example, millis 1000 and random 5 give 1024000 | 5 = 1024005.
        return "" + (System.currentTimeMillis() << 10 | (long) (new Random().nextInt(1024) & 1023));
    }
    
    /**
     * status为NEED_UPDATE_RSA_KEY时向服务端请求新的RSA公钥
     * @return true need to request new update key
     * @throws Exception
     */
    public boolean requestKey(String appKey, final EncryptedPayload encrypted,
            final AdatClient client, final KeySpec keySpec,
            final ValueCallback<Pair<Integer, String>> callback) throws Exception {
        final boolean needUpdate = encrypted.status == KeyRequester.NEED_UPDATE_RSA_KEY;
        if (needUpdate) {
            JSON params = null;
            Map<String,Object> publicParams = new HashMap<>();
            
            try {
                publicParams.put("id", generateRequestId());
                publicParams.put("df", "adat");
                publicParams.put("cver", "1.0.0");
                publicParams.put("os", "android");

                // If building fails, params stays null and the request is sent without a body.
                params = AdatPublicParams.buildParams(appKey, publicParams);
            }catch (Exception e){
                e.printStackTrace();
            }
            // 如果MagaSdk已经初始化，加上MagaSdk的公参
            try{
                // The client field is added only when both Maga configs exist, and any exception
                // from these lookups is ignored.
                if (MagaManager.INSTANCE.getMagaConfig()!=null && MagaManager.INSTANCE.getInitConfig() != null) {
                    publicParams.put("client", MagaManager.INSTANCE.getMgClientEx());
                }
            } catch(Exception e){

            }

            // A POST with 10-second connect and read timeouts and a JSON content type.
            Request.Builder builder = new Request.Builder().url(url).connectTimeout(10000)
                    .readTimeout(10000).method("post").addHeader("Charset", "UTF-8")
                    .addHeader("Content-Type", "application/json; charset=utf-8");

            if(params!=null){
                String data = params.toString();
                try {
                    // The body is encrypted with the same keySpec that later decrypts the
                    // response, so the server must answer with that AES key.
                    builder.body(client.encrypt(data.getBytes("utf-8"), keySpec));
                } catch (UnsupportedEncodingException e) {

                }
            }
            // 构建请求
            Request request  = builder.build();

            try {
                Response response = NetRequestManager.INSTANCE.execute(request);
                if (response != null && response.isSuccessful()) {
                    try {
                        EncryptedPayload encryptedPayload = new EncryptedPayload(response.bytes());

                        // The cast relies on keySpec being an AesKeySpec, which AdatClient.decrypt
                        // checks before calling.
                        byte[] responseBytes = AdatClient.payloadDecryptor.decrypt2(encryptedPayload, (AesKeySpec) keySpec);

                        String responseStr = new String(responseBytes, "utf-8");

                        JSONObject resultObject = new JSONObject(responseStr);

                        // A missing data object makes optJSONObject return null, and the resulting
                        // NullPointerException is caught below.
                        String resultData = resultObject.optJSONObject("data").optString("securityKey",
                                "");

                        int state;
                        String key;
                        // For example, "3|abc" gives state 3 and key "abc"; a value with no "|" or
                        // a non-numeric first part throws, is caught, and leaves the callback
                        // uncalled.
                        String[] values = resultData.split("\\|");
                        state = Integer.parseInt(values[0]);
                        key = values[1];
                        // AdatClient treats state as the key version and key as the Base64 public
                        // key.
                        callback.onReceiveValue(new Pair<>(state, key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns true even when the request or parsing failed, because an update was needed
            // either way.
            return true;
        }

        return false;
    }

}
