/*
 * Fetches the app-activation parameters through SplashModel, turns them into JSON and stores that
 * JSON under "pref_key_app_active_data" before passing it to the caller's callback. Subclasses
 * choose in start when to request the parameters and when to report to the IResultListener.
 */
package cn.brivovia.gamemanager.modules.startup.biz.startmodel;

import android.text.TextUtils;

import cn.brivovia.gamemanager.modules.startup.biz.APPActiveBean;
import cn.brivovia.gamemanager.modules.startup.biz.SplashModel;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.util.JsonUtil;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import app.prefs2.SdkEnvironment;
import app.threads2.TaskExecutors;
import log.Logger;

public abstract class BaseStartUpModel {

    public void saveStartUpParams(String paramsJson) {
        Logger.error("#BaseStartUpModel#saveStartUpParams#", paramsJson);
        // Null or empty JSON is not written, so any value stored earlier stays in place.
        if (!TextUtils.isEmpty(paramsJson)) {
            SdkEnvironment.getInstance().getKeyValueStorage().put("pref_key_app_active_data", paramsJson);
        }
    }

    public void notifyResultEmpty(IResultListener listener) {
        // The listener is called on the main thread with a null result, and a null listener makes
        // the posted task do nothing.
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(null);
                }
            }
        });
    }

    public void requestActiveParams(DataCallback<String> callback) {
        SplashModel.fetchAppActiveParams(new DataCallback<APPActiveBean>() {
            @Override
            public void onSuccess(APPActiveBean activeBean) {
                // A successful fetch that carries no bean goes to this same callback's onFailure
                // with an empty code, so nothing is saved and the caller sees a failure.
                if (activeBean == null) {
                    onFailure("", "null data");
                } else {
                    String result = JsonUtil.toJson(activeBean);
                    // The JSON is saved before the caller is told, so a caller reading storage
                    // inside onSuccess already finds the new value.
                    saveStartUpParams(result);
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Each subclass decides how and when the listener passed here gets its result.
     */
    public abstract void start(IResultListener listener);
}
