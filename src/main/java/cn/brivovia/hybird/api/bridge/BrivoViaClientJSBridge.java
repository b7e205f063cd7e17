/*
 * Static handlers that a web page calls through a BridgeHost, each taking the page's request as a
 * JSONObject. Handlers that answer later read a callbackId from the request and reply through
 * callbackJS, which wraps the payload with genCallbackJson and hands it to
 * BridgeHost.onBridgeCallback; synchronous handlers return a string directly. Changes to the
 * host's views are posted to the main thread with TaskExecutors.postToMain, while encryption and
 * blocking broker calls run on TaskExecutors.execute. Other requests are forwarded to
 * MsgBrokerFacade, the account manager, framework notifications or NGNavigation. All fields are
 * static final keys, plus the SUPPORT_NEW_PAGE_TYPE list.
 */
package cn.brivovia.hybird.api.bridge;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Keep;

import bridge.BridgeHost;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.model.user.relationship.FollowUserResult;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.impl.host.NGHost;
import cn.brivovia.library.network.state.NetworkStateManager;
import cn.brivovia.library.security.AesUtil;
import cn.brivovia.library.util.JsonUtil;
import cn.brivovia.library.util.PackageInfoHelper;
import cn.brivovia.library.util.StorageFileUtil;

import app.threads2.TaskExecutors;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import app.visited.TopicVisitHistory;
import app.visited.ForumVisitHistory;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import app.channel.ChannelReader;

import app.prefs2.SdkEnvironment;

import log.Logger2;

import config2.FlexConfig;

import security2.M9Crypto;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
@Deprecated
public class BrivoViaClientJSBridge {
    /**
     * KEY_API_SERVER_CLIENT is the field name in the JSON that getConfig returns when the
     * h5_api_server key is queried on its own.
     */
    private static final String KEY_API_SERVER_CLIENT = "client";
    private static final String KEY_API_SERVER_GUILD = "guild";
    private static final String KEY_API_SERVER_IM = "im_biz_server";
    private static final String KEY_API_SERVER_PUBLICACCOUNT = "publicAccount";
    private static final String KEY_API_SERVER_SNS = "sns_api_server";
    /**
     * Request field holding the id that callbackJS hands back to onBridgeCallback, so the page can
     * match each reply to its request.
     */
    public static final String KEY_CALLBACK_ID = "callbackId";
    private static final String KEY_CODE = "code";
    /**
     * KEY_DATA, KEY_RESULT and KEY_MSG are the three fields of every reply built by
     * genCallbackJson; KEY_DATA is also the request field read by encryptDataSync and
     * notifyGiftChange.
     */
    private static final String KEY_DATA = "data";
    /**
     * A direct getConfig query for this key answers "0", while the full config reports "1" when
     * the pref_no_images setting is on.
     */
    public static final String KEY_IMAGE_DISABLE = "image_disabled";
    private static final String KEY_MSG = "msg";
    public static final String KEY_RESULT = "result";
    public static final String KEY_SCENE_ID = "sceneId";
    private static final String KEY_STATE = "state";
    public static final String KEY_SUPPORT_H5_FILE_UPLOAD = "support_h5_file_upload";
    public static final String KEY_SUPPORT_NEW_PAGE_TYPE = "support_new_page_type";
    public static final String KEY_TEXT_LINK_REG = "native_text_link_reg";
    private static final String KEY_VERSIONNAME = "versionName";
    public static final String SESSION_KEY_ACTION_MORE_CLICKED = "actionMoreClicked";

    /**
     * Page types reported to the page by getConfig as a JSON array, built fresh on each call by
     * getNewSupportPageType.
     */
    public static final String[] SUPPORT_NEW_PAGE_TYPE = {
            "guild_manager_group",//群展示页
            "guild_manager_setting_info",//公会设置页
            "guild_manager_notice"//群公告页
    };

    public static void addStat(BridgeHost I, JSONObject J) {
    }

    /**
     * Asks the broker for Alipay authorization and replies once, with the encrypted user id or
     * with the error code. Nothing is sent back when either argument is null or flex config holds
     * no value for alipay_auth_id_pwd.
     */
    public static void authAlipay(BridgeHost I, JSONObject J) {
        if (J == null || I == null) {
            return;
        }
        final String key = FlexConfig.getInstance().getString("alipay_auth_id_pwd");
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // optString gives "" when the field is absent, and the String overload of callbackJS only
        // skips null, so the reply is still sent, with an empty id.
        final String callbackId = J.optString(KEY_CALLBACK_ID);
        IResultListener listener = new IResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                final String alipayUserId = bundle.getString("bundle_key_auth_alipay_result_user_id");
                String errorCode = bundle.getString("bundle_key_auth_alipay_result_error");
                final JSONObject data = new JSONObject();
                // No user id means failure: the reply carries
                // {"alipayUserId":"","errorCode":<error>} with result false.
                if (TextUtils.isEmpty(alipayUserId)) {
                    try {
                        data.put("alipayUserId", "");
                        data.put("errorCode", errorCode);
                    } catch (JSONException e) {
                        Logger2.warn(e);
                    }
                    callbackJS(I, callbackId, false, "", data);
                } else {
                    // Encrypt off the main thread, then report back on the main thread
                    TaskExecutors.execute(new Runnable() {
                        @Override
                        public void run() {
                            long time = System.currentTimeMillis();
                            // The flex-config value read above serves as the AES key. The data
                            // object is filled only after encryption finishes, on the main thread,
                            // so the reply carries the ciphertext and an empty errorCode.
                            final String encrypt = AesUtil.encryptText(alipayUserId, key);
                            Logger2.debug("JsBridge auth alipay encrypt=" + encrypt + " time=" + (System.currentTimeMillis() - time));
                            TaskExecutors.postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        data.put("alipayUserId", encrypt);
                                        data.put("errorCode", "");
                                    } catch (JSONException e) {
                                        Logger2.warn(e);
                                    }
                                    callbackJS(I, callbackId, true, "", data);
                                }
                            });
                        }
                    });
                }
            }
        };

        // No parameters go with the request; the listener above receives the result bundle.
        MsgBrokerFacade.INSTANCE.sendMessageForResult("auth_alipay", null, listener);
    }

    /**
     * Replies success at once when the result bundle says the phone is already bound. Otherwise it
     * registers a second listener with the account manager and replies with that listener's
     * result.
     */
    public static void bindMobile(BridgeHost I, final JSONObject J) {
        final String callbackId = JsonUtil.optString(J, KEY_CALLBACK_ID);
        IResultListener listener = new IResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                // A missing flag reads as false, which takes the branch that waits for a bind
                // result.
                boolean isBind = bundle.getBoolean("key_is_bind_phone_result", false);
                if (!isBind) {
                    IResultListener listener2 = new IResultListener() {
                        @Override
                        public void onResult(Bundle bundle) {
                            // Bundle.getBoolean returns false when the key is missing, so a bundle
                            // without key_bind_phone_result is reported as a failure.
                            boolean result = bundle.getBoolean("key_bind_phone_result");
                            callbackJS(I, callbackId, result, "", new JSONObject());
                        }
                    };
                    AccountHelper.getAccountManager().registerListener(listener2);

                } else {
                    callbackJS(I, callbackId, true, "", new JSONObject());
                }
            }
        };
        AccountHelper.getAccountManager().unregisterListener(listener);
    }

    /**
     * Only a null id suppresses the reply; an empty id still reaches onBridgeCallback. H5 must be
     * non-null whenever an id is given.
     */
    public static void callbackJS(BridgeHost H5, final String callbackId, boolean success, String message, Object data) {
        if (callbackId != null) {
            JSONObject callbackJson = genCallbackJson(success, message, data);
            H5.onBridgeCallback(callbackId, callbackJson);
        }
    }

    /**
     * Takes the id from the request itself and skips the reply when it is null or empty, which
     * TextUtils.isEmpty covers in one check.
     */
    public static void callbackJS(BridgeHost H5, JSONObject J, boolean success, String message, Object data) {
        String callbackId = JsonUtil.optString(J, KEY_CALLBACK_ID);
        if (!TextUtils.isEmpty(callbackId)) {
            callbackJS(H5, callbackId, success, message, data);
        }
    }

    private static void notifyJsFollowState(final boolean z, final Object obj, final int i, final String str, final boolean z2, final BridgeHost bridgeHost, final String str2, final int i2) {
    }

    /**
     * Replies with an array of one-key objects, one per package name: pkgs ["a.b","c.d"] gives
     * [{"a.b":true},{"c.d":false}] when only the first is installed. J must be non-null, since
     * optJSONArray is called on it directly.
     */
    public static void checkAppInstalled(BridgeHost I, final JSONObject J) {
        final String callbackId = JsonUtil.optString(J, KEY_CALLBACK_ID);

        JSONArray pkgs = J.optJSONArray("pkgs");
        JSONArray result = new JSONArray();
        if (pkgs != null) {
            for (int i = 0; i < pkgs.length(); i++) {
                try {
                    String pkg = pkgs.getString(i);
                    result.put(new JSONObject().put(pkg, PackageInfoHelper.isPackageInstalled(I.getContext(), pkg)));
                } catch (JSONException e) {
                    Logger2.warn(e);
                }
            }
        }

        // Reports success even when pkgs is absent, with an empty array.
        callbackJS(I, callbackId, true, "", result);
    }

    public static void checkClientUpdate(BridgeHost I, JSONObject J) {
    }

    /**
     * Tells the page that floating web login is supported by replying {"supportFloatLogin":true}.
     */
    public static void checkSuportWebFloatLogin(BridgeHost I, JSONObject J) {
        JSONObject data = new JSONObject();
        try {
            data.put("supportFloatLogin", true);
        } catch (JSONException e) {
            Logger2.warn(e);
        }

        callbackJS(I, J, true, "", data);
    }

    @Deprecated
    public static void chat(final BridgeHost I, final JSONObject J) {
    }

    public static void disableDebug(BridgeHost I, JSONObject J) {
    }

    /**
     * optBoolean defaults to false, so a request without isDisable turns touch scrolling back on.
     * The change is posted to the main thread because it acts on the host's view pager.
     */
    public static void disableViewPagerScroll(final BridgeHost I, JSONObject J) {
        if (J == null) {
            return;
        }
        final boolean isDisable = J.optBoolean("isDisable");
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                I.setViewPageDisableTouchScroll(isDisable);
            }
        });
    }

    public static String enableDebug(BridgeHost I, JSONObject J) {
        return "";
    }

    /**
     * Encodes the "data" string with the platform default charset, wraps it with
     * M9Crypto.wrapPayload and returns Base64 text; Base64.DEFAULT inserts line breaks into long
     * output. Returns null when the request has no "data" string.
     */
    public static String encryptDataSync(BridgeHost H5, JSONObject J) {
        try {
            byte[] data = M9Crypto.wrapPayload(J.getString(KEY_DATA).getBytes());
            return Base64.encodeToString(data, Base64.DEFAULT);
        } catch (JSONException e) {
            Logger2.warn(e);
        }
        return null;
    }

    /**
     * Sends the target user id to the follow-user broker action; optLong yields 0 when targetUcid
     * is missing.
     */
    public static void followUser(final BridgeHost H5, final JSONObject J) {
        final String callbackId = J.optString(KEY_CALLBACK_ID);
        Bundle params = new Bundle();
        params.putLong("targetUcid", J.optLong("targetUcid"));
        IResultListener iResultListener = new IResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                boolean success = bundle.getBoolean("result");
                // The reply data holds ucid and, when the broker returned a FollowUserResult, its
                // status and statusCode; the reply message is that result's msg, or "" without
                // one.
                FollowUserResult infoResult = (FollowUserResult) bundle.getParcelable("key_bundle_relationship_result");
                JSONObject data = new JSONObject();
                try {
                    data.put("ucid", J.optLong("targetUcid"));
                    if (infoResult != null) {
                        data.put("status", infoResult.getFollowStatus());
                        data.put("statusCode", infoResult.code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Placed in finally so the page gets a reply even if building the data object
                    // throws.
                    BrivoViaClientJSBridge.callbackJS(H5, callbackId, success, infoResult != null ? infoResult.msg : "", data);
                }
            }
        };
        MsgBrokerFacade.INSTANCE.sendMessageForResult("sns_relationship_follow_user_add", params, iResultListener);
    }

    /**
     * Example: (true, "", {"a":1}) gives {"data":{"a":1},"result":true,"msg":""}. org.json's put
     * drops a key whose value is null, so a null data or message leaves that field out.
     */
    public static JSONObject genCallbackJson(boolean success, String message, Object data) {
        JSONObject callbackJson = new JSONObject();
        try {
            callbackJson.put(KEY_DATA, data);
            callbackJson.put(KEY_RESULT, success);
            callbackJson.put(KEY_MSG, message);
        } catch (JSONException e) {
            Logger2.error(e);
        }
        return callbackJson;
    }

    /**
     * Adds versionName to the reply data. A JSONObject payload is changed in place, so the
     * caller's object gains the field too; any other payload, null included, is replaced by an
     * object holding only versionName.
     */
    public static JSONObject genCallbackJsonForSocketService(boolean success, String message, Object data) {
        JSONObject callbackJson = new JSONObject();
        try {
            if (data != null && (data instanceof JSONObject)) {
                ((JSONObject) data).put(KEY_VERSIONNAME, "8.1.4.0");
            } else {
                data = new JSONObject();
                ((JSONObject) data).put(KEY_VERSIONNAME, "8.1.4.0");
            }
            return genCallbackJson(success, message, data);
        } catch (JSONException e) {
            Logger2.error(e);
            return callbackJson;
        }
    }

    /**
     * Returns the first clip item as text, or "" when the clipboard holds no primary clip. The
     * first item is read without a size check, so the primary clip must have at least one item.
     */
    @SuppressLint({"NewApi"})
    public static String getClipboard(BridgeHost H5) throws Throwable {
        String text;
        ClipboardManager clipboardManager = (ClipboardManager) H5.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager.hasPrimaryClip()) {
            // The clip is read by method name through PrivacyApiDelegate.delegate rather than by
            // calling getPrimaryClip directly.
            ClipData primaryClip = (ClipData) PrivacyApiDelegate.delegate(clipboardManager, "getPrimaryClip", new Object[0]);
            ClipData.Item item = primaryClip.getItemAt(0);
            if (primaryClip.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                CharSequence splitContent = item.getText();
                if (splitContent != null) {
                    splitContent.toString();
                }
            }
            // coerceToText turns the item into text whatever its MIME type, using the host's
            // context.
            text = item.coerceToText(H5.getContext()).toString();
        } else {
            text = "";
        }
        return text;
    }

    /**
     * With a "key" field, returns the value for that key alone, or "{}" for keys it does not know.
     * Without J or a key, it falls through to build and return the whole config as one JSON
     * object.
     */
    public static String getConfig(BridgeHost H5, JSONObject J) {
        try {
            if (J != null) {
                if (J.has("key")) {
                    String key = J.getString("key");
                    if (KEY_IMAGE_DISABLE.equals(key)) {
                        return "0";
                    }
                    // Here the host is wrapped as {"client": host}, while the full config below
                    // stores the bare host string under h5_api_server.
                    if ("h5_api_server".equals(key)) {
                        String host = NGHost.CLIENT_SERVICE.getHost();
                        JSONObject hostJson = new JSONObject();
                        JsonUtil.putString(hostJson, KEY_API_SERVER_CLIENT, host);
                        return hostJson.toString();
                    } else if ("isSupportTrial".equals(key)) {
                        return "1";
                    } else {
                        if ("activity_id".equals(key)) {
                            return "0";
                        }
                        if ("console_filter".equals(key)) {
                            return "";
                        }
                        if ("stat_filter".equals(key)) {
                            return "";
                        }
                        if ("console_level".equals(key)) {
                            return "";
                        }
                        if ("client_api_server".equals(key)) {
                            return NGHost.CLIENT_SERVICE.getHost();
                        }
                        if ("image_cache_dir".equals(key)) {
                            return "file://" + StorageFileUtil.getImageCacheDir(SdkEnvironment.getInstance().getApplication()).getAbsolutePath();
                        } else if ("uninstall_level".equals(key)) {
                            return FlexConfig.getInstance().getString(key);
                        } else {
                            if ("ch".equals(key)) {
                                return ChannelReader.getChannelId(SdkEnvironment.getInstance().getApplication());
                            }
                            if ("network_type".equals(key)) {
                                return NetworkStateManager.getNetworkState().getName();
                            } else if (KEY_TEXT_LINK_REG.equals(key)) {
                                // A null return here matches the full config, where this key is
                                // left out.
                                return null;
                            } else {
                                if (KEY_SUPPORT_H5_FILE_UPLOAD.equals(key)) {
                                    return "1";
                                }
                                if (KEY_SUPPORT_NEW_PAGE_TYPE.equals(key)) {
                                    // Returns the array text, e.g.
                                    // ["guild_manager_group","guild_manager_setting_info","guild_manager_notice"].
                                    return getNewSupportPageType().toString();
                                }
                                return "{}";
                            }
                        }
                    }
                }
            }
            // Reached when J is null or has no "key". A JSONException from any put is logged and
            // turns the result into "{}".
            JSONObject config = new JSONObject();
            if (SdkEnvironment.getInstance().getKeyValueStorage().get("pref_no_images", false)) {
                config.put(KEY_IMAGE_DISABLE, "1");
            } else {
                config.put(KEY_IMAGE_DISABLE, "0");
            }
            config.put("ch", ChannelReader.getChannelId(SdkEnvironment.getInstance().getApplication()));
            config.put("network_type", NetworkStateManager.getNetworkState().getName());
            NGHost nGHost = NGHost.CLIENT_SERVICE;
            config.put("h5_api_server", nGHost.getHost());
            config.put("isSupportTrial", "1");
            config.put("activity_id", "0");
            config.put("console_filter", "");
            config.put("stat_filter", "");
            config.put("console_level", "");
            config.put("client_api_server", nGHost.getHost());
            config.put("image_cache_dir", "file://" + StorageFileUtil.getImageCacheDir(SdkEnvironment.getInstance().getApplication()).getAbsolutePath());
            config.put("uninstall_level", FlexConfig.getInstance().getString("uninstall_level"));
            // Putting null removes the key, so native_text_link_reg is absent from the returned
            // object.
            config.put(KEY_TEXT_LINK_REG, null);
            config.put(KEY_SUPPORT_H5_FILE_UPLOAD, "1");
            config.put(KEY_SUPPORT_NEW_PAGE_TYPE, getNewSupportPageType());
            return config.toString();
        } catch (JSONException e) {
            Logger2.warn(e);
        }
        return "{}";
    }

    /**
     * Runs on a worker thread because sendMessageSync waits for the download module's answer.
     */
    public static void getCurDownloadingTasksAsync(BridgeHost H5, final JSONObject J) {
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                String callbackMessage;
                JSONObject tasks;
                String callbackId = null;
                boolean success = false;
                try {
                    callbackId = J.getString(BrivoViaClientJSBridge.KEY_CALLBACK_ID);
                    Bundle result = MsgBrokerFacade.INSTANCE.sendMessageSync("download_get_current_downloading_tasks_as_jsonobject");
                    tasks = new JSONObject(result.getString("download_current_downloading_tasks"));
                    success = true;
                    callbackMessage = "";
                } catch (Exception e) {
                    // Any failure, including a missing callbackId or malformed task JSON, gives a
                    // reply with result false and the exception message. A null tasks value leaves
                    // the data field out of the reply.
                    String message = e.getMessage();
                    Logger2.error(e);
                    tasks = null;
                    callbackMessage = message;
                }
                // If the callbackId could not be read it is still null here, and callbackJS sends
                // nothing.
                BrivoViaClientJSBridge.callbackJS(H5, callbackId, success, callbackMessage, tasks);
            }
        });
    }

    /**
     * optString never returns null (it gives "" when the key is absent), so a non-null j always
     * reaches FlexConfig; "{}" comes back only for a null j or a thrown exception.
     */
    public static String getDynamicConfig(BridgeHost h5, JSONObject j) {
        String key;
        try {
            if (!(j == null || (key = j.optString("key")) == null)) {
                return FlexConfig.getInstance().getString(key);
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
        return "{}";
    }

    public static void getInstalledApp(BridgeHost h5, JSONObject j) {
        TaskExecutors.execute(new Runnable() {
            @Override
            @TargetApi(9)
            public void run() {
                BrivoViaClientJSBridge.callbackJS(h5, (String) null, true, "", null);
            }
        });
    }

    private static JSONArray getNewSupportPageType() {
        JSONArray jsonArray = new JSONArray();
        for (String pageType : SUPPORT_NEW_PAGE_TYPE) {
            jsonArray.put(pageType);
        }
        return jsonArray;
    }

    /**
     * Returns -1 when no game JSON is given; otherwise the type comes from Game.getGameType.
     */
    public static int getPlayType(JSONObject gameJson) {
        return gameJson != null ? Game.getGameType(gameJson) : -1;
    }

    /**
     * Answers twice: through the callback when the request has a callbackId, and as the returned
     * string. Null ids are skipped; if the loop throws, the ids gathered so far are still sent.
     */
    public static String getRecentVisitForums(BridgeHost h5, JSONObject j) {
        JSONArray jsonArray = new JSONArray();
        List<Integer> historyList = ForumVisitHistory.getInstance().getFids();
        if (historyList != null) {
            try {
                for (Integer gid : historyList) {
                    if (gid != null) {
                        jsonArray.put(gid);
                    }
                }
            } catch (Exception e) {
                Logger2.warn(e);
            }
        }
        callbackJS(h5, j, true, "", jsonArray);
        return jsonArray.toString();
    }

    /**
     * Works like getRecentVisitForums, but with topic ids taken from TopicVisitHistory.
     */
    public static String getRecentVisitTopics(BridgeHost h5, JSONObject j) {
        JSONArray jsonArray = new JSONArray();
        List<Long> readTopicIds = TopicVisitHistory.getInstance().getIds();
        if (readTopicIds != null) {
            try {
                for (Long id : readTopicIds) {
                    if (id != null) {
                        jsonArray.put(id);
                    }
                }
            } catch (Exception e) {
                Logger2.warn(e);
            }
        }
        callbackJS(h5, j, true, "", jsonArray);
        return jsonArray.toString();
    }

    /**
     * Answers on a worker thread with {"coinNotification":false}; result turns false only if that
     * put fails.
     */
    @Deprecated
    public static void isReceiveGetCoinsNotification(BridgeHost H5, final JSONObject J) {
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject data = new JSONObject();
                boolean success = false;
                try {
                    data.put("coinNotification", false);
                    success = true;
                } catch (JSONException e) {
                    Logger2.warn(e);
                }

                BrivoViaClientJSBridge.callbackJS(H5, J, success, "", data);
            }
        });
    }

    /**
     * 礼物增减变化的通知
     */
    public static void notifyGiftChange(BridgeHost I, JSONObject J) {
        notifyGiftChange(J);
    }

    /**
     * Only the codes 2000000, 5000203 and 5000204 trigger the notification. The nested data gets
     * code 2000000 and the outer sceneId, e.g. {"code":"5000203","sceneId":"s1","data":{"n":1}}
     * broadcasts {"n":1,"code":"2000000","sceneId":"s1"}. Without a nested object "{}" is sent,
     * without those fields.
     */
    public static void notifyGiftChange(JSONObject J) {
        if (J != null) {
            String code = J.optString(KEY_CODE);
            if (TextUtils.equals(code, "2000000") || TextUtils.equals(code, "5000203") || TextUtils.equals(code, "5000204")) {

                // optJSONObject returns the request's own nested object, so the puts below also
                // change J.
                JSONObject data = J.optJSONObject(KEY_DATA);
                if (data != null) {
                    try {
                        data.put(KEY_CODE, "2000000");
                        data.put(KEY_SCENE_ID, J.optString(KEY_SCENE_ID));
                    } catch (JSONException e) {
                    }
                }
                String dataStr = data == null ? "{}" : data.toString();
                Bundle bundle = new Bundle();
                bundle.putString("json_value", dataStr);
                FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("base_biz_gift_state_change", bundle));
            }
        }
    }

    /**
     * Calls interceptBack on the calling thread, unlike the handlers that post to the main thread.
     * A missing isIntercept releases the back key.
     */
    public static void notifyInterceptKeyBack(final BridgeHost I, JSONObject J) {
        if (J == null) {
            return;
        }
        boolean intercept = J.optBoolean("isIntercept", false);
        I.interceptBack(intercept);
    }

    public static void notifyPrivilegeChanged(BridgeHost H5, JSONObject J) {
    }

    public static void openAccountCheckDialog(BridgeHost H5, JSONObject J) {
    }

    public static void playVideo(BridgeHost H5, final JSONObject J) {
    }

    public static void pullRefresh(final BridgeHost I, JSONObject J) {
        if (J == null) {
            return;
        }
        // Missing fields default to an empty state and progress 0; the host call is posted to the
        // main thread.
        final String state = J.optString(KEY_STATE, "");
        final int progress = J.optInt("progress", 0);
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                I.pullRefresh(state, progress);
            }
        });

    }

    /**
     * Echoes the whole request back as reply data with result false. J must be non-null.
     */
    public static void sendMsgByModal(final BridgeHost I, final JSONObject J) {

        String callbackId = J.optString(KEY_CALLBACK_ID);
        callbackJS(I, callbackId, false, "", J);
    }

    /**
     * Stores the trimmed value as plain text with a null label. A missing value, or one that
     * getString cannot read, leaves the clipboard unchanged.
     */
    @SuppressLint({"NewApi"})
    public static void setClipboard(BridgeHost H5, JSONObject J) {
        try {
            String value = null;
            if (J.has("value")) {
                value = J.getString("value");
            }
            if (value != null) {
                ((ClipboardManager) H5.getContext().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, value.trim()));
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Same handling as disableViewPagerScroll, using the isDisable field of the request.
     */
    public static void setGameDetailPageScroll(BridgeHost h5, JSONObject j) {
        disableViewPagerScroll(h5, j);
    }

    public static void setMenu(BridgeHost H5, final JSONObject J) {
    }

    public static void setNavTitle(final BridgeHost I, JSONObject J) {
        if (J == null) {
            return;
        }
        // A missing value sets an empty title; the host call is posted to the main thread.
        final String title = J.optString("value", "");
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                I.setTitle(title);
            }
        });
    }

    /**
     * Forwards the whole request as json_value in the set-download-object web view notification; a
     * null request sends nothing.
     */
    public static void setPackageInfo(BridgeHost h5, JSONObject j) {
        if (j != null) {
            Bundle bundle = new Bundle();
            bundle.putString("json_value", j.toString());
            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("base_biz_webview_event_set_download_object", bundle));
        }
    }

    @Deprecated
    public static void setReceiveGetCoinsNotification(BridgeHost H5, JSONObject J) {
        if (J == null) {
            return;
        }
        // Replies success with no data field, since a null payload is dropped by genCallbackJson.
        callbackJS(H5, J, true, "", null);
    }

    /**
     * Runs on the calling thread; a missing visible flag hides the vertical scroll bar. J must be
     * non-null.
     */
    public static void setScrollVisible(BridgeHost I, JSONObject J) {
        boolean visible = J.optBoolean("visible", false);
        I.getSourceView().setVerticalScrollBarEnabled(visible);
    }

    public static void setShareInfo(BridgeHost H5, JSONObject J) {
    }

    public static void share(BridgeHost H5, JSONObject J) {
    }

    /**
     * Opens a page through NGNavigation with {"url": shareUrl, "params": {"default_url": ...,
     * "share_type": ...}}. Nothing happens without shareInfo or with an empty shareUrl.
     */
    public static void shareOpenPage(BridgeHost H5, JSONObject J) {
        JSONObject shareInfo = JsonUtil.optJSONObject(J, "shareInfo");
        if (shareInfo == null) {
            return;
        }
        String shareUrl = shareInfo.optString("shareUrl");
        if (TextUtils.isEmpty(shareUrl)) {
            return;
        }
        JSONObject shareNavParam = new JSONObject();
        JSONObject shareParams = new JSONObject();
        JsonUtil.put(shareParams, "default_url", shareInfo.optString("defaultRomoteUrl"));
        JsonUtil.put(shareParams, "share_type", shareInfo.optString("shareType"));
        JsonUtil.put(shareNavParam, "params", shareParams);
        JsonUtil.put(shareNavParam, "url", shareUrl);
        NGNavigation.jumpTo(shareNavParam);
    }

    public static void showCaptchaDialog(final BridgeHost I, final JSONObject J) {
    }

    public static void showGameDetailHeader(BridgeHost H5, JSONObject J) {
        Bundle bundle = new Bundle();
        // A missing show_game_detail_header field reads as false, so the notification asks for the
        // header to be hidden.
        bundle.putBoolean("bundle_show_or_hide_header", J.optBoolean("show_game_detail_header"));
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("game_detail_header_event", bundle));
    }

    public static void showSlideShow(final BridgeHost I, JSONObject J) {
    }

    public static void switchTab(final BridgeHost I, JSONObject J) {
        if (J == null) {
            return;
        }
        // Missing fields give index 0 and an empty tag; both go to switchToTab on the main thread.
        final int index = J.optInt("index");
        String tag = J.optString("tag");
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                I.switchToTab(tag, index);
            }
        });

    }

    public static void verifyMobile(final BridgeHost I, final JSONObject J) {
    }
}
