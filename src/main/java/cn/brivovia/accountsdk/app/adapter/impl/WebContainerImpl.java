/*
 * Opens a web page in WebActivity and reports back to an ExitListener when that page finishes.
 * Each container owns one receiver whose action gets a unique suffix from a static counter. open
 * registers the receiver and passes that action to WebActivity as finish_action. The receiver
 * turns the exit broadcast into a JSON result, calls the listener, then unregisters itself.
 */
package cn.brivovia.accountsdk.app.adapter.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.brivovia.accountsdk.app.AccountContext;
import cn.brivovia.accountsdk.webview.ui.WebActivity;

import app.dialog.ExitListener;
import app.dialog.WebDialogLauncher;

import app.sdk.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

public class WebContainerImpl implements WebDialogLauncher {

    private ExitListener callback;

    /**
     * Shared by all containers and incremented on each call, so the first filter built is
     * WebFinishAction_10000 and the next is WebFinishAction_10001.
     */
    private static int callback2 = 10000;
    public static int nextRequestCode() {
        return callback2++;
    }

    private WebFinishReceiver finishReceiver = new WebFinishReceiver();

    @Override
    public void open(String url, Bundle params, ExitListener exitListener) {
        this.callback=exitListener;
        // Registered before the activity starts so that a finish broadcast cannot arrive while
        // nothing is listening.
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(finishReceiver, finishReceiver.getIntentFilter());
        Intent intent = new Intent(AppContext.getContext(), WebActivity.class);
        intent.putExtra("close_by_back_key", false);
        // All params are copied first and _url afterwards, so a _url key inside params is replaced
        // by the url argument.
        intent.putExtras(params);
        intent.putExtra("_url", url);
        intent.putExtra("finish_action",finishReceiver.getIntentFilter().getAction(0));

        // Rewrites the known keys with typed getters; a value stored under one of these keys with
        // the wrong type reads back as false or an empty string.
        if (!params.isEmpty()) {
            if (params.containsKey("close_by_back_key")) {
                intent.putExtra("close_by_back_key", params.getBoolean("close_by_back_key", false));
            }
            if (params.containsKey("show_top_bar")) {
                intent.putExtra("show_top_bar", params.getBoolean("show_top_bar", false));
            }
            if (params.containsKey("cancelable")) {
                intent.putExtra("cancelable", params.getBoolean("cancelable", false));
            }
            if (params.containsKey("view_title")) {
                intent.putExtra("view_title", params.getString("view_title", ""));
            }
        }
        Activity activity= AccountContext.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK
            // because there is no activity task to join.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);
        }
    }

    public class WebFinishReceiver extends BroadcastReceiver {

        private IntentFilter intentFilter;

        /**
         * Built lazily, once per receiver, so the registration and the finish_action extra share
         * the same action.
         */
        public IntentFilter getIntentFilter() {
            if (intentFilter == null) {
                String filterAction = "WebFinishAction_" + nextRequestCode();
                intentFilter = new IntentFilter(filterAction);
            }
            return intentFilter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONObject jsonObject;
                // When exit_params is present, its JSON gains success true, so {"code":1} becomes
                // {"code":1,"success":true}. Without it, the listener gets only success false, and
                // unparseable JSON also yields success false.
                String params = intent.getStringExtra("exit_params");
                if (params != null) {
                    jsonObject = new JSONObject(params);
                    jsonObject.put("success", true);
                } else {
                    jsonObject = new JSONObject();
                    jsonObject.put("success", false);
                }
                callback.onExit(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    JSONObject failure = new JSONObject();
                    failure.put("success", false);
                    callback.onExit(failure);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            // Unregistering after one delivery makes each open report once; a later open on the
            // same container registers again under the same action.
            LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(this);
        }
    }

}
