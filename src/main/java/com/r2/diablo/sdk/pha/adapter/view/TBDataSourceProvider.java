/*
 * Answers value requests by module, and by module plus property. The "ttid" and "utdid" modules
 * come from the global config and the app options. Module/property pairs are first looked up in
 * per-key maps of security factors and otherwise go to the superclass. The constructor builds
 * those maps once from the provider array. It passes each "securityguard" entry's params through
 * h_2 with this provider, coerces the values to the types the security component expects, adds a
 * use-wua default and the app key, and stores the getSecurityFactors result under the entry's key,
 * which later serves as the module name.
 */
package com.r2.diablo.sdk.pha.adapter.view;

import android.net.Uri;
import android.taobao.windvane.config.GlobalConfig;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.middletier.IUnifiedSecurityComponent;
import com.r2.diablo.base.DiablobaseApp;
import com.taobao.pha.core.f_2;
import com.taobao.pha.core.utils.b_2;
import com.taobao.pha.core.utils.d_2;
import com.taobao.pha.core.utils.h_2;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.util.HashMap;
import java.util.Map;

public class TBDataSourceProvider extends b_2 {

    private static final String TAG = "TBDataSourceProvider";
    private static final String TTID = "ttid";
    private static final String UTDID = "utdid";
    private static final String KEY_BIZID = "bizId";
    private static final String KEY_ENV = "env";
    private static final String KEY_AUTH_CODE = "authCode";
    private static final String KEY_USE_WUA = "useWua";
    private static final String KEY_APPKEY = "appkey";
    private static final String KEY_EXTEND_PARAS = "extendParas";

    /**
     * Null when the provider array is null or empty; empty when no component could be obtained. A
     * repeated key keeps the last successful result.
     */
    private Map<String, Map<String, String>> mSecurityValues;

    public TBDataSourceProvider(@NonNull Uri uri,
                                @NonNull JSONObject queryParams,
                                @Nullable JSONArray provider) {
        super(uri, queryParams);
        if (provider != null && provider.size() > 0) {
            initSecurityMaps(provider);
        }
    }

    private void initSecurityMaps(JSONArray provider) {
        mSecurityValues = new HashMap<>(provider.size());
        long start = System.currentTimeMillis();
        IUnifiedSecurityComponent mSecurityComp = null;
        // If getInterface succeeds but init throws, mSecurityComp is already set, so the entries
        // below are still processed with it.
        try {
            mSecurityComp = SecurityGuardManager.getInstance(f_2.c()).
                    getInterface(IUnifiedSecurityComponent.class);
            Map<String, Object> configs = new HashMap<>();
            configs.put(KEY_AUTH_CODE, "");
            mSecurityComp.init(configs);

        } catch (Exception e) {
            d_2.e(TAG, "fail to init IUnifiedSecurityComponent");
        }
        long end = System.currentTimeMillis();
        d_2.e(TAG, "init securityComponent cost " + (end - start) + "ms.");
        // Processing stops here only when no component was obtained, and the map stays empty.
        if (mSecurityComp == null) return;

        // An entry is skipped if it is not an object, has another type, or lacks params or a key;
        // otherwise it is handled on its own, so one failing entry doesn't stop the rest.
        for (Object o : provider) {
            //noinspection Duplicates
            if (!(o instanceof JSONObject)) continue;
            JSONObject option = (JSONObject) o;
            String type = option.getString("type");
            // JSONObject entries whose type isn't "securityguard" are skipped.
            if (!TextUtils.equals(type, "securityguard")) continue;
            JSONObject params = option.getJSONObject("params");
            String key = option.getString("key");

            if (params == null || TextUtils.isEmpty(key)) {
                d_2.e(TAG, "key or params is empty");
                continue;
            }

            JSONObject result = new h_2().h(params, this);
            Map<String, Object> map = new HashMap<>();
            // transform all parameters into valid types
            try {
                // One try covers every key. The first value that fails (e.g. bizId "abc" throwing
                // NumberFormatException) ends the loop and leaves only the keys already converted,
                // and the factor request below still runs with that partial map.
                for (String k : result.keySet()) {
                    if (TextUtils.isEmpty(k)) continue;
                    //noinspection Duplicates
                    if (KEY_BIZID.equals(k) || KEY_ENV.equals(k)) {
                        // only those keys require Integer
                        map.put(k, Integer.parseInt(result.getString(k)));
                    } else if (KEY_USE_WUA.equals(k)) {
                        // use wua flag
                        map.put(k, Boolean.valueOf(result.getString(k)));
                    } else if (KEY_EXTEND_PARAS.equals(k)) {
                        // extendParas is copied into a plain HashMap; a missing value makes the
                        // HashMap constructor throw, which ends the loop the same way.
                        map.put(k, new HashMap<>(result.getJSONObject(k)));
                    } else {
                        map.put(k, result.get(k));
                    }
                }
            } catch (Exception e) {
                d_2.e(TAG, "parsing value error: " + e.toString());
            }

            if (!map.containsKey(KEY_USE_WUA)) {
                // if this flag is not set, then we use wua by default
                map.put(KEY_USE_WUA, true);
            }
            // Set after the params, so it replaces any "appkey" that came from them.
            map.put(KEY_APPKEY, GlobalConfig.getInstance().getAppKey());

            start = System.currentTimeMillis();
            // Only SecException is caught here; in that case nothing is stored for this key, so
            // lookups for it fall through to the superclass.
            try {
                Map<String, String> securityValues =
                        mSecurityComp.getSecurityFactors(map);
                mSecurityValues.put(key, securityValues);
            } catch (SecException e) {
                d_2.e(TAG, "received an exception when " +
                        "getSecurityFactors: errorCode=" + e.getErrorCode());
            }
            end = System.currentTimeMillis();
            d_2.e(TAG, "getSecurityFactors cost " + (end - start));
        }
    }

    @Override
    public String getWithModule(String module) {
        // Checked before the superclass, so these two modules always come from the global config
        // and the app options.
        if (TTID.equals(module)) {
            return GlobalConfig.getInstance().getTtid();
        } else if (UTDID.equals(module)) {
            return DiablobaseApp.getInstance().getOptions().getUtdid();
        }
        return super.getWithModule(module);
    }

    @Override
    public String getWithModuleAndProperty(String module, String property) {
        // A factor wins only when the module matches an entry key and the property maps to a
        // non-null value; e.g. module "k" with property "x" returns that factor if
        // getSecurityFactors produced "x" for "k".
        if (mSecurityValues != null) {
            Map<String, String> map = mSecurityValues.get(module);
            if (map != null) {
                String v = map.get(property);
                if (v != null) {
                    return v;
                }
            }
        }

        return super.getWithModuleAndProperty(module, property);
    }
}
