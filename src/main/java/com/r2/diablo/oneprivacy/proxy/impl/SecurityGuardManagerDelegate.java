/*
 * Controls SecurityGuardManager's silent mode around privacy consent. getInitializer, reached
 * through the receiver class, turns silent mode on in browsing state unless a
 * "wsg_stop_silent_mode" flag is set, and outside browsing it reports initialization made without
 * consent. The flag is kept twice, in the WSG_SECURITY_GUARD shared preferences and in
 * DiablobaseLocalStorage: stopSilentMode sets both to true and canSilentMode sets both to false.
 * reInitialize turns silent mode off, calls realInitialize when the security body component is
 * missing or fetching it throws, then sets the flag. sFrom, set by setPullUpFrom, tags every
 * statistic reported here.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Keep;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.initialize.IInitializeComponent;
import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent;
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage;
import com.r2.diablo.oneprivacy.OnePrivacyManager;
import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;
import com.r2.diablo.oneprivacy.util.L;

import app.cache.ExceptionFactory;

import keep.KeepAnnotation;

import org.joor.Reflect;

import state.StateManager;

// 无线保镖
@KeepAnnotation
@Keep
public class SecurityGuardManagerDelegate {
    /**
     * Static and shared by all instances, so every report carries the last value passed to
     * setPullUpFrom.
     */
    public static String sFrom;

    /**
     * Clears the flag in both stores, so a later getInitializer in browsing state may turn silent
     * mode on again; any failure is swallowed.
     */
    public static void canSilentMode() {
        try {
            SharedPreferences sharedPreferences = getSharePreferences();
            if (sharedPreferences != null) {
                sharedPreferences.edit().putBoolean("wsg_stop_silent_mode", false).apply();
            }
            DiablobaseLocalStorage.getInstance().put("wsg_stop_silent_mode", false);
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Returns null until OnePrivacyManager has a context; mode 0 is Context.MODE_PRIVATE.
     */
    private static SharedPreferences getSharePreferences() {
        Context context = OnePrivacyManager.get().getContext();
        if (context != null) {
            return context.getSharedPreferences("WSG_SECURITY_GUARD", 0);
        } else {
            return null;
        }
    }

    /**
     * Reads only the shared-preferences copy. It returns false when there is no context and true
     * if reading throws, so an error counts as "stop silent mode".
     */
    public static boolean isStopSilentMode() {
        try {
            SharedPreferences sharedPreferences = getSharePreferences();
            if (sharedPreferences != null) {
                return sharedPreferences.getBoolean("wsg_stop_silent_mode", false);
            }
        } catch (Throwable th) {
            return true;
        }
        return false;
    }

    /**
     * Same check against DiablobaseLocalStorage; an exception here also counts as stopped.
     */
    public static boolean isStopSilentModeByMvvm() {
        try {
            return DiablobaseLocalStorage.getInstance().getBool("wsg_stop_silent_mode", false);
        } catch (Throwable th) {
            return true;
        }
    }

    /**
     * Both checks run in turn: a null body component and a null getInterface result each call
     * realInitialize, so one call can initialize twice, and any throw from either check also leads
     * to realInitialize.
     */
    public static void reInitialize(Context context) {
        try {
            L.debug("SecurityGuardManagerDelegate#reInitialize: silentMode: %s", SecurityGuardManager.getSilentMode());
            SecurityGuardManager.setSilentMode(false);
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
            try {
                ISecurityBodyComponent securityBodyComp = securityGuardManager.getSecurityBodyComp();
                if (securityBodyComp == null) {
                    realInitialize(context);
                }
                ISecurityBodyComponent bodyInterface = (ISecurityBodyComponent) securityGuardManager.getInterface(ISecurityBodyComponent.class);
                if (bodyInterface == null) {
                    realInitialize(context);
                }
            } catch (Throwable th) {
                realInitialize(context);
            }
            // Set after reinitialization so that getInitializer will not turn silent mode back on
            // in browsing state.
            stopSilentMode();
        } catch (Throwable e) {
            OnePrivacyManager.get().getPrivacyStat().statUncaughtException(ExceptionFactory.newThrowableWithCause("无线保镖重初始化异常", e), sFrom);
        }
    }

    /**
     * Reports a reinit event, initializes with silent mode off, then fetches the body component
     * once more. Its own failures are reported but not rethrown, so reInitialize still goes on to
     * stopSilentMode.
     */
    private static void realInitialize(Context context) {
        try {
            L.debug("SecurityGuardManagerDelegate#reInitialize: getSecurityBodyComp() == null");
            OnePrivacyManager.get().getPrivacyStat().statReInitWSG(false, sFrom);
            SecurityGuardManager.setSilentMode(false);
            SecurityGuardManager.getInitializer().initialize(context);
            SecurityGuardManager.getInstance(context).getSecurityBodyComp();
        } catch (Throwable t) {
            OnePrivacyManager.get().getPrivacyStat().statUncaughtException(ExceptionFactory.newThrowableWithCause("无线保镖真重初始化异常", t), sFrom);
        }
    }

    public static void setPullUpFrom(String from) {
        sFrom = from;
    }

    public static void stopSilentMode() {
        try {
            SharedPreferences sharedPreferences = getSharePreferences();
            if (sharedPreferences != null) {
                sharedPreferences.edit().putBoolean("wsg_stop_silent_mode", true).apply();
            }
            DiablobaseLocalStorage.getInstance().put("wsg_stop_silent_mode", true);
        } catch (Throwable th) {
        }
    }


    // 浏览模式下，若未停止静默模式，则以静默模式初始化无线保镖；
    // 非浏览模式且用户未同意隐私协议时初始化，则上报异常
    public IInitializeComponent getInitializer(Class<?> receiver, String deviceId) {
        if (StateManager.getInstance().getCurrentState().isBrowsing()) {
            // Silent mode is turned on only when neither store has the flag; if either has it, or
            // reading either throws, silent mode keeps its current value.
            if (!isStopSilentMode() && !isStopSilentModeByMvvm()) {
                OnePrivacyManager.get().getPrivacyStat().statSilentMode(true, sFrom);
                SecurityGuardManager.setSilentMode(true);
            }
        } else {
            if (!OnePrivacyManager.get().isUserAgreePrivacy()) {
                OnePrivacyManager.get().getPrivacyStat().statUncaughtException(ExceptionFactory.newThrowable("未同意前初始化无线保镖，存在无合理场景采集合规风险，请调整初始化任务"), sFrom);
            }
        }
        L.debug("SecurityGuardManagerDelegate#getInitializer: silentMode: %s", SecurityGuardManager.getSilentMode());
        // The real getInitializer is called reflectively on the receiver class whichever branch
        // ran; the consent report above does not block it.
        return Reflect.F(receiver)
                .call("getInitializer", deviceId
                ).get();
    }

    private final PrivacyApiProxy<String> mUmidTokenProxy = new PrivacyApiProxy<String>() {
    };

    /**
     * The receiver is a class, so this reaches a static getUmidToken with the context as its only
     * argument.
     */
    public String getUmidToken(Class<?> receiver, Context context) {
        return mUmidTokenProxy.proxy(receiver, "getUmidToken", context);
    }

}
