package com.r2.diablo.base.webview.handler;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.webview.IWVBridgeSource;

/**
 * The app's answers to the bridge methods that every page may call: account, client info,
 * windows, photos, sharing, notifications and the like. Methods with a callback answer through it;
 * the String they return is the immediate reply.
 */
public interface IWVBridgeSet {

    /** Methods this set has no own method for; "false" when unknown. */
    String bridgeHandle(IWVBridgeSource source, String handleName, JSONObject args);

    String bridgeHandleCallBack(IWVBridgeSource source, String handleName, JSONObject args, IWVBridgeHandler.Callback callback);

    void bindThirdAccount(IWVBridgeSource source, JSONObject args, IWVBridgeHandler.Callback callback);

    void clearNotifications(IWVBridgeSource source);

    String copyToClipboard(IWVBridgeSource source, JSONObject args);

    JSONObject getAccountInfo();

    JSONObject getClientInfo();

    String getTrackId(IWVBridgeSource source, JSONObject args);

    long getUcId();

    String isAppInstalled(IWVBridgeSource source, JSONObject args, IWVBridgeHandler.Callback callback);

    void login(IWVBridgeSource source, JSONObject args, IWVBridgeHandler.Callback callback);

    void logout(IWVBridgeSource source, JSONObject args, IWVBridgeHandler.Callback callback);

    String openThirdApp(IWVBridgeSource source, JSONObject args, IWVBridgeHandler.Callback callback);

    String openWindow(IWVBridgeSource source, JSONObject args, IWVBridgeHandler.Callback callback);

    String previewPhoto(IWVBridgeSource source, JSONObject args, IWVBridgeHandler.Callback callback);

    String refreshTrackId(IWVBridgeSource source, JSONObject args);

    void registerNotification(IWVBridgeSource source, String eventId);

    String selectPhotos(IWVBridgeSource source, JSONObject args, IWVBridgeHandler.Callback callback);

    String selectPhotosAndUpload(IWVBridgeSource source, JSONObject args, IWVBridgeHandler.Callback callback);

    void sendNotification(IWVBridgeSource source, String eventId, Bundle bundle);

    boolean setActivityTranslate(IWVBridgeSource source, JSONObject args);

    boolean share(IWVBridgeSource source, JSONObject args, IWVBridgeHandler.Callback callback);

    boolean shareContentById(IWVBridgeSource source, JSONObject args, IWVBridgeHandler.Callback callback);

    void startRNByNative(IWVBridgeSource source, JSONObject args, IWVBridgeHandler.Callback callback);

    void startRNRPByNative(IWVBridgeSource source, JSONObject args, IWVBridgeHandler.Callback callback);

    void startRPByNative(IWVBridgeSource source, JSONObject args, IWVBridgeHandler.Callback callback);

    void statBizLog(IWVBridgeSource source, String action, JSONObject args);

    String toggleKeyboard(IWVBridgeSource source, JSONObject args, IWVBridgeHandler.Callback callback);

    void unregisterNotification(IWVBridgeSource source, String eventId);

    String upgradeApp(IWVBridgeSource source, JSONObject args, IWVBridgeHandler.Callback callback);
}
