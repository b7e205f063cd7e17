/*
 * Serves account-related calls from web pages through WindVane. It returns account-center
 * parameters, relays an authentication result as an app message, opens an account-center page in
 * an in-app browser, and fetches the user profile. Opening a page also starts a prefetch of that
 * page's first asset query, chosen by URL. The prefetch helpers build a shared request body of
 * session, client and scene info and merge per-page fields on top. JSON parse failures on the
 * synchronous paths are answered with the error result built by getErrorResult.
 */
package cn.brivovia.gamemanager.business.common.bridge.wvPlugin;

import android.net.Uri;
import android.os.Build;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.util.BundleBuilder2;
import app.channel.ChannelReader;
import app.prefs2.SdkEnvironment;
import app.channel2.ChannelProviderFactory;
import log.Logger2;
import app.prefetch.PrefetchManager;
import accountkit.UserProfileListener;

import cn.brivovia.accountsdk.app.callback.UserProfile;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountCenterConfig;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.bridge.WvExecutor;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.library.network.impl.NGRequest;

import com.alibaba.fastjson.JSON;
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;

import java.util.Set;
import java.util.concurrent.Callable;

import device.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 账号相关Bridge
 * <p/>
 * <blockquote><b>包:</b><br>
 * {@code cn.brivovia.gamemanager.business.common.bridge.wvPlugin.NGAccountWvBridge}
 * </blockquote>
 *
 */
public class NGAccountWvBridge extends WVApiPlugin {
    private static final String ACTION_JUMP_TO_ACCOUNT_CENTER = "jumpToAccountCenter";
    private static final String ACTION_GET_ACCOUNT_CENTER_PARAMS = "getAccountCenterParams";
    private static final String ACTION_AUTHENTICATION_RESULT = "authenticationResult";
    // 获取账号中心用户信息
    private static String ACTION_GET_USER_PROFILE = "getUserProfile";

    private static final String PARAM_GAME_ID = "gameId";
    private static final String PARAM_URL = "url";

    /**
     * Wraps the exception message under "errResult" with errorCode "-1". A null message makes
     * org.json drop the errorMsg key rather than store null.
     */
    private WVResult getErrorResult(Exception e) {
        JSONObject errorResult = new JSONObject();
        try {
            errorResult.put("errorCode", "-1");
            errorResult.put("errorMsg", e.getMessage());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        WVResult wvResult = new WVResult();
        wvResult.addData("errResult", errorResult);
        return wvResult;
    }

    /**
     * Builds one mtop request whose single "requestDTO" field carries a JSON string. That string
     * holds the session id, user agent, referer, fixed scene ids and client id, followed by every
     * key of reqParams. The request is handed to PrefetchManager under prefetchKey.
     */
    private void prefetchAccountApi(String prefetchKey, String api, com.alibaba.fastjson.JSONObject reqParams, String refErer) {
        NGRequest accountAssetRequest = NGRequest.createMtop(api);
        com.alibaba.fastjson.JSONObject requestDTO = new com.alibaba.fastjson.JSONObject();
        com.alibaba.fastjson.JSONObject userInfoDTO = new com.alibaba.fastjson.JSONObject();
        userInfoDTO.put("sessionId", AccountHelper.getAccountManager().getST());
        requestDTO.put("userInfoDTO", userInfoDTO);
        com.alibaba.fastjson.JSONObject clientInfoDTO = new com.alibaba.fastjson.JSONObject();
        clientInfoDTO.put("userAgent", DeviceInfo.getUserAgent(SdkEnvironment.getInstance().getApplication()));
        clientInfoDTO.put("referer", refErer);
        requestDTO.put("clientInfoDTO", clientInfoDTO);
        com.alibaba.fastjson.JSONObject bizSceneDTO = new com.alibaba.fastjson.JSONObject();
        bizSceneDTO.put("bizId", "jiuyou");
        bizSceneDTO.put("sceneId", "WEB");
        requestDTO.put("bizSceneDTO", bizSceneDTO);
        requestDTO.put("clientId", "112");
        // Page fields are merged last, so they overwrite base keys of the same name. For example,
        // a "clientId" entry would replace "112".
        if (reqParams != null) {
            for (String key : reqParams.keySet()) {
                requestDTO.put(key, reqParams.get(key));
            }
        }
        accountAssetRequest.put("requestDTO", requestDTO.toJSONString());
        PrefetchManager.prefetch(prefetchKey, accountAssetRequest);
    }

    /**
     * Builds the account-management query: the first page, the device brand and API level, the
     * channel, version and flavor, and the game to anchor on.
     */
    private void prefetchAccountAssetRequest(String url, String gameId) {
        com.alibaba.fastjson.JSONObject accountParams = new com.alibaba.fastjson.JSONObject();
        accountParams.put("pageIndex", 1);
        accountParams.put("anchorPoint", 1);
        accountParams.put("brand", Build.BRAND);
        accountParams.put("androidApiLevel", Build.VERSION.SDK_INT);
        accountParams.put("ch", ChannelReader.getChannelId(SdkEnvironment.getInstance().getApplication()));
        accountParams.put("version", "8.1.4.0");
        accountParams.put("flavor", ChannelProviderFactory.getFlavor());
        try {
            // A game id that is empty or not a number, such as "" from a missing param, throws
            // here. The anchor field is then omitted and the prefetch still runs.
            int gameIdInt = Integer.parseInt(gameId);
            accountParams.put("anchorPointGameId", gameIdInt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        prefetchAccountApi("asset_manage_prefetch", "mtop.ieu.member.account.asset.web.queryAsset", accountParams, url);
    }

    /**
     * The sale-asset variant sends only the paging and anchor fields, with no device or channel
     * info.
     */
    private void prefetchSaleAssetRequest(String url, String gameId) {
        com.alibaba.fastjson.JSONObject accountParams = new com.alibaba.fastjson.JSONObject();
        accountParams.put("pageIndex", 1);
        accountParams.put("anchorPoint", 1);
        try {
            int gameIdInt = Integer.parseInt(gameId);
            accountParams.put("anchorPointGameId", gameIdInt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        prefetchAccountApi("sale_asset_manage_prefetch", "mtop.ieu.member.account.asset.web.querySaleAsset", accountParams, url);
    }

    @Override
    public boolean execute(final String action, final String params, final WVCallBackContext callBackContext) {
        try {
            // Answers synchronously with the params taken from the account-center config.
            if (ACTION_GET_ACCOUNT_CENTER_PARAMS.equals(action)) {
                WVResult wvResult = new WVResult();
                wvResult.addData("params", AccountCenterConfig.getAccountCenterParamsForJS());
                callBackContext.success(wvResult);
                return true;
            } else if (ACTION_AUTHENTICATION_RESULT.equals(action)) {
                // Missing fields read as false, "" or 0 through the opt getters, so a bare {}
                // still sends a failed-result message. ticket and authenticateWay come from the
                // nested "paramsUrl" object only when that object is present.
                JSONObject jsonObject = new JSONObject(params);
                boolean result = jsonObject.optBoolean("result");
                String errorCode = jsonObject.optString("code");
                String errorMsg = jsonObject.optString("msg");
                String ticket = "";
                int authenticateWay = 0;
                JSONObject paramsUrl = jsonObject.optJSONObject("paramsUrl");
                if (paramsUrl != null) {
                    ticket = paramsUrl.optString("ticket");
                    authenticateWay = paramsUrl.optInt("authenticateWay");
                }
                MsgBrokerFacade.INSTANCE.sendMessage("base_biz_msg_open_game", new BundleBuilder2()
                        .putBoolean("result", result)
                        .putInt("authenticateWay", authenticateWay)
                        .putString("ticket", ticket)
                        .putString("errorCode", errorCode)
                        .putString("errorMsg", errorMsg)
                        .build());
                callBackContext.success();
                return true;
            } else if (ACTION_JUMP_TO_ACCOUNT_CENTER.equals(action)) {
                // The page-opening work is handed to WvExecutor together with the callback, which
                // receives the WVResult that call() returns.
                WvExecutor.executeAsync(new Callable<WVResult>() {
                    @Override
                    public WVResult call() throws Exception {
                        WVResult wvResult = new WVResult();
                        JSONObject jsonObject = new JSONObject(params);
                        String url = jsonObject.optString(PARAM_URL);
                        String gameId = jsonObject.optString(PARAM_GAME_ID);
                        Uri uri = Uri.parse(url);
                        BundleBuilder2 builder = new BundleBuilder2();

                        // Each query parameter of the URL is copied into the bundle as a string.
                        // For a repeated key, getQueryParameter gives only the first value.
                        Set<String> keys = uri.getQueryParameterNames();

                        for (String key : keys) {
                            builder.putString(key, uri.getQueryParameter(key));
                        }

                        // When a game id is present, "scrollToGame" is appended to the URL that is
                        // passed on, e.g. ...?a=1 becomes ...?a=1&scrollToGame=123. The bundle
                        // copies were taken earlier, so they lack scrollToGame.
                        if (!TextUtils.isEmpty(gameId)) {
                            uri = uri.buildUpon().appendQueryParameter("scrollToGame", gameId).build();
                            url = uri.toString();
                        }

                        PageRouterMapping.BROWSER_OF_ACCOUNT.jumpTo(
                                builder.putString("_url", url)
                                        .putBoolean("_need_login_state_params", true)
                                        .build()
                        );
                        wvResult.setSuccess();
                        // The prefetch starts after the jump, and a substring of the final URL
                        // picks which query runs. Any other URL gets no prefetch, and the gameId
                        // passed along may be empty.
                        if (url.contains("member.shop.example/m/portal/accountResale")) {
                            prefetchSaleAssetRequest(url, gameId);
                        } else if (url.contains("member.shop.example/m/portal/accountManagement")) {
                            prefetchAccountAssetRequest(url, gameId);
                        }
                        return wvResult;
                    }
                }, callBackContext);
                return true;
            } else if (ACTION_GET_USER_PROFILE.equals(action)) {
                // The reply comes later from the listener registered on the account manager, so
                // this path returns true before any result exists.
                AccountHelper.getAccountManager().setBindPhoneListener(new UserProfileListener() {
                    @Override
                    public void onProfileLoaded(@Nullable UserProfile profile) {
                        WVResult wvResult = new WVResult();
                        try {
                            // The profile is serialized with fastjson and re-parsed as org.json so
                            // that WVResult gets an org.json object. A null profile serializes to
                            // "null", which the org.json parse rejects, so the page gets an error
                            // result.
                            String profileStr = JSON.toJSONString(profile);
                            JSONObject itemJson = new JSONObject(profileStr);
                            wvResult.addData("userProfile", itemJson);
                        } catch (JSONException e) {
                            callBackContext.error(getErrorResult(e));
                            Logger2.error(e);
                            return;
                        }
                        callBackContext.success(wvResult);
                    }
                });
                return true;
            }
        } catch (JSONException e) {
            // Only JSON parse errors reach here. They send an error result and then fall through
            // to return false.
            e.printStackTrace();
            callBackContext.error(getErrorResult(e));
        }
        return false;
    }

}
