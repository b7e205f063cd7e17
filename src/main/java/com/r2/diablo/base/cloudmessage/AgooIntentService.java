package com.r2.diablo.base.cloudmessage;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.cloudmessage.model.AgooMessage;

/**
 * Receives the intents of the push service: the body ("body"), id ("id") and source
 * ("message_source") become an AgooMessage, with module and moduleData read from the body when it
 * is JSON, and go to the messaging component's observers. Apps subclass it to register their own
 * service.
 */
public class AgooIntentService extends IntentService {

    private static final String TAG = "AgooIntentService";

    public AgooIntentService() {
        super("AgooIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        AgooMessage message = new AgooMessage();
        message.message = intent.getStringExtra("body");
        message.tbMsgId = intent.getStringExtra("id");
        message.tbMsgSource = intent.getStringExtra("message_source");
        if (!TextUtils.isEmpty(message.message)) {
            try {
                JSONObject body = JSON.parseObject(message.message);
                message.module = body.getString("module");
                message.moduleData = body.getString("moduleData");
            } catch (Exception e) {
                Log.w(TAG, "body is not JSON: " + message);
            }
        }
        DiablobaseMesssaging.getInstance().dispatch(message);
    }
}
