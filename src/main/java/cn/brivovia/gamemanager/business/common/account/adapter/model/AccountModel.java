/*
 * Wraps mtop requests for binding a WeChat account and for the WeChat notify switch, and caches
 * the switch state in SDK key-value storage. bindWeChatAccount and queryWeChatBindingInfo only
 * relay results to the caller. checkWeChatNotifySwitch returns the cached state at once, while its
 * request refreshes the cache and reports the server state later through the callback.
 * setWeChatNotifySwitch sends 1 or 2 and, on a parseable response, stores the requested state. The
 * cache key joins a prefix with the current ucid, so each account keeps its own entry.
 */
package cn.brivovia.gamemanager.business.common.account.adapter.model;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.prefs2.SdkEnvironment;

/**
 * account modul model
 */

public class AccountModel {
    /**
     * The full key is this prefix plus the ucid; for ucid 123 it is "reverse_wechat_notify_123".
     */
    private static final String reverseWechatNotifyKeyPrefix = "reverse_wechat_notify_";

    /**
     * Returns false when nothing is stored yet for the current ucid.
     */
    private boolean isWechatNotifyEnabledLocally() {
        final String key = reverseWechatNotifyKeyPrefix + AccountHelper.getAccountManager().getUcid();
        return SdkEnvironment.getInstance().getKeyValueStorage().get(key, false);
    }

    /**
     * The raw response string reaches the callback unparsed; callback is called directly on both
     * paths, so it must be non-null.
     */
    public void bindWeChatAccount(String accessToken, String loginOpenId, String unionId, final DataCallback<String> callback) {
        NGRequest.createMtop("mtop.brivovia.cscore.user.reserve.bindWeChatAccount")
                .put("accessToken", accessToken)
                .put("unionid", unionId)
                .put("loginOpenId", loginOpenId)
                .execute(new DataCallback<String>() {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess(String jsonString) {
                        callback.onSuccess(jsonString);
                    }
                });
    }

    /**
     * Gives two answers: the cached state as the return value, and the server state later through
     * the callback.
     */
    public boolean checkWeChatNotifySwitch(final DataCallback<Boolean> callback) {
        // When logged out, it returns false, sends no request and never calls the callback.
        if (!AccountHelper.getAccountManager().isLogin()) {
            return false;
        }

        // Read before the request starts, so the return value is the cache as it stood before this
        // call's refresh.
        boolean localStatus = isWechatNotifyEnabledLocally();

        NGRequest.createMtop("mtop.brivovia.cscore.user.reserve.queryWeChatNotifySwitch")
                .execute(new DataCallback<String>() {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess(String data) {
                        JSONObject obj = JSON.parseObject(data);
                        if (obj != null) {
                            // getIntValue gives 0 for a missing key; only 1 counts as on, so 0, 2
                            // or no key all store and report false.
                            int status = obj.getIntValue("notifyStatus");
                            if (status == 1) {
                                saveWeChatNotifySwitchLocally(true);
                                callback.onSuccess(true);
                            } else {
                                saveWeChatNotifySwitchLocally(false);
                                callback.onSuccess(false);
                            }
                        } else {
                            // A null parse result goes to failure "-1" and leaves the cache
                            // unchanged.
                            callback.onFailure("-1", "data error");
                        }
                    }
                });

        return localStatus;
    }

    public void queryWeChatBindingInfo(final DataCallback<Boolean> callback) {
        NGRequest.createMtop("mtop.brivovia.cscore.user.reserve.queryWeChatBindingInfo")
                .execute(new DataCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        JSONObject obj = JSON.parseObject(data);
                        if (obj != null) {
                            // Only bindStatus 1 means bound; this result is not cached.
                            int status = obj.getIntValue("bindStatus");
                            callback.onSuccess(status == 1);
                        } else {
                            callback.onFailure("-1", "data error");
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }
                });
    }

    public void setWeChatNotifySwitch(final boolean status, final DataCallback<Boolean> callback) {
        // 1 means on and 2 means off, matching the check that treats only 1 as on.
        int val = status ? 1 : 2;

        NGRequest.createMtop("mtop.brivovia.cscore.user.reserve.setWeChatNotifySwitch")
                .put("notifyStatus", val)
                .execute(new DataCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        JSONObject obj = JSON.parseObject(data);
                        // The response body is not inspected beyond parsing to non-null, and the
                        // cache stores the requested state, not a server-confirmed one.
                        if (obj != null) {
                            saveWeChatNotifySwitchLocally(status);
                            callback.onSuccess(status);
                        } else {
                            callback.onFailure("-1", "data error");
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }
                });
    }

    /**
     * The key uses the ucid current when this runs, which for the request callbacks is when the
     * response arrives.
     */
    public void saveWeChatNotifySwitchLocally(boolean status) {
        String key = reverseWechatNotifyKeyPrefix + AccountHelper.getAccountManager().getUcid();
        SdkEnvironment.getInstance().getKeyValueStorage().put(key, status);
    }
}
