/*
 * Sequences application startup in two phases. Attach sets up account state, the SDK environment,
 * multidex and the sandbox, then, when the feature switch is on, loads lifecycle proxies by key.
 * Create runs the app initializer and forwards to the proxy. Sandbox processes stop right after
 * sandbox setup in both phases. mLifecycleProxy is written during attach and read during create,
 * so create depends on attach having run first.
 */
package cn.brivovia.gamemanager;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.multidex.MultiDex;

import account.FeatureSwitch;
import account.config.AccountConfig;
import app.privacy2.AccountState;
import cn.brivovia.gamemanager.business.common.launch.LaunchStatUtil;
import cn.brivovia.sandbox.SandboxInitializer;
import startup2.AppInitHelper;
import app.prefs2.SdkEnvironment;

import com.r2.diablo.middleware.core.AabFramework;

import alnevik.afu.core.AfuBaseApplication;

public class BrivoViaClientApplication extends AfuBaseApplication implements ViewModelStoreOwner {

    /**
     * Application-wide store handed out by getViewModelStore; nothing in this class clears it.
     */
    public ViewModelStore mViewModelStore = new ViewModelStore();
    /**
     * Stays null unless the feature switch was on and the loader returned a proxy, so both uses
     * check for null.
     */
    private AppLifecycleAdapter mLifecycleProxy;

    public BrivoViaClientApplication() {
        // Runs during construction, before onAttachBaseContext, so account state exists before
        // attach is called on it.
        AccountState.init(this);
    }

    @Override
    public Resources getResources() {
        // When the switch is on, the framework receives the base resources on every lookup before
        // they are returned.
        if (FeatureSwitch.getSwitch().isEnabled()) {
            AabFramework.onApplicationGetResources(super.getResources());
        }
        return super.getResources();
    }

    @Override
    public Context getApplicationContext() {
        // Returns the application object itself instead of the base context's answer, so callers
        // get this subclass.
        return this;
    }

    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        return mViewModelStore;
    }

    @Override
    public void onApplicationCreate() {
        SandboxInitializer.init(this);
        // VMOS app or server processes skip the app initializer and the proxy callback.
        if (SandboxInitializer.isVmosAppOrServerProcess()) {
            return;
        }
        AppInitHelper.INSTANCE.init(this);
        AppInitHelper.INSTANCE.release();

        if (FeatureSwitch.getSwitch().isEnabled()) {
            LaunchStatUtil.getInstance().onApplicationCreateEnd();
        }

        if (mLifecycleProxy != null) {
            mLifecycleProxy.onApplicationCreate(this);
        }
    }

    @Override
    public void onAttachBaseContext(Context context) {
        // Debug is forced off here and then passed to account state below, so account state starts
        // with debug disabled.
        AccountConfig.debugEnabled = false;
        if (FeatureSwitch.getSwitch().isEnabled()) {
            LaunchStatUtil.getInstance().onApplicationPreCreate();
        }

        /*
         * 账号状态初始化
         */
        AccountState.attach(this);
        AccountState.setDebug(AccountConfig.debugEnabled);

        super.onAttachBaseContext(context);

        SdkEnvironment.getInstance().setApplication(this);
        if (FeatureSwitch.getSwitch().isEnabled()) {
            LaunchStatUtil.getInstance().onApplicationCreateStart();
        }
        // MultiDex must be installed before classes from secondary dex files are loaded, so it
        // comes before sandbox setup and proxy loading.
        MultiDex.install(this);

        SandboxInitializer.attachBaseContext(context);
        // 沙箱内不执行后续初始化
        if (SandboxInitializer.isVmosAppOrServerProcess()) {
            return;
        }
        if (FeatureSwitch.getSwitch().isEnabled()) {
            // Both proxies are looked up by key and cast to AppLifecycleAdapter, and either may be
            // null. Only the first is kept for onApplicationCreate.
            mLifecycleProxy = (AppLifecycleAdapter) ProxyLoader.load(this, "app_lifecycle_proxy");
            AppLifecycleAdapter oneLifecycle = (AppLifecycleAdapter) ProxyLoader.load(this, "one_privacy_stat_proxy");
            // The privacy stat proxy gets its attach callback before the app lifecycle proxy gets
            // its own.
            if (oneLifecycle != null) {
                oneLifecycle.onAttachBaseContext(this);
            }

        }
        if (mLifecycleProxy != null) {
            mLifecycleProxy.onAttachBaseContext(this);
        }
    }
}
