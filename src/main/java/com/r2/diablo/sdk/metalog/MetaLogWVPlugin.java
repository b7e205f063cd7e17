/*
 * Serves two WindVane JS bridge actions backed by MetaLogTracker: one returns the current track id
 * and the other refreshes it, and both answer through the callback.
 */
package com.r2.diablo.sdk.metalog;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import track.metalog.MetaLogTracker;

/**
 * 元日志
 */
public class MetaLogWVPlugin extends WVApiPlugin {
    /**
     * 获取trackId
     */
    public static final String ACTION_GET_TRACK_ID = "getTrackId";

    /**
     * 刷新trackId
     */
    public static final String ACTION_REFRESH_TRACK_ID = "refreshTrackId";


    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        boolean handle = false;
        switch (action) {
            case ACTION_GET_TRACK_ID:
                handle = true;
                String trackId = MetaLogTracker.getInstance().getTrackId();
                WVResult successResult = new WVResult();
                // The id goes back in the "result" field of the success payload.
                successResult.addData("result", trackId);
                callback.success(successResult);
                break;
            case ACTION_REFRESH_TRACK_ID:
                // Handled; an empty result is sent back through callback.
                MetaLogTracker.getInstance().refreshTrackId();
                handle = true;
                callback.success(new WVResult());
                break;
            default:
                break;
        }
        // Returns true only for the two known actions; any other action gets false and no
        // callback.
        return handle;
    }
}
