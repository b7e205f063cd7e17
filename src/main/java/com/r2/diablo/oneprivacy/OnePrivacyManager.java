/*
 * Acts as a single process-wide entry point for a privacy rule layer. It holds a built-in JSON
 * list of API rules and fetches a named rule configuration manager on every request. It resolves
 * which rule applies to an intercepted call, first by exact API name and then by pattern matching.
 * Agreement queries and changes are passed to PrivacyManager, and both agreement changes also send
 * a stat call through a stat proxy whose target can be replaced at runtime. Apart from the debug
 * flag and that proxy, all state (context, rules, init and visibility) is read from the config
 * object at call time, not cached here.
 */
package com.r2.diablo.oneprivacy;

import android.annotation.SuppressLint;
import android.content.Context;

import com.r2.diablo.base.annotations.KeepForSdk;
import com.r2.diablo.oneprivacy.config.RuleConfigManager;
import com.r2.diablo.oneprivacy.ipc.IPrivacyManager;
import com.r2.diablo.oneprivacy.ipc.PrivacyManager;
import com.r2.diablo.oneprivacy.proxy.impl.SecurityGuardManagerDelegate;
import com.r2.diablo.oneprivacy.proxy.rules.PrivacyAppBase;
import com.r2.diablo.oneprivacy.proxy.rules.PrivacyRule;
import com.r2.diablo.oneprivacy.proxy.stat.IPrivacyStat;
import com.r2.diablo.oneprivacy.proxy.stat.InnerPrivacyStatProxy;
import com.r2.diablo.oneprivacy.util.L;

import keep.KeepAnnotation;

import app.context.RuleConfig;

import invocation.InvocationContext;

@KeepAnnotation
public final class OnePrivacyManager implements IPrivacyManager {
    /**
     * Starts false and changes only through setIsDebug. The field is plain, not volatile, so a
     * value written on one thread has no visibility guarantee for readers on another thread.
     */
    private boolean mIsDebug = false;
    /**
     * Created once with the instance and never reassigned. setPrivacyStat changes the proxy's
     * target instead of this field, so the object getPrivacyStat returns stays the same before and
     * after a target is set. Any reference a caller kept earlier therefore keeps working.
     */
    private InnerPrivacyStatProxy mPrivacyStat = new InnerPrivacyStatProxy();

    /**
     * Private so that the only instance is the one InstanceHolder builds; other code must go
     * through get() or InstanceHolder.getInstance().
     */
    private OnePrivacyManager() {
    }

    /**
     * Uses the holder idiom: INSTANCE is built when this nested class is first initialized, which
     * happens on the first getInstance call. The JVM's class-initialization rules then ensure that
     * one instance is created, even with concurrent first callers, and no explicit locking is
     * needed.
     */
    public static class InstanceHolder {
        /**
         * Lint flags static fields whose objects may hold a Context. This instance has no Context
         * field of its own, because getContext asks the config each time, so the warning is
         * suppressed.
         */
        @SuppressLint("StaticFieldLeak")
        private static final OnePrivacyManager INSTANCE = new OnePrivacyManager();

        /**
         * The holder's private constructor means it cannot be instantiated, even though the class
         * is public. Only its static accessor is usable.
         */
        private InstanceHolder() {
        }

        /**
         * Reading INSTANCE here is what triggers the holder's class initialization on the first
         * call. Every later call returns the same object.
         */
        public static OnePrivacyManager getInstance() {
            return INSTANCE;
        }

    }

    /**
     * Shorter alias for InstanceHolder.getInstance(); both return the same object.
     */
    public static OnePrivacyManager get() {
        return InstanceHolder.getInstance();
    }

    /**
     * Has no fallback: the result is whatever the config object returned by getConfig holds at
     * this moment. setUserAgreePrivacy passes this value on, so it reflects the config's context
     * at that time.
     */
    public Context getContext() {
        // Fetches the config again rather than reading a cached reference, consistent with the
        // rest of the class.
        return getConfig().getContext();
    }

    /**
     * Built-in rule list passed to the config manager.
     */
    private static final String RULE_JSON = "[\n" +
            "  {\n" +
            "    \"api\": \"android.content.ClipboardManager.getPrimaryClip()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 2,\n" +
            "    \"accessLevel\": 1,\n" +
            "    \"limitCall\": -1,\n" +
            "    \"limitTime\": 0,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"api\": \"android.telephony.TelephonyManager.getImei()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 3,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.telephony.TelephonyManager.listen()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 1,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"com.umeng.commonsdk.statistics.common.DeviceConfig.getImeiNew(*)\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 3,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"com.umeng.umzid.ZIDManager.getZID(*)\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 3,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"com.umeng.umzid.ZIDManager.a(*)\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 3,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.telephony.TelephonyManager.getSimState()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"0\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.telephony.TelephonyManager.getSimOperator()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.telephony.TelephonyManager.getSimOperatorName()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.telephony.TelephonyManager.getSimCountryIso()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.telephony.TelephonyManager.getSimSerialNumber()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.telephony.TelephonyManager.getDeviceId()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 3,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.telephony.TelephonyManager.getMeid()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 3,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.telephony.TelephonyManager.getSubscriberId()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 3,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.telephony.TelephonyManager.getCellLocation()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.telephony.TelephonyManager.getNetworkOperatorName()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 0,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.telephony.TelephonyManager.getNetworkOperator()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 0,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.telephony.TelephonyManager.getNetworkCountryIso()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 0,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.telephony.TelephonyManager.getPhoneType()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 0,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"0\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.net.wifi.WifiInfo.getSSID()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 0,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.net.wifi.WifiInfo.getBSSID()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 0,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.net.wifi.WifiManager.getDhcpInfo()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": -1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.net.wifi.WifiManager.getConnectionInfo()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": -1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"java.net.NetworkInterface.getHardwareAddress()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 3,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"java.net.NetworkInterface.getInterfaceAddresses()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 1,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"[]\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.net.wifi.WifiInfo.getMacAddress()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 3,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.net.wifi.WifiInfo.getRssi()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"0\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.net.wifi.WifiInfo.getIpAddress()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"0\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.app.usage.UsageStatsManager.queryUsageStats(*)\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 2,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": -1,\n" +
            "    \"limitTime\": -1,\n" +
            "    \"mockValue\": \"[]\"\n" +
            "  },\n" +


            "  {\n" +
            "    \"api\": \"android.app.ActivityManager.getRunningAppProcesses()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 3,\n" +
            "    \"limitCall\": -1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.app.ActivityManager.getRunningTasks(*)\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 3,\n" +
            "    \"limitCall\": -1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"api\": \"android.app.ActivityManager.getRecentTasks(*)\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 3,\n" +
            "    \"limitCall\": -1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.provider.Settings$Secure.getString(*,android_id)\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 3,\n" +
            "    \"limitCall\": -1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.provider.Settings$System.getString(*,android_id)\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 3,\n" +
            "    \"limitCall\": -1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"com.alibaba.openid.OpenDeviceId.getOAID(*)\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": -1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"com.alibaba.analytics.core.logbuilder.GoogleAdvertisingIdClient.initAdvertisingIdInfo(*)\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": -1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.os.Build.getSerial()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 3,\n" +
            "    \"limitCall\": -1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"com.r2.diablo.oneprivacy.proxy.compat.BuildCompat.getSerial()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 3,\n" +
            "    \"limitCall\": -1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"com.ta.audid.collect.DeviceInfo2.getSerialNum()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 3,\n" +
            "    \"limitCall\": -1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"com.ta.audid.collect.DeviceInfo2.getCPUSerial()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 3,\n" +
            "    \"limitCall\": -1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"com.ta.audid.utils.UmidUtils.getUmidToken()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 3,\n" +
            "    \"limitCall\": -1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.taobao.windvane.util.PhoneInfo.getSerialNum()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 3,\n" +
            "    \"limitCall\": -1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"com.r2.diablo.arch.component.maso.core.util.PhoneInfo.getSerialNum()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 3,\n" +
            "    \"limitCall\": -1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"mtopsdk.xstate.util.PhoneInfo.getSerialNum()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 3,\n" +
            "    \"limitCall\": -1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"com.weibo.ssosdk.MfpBuilder.getSerialNo()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 3,\n" +
            "    \"limitCall\": -1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.content.pm.PackageManager.getInstalledPackages(*)\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.content.pm.PackageManager.getInstalledApplications(*)\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.location.LocationManager.requestLocationUpdates()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.location.LocationManager.getLastKnownLocation(*)\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.hardware.SensorManager.getDefaultSensor(*)\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.hardware.SensorManager.getSensorList(*)\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.hardware.SensorManager.getDynamicSensorList(*)\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.content.pm.PackageManager.getLaunchIntentForPackage(*)\",\n" +
            "    \"accessCtl\": \"always\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.content.pm.PackageManager.queryIntentActivities(*)\",\n" +
            "    \"accessCtl\": \"always\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.content.pm.PackageManager.resolveActivity(*)\",\n" +
            "    \"accessCtl\": \"always\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.content.pm.PackageManager.getPackageInfo(*)\",\n" +
            "    \"accessCtl\": \"always\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +


            "  {\n" +
            "    \"api\": \"android.app.ApplicationPackageManager.getApplicationInfo(*)\",\n" +
            "    \"accessCtl\": \"always\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.os.Environment.getExternalStorageDirectory()\",\n" +
            "    \"accessCtl\": \"always\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.content.Context.getExternalFilesDir(*)\",\n" +
            "    \"accessCtl\": \"always\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.content.Context.getExternalFilesDirs(*)\",\n" +
            "    \"accessCtl\": \"always\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.content.Context.getExternalFilesDirs(*)\",\n" +
            "    \"accessCtl\": \"always\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.content.Context.getExternalCacheDir()\",\n" +
            "    \"accessCtl\": \"always\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.content.Context.getExternalCacheDirs()\",\n" +
            "    \"accessCtl\": \"always\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.content.Context.getExternalMediaDirs()\",\n" +
            "    \"accessCtl\": \"always\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"android.bluetooth.BluetoothAdapter.getAddress()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"java.net.Inet4Address.getAddress()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"java.net.Inet6Address.getAddress()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"java.net.Inet4Address.getHostAddress()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  },\n" +

            "  {\n" +
            "    \"api\": \"java.net.Inet6Address.getHostAddress()\",\n" +
            "    \"accessCtl\": \"allow\",\n" +
            "    \"accessType\": 1,\n" +
            "    \"accessLevel\": 2,\n" +
            "    \"limitCall\": 1,\n" +
            "    \"limitTime\": 60,\n" +
            "    \"mockValue\": \"\"\n" +
            "  }\n" +
            "]";

    /**
     * Every other method reaches rules, visibility and init state through this call. Each call
     * builds a fresh RuleConfig, and the object used is whatever
     * RuleConfigManager.Companion.getOrCreate returns for the name "privacy". RULE_JSON is the built-in
     * rule list handed over here. Each entry's "api" string is what getPrivacyRule compares
     * against InvocationContext.getApiName(), first by key and then through ruleApiInfo.matches.
     * The mockValue fields are JSON strings, even where they read as numbers or lists, such as "0"
     * and "[]". Changing an api string changes which calls a rule can be found for.
     */
    public RuleConfigManager<PrivacyRule, PrivacyRule> getConfig() {
        // The name "privacy" is the lookup key for getOrCreate. RULE_JSON and a new PrivacyAppBase
        // are among the arguments packed into the RuleConfig. The other string arguments are
        // passed through unchanged and are not read anywhere else in this class.
        return RuleConfigManager.Companion.getOrCreate("privacy", new RuleConfig<>(
                PrivacyRule.class,
                PrivacyRule.class,
                RULE_JSON,
                "oneprivacy.json",
                "{}",
                "one_privacy_config",
                "one_privacy_rules",
                "one_privacy_config",
                new PrivacyAppBase()
        ));
    }


    /**
     * Resolves the rule for one intercepted call in two steps. The first step is an exact lookup
     * of the context's API name. If that lookup finds nothing, the second step is a linear scan of
     * all loaded rules that asks each rule's ruleApiInfo whether it matches the context. Example:
     * if getApiName returns a name X that is not a key, and the third rule in iteration order
     * matches, that rule is returned and stored under X. The method returns null when there is no
     * exact key and either no rule matches or the items map is null.
     */
    public PrivacyRule getPrivacyRule(InvocationContext invocationContext) {
        // The API name is read once and used both for the exact lookup and as the key under which
        // a pattern match is stored.
        String apiName = invocationContext.getApiName();
        // Each getConfig() call in this method builds a new RuleConfig argument before getOrCreate
        // returns the named manager; the method makes up to four such calls.
        PrivacyRule item = getConfig().findItemByKey(apiName);
        // The null check on getItems lets a config with no loaded map fall through and return
        // null, instead of throwing when values() is called.
        if (item == null && getConfig().getItems() != null) {
            // no exact rule: reuse the first rule whose api matches and cache it under this name
            for (PrivacyRule tempItem : getConfig().getItems().values()) {
                // Rules are tried in the order values() yields them, and the first match wins. If
                // several rules could match one context, reordering the map's entries changes
                // which rule applies.
                if (tempItem.ruleApiInfo.matches(invocationContext)) {
                    L.debug("OnePrivacyManager add similar apiName: %s", apiName);
                    // Puts the matched rule into the map getItems returns, keyed by the exact API
                    // name. The same rule object is shared, not copied, so the original key and
                    // the new key point at one PrivacyRule. Changing that object through either
                    // key affects both.
                    getConfig().getItems().put(apiName, tempItem);
                    // The break stops at the first match, so at most one new key is added per
                    // call.
                    item = tempItem;
                    break;
                }
            }
        }
        // A null result means that no rule was found for this call by either step.
        return item;
    }

    /**
     * Returns the inner proxy rather than the IPrivacyStat passed to setPrivacyStat. Callers
     * therefore always go through the proxy, whatever target is set.
     */
    public IPrivacyStat getPrivacyStat() {
        return this.mPrivacyStat;
    }


    /**
     * Reflects only the last setIsDebug value and is false until that method is called.
     */
    public boolean isDebug() {
        return mIsDebug;
    }

    /**
     * Reads the initialization flag from the config object on every call, so it follows the
     * config's state directly and is never cached in this class.
     */
    public boolean isInit() {
        return getConfig().isInitialized();
    }

    /**
     * Passes the visibility change straight to the config object. No state is kept here, so the
     * config is the only record of whether the app is visible.
     */
    public void notifyAppVisibleChange(boolean isVisible) {
        getConfig().setVisible(isVisible);
    }

    /**
     * Only changes the local flag and does not pass it on to the config object.
     */
    public void setIsDebug(boolean isDebug) {
        this.mIsDebug = isDebug;
    }

    /**
     * Replaces the proxy's target while keeping the proxy, so the reference from getPrivacyStat
     * stays valid. What the proxy does with a null argument depends on
     * InnerPrivacyStatProxy.setPrivacyStat.
     */
    public void setPrivacyStat(IPrivacyStat privacyStat) {
        this.mPrivacyStat.setPrivacyStat(privacyStat);
    }

    /**
     * Forwards to subscribeOrange on the config object returned for "privacy". Nothing in this
     * class calls it, so the caller chooses when and how often it runs.
     */
    public void startRemoteConfig() {
        getConfig().subscribeOrange();
    }


    /**
     * The order is to update the agreement state first and then report the stat. Unlike
     * setUserAgreePrivacy, this path does not reinitialize SecurityGuardManagerDelegate.
     */
    @Override
    public void cancelAgreePrivacy() {
        // PrivacyManager holds the agreement state. This class keeps none, so every agreement
        // query and change here goes through PrivacyManager.getInstance().
        PrivacyManager.getInstance().cancelAgreePrivacy();
        L.i("statDirectlyInvokeCountPerSection:setUserCancelAgreePrivacy");
        // Passes -1L, the same argument that setUserAgreePrivacy passes. The stat call therefore
        // receives no argument that tells an agreement apart from a cancellation.
        mPrivacyStat.statDirectlyInvokeCountPerSection(-1L);
    }

    /**
     * Annotated with KeepForSdk. The body only passes on PrivacyManager's stored time, and this
     * class does not convert or check it.
     */
    @KeepForSdk
    @Override
    public long getAgreeTime() {
        // Returns PrivacyManager's value unchanged, including whatever it reports when no
        // agreement has been recorded.
        return PrivacyManager.getInstance().getAgreeTime();
    }

    /**
     * Has no local cache, so the answer always reflects PrivacyManager's current state, including
     * changes made by cancelAgreePrivacy.
     */
    @Override
    public boolean isUserAgreePrivacy() {
        return PrivacyManager.getInstance().isUserAgreePrivacy();
    }

    /**
     * Runs three steps in a fixed order. It stores the agreement, then reports the stat with -1L,
     * then reinitializes SecurityGuardManagerDelegate. The agreement is already recorded by the
     * time the stat call and the reinitialization run.
     */
    @Override
    public void setUserAgreePrivacy() {
        // This call must come first because the two later steps follow the recorded agreement.
        // Moving it after reInitialize would run the reinitialization while PrivacyManager still
        // holds the earlier state.
        PrivacyManager.getInstance().setUserAgreePrivacy();
        L.i("statDirectlyInvokeCountPerSection:setUserAgreePrivacy");
        // Uses the same -1L argument as cancelAgreePrivacy; the call goes through the proxy field,
        // so it reaches whatever target setPrivacyStat installed last.
        mPrivacyStat.statDirectlyInvokeCountPerSection(-1L);
        // The context is fetched from the config at this moment through getContext. Whatever the
        // config reports at that moment, null included, is what reInitialize receives.
        SecurityGuardManagerDelegate.reInitialize(getContext());
    }

}
