/*
 * Answers ability requests by looking up a bridge handler for the request's api name in the
 * DiablobaseWebView singleton. If a handler exists, the singleton's async config decides whether
 * it runs synchronously or asynchronously. If none exists, the request falls back to the
 * singleton's generic bridge set handler. Every payload returned to the kit is first wrapped under
 * a "data" key by toDataObject.
 */
package com.r2.diablo.arch.ability.kit.diablo;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.ability.kit.IAbilityBridgeSource;
import com.r2.diablo.base.webview.DiablobaseWebView;
import com.r2.diablo.base.webview.handler.IWVBridgeHandler;
import com.taobao.android.abilitykit.AKAbilityErrorResult;
import com.taobao.android.abilitykit.AKAbilityExecutingResult;
import com.taobao.android.abilitykit.AKAbilityFinishedErrorResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKIAbilityCallback;

import abilitycore.AbilityData;
import ability.AbilityError;
import abilitycore.AbilityResult;

public class DiabloAbilityHandler {

    /**
     * Public entry point to the same wrapping, used by the async callback below.
     */
    public static JSONObject wrapData(Object obj) {
        return toDataObject(obj);
    }

    public static AbilityResult execute(IAbilityBridgeSource abilityBridgeSource, AbilityData abilityRequest, AKIAbilityCallback akiAbilityCallback) {
        final String apiName = abilityRequest.getApiName();
        final JSONObject params = abilityRequest.getParams();

        boolean handleAsync = DiablobaseWebView.getInstance().getAbilityAsyncConfig(apiName);
        IWVBridgeHandler wvBridgeHandler = DiablobaseWebView.getInstance().getDiabloWVApiHandler(apiName);

        // A registered handler takes precedence, and the async flag matters only when such a
        // handler exists.
        if (wvBridgeHandler != null) {
            if (!handleAsync) {
                String result = wvBridgeHandler.handleSync(abilityBridgeSource.getBridgeSource(), apiName, params);
                // A null sync result still produces a finished result, wrapped as an empty object.
                return new AKAbilityFinishedResult(toDataObject(result));
            } else {
                // The kit callback fires later with "success" or "failure" plus the wrapped data.
                // The immediate executing result only marks the call as still running.
                wvBridgeHandler.handleAsync(abilityBridgeSource.getBridgeSource(), apiName, params, new IWVBridgeHandler.Callback() {
                    @Override
                    public void onHandlerCallback(boolean success, String message, Object data) {
                        JSONObject dataObject = wrapData(data);
                        if (success) {
                            akiAbilityCallback.callback("success", new AKAbilityFinishedResult(dataObject));
                        } else {
                            akiAbilityCallback.callback("failure", new AKAbilityFinishedErrorResult(dataObject));
                        }
                    }
                });
                return new AKAbilityExecutingResult();
            }
        } else {
            // Without a registered handler the generic bridge is tried. Only a null reply becomes
            // an error, with code -1 and a message naming the api.
            String result = DiablobaseWebView.getInstance().getBridgeSetHandler().bridgeHandle(abilityBridgeSource.getBridgeSource(), apiName, params);
            if (result != null) {
                return new AKAbilityFinishedResult(toDataObject(result));
            } else {
                return new AKAbilityErrorResult(new AbilityError(-1, "no ability for " + apiName), false);
            }
        }
    }

    // Puts the value under "data"; strings are parsed as a JSON array or object when possible.
    @NonNull
    private static JSONObject toDataObject(Object data) {
        JSONObject dataObject = new JSONObject();
        // Values that are already JSON are stored directly without parsing.
        if (data instanceof JSONObject || data instanceof JSONArray) {
            dataObject.put("data", data);
        } else if (data instanceof String) {
            Object result = null;
            // The string is tried as a JSON array first, then as an object, with parse exceptions
            // swallowed. For example, "[1,2]" becomes {"data":[1,2]}. If neither parse gives a
            // value, the raw string is stored instead.
            try {
                result = JSON.parseObject((String) data, JSONArray.class);
            } catch (Exception e) {
            }
            try {
                if (result == null) {
                    result = JSON.parseObject((String) data, JSONObject.class);
                }
            } catch (Exception e) {
            }
            dataObject.put("data", result != null ? result : data);
        } else if (data != null) {
            dataObject.put("data", data);
        }
        return dataObject;
    }

}
