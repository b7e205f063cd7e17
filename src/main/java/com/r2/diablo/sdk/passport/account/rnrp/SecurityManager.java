/*
 * Manages one process-wide instance that sets up the real-name and real-person SDKs and carries
 * each verification run's state between callers and the security service. init must run first,
 * because it creates the singleton that every static entry point uses, then configures the bridge
 * registry, plugins and RPVerify from one AccountConfig. The start methods record biz ID, window
 * style and listener, show a progress dialog, then hand off to PassportAbility's security service.
 * syncRPResult later reads pendingBizId back, and notifyResult delivers a single result to the
 * stored listener on the main thread.
 */
package com.r2.diablo.sdk.passport.account.rnrp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import bridge.RnrpBridgeRegistry;

import com.alibaba.security.realidentity.RPEnv;
import com.alibaba.security.realidentity.RPVerify;
import com.alibaba.security.realidentity.jsbridge.RP;
import com.r2.diablo.sdk.passport.account.base.PassportAbility;
import com.r2.diablo.sdk.passport.account.core.PassportEntry;
import com.r2.diablo.sdk.passport.account.rnrp.api.impl.QueryRNRPService;
import com.r2.diablo.sdk.passport.account.rnrp.api.impl.SyncRPResultService;
import com.r2.diablo.sdk.passport.account.rnrp.gui.CustomProgressDialog;
import com.r2.diablo.sdk.passport.account.rnrp.jsbridge.IInternalCallback;
import com.r2.diablo.sdk.unified_account.export.callback.QueryDataCallback;
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo;
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener;
import com.taobao.mtop.MtopWVPluginRegister;

import app.config12.AccountConfig;

import app.activity.FrameworkManager;

import helper.SdkHelper;

import java.lang.ref.WeakReference;

import app.log2.PassportLog;

import plugin.RnrpPlugin;
import plugin.RnrpSettings;

/**
 * @description 管理RN-SDK和RP-SDK
 */
public class SecurityManager {
    /**
     * 半全屏显示风格
     */
    public static final int FEATURE_HALF_WINDOW = 1;
    /**
     * 全屏显示风格
     */
    public static final int FEATURE_FULL_WINDOW = 0;
    /**
     * Window style value 2, passed along with 0 and 1 as windowFeature to the security service.
     */
    public static final int FEATURE_DIALOG_WINDOW = 2;
    private static final String TAG = "RNRPManager";
    /**
     * Volatile so the unlocked read in init and isInitialized sees the write made inside the lock.
     * It is set only after initInternal returns, so an exception there leaves it false and a later
     * init tries again.
     */
    private static volatile boolean initialized = false;
    /**
     * Null until init runs; the static entry points call methods on it without a check, so they
     * all require init first.
     */
    private static SecurityManager instance;
    private AccountConfig config;
    /**
     * Read and replaced only inside runnables run on the UI thread, so at most one dialog is
     * tracked at a time.
     */
    private CustomProgressDialog progressDialog = null;
    /**
     * 场景ID
     */
    private String scene = "";
    /**
     * 业务ID
     */
    private String targetBizId = "";
    /**
     * Held weakly so the manager does not keep a finished activity alive; set only by
     * startRNByNative and startRNRPByNative and read back by resolveActivity.
     */
    private WeakReference<FragmentActivity> activityRef = null;
    /**
     * Biz ID of the latest start call, sent by syncRPResult when the verification result is
     * synced.
     */
    private String pendingBizId = "";

    private int windowFeature = FEATURE_FULL_WINDOW;

    /**
     * Receives at most one notifyResult delivery, after which it is cleared until a later start
     * call sets it again.
     */
    private OnSecurityStateChangeListener stateListener = null;

    private SecurityManager(@NonNull AccountConfig config) {
        this.config = config;
    }

    public static SecurityManager getInstance() {
        return instance;
    }

    /**
     * Double-checked locking: the first check skips the lock once setup is done, and the second
     * stops two threads that both passed the first from initialising twice.
     */
    public static void init(@NonNull AccountConfig config) {
        if (!initialized) {
            synchronized (SecurityManager.class) {
                if (!initialized) {
                    initInternal(config);
                    initialized = true;
                    PassportLog.logDebug("RNRP-Sdk init completed!");
                }
            }
        }
    }

    private static void initInternal(AccountConfig config) {
        PassportLog.logDebug(TAG, "RNRP-Sdk init beigin!");
        // Assigned before the SDK setup below, so getInstance() is already non-null while that
        // setup runs.
        instance = new SecurityManager(config);
        //设置SDK日志模式
        SdkHelper.setLogMode(config.isDebug() ? 1 : 16);
        //重新初始化WSG
        Log.d("WSG", "新账号SDK模式");
        PassportEntry.retryWSGInitialize(config.getContext());
        //初始化RP-SDK
        initRpSdk(config);
    }

    private static void initRpSdk(AccountConfig config) {
        RnrpBridgeRegistry.init(config.getContext());
        // Passes envMode 1 or 2 through unchanged and maps any other value to 0, so envMode 5, for
        // example, gives mode 0 here and RPEnv.ONLINE below.
        int mode;
        switch (config.getEnvMode()) {
            case 2: {
                mode = 2;
                break;
            }
            case 1: {
                mode = 1;
                break;
            }
            default: {
                mode = 0;
                break;
            }
        }

        // All three mode slots get the same base URL, so the registry resolves the same host
        // whichever mode the settings pick.
        RnrpBridgeRegistry.setBaseUrl(0, config.getBaseUrl());
        RnrpBridgeRegistry.setBaseUrl(2, config.getBaseUrl());
        RnrpBridgeRegistry.setBaseUrl(1, config.getBaseUrl());

        //注册plugin
        RnrpSettings settings = new RnrpSettings(config.getContext());
        settings.setMode(mode);
        RnrpPlugin rnrpPlugin = new RnrpPlugin(config.getContext(), settings);
        RnrpBridgeRegistry.registerPlugin(rnrpPlugin);

        //注册MtopPlugin
        MtopWVPluginRegister.register();

        // The same envMode selects the RPVerify environment: 1 gives PRE, 2 gives DAILY, and
        // anything else gives ONLINE.
        RPEnv env;
        switch (config.getEnvMode()) {
            case 1: {
                env = RPEnv.PRE;
                break;
            }
            case 2: {
                env = RPEnv.DAILY;
                break;
            }
            default: {
                env = RPEnv.ONLINE;
                break;
            }
        }

        RPVerify.init(config.getContext(), env);

        //注册plugin
        WVPluginManager.registerPlugin("RP", RP.class);

    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Stores targetBizId on the singleton and asks the server whether real-name verification is
     * done. targetSid is only logged, and the result reaches callback asynchronously through
     * QueryRNRPService.
     */
    @Keep
    public static void queryRNRPByNative(String targetBizId, String targetSid, final QueryDataCallback callback) {
        PassportLog.logDebug("RN-Sdk", "invoke queryRNByNative(targetBizId:" + targetBizId + " targetSid:" + targetSid + " )");
        getInstance().targetBizId = targetBizId;
        QueryRNRPService queryService = new QueryRNRPService();
        queryService.queryRealName(callback);
    }

    @Keep
    public static void startQuickRPByNative(Activity activity, String token, OnSecurityStateChangeListener listener) {
        PassportLog.logDebug("RN-Sdk", "invoke startQuickRPByNative( token:" + token + " croStrategy:" + getInstance().getConfig().getLogLevel() + ")");
        //若token为空，直接返回报错
        if (TextUtils.isEmpty(token)) {
            // An empty or null token fails at once with code -1 through the listener and leaves
            // the singleton's state untouched.
            SecurityRespInfo respInfo  = SecurityRespInfo.warp();
            respInfo.setMessage("token参数为空");
            respInfo.setCode("-1");
            if (listener != null) {
                listener.onFinish(false, respInfo);
            }
            return;
        }
        // Quick verification targets the configured app ID and always uses the full-window style,
        // overriding values set by earlier calls.
        getInstance().targetBizId = getInstance().getConfig().getAppId();
        getInstance().windowFeature = FEATURE_FULL_WINDOW;
        getInstance().setStateListener(listener);
        PassportAbility.getInstance().getSecurityService().startRPVerify(token,1,listener);
    }

    /**
     * Stores the activity, biz ID, window style and listener before anything else, so that
     * resolveActivity, syncRPResult and notifyResult can use them later. Unlike startRNRPByNative,
     * it calls listener.onStart before delegating.
     */
    @Keep
    public static void startRNByNative(FragmentActivity activity, String targetBizId, String targetSid, int windowFeature, String scene, long gameId, OnSecurityStateChangeListener listener) {
        PassportLog.logDebug("RN-Sdk", "invoke startRNByNative(targetBizId:" + targetBizId + " targetSid:" + targetSid + " windowFeature:" + windowFeature + " gameId:" + gameId + " scene:" + scene + ")");
        getInstance().activityRef = new WeakReference<>(activity);
        getInstance().targetBizId = targetBizId;
        getInstance().windowFeature = windowFeature;
        getInstance().showProgressDialog(activity);
        getInstance().setPendingBizId(targetBizId);
        getInstance().setStateListener(listener);
        if (listener != null){
            listener.onStart();
        }
        PassportAbility.getInstance().getSecurityService().startRealNameByNative(activity, targetBizId,targetSid,windowFeature,scene,gameId,listener);
    }

    /**
     * Records the same state as startRNByNative and shows the dialog, but sends no onStart and
     * delegates to the update-real-name flow.
     */
    @Keep
    public static void startRNRPByNative(FragmentActivity activity, String targetBizId, String targetSid, int windowFeature, String scene, long gameId, OnSecurityStateChangeListener listener) {
        PassportLog.logDebug("RN-Sdk", "invoke startRNRPByNative(targetBizId:" + targetBizId + " targetSid:" + targetSid + " windowFeature:" + windowFeature + " gameId:" + gameId + " scene:" + scene + ")");
        getInstance().activityRef = new WeakReference<>(activity);
        getInstance().targetBizId = targetBizId;
        getInstance().windowFeature = windowFeature;
        getInstance().showProgressDialog(activity);
        getInstance().setPendingBizId(targetBizId);
        getInstance().setStateListener(listener);
        PassportAbility.getInstance().getSecurityService().startUpdateRealName(activity, targetBizId,targetSid,windowFeature,scene,gameId,listener);
    }

    /**
     * Records the biz ID, pending biz ID and window style and shows the dialog, but stores neither
     * the activity nor the listener on the singleton; the listener goes only to the security
     * service.
     */
    @Keep
    public static void startRPByNative(Activity activity, String targetBizId, String targetSid, int windowFeature, String scene, OnSecurityStateChangeListener listener) {
        PassportLog.logDebug("RN-Sdk", "invoke startRPByNative(targetBizId:" + targetBizId + " targetSid:" + targetSid + " windowFeature:" + windowFeature + " scene:" + scene + ")");
        getInstance().targetBizId = targetBizId;
        getInstance().showProgressDialog(activity);
        getInstance().setPendingBizId(targetBizId);
        getInstance().windowFeature = windowFeature;
        PassportAbility.getInstance().getSecurityService().startRealPersonByNative(activity, targetBizId,targetSid,windowFeature,scene,listener);
    }

    /**
     * Posts to the main looper so it can be called from any thread. If dismiss throws, the
     * reference is still dropped so the next showProgressDialog starts fresh.
     */
    public void dismissDialog() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                } catch (Throwable throwable) {
                    progressDialog = null;
                }
            }
        });

    }

    public AccountConfig getConfig() {
        return config;
    }

    /**
     * 返回目标activity：保存的activity仍为当前activity时返回它，否则返回当前的FragmentActivity。
     *
     * @return Activity 目标activity
     */
    public FragmentActivity resolveActivity() {
        // The current activity is the fallback in each branch below; it yields null when it is not
        // a FragmentActivity.
        Activity currentActivity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        if (activityRef == null) {
            return currentActivity instanceof FragmentActivity ? (FragmentActivity) currentActivity : null;
        }

        if (activityRef.get() == null) {
            // Clears a reference whose activity was collected, so later calls take the first
            // branch directly.
            activityRef = null;
            return currentActivity instanceof FragmentActivity ? (FragmentActivity) currentActivity : null;
        }

        if (activityRef.get() != currentActivity) {
            return currentActivity instanceof FragmentActivity ? (FragmentActivity) currentActivity : null;
        }

        return activityRef.get();
    }

    public String getScene() {
        return scene;
    }

    public int getWindowFeature() {
        return windowFeature;
    }

    public String getTargetBizId() {
        return targetBizId;
    }

    /**
     * The first check avoids posting when no listener is set. The second check, on the main
     * thread, covers a listener cleared between post and run, for example by an earlier posted
     * notifyResult. Only code "SUCCESS" reports true: notifyResult("SUCCESS", "ok", d) calls
     * onFinish(true) with code SUCCESS, while "FAIL" or null calls onFinish(false) with that code.
     */
    public final void notifyResult(final String code, final String msg, final String data) {
        if (stateListener == null) {
            PassportLog.logWarn("RN-Sdk", "lister is null! code:" + code + " msg:" + msg);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (stateListener == null) {
                    PassportLog.logWarn("RN-Sdk", "lister is null! code:" + code + " msg:" + msg);
                    return;
                }
                PassportLog.logWarn("RN-Sdk", "callback code:" + code + " msg:" + msg);
                if (TextUtils.equals(code, "SUCCESS")) {
                    SecurityRespInfo respInfo  = SecurityRespInfo.warp();
                    respInfo.setCode("SUCCESS");
                    respInfo.setMessage(msg);
                    respInfo.setData(data);
                    stateListener.onFinish(true, respInfo);
                }else {
                    SecurityRespInfo respInfo  = SecurityRespInfo.warp();
                    respInfo.setCode(code);
                    respInfo.setMessage(msg);
                    respInfo.setData(data);
                    stateListener.onFinish(false, respInfo);
                }
                // Cleared after delivery, so a later result for the same run is dropped with a
                // warning.
                stateListener = null;
            }
        });
    }

    public void setPendingBizId(String pendingBizId) {
        this.pendingBizId = pendingBizId;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setStateListener(OnSecurityStateChangeListener stateListener) {
        this.stateListener = stateListener;
    }

    public void showProgressDialog(final Activity activity) {
        // Skips when the activity is null or finishing, because a dialog cannot be shown on it.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismisses any dialog still showing before creating a new one, so repeated start
                // calls never stack dialogs.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                progressDialog = CustomProgressDialog.createDialog(activity);
                progressDialog.show();
            }
        });
    }

    /**
     * Shows the progress dialog, then syncs using the configured app ID and the pendingBizId from
     * the last start call. The outcome arrives asynchronously on callback.
     */
    public void syncRPResult(Activity activity,String sid, String realNameToken, IInternalCallback callback) {
        getInstance().showProgressDialog(activity);
        SyncRPResultService syncRPResultService = new SyncRPResultService();
        syncRPResultService.syncResult(getInstance().config.getAppId(),pendingBizId, sid,realNameToken,callback);
    }


}
