package com.r2.diablo.base.webview.handler;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.webview.IWVBridgeSource;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Calls the bridge set's own method for a bridge method name. Methods with a callback answer
 * through it; the others answer at once (async calls get that answer through the callback).
 */
public class BridgeSetApiHandler implements IWVBridgeHandler {

    /** The names the set has a callback method for. */
    public static final Set<String> ASYNC_METHODS = new HashSet<>(Arrays.asList(
            "bindThirdAccount", "isAppInstalled", "login", "logout", "openThirdApp", "openWindow",
            "previewPhoto", "selectPhotos", "selectPhotosAndUpload", "share", "shareContentById",
            "startRNByNative", "startRNRPByNative", "startRPByNative", "toggleKeyboard", "upgradeApp"));

    /** The names the set has an immediate method for. */
    public static final Set<String> SYNC_METHODS = new HashSet<>(Arrays.asList(
            "clearNotifications", "copyToClipboard", "getAccountInfo", "getClientInfo", "getTrackId",
            "getUcId", "refreshTrackId", "registerNotification", "sendNotification",
            "setActivityTranslate", "statBizLog", "unregisterNotification"));

    private final IWVBridgeSet bridgeSet;

    public BridgeSetApiHandler(IWVBridgeSet bridgeSet) {
        this.bridgeSet = bridgeSet;
    }

    public static boolean handles(String method) {
        return ASYNC_METHODS.contains(method) || SYNC_METHODS.contains(method);
    }

    private static String eventId(JSONObject args) {
        return args == null ? null : args.getString("eventId");
    }

    @Override
    public String handleSync(IWVBridgeSource source, String method, JSONObject args) {
        if (args == null) {
            args = new JSONObject();
        }
        switch (method) {
            case "clearNotifications":
                bridgeSet.clearNotifications(source);
                return "true";
            case "copyToClipboard":
                return bridgeSet.copyToClipboard(source, args);
            case "getAccountInfo":
                return bridgeSet.getAccountInfo().toJSONString();
            case "getClientInfo":
                return bridgeSet.getClientInfo().toJSONString();
            case "getTrackId":
                return bridgeSet.getTrackId(source, args);
            case "getUcId":
                return String.valueOf(bridgeSet.getUcId());
            case "refreshTrackId":
                return bridgeSet.refreshTrackId(source, args);
            case "registerNotification":
                bridgeSet.registerNotification(source, eventId(args));
                return "true";
            case "unregisterNotification":
                bridgeSet.unregisterNotification(source, eventId(args));
                return "true";
            case "sendNotification": {
                Bundle bundle = new Bundle();
                JSONObject data = args.getJSONObject("data");
                if (data != null) {
                    for (String key : data.keySet()) {
                        bundle.putString(key, data.getString(key));
                    }
                }
                bridgeSet.sendNotification(source, eventId(args), bundle);
                return "true";
            }
            case "setActivityTranslate":
                return String.valueOf(bridgeSet.setActivityTranslate(source, args));
            case "statBizLog":
                bridgeSet.statBizLog(source, args.getString("action"), args);
                return "true";
            default:
                return bridgeSet.bridgeHandle(source, method, args);
        }
    }

    @Override
    public void handleAsync(IWVBridgeSource source, String method, JSONObject args, Callback callback) {
        if (args == null) {
            args = new JSONObject();
        }
        switch (method) {
            case "bindThirdAccount":
                bridgeSet.bindThirdAccount(source, args, callback);
                break;
            case "isAppInstalled":
                bridgeSet.isAppInstalled(source, args, callback);
                break;
            case "login":
                bridgeSet.login(source, args, callback);
                break;
            case "logout":
                bridgeSet.logout(source, args, callback);
                break;
            case "openThirdApp":
                bridgeSet.openThirdApp(source, args, callback);
                break;
            case "openWindow":
                bridgeSet.openWindow(source, args, callback);
                break;
            case "previewPhoto":
                bridgeSet.previewPhoto(source, args, callback);
                break;
            case "selectPhotos":
                bridgeSet.selectPhotos(source, args, callback);
                break;
            case "selectPhotosAndUpload":
                bridgeSet.selectPhotosAndUpload(source, args, callback);
                break;
            case "share":
                bridgeSet.share(source, args, callback);
                break;
            case "shareContentById":
                bridgeSet.shareContentById(source, args, callback);
                break;
            case "startRNByNative":
                bridgeSet.startRNByNative(source, args, callback);
                break;
            case "startRNRPByNative":
                bridgeSet.startRNRPByNative(source, args, callback);
                break;
            case "startRPByNative":
                bridgeSet.startRPByNative(source, args, callback);
                break;
            case "toggleKeyboard":
                bridgeSet.toggleKeyboard(source, args, callback);
                break;
            case "upgradeApp":
                bridgeSet.upgradeApp(source, args, callback);
                break;
            default:
                if (SYNC_METHODS.contains(method)) {
                    String result = handleSync(source, method, args);
                    callback.onHandlerCallback(result != null, "", result);
                } else {
                    bridgeSet.bridgeHandleCallBack(source, method, args, callback);
                }
                break;
        }
    }
}
