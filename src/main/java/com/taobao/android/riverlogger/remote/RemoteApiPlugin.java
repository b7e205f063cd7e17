/*
 * Exposes an openRemote action to WindVane JS bridge pages: the request parameters are parsed into
 * remote info, and an untrusted connection is opened, so the server must pass the signature check.
 * The outcome is posted to the main thread before the page's success or error callback runs.
 */
package com.taobao.android.riverlogger.remote;

import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.taobao.android.riverlogger.RVLRemoteConnectCallback;
import com.taobao.android.riverlogger.RVLRemoteInfo;

public class RemoteApiPlugin extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, final WVCallBackContext callback) {
        if (TextUtils.equals(action, "openRemote")) {
            RVLRemoteInfo info = RVLRemoteInfo.parse(params);

            // Passing false forces the Dev.verify path, whatever the parsed info says about trust.
            Remote.open(info, new RVLRemoteConnectCallback() {
                @Override
                public void finish(final boolean success, final String message) {
                    // The finish call can arrive on a task thread from the verify reply, so the
                    // page callback is posted to the main looper.
                    Handler mainThreadHandler = new Handler(Looper.getMainLooper());

                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            WVResult result = new WVResult();

                            if (success) {
                                callback.success(result);
                            } else {
                                // Failure texts from Remote.open, such as the invalid parameter
                                // message, reach the page under msg.
                                result.addData("msg", message != null ? message : "Unknown error");
                                callback.error(result);
                            }
                        }
                    });
                }
            }, false);

            return true;
        }

        return false;
    }
}
