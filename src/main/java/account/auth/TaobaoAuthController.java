/*
 * Sets up the Taobao member SDK and its Mtop network instance, and tracks whether that setup
 * succeeded. init picks a test, pre-release or online environment from the SDK log level and
 * registers the RPC service on a named Mtop instance. It then starts AliMemberSDK.init, whose
 * result callback sets the shared initialized flag, reports a stat event and forwards to the
 * caller's optional callback. isInitialized reads that flag, so it stays false until the SDK
 * reports success, and it is reset to false on failure.
 */
package account.auth;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.Nullable;

import app.log.LogFacade;
import app.mtop.MtopRegistry;
import app.sdk.SdkConfig;

import cn.brivovia.accountsdk.library.network.stat.Ct;
import cn.brivovia.accountsdk.library.network.stat.Stat;

import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.core.callback.InitResultCallback;
import com.ali.user.open.core.config.ConfigManager;
import com.ali.user.open.core.config.Environment;
import com.ali.user.open.core.service.StorageService;
import com.ali.user.open.mtop.rpc.UccTaobaoMtopImpl;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;

public class TaobaoAuthController implements AuthService {
    public static final int RESULT_CODE_TOKEN_EMPTY = 50000;
    public static final int RESULT_CODE_CANCEL = 10004; // 用户取消

    /**
     * Volatile because it is written inside the SDK init callbacks and read through isInitialized,
     * possibly on another thread; only those callbacks change it.
     */
    private volatile boolean initialized = false;

    private static final String TAG = "TaoBaoAuthController";

    private final String platformName = TaobaoAuthManager.TAO_BAO;
    private final String appName = "jiuyou";

    private final String initAction = "taobao_action_init";
    private final String authAction = "taobao_action_auth";
    private final String bindAction = "taobao_action_bind";
    private final String unbindAction = "taobao_action_unbind";
    private final String queryBindInfoAction = "taobao_action_query_bind_info";
    private final String trustLoginAction = "taobao_action_trust_login";
    private final String loginOutAction = "taobao_action_login_out";

    /**
     * Reports one tech stat event with the platform label, the action name, the result code and a
     * message in columns 0 to 3; a successful init is reported with code 0.
     */
    private void sendStat(String action, int code, String msg) {
        Stat.biz(10400)
                .ct(Ct.TECH)
                .add(0, "淘宝")
                .add(1, action)
                .add(2, code)
                .add(3, msg)
                .commit();
    }

    @SuppressLint("WrongConstant")
    public void init(final Context context, @Nullable final InitResultCallback initCallback) {
        Mtop mtop;

        ConfigManager.getInstance().setRegisterSidToMtopDefault(true);
        mtop = Mtop.instance("havana-instance-taobao", context, "", 0);
        // Log level 1 or 4 selects the test environment with debug on, and 2 selects pre-release
        // with debug on. Any other value, say 3, goes online without debug. The SDK and the Mtop
        // instance are given matching modes.
        if (SdkConfig.getLogLevel() == 1 || SdkConfig.getLogLevel() == 4) {
            AliMemberSDK.setEnvironment(Environment.TEST);
            AliMemberSDK.turnOnDebug();
            mtop.M(EnvModeEnum.TEST);
        } else if (SdkConfig.getLogLevel() == 2) {
            AliMemberSDK.setEnvironment(Environment.PRE);
            AliMemberSDK.turnOnDebug();
            mtop.M(EnvModeEnum.PREPARE);
        } else {
            AliMemberSDK.setEnvironment(Environment.ONLINE);
            mtop.M(EnvModeEnum.ONLINE);
        }
        UccTaobaoMtopImpl uccTaobaoMtopImpl = new UccTaobaoMtopImpl();
        MtopRegistry.registerRpcService(mtop, uccTaobaoMtopImpl);

        ConfigManager.setAppKeyIndex(0, 2);

        // Completes through the callback rather than on return, so callers must use initCallback
        // or poll isInitialized instead of assuming the SDK is ready once init returns.
        AliMemberSDK.init(context, appName, new InitResultCallback() {
            @Override
            public void onFailure(int code, String msg) {

                LogFacade.debug(TAG, "AliMemberSDK init onFailure " + code + "<>" + msg);
                initialized = false;
                sendStat(initAction, code, "init fail " + msg);
                if (initCallback != null) {
                    initCallback.onFailure(code, msg);
                }

            }

            @Override
            public void onSuccess() {
                LogFacade.debug(TAG, "AliMemberSDK init success");
                LogFacade.debug(TAG, "AliMemberSDK appKey = " + AliMemberSDK.getService(StorageService.class).getAppKey());
                initialized = true;
                sendStat(initAction, 0, "init success ");
                if (initCallback != null) {
                    initCallback.onSuccess();
                }


            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public TaobaoAuthController() {

    }
}
