package cn.brivovia.accountsdk.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import account.sdk.AccountFacade;
import account.sdk.PullUpHandler;
import inject.AfuInjectHelper;
import cn.brivovia.accountsdk.app.bean.PullupResult;
import cn.brivovia.accountsdk.app.uikit.fragment.FragmentHelper;
import cn.brivovia.accountsdk.base.util.BeanJsonConverter;
import cn.brivovia.unifiedaccount.core.model.LoginType;
import cn.brivovia.accountsdk.core.model.UserProfile;
import cn.brivovia.unifiedaccount.app.PullUpController;
import cn.brivovia.unifiedaccount.base.taskpool.TaskMode;
import app.sdk.SdkConfig;

import java.io.Serializable;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.log.LogFacade;
import app.logging2.Logger;
import login.stat.LoginStat;
import account.login3.ConfirmDialogController;
import account.login3.PullUpResultListener;
import passport.PassportAccount;
import pullupapi.NewPullUpListener;
import pullupmodel.PullUpFailure;
import account.stat.LoginReporter;
import account.stat.PullupReporter;
import ui.systembar.StatusBarHelper;
import app.executor.TaskDispatcher;
import track.metalog.SpmEventBuilder;
import unifiedconfig.AccountDebug;

public class AccountMainActivity extends FragmentActivity
        implements FragmentHelper.BackPressListener,
        PullUpResultListener,
        cn.brivovia.unifiedaccount.app.uikit.fragment.FragmentHelper.BackPressListener {

    /**
     * Extra keys read by handlePullupIntent: a true INTENT_EXTRA_LAUNCH asks for a fragment
     * launch, with the Bundle under INTENT_EXTRA_LAUNCH_PARAMS and the fragment Class under
     * INTENT_EXTRA_LAUNCH_FRAGMENT.
     */
    public static final String INTENT_EXTRA_LAUNCH_PARAMS = "launch_params";
    public static final String INTENT_EXTRA_LAUNCH_FRAGMENT = "launcherFragment";
    public static final String INTENT_EXTRA_LAUNCH = "launch";
    public static final String INTENT_EXTRA_FRAGMENT_CALLBACK = "fragmentCallback";
    /**
     * Created only in downgrade mode; in unified mode it stays null, so the mode must not change
     * between onCreate and onDestroy or the other branches will dereference null.
     */
    private FragmentHelper helper;
    private PullUpHandler mPullUpController = new PullUpHandler();
    private PullUpController mUnifiedPullUpController = new PullUpController();
    /**
     * Listener handed to the unified pull-up controller; its two callbacks repeat the
     * downgrade-mode onPullUpLogined and onPullUpFail of this activity, but take a PullUpFailure
     * instead of a PullupResult.
     */
    private NewPullUpListener mNewPullUpController = new NewPullUpListener() {
        @Override
        public void onPullUpLogined(String verifyCode, boolean isNewAccount) {//登录成功
            Logger.logInfo("BG-PULL-UP", "拉起成功，返回Activity，通知外部");
            PullupReporter.reportPullupError(99, "");

            Intent intent = new Intent();
            intent.putExtra("verifyCode", verifyCode);
            intent.putExtra("isNewAccount", isNewAccount);
            // Avatar and display name are added only when both the facade and its profile exist,
            // so callers must treat these extras as optional.
            AccountFacade facade = AccountContext.getInstance().getAccountFacade();

            if (facade != null) {
                UserProfile profile = facade.getUserProfile();

                if (profile != null) {
                    intent.putExtra("avatar", profile.avatarUri);
                    intent.putExtra("showName", profile.showName);
                }
            }

            // The auto-login flag is read before it is cleared, so the report still sees the value
            // from this attempt while the next attempt starts at false.
            boolean isAuto = AccountContext.getInstance().isAutoLogin();
            AccountContext.getInstance().setAutoLogin(false);
            LoginReporter.reportQuickLogin(null, AccountMainActivity.this.getCardType()
                    , String.valueOf(AccountContext.getInstance().getLoginSource()), null, isAuto, new Function1<SpmEventBuilder, Unit>() {
                        @Override
                        public Unit invoke(SpmEventBuilder spmEventBuilder) {
                            spmEventBuilder.add("result", "Y");

                            String item_type = "current";

                            // Each flag on the shared context is consumed once here: read into the
                            // event, then reset, so it describes only the login that just ended.
                            if (AccountContext.getInstance().isFromLocalHistory()) {
                                AccountContext.getInstance().setFromLocalHistory(false);
                                item_type = "local_history";
                            }

                            String inner = AccountContext.getInstance().isAutoSelect() ? "auto" : "manual";
                            spmEventBuilder.add("sub_card_name", inner);
                            AccountContext.getInstance().setAutoSelect(false);
                            spmEventBuilder.add("item_type", item_type);

                            return Unit.INSTANCE;
                        }
                    });
            // Code 1000 marks success to the activity that started this one; the cancel and
            // failure paths use 1001.
            AccountMainActivity.this.setResult(1000, intent);
            AccountMainActivity.this.finish();
        }

        @Override
        public void onPullUpFail(PullUpFailure failure) {//取消登录
            Logger.logInfo("BG-PULL-UP", "拉起取消，返回Activity");
            boolean isAuto = AccountContext.getInstance().isAutoLogin();
            AccountContext.getInstance().setAutoLogin(false);
            LoginReporter.reportQuickLoginFull(null, AccountMainActivity.this.getCardType()
                    , String.valueOf(AccountContext.getInstance().getLoginSource()), null, isAuto, new Function1<SpmEventBuilder, Unit>() {
                        @Override
                        public Unit invoke(SpmEventBuilder spmEventBuilder) {
                            spmEventBuilder.add("result", "N")
                                    .add("error_code", Integer.valueOf(failure.code))
                                    .add("error_msg", failure.msg);

                            String item_type = "current";

                            if (AccountContext.getInstance().isFromLocalHistory()) {
                                AccountContext.getInstance().setFromLocalHistory(false);
                                item_type = "local_history";
                            }

                            String inner = AccountContext.getInstance().isAutoSelect() ? "auto" : "manual";
                            spmEventBuilder.add("sub_card_name", inner);
                            AccountContext.getInstance().setAutoSelect(false);
                            spmEventBuilder.add("item_type", item_type);

                            return Unit.INSTANCE;
                        }
                    }, "2", "NOTIFY_LOGIN_CANCEL");
            PullupReporter.reportPullupError(failure.code, failure.msg);
            Intent intent = new Intent();//取消或失败
            // The failure object is serialised to JSON and passed under "result", so the caller
            // sees its code and message as text.
            intent.putExtra("result", BeanJsonConverter.toJson(failure).toString());
            AccountMainActivity.this.setResult(1001, intent);
            AccountMainActivity.this.finish();
        }
    };

    private Handler mHandler;
    /**
     * Created only in unified mode, the counterpart of helper in downgrade mode.
     */
    private cn.brivovia.unifiedaccount.app.uikit.fragment.FragmentHelper mUnifiedHelper;

    /**
     * A null or any non-UC login type name falls to the else branch, so only the UC type gives
     * QUICK_LOGIN, for example "uc" style names matching LoginType.UC.typeName().
     */
    private String getCardType() {
        String item = AccountContext.getInstance().getLoginTypeName();
        if (LoginType.UC.typeName().equals(item)) {
            return "QUICK_LOGIN";
        } else {
            return "LOGIN_THIRD_PARTY";
        }
    }

    /**
     * Inner navigation is tried first; only if the helper did not handle the intent is it treated
     * as a fragment launch or, failing that, as an external pull-up request.
     */
    private void handlePullupIntent(Intent intent) {
        if (!PassportAccount.getInstance().isDowngrade()) {
            if (mUnifiedHelper.handleInnerIntent(intent)) {//内部跳转逻辑
                return;
            }
            // 根据外部传递的intent打开对应fragment页面
            if (intent.getBooleanExtra(INTENT_EXTRA_LAUNCH, false)) {
                // launch fragment with args
                Bundle args = intent.getBundleExtra(INTENT_EXTRA_LAUNCH_PARAMS);
                // A launch extra that is missing or not a Class is ignored silently, and the
                // activity stays open with no new fragment.
                Serializable launchFragment = intent.getSerializableExtra(INTENT_EXTRA_LAUNCH_FRAGMENT);
                if (launchFragment instanceof Class) {
                    Class fragmentClass = (Class) launchFragment;

                    // The callback was cached under the fragment class name by startActivity;
                    // consuming it here pairs the launch with that caller, and a null result just
                    // means the fragment starts with no callback.
                    cn.brivovia.unifiedaccount.app.uikit.fragment.FragmentResult.ResultCallback resultCallback = cn.brivovia.unifiedaccount.app.uikit.fragment.FragmentHelper.consumeResultCallback(fragmentClass.getName());
                    if (LogFacade.isLoggable()) {
                        if (resultCallback != null) {
                            LogFacade.debug("AccountMainActivity", "consumeResultCallback: " + fragmentClass.getName() + " - "
                                    + resultCallback.toString());
                        } else {
                            LogFacade.debug("AccountMainActivity", "consumeResultCallback: " + fragmentClass.getName() + " - "
                                    + "callback is null");
                        }
                    }

                    cn.brivovia.unifiedaccount.app.uikit.fragment.FragmentHelper.startFragment(this, fragmentClass, args, true, resultCallback);
                }
            } else {
                // Neither the inner helper nor the launch flag claimed the intent, so it is handed
                // to the unified pull-up controller, which reports back through
                // mNewPullUpController.
                mUnifiedPullUpController.handleIntent(this, intent, mNewPullUpController);
            }
        } else {
            // 如果内部处理了，则代表不是外部拉起
            if (helper.handleInnerIntent(intent))
                return;

            // 根据外部传递的intent打开对应fragment页面
            if (intent.getBooleanExtra(INTENT_EXTRA_LAUNCH, false)) {
                // launch fragment with args
                Bundle args = intent.getBundleExtra(INTENT_EXTRA_LAUNCH_PARAMS);
                Serializable launchFragment = intent.getSerializableExtra(INTENT_EXTRA_LAUNCH_FRAGMENT);
                if (launchFragment instanceof Class) {
                    Class fragmentClass = (Class) launchFragment;

                    cn.brivovia.accountsdk.app.uikit.fragment.FragmentResult.ResultCallback resultCallback = FragmentHelper.consumeResultCallback(fragmentClass.getName());
                    if (LogFacade.isLoggable()) {
                        if (resultCallback != null) {
                            LogFacade.debug("AccountMainActivity", "consumeResultCallback: " + fragmentClass.getName() + " - "
                                    + resultCallback.toString());
                        } else {
                            LogFacade.debug("AccountMainActivity", "consumeResultCallback: " + fragmentClass.getName() + " - "
                                    + "callback is null");
                        }
                    }

                    FragmentHelper.startFragment(this, fragmentClass, args, true, resultCallback);
                }
            } else {
                // In downgrade mode the activity itself is the PullUpResultListener, so results
                // arrive at onPullUpLogined and onPullUpFail below.
                mPullUpController.handleIntent(this, intent, this);
            }
        }
    }

    // 启动一个fragment
    public static void startActivity(Context context,
                                     Class<? extends Fragment> fragment,
                                     Bundle args, // 传递的参数
                                     cn.brivovia.accountsdk.app.uikit.fragment.FragmentResult.ResultCallback callback) {
        // The callback must be cached before the activity starts so handlePullupIntent can consume
        // it by class name when the intent arrives.
        if (callback != null) {
            FragmentHelper.cacheResultCallback(fragment.getName(), callback);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(context, AccountMainActivity.class);
        intent.putExtra(INTENT_EXTRA_LAUNCH, true);
        intent.putExtra(INTENT_EXTRA_LAUNCH_PARAMS, args);
        intent.putExtra(INTENT_EXTRA_LAUNCH_FRAGMENT, fragment);
        // FLAG_ACTIVITY_NEW_TASK is added because the caller may be a non-activity Context;
        // SINGLE_TOP with CLEAR_TOP reuses a running instance, whose onNewIntent then handles the
        // request.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    // 启动一个fragment
    public static void startActivity(Activity activity,
                                     Class<? extends Fragment> fragment,
                                     Bundle args, // 传递的参数
                                     cn.brivovia.accountsdk.app.uikit.fragment.FragmentResult.ResultCallback callback) {
        if (callback != null) {
            FragmentHelper.cacheResultCallback(fragment.getName(), callback);

            if (LogFacade.isLoggable()) {
                LogFacade.debug("AccountMainActivity", "cacheResultCallback: " + fragment.getName() + " - " + callback.toString());
            }
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(activity, AccountMainActivity.class);
        intent.putExtra(INTENT_EXTRA_LAUNCH, true);
        intent.putExtra(INTENT_EXTRA_LAUNCH_PARAMS, args);
        intent.putExtra(INTENT_EXTRA_LAUNCH_FRAGMENT, fragment);
        // Started from an Activity, so no new task is needed; the other flags match the Context
        // overload.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 支持的service接口收到相关回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to AccountContext only in downgrade mode; in unified mode only the
        // base class handling runs.
        if (PassportAccount.getInstance().isDowngrade()) {
            AccountContext.getInstance().onActivityResult(getApplicationContext(), requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {

        // The active fragment helper gets the back press first; only if it does not consume it
        // does the default back behaviour run.
        if (!PassportAccount.getInstance().isDowngrade()) {
            if (!mUnifiedHelper.onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            if (!helper.onBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Called back by either fragment helper to request the default back action without passing
     * through the helper again.
     */
    @Override
    public void onCallBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection and the interceptor hooks run before super.onCreate, so restored fragments see
        // prepared state and a saved-state Bundle that already has this activity's class loader.
        mAfuInjectHelper.inject(this);
        interceptOnPreCreate();
        interceptOnCreate(savedInstanceState);
        super.onCreate(savedInstanceState);

        if (LogFacade.isLoggable()) {
            LogFacade.debug("AccountMainActivity", "onCreate: " + toString());
        }

        // 禁止截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        // 初始化状态栏
        StatusBarHelper.getInstance().init(this);
        // Window FLAG_SECURE blocks screenshots and screen recording of these login screens.
        StatusBarHelper.getInstance().enable(0);

        // Only one instance is kept alive: an earlier activity still registered on the context is
        // finished before this one registers itself below.
        Activity predecessor = AccountContext.getInstance().getCurrentActivity();
        if (predecessor != null && !predecessor.isFinishing()) {
            predecessor.finish();
        }

        if (!PassportAccount.getInstance().isDowngrade()) {
            cn.brivovia.unifiedaccount.app.AccountContext.getInstance().setCurrentActivity(this);
            getLifecycle().addObserver(cn.brivovia.unifiedaccount.app.AccountContext.getInstance().getLifecycleObserver());

            // 创建FragmentHelper，用于处理Fragment操作
            mUnifiedHelper = new cn.brivovia.unifiedaccount.app.uikit.fragment.FragmentHelper(this);
            // The helper receives the saved state so it can restore its fragment stack, then
            // registers this activity for back-press callbacks.
            mUnifiedHelper.onCreate(savedInstanceState);
            mUnifiedHelper.setBackPressListener(this);
        } else {
            AccountContext.getInstance().setCurrentActivity(this);
            getLifecycle().addObserver(AccountContext.getInstance().getLifecycleObserver());

            // 创建FragmentHelper，用于处理Fragment操作
            helper = new FragmentHelper(this);
            helper.onCreate(savedInstanceState);
            helper.setBackPressListener(this);
        }

        // Handled only after the helper exists, because handlePullupIntent calls into the helper
        // for the current mode.
        handlePullupIntent(getIntent());

        // 注册广播响应取消至后台的处理
        IntentFilter filter = new IntentFilter("cn.brivovia.accounts.canceled.by.pull.up");
        // Registered on the application context and removed in onDestroy; receiving the broadcast
        // finishes this activity.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (LogFacade.isLoggable()) {
            LogFacade.debug("AccountMainActivity", "onDestroy: " + toString());
        }

        // Cleanup mirrors onCreate for the same mode: the current-activity entry is cleared, the
        // helper destroyed and the lifecycle observer removed.
        if (!PassportAccount.getInstance().isDowngrade()) {
            cn.brivovia.unifiedaccount.app.AccountContext.getInstance().clearCurrentActivity();
            mUnifiedHelper.onDestroy();
            getLifecycle().removeObserver(cn.brivovia.unifiedaccount.app.AccountContext.getInstance().getLifecycleObserver());
        } else {
            AccountContext.getInstance().clearCurrentActivity();
            helper.onDestroy();
            getLifecycle().removeObserver(AccountContext.getInstance().getLifecycleObserver());
        }

        // 销毁广播响应取消处理
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
    }

    private void interceptOnPreCreate() {// 扩展点 预创建
        if (AccountContext.getInstance().getActivityInterceptor() != null) {
            AccountContext.getInstance().getActivityInterceptor().onPreCreate(this);
        }
    }

    private void interceptOnCreate(Bundle savedInstanceState) { // 扩展点 创建
        // Nothing to prepare on a fresh start; the rest runs only when state is being restored.
        if (savedInstanceState == null) return;

        // 设置bundle的ClassLoader
        ClassLoader classLoader = getClassLoader();
        // Setting the class loader on the outer Bundle and on each nested Bundle under the
        // saved-state registry key lets Parcelable and Serializable values defined by this SDK be
        // unmarshalled during restore.
        savedInstanceState.setClassLoader(classLoader);

        // 设置BundlableSavedStateRegistry的Bundle的ClassLoader
        String registryKey = "androidx.lifecycle.BundlableSavedStateRegistry.key";
        Bundle registryBundle = savedInstanceState.getBundle(registryKey);

        if (registryBundle != null) {
            Set<String> keys = registryBundle.keySet();
            for (String key : keys) {
                Object value = registryBundle.get(key);
                if (value instanceof Bundle) {
                    ((Bundle) value).setClassLoader(classLoader);
                }
            }
        }
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // The Handler is created lazily on the main looper and reused for later intents.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }

        if (mHandler != null) {
            // Posting defers handling until after onNewIntent returns, so the intent is processed
            // on a later main-loop turn rather than mid-callback.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    handlePullupIntent(intent);
                }
            });
        }
    }

    @Override
    public void onPullUpFail(PullupResult result) {
        //取消
        Logger.logInfo("BG-PULL-UP", "拉起取消，返回Activity");

        // Downgrade-mode cancel path, matching mNewPullUpController.onPullUpFail but reading code
        // and message from a PullupResult.
        boolean isAuto = AccountContext.getInstance().isAutoLogin();
        AccountContext.getInstance().setAutoLogin(false);
        LoginReporter.reportQuickLoginFull(null, AccountMainActivity.this.getCardType()
                , String.valueOf(AccountContext.getInstance().getLoginSource()), null, isAuto, new Function1<SpmEventBuilder, Unit>() {
                    @Override
                    public Unit invoke(SpmEventBuilder spmEventBuilder) {
                        spmEventBuilder.add("result", "N")
                                .add("error_code", Integer.valueOf(result.code))
                                .add("error_msg", result.msg);

                        String item_type = "current";

                        if (AccountContext.getInstance().isFromLocalHistory()) {
                            AccountContext.getInstance().setFromLocalHistory(false);
                            item_type = "local_history";
                        }

                        String inner = AccountContext.getInstance().isAutoSelect() ? "auto" : "manual";
                        spmEventBuilder.add("sub_card_name", inner);
                        AccountContext.getInstance().setAutoSelect(false);
                        spmEventBuilder.add("item_type", item_type);

                        return Unit.INSTANCE;
                    }
                }, "2", "NOTIFY_LOGIN_CANCEL");

        PullupReporter.reportPullupError(result.code, result.msg);

        Intent intent = new Intent();//取消或失败
        intent.putExtra("result", BeanJsonConverter.toJson(result).toString());
        setResult(1001, intent);
        finish();
    }

    @Override
    public void onPullUpLogined(String verifyCode, boolean isNewAccount) {//登录成功
        Logger.logInfo("BG-PULL-UP", "拉起成功，返回Activity，通知外部");
        // Downgrade-mode success path; besides the extras it clears the same shared flags as the
        // unified listener before returning 1000.
        PullupReporter.reportPullupError(99, "");

        Intent intent = new Intent();
        intent.putExtra("verifyCode", verifyCode);
        intent.putExtra("isNewAccount", isNewAccount);
        AccountFacade facade = AccountContext.getInstance().getAccountFacade();

        if (facade != null) {
            UserProfile profile = facade.getUserProfile();

            if (profile != null) {
                intent.putExtra("avatar", profile.avatarUri);
                intent.putExtra("showName", profile.showName);
            }
        }

        boolean isAuto = AccountContext.getInstance().isAutoLogin();
        AccountContext.getInstance().setAutoLogin(false);
        LoginReporter.reportQuickLogin(null, AccountMainActivity.this.getCardType()
                , String.valueOf(AccountContext.getInstance().getLoginSource()), null, isAuto, new Function1<SpmEventBuilder, Unit>() {
                    @Override
                    public Unit invoke(SpmEventBuilder spmEventBuilder) {
                        spmEventBuilder.add("result", "Y");

                        String item_type = "current";

                        if (AccountContext.getInstance().isFromLocalHistory()) {
                            AccountContext.getInstance().setFromLocalHistory(false);
                            item_type = "local_history";
                        }

                        String inner = AccountContext.getInstance().isAutoSelect() ? "auto" : "manual";
                        spmEventBuilder.add("sub_card_name", inner);
                        AccountContext.getInstance().setAutoSelect(false);
                        spmEventBuilder.add("item_type", item_type);

                        return Unit.INSTANCE;
                    }
                });
        AccountMainActivity.this.setResult(1000, intent);
        AccountMainActivity.this.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!PassportAccount.getInstance().isDowngrade()) {
            // The license dialog is scheduled only while a pull-up is running and the extended
            // pull-up license option is off; the 100 ms delay lets the resume finish before the
            // dialog check runs.
            if (mUnifiedPullUpController.isPullingUp() && !AccountDebug.getInstance().isEnableExtendPullUpLicense()) {
                // 延迟展示用户协议界面
                bgservice.pool.TaskDispatcher.postDelayed(TaskMode.UI, new Runnable() {
                    @Override
                    public void run() {
                        showLicenseViewIfNeed();
                    }
                }, 100L);
            }
        } else {
            // Same check for downgrade mode, using the SDK system config and the downgrade task
            // pool.
            if (mPullUpController.isInProgress() && !SdkConfig.getSysConfig().isEnableExtendPullUpLicense()) {
                // 延迟展示用户协议界面
                TaskDispatcher.postDelayed(cn.brivovia.accountsdk.base.taskpool.TaskMode.UI, new Runnable() {
                    @Override
                    public void run() {
                        showLicenseViewIfNeed();
                    }
                }, 100L);
            }
        }
    }

    /**
     * Set once the dialog has been shown, so later onResume calls that post the check again do not
     * show it a second time in this instance.
     */
    private boolean mLicenseShown;

    private void showLicenseViewIfNeed() {
        if (mLicenseShown) {
            return;
        }

        // Returns without a dialog in two cases: downgrade mode with no license required and no
        // pull-up in progress, or unified mode while a pull-up is running.
        if (!AccountContext.getInstance().isLicenseRequired() && PassportAccount.getInstance().isDowngrade() && !mPullUpController.isInProgress()
                || !PassportAccount.getInstance().isDowngrade() && mUnifiedPullUpController.isPullingUp()) {
            return;
        }

        ConfirmDialogController licenseViewController = AccountContext.getInstance().getLicenseViewController();
        // With no controller registered on the context, no dialog is shown and mLicenseShown stays
        // false, so a later resume checks again.
        if (licenseViewController == null) {
            return;
        }

        licenseViewController.showConfirm(this, new ConfirmDialogController.ConfirmListener() {
            @Override
            public void onConfirm() {
                Context context = getApplicationContext();
                Intent intent = new Intent("cn.brivovia.accounts.license.change");
                intent.putExtra("license_agree", true);
                // sendBroadcastSync delivers to all registered local receivers before returning,
                // so listeners learn of the agreement before the dialog callback ends.
                LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
            }

            @Override
            public void onCancel() {
                Context context = getApplicationContext();
                Intent intent = new Intent("cn.brivovia.accounts.license.change");
                intent.putExtra("license_agree", false);
                LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
            }
        });
        mLicenseShown = true;
    }

    @Override
    public void onStart() {
        // Injection is repeated on each start as well as in onCreate, so the injected state is
        // refreshed when the activity comes back from the background.
        mAfuInjectHelper.inject(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending login statistics are flushed whenever the activity leaves the foreground, so
        // they are not held only in memory while it is stopped.
        LoginStat.flushStats();
    }


    /**
     * Field initialisers run before onCreate, so this receiver exists when onCreate registers it.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LogFacade.isLoggable()) {
                LogFacade.debug("AccountMainActivity", AccountMainActivity.this.toString() + " onReceive: cn.brivovia.accounts.canceled.by.pull.up");
            }
            finish();
        }
    };

    /**
     * Initialised with the field, so it is ready for the inject call at the start of onCreate.
     */
    private AfuInjectHelper mAfuInjectHelper = new AfuInjectHelper();

    /**
     * 关闭当前正在显示的Fragment页面
     */
    public void popCurrentFragment() {
        // Delegates to whichever helper onCreate created for the current mode.
        if (!PassportAccount.getInstance().isDowngrade()) {
            mUnifiedHelper.popCurrentFragment();
        } else {
            helper.popCurrentFragment();
        }
    }
}
