package com.r2.diablo.sdk.pha.adapter;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.pha.core.IBroadcastHandler;
import com.taobao.pha.core.f_2;

/**
 * Sends a page's broadcast inside the app; the data goes as JSON text under "data".
 */
public class TBBroadcastHandler implements IBroadcastHandler {

    @Override
    public void sendBroadcast(String action, JSONObject data) {
        Context context = f_2.c();
        if (context == null || action == null) {
            return;
        }
        Intent intent = new Intent(action);
        if (data != null) {
            intent.putExtra("data", data.toJSONString());
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
