/*
 * Runs a WeChat SDK authorization for account binding, returns the outcome as the fragment's
 * result Bundle and then pops itself. onActivityCreated registers a local broadcast receiver and
 * calls login, which sends a SendAuth request tagged with a random state. The SDK's reply arrives
 * as a bridged intent on that broadcast and is matched against the stored state. On success its
 * code is exchanged over HTTP for an access token. Each path that reaches an outcome ends in
 * canceled, failed or success, which set a Bundle with a "code" and pop the fragment.
 */
package cn.brivovia.gamemanager.business.common.account.adapter.bindthird;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.executor.TaskDispatcher;
import app.prefs2.SdkEnvironment;
import log.Logger2;
import app.threads2.TaskExecutors;

import cn.brivovia.accountsdk.base.taskpool.TaskMode;
import cn.brivovia.accountsdk.library.network.http.HttpRequest;
import cn.brivovia.accountsdk.library.network.http.HttpResponse;
import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizFragment;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import mikasa.ackerman.eclipse.Turing;

import org.json.JSONObject;

import java.security.SecureRandom;

/**
 * 微信授权登录Fragment页面
 */
public class BindWeChatFragment extends BaseBizFragment {
    /**
     * Created lazily in login and reused; while it is null, handleLoginActivityIntent ignores
     * incoming intents.
     */
    private IWXAPI mApi;
    /**
     * Kept so onDestroy unregisters the receiver with the same context it was registered with.
     */
    private Context mContext;
    /**
     * State of the pending auth request; cleared on the first matching response, so a repeated
     * response is ignored.
     */
    private String mAuthState;

    /**
     * Unwraps the intent bridged from the activity's new-intent broadcast and hands it to the SDK.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final Intent bridgedIntent = (Intent) intent.getParcelableExtra("notification_bridge_intent");
            handleLoginActivityIntent(context, bridgedIntent);
        }
    };

    /**
     * Result code -2 marks cancellation; runs on the calling thread, unlike failed and success.
     */
    private void canceled() {
        Bundle result = new Bundle();
        result.putInt("code", -2);
        result.putString("message", SdkEnvironment.getInstance().getApplication().getString(R.string.third_auth_canceled));
        setResultBundle(result);
        popFragment();
    }

    /**
     * Posted to the main thread because requestWeChatToken calls it from a network task.
     */
    private void failed(final int code, final String message) {
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                Bundle result = new Bundle();
                result.putInt("code", code);
                result.putString("message", message);
                setResultBundle(result);
                popFragment();
            }
        });
    }

    /**
     * Exchanges the authorization code for a token. The URL is a string resource formatted with
     * the app id, secret and code, and the GET runs as a NETWORK task off the caller's thread.
     */
    private void requestWeChatToken(final Context context, String code) {
        final String appid = Turing.c("wechat_app_id");
        final String secret = Turing.c("wechat_app_secret");

        final String url = context.getResources().getString(R.string.ac_wechat_auth_url, appid, secret, code);

        TaskDispatcher.execute(TaskMode.NETWORK, new Runnable() {
            @Override
            public void run() {
                try {
                    final HttpRequest request = new HttpRequest().setUrl(url)
                            .setRequestMethod(HttpRequest.RequestMethod.GET);
                    final HttpResponse response = request.doGet(new byte[0]);
                    String message = response.getMsg();
                    if (response.isSucc()) {
                        // Decoded with the platform default charset.
                        String json = new String(response.getData());
                        JSONObject object = new JSONObject(json);

                        // optString yields "" for a missing key; a response without an access
                        // token is reported through failed() with its error code and message.
                        final String access_token = object.optString("access_token");
                        final String openid = object.optString("openid");
                        final String unionid = object.optString("unionid");
                        if (access_token.isEmpty()) {
                            // Falls back to -101 and the HTTP message when errcode or errmsg is
                            // absent.
                            failed(object.optInt("errcode", -101), object.optString("errmsg", message));
                            return;
                        }
                        success(access_token, openid, unionid);
                    } else {
                        failed(response.getCode(), message);
                    }
                } catch (Exception e) {
                    Logger2.error(e);
                    // Any exception, including a JSON parse error, reports -101 with the exception
                    // message.
                    failed(-101, e.getMessage());
                }
            }
        });
    }

    /**
     * Code 200 carries a ThirdAuthInfo of type 1. openid or unionid may be empty strings when the
     * response lacked them.
     */
    private void success(final String accessToken, final String openId, final String unionId) {
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                Bundle resultBundle = new Bundle();
                resultBundle.putInt("code", 200);
                resultBundle.putParcelable("result", new ThirdAuthInfo(1, accessToken, openId, unionId));
                setResultBundle(resultBundle);
                popFragment();
            }
        });
    }

    public void handleLoginActivityIntent(final Context context, Intent intent) {
        if (mApi != null) {
            mApi.handleIntent(intent, new IWXAPIEventHandler() {

                private void handleAuthResp(SendAuth.Resp resp) {
                    // Responses with no pending request or with a different state are dropped, so
                    // a stale or foreign reply cannot complete this bind.
                    if (mAuthState == null || !mAuthState.equals(resp.state)) {
                        return;
                    }
                    mAuthState = null;
                    switch (resp.errCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            // Only ERR_OK goes on to the token exchange; user cancel and any other
                            // error code end in canceled.
                            requestWeChatToken(context, resp.code);
                            break;
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                            canceled();
                            break;
                        default: {
                            canceled();
                            break;
                        }
                    }
                }

                @Override
                public void onReq(BaseReq baseReq) {
                    // do nothing
                }

                @Override
                public void onResp(BaseResp baseResp) {
                    // 只处理授权登录的回调
                    if (baseResp instanceof SendAuth.Resp) {
                        handleAuthResp((SendAuth.Resp) baseResp);
                    }
                }
            });
        }
    }

    /**
     * Creates and registers the API once, then sends an auth request if WeChat is installed;
     * otherwise reports -301 through failed.
     */
    public void login(Activity activity) {
        if (activity == null) {
            return;
        }
        if (mApi == null) {
            String appid = Turing.c("wechat_app_id");
            // 仅在正式包名下校验签名
            boolean isReleaseBuild = "cn.brivovia.gamemanager".equals(SdkEnvironment.getInstance().getApplication().getPackageName());

            // Signature checking is enabled only when the app's package name is the release one.
            mApi = WXAPIFactory.createWXAPI(activity, appid, isReleaseBuild);
            mApi.registerApp(appid);
        }
        if (mApi.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            // 应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
            req.scope = "snsapi_userinfo";
            // A fresh state per request, "bind_" followed by up to 16 hex digits of a SecureRandom
            // long, lets handleAuthResp accept only its own reply.
            mAuthState = "bind_" + Long.toHexString(new SecureRandom().nextLong());
            req.state = mAuthState;
            // 向微信发送授权请求
            mApi.sendReq(req);
        } else {
            failed(-301, activity.getString(R.string.wechat_not_install));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mContext = getContext();
        if (mContext != null) {
            // Registered before login sends the request, so the reply broadcast has a receiver.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver,
                new IntentFilter("cn.brivovia.accounts.bind.notification_on_activity_new_intent"));
        }

        // A missing or finishing activity pops at once, leaving the empty result Bundle set in
        // onCreate.
        if (getActivity() != null && !getActivity().isFinishing()) {
            login(getActivity());
        } else {
            popFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No transition animations. An empty result Bundle is set up front, so popping without an
        // outcome still returns a Bundle.
        setCustomAnimations(0, 0, 0, 0);
        setResultBundle(new Bundle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.account_thirdparty_default_layout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mContext != null) {
            // Guarded by mContext because registration was skipped when getContext() returned
            // null.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        }
    }
}
