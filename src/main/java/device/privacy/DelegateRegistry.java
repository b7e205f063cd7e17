/*
 * Fills a caller-supplied map that binds fully qualified class names to delegate objects from the
 * oneprivacy proxy library. The entries are grouped by the kind of device or identity data
 * involved: system services, settings, advertising and device ids, build and device info, and
 * statistics SDK configuration. Platform classes are keyed with Class.getName(), while third-party
 * classes are keyed with string literals, which do not require those classes at compile time. Each
 * put creates a new delegate, so a delegate type used under several keys has a separate instance
 * per key.
 */
package device.privacy;

import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.r2.diablo.oneprivacy.proxy.compat.BuildCompat;
import com.r2.diablo.oneprivacy.proxy.impl.ActivityManagerDelegate;
import com.r2.diablo.oneprivacy.proxy.impl.BluetoothAdapterDelegate;
import com.r2.diablo.oneprivacy.proxy.impl.BuildDelegate;
import com.r2.diablo.oneprivacy.proxy.impl.ClipboardManagerDelegate;
import com.r2.diablo.oneprivacy.proxy.impl.ContextDelegate;
import com.r2.diablo.oneprivacy.proxy.impl.EnvironmentDelegate;
import com.r2.diablo.oneprivacy.proxy.impl.LocationManagerDelegate;
import com.r2.diablo.oneprivacy.proxy.impl.NetworkInterfaceDelegate;
import com.r2.diablo.oneprivacy.proxy.impl.OaidDelegate;
import com.r2.diablo.oneprivacy.proxy.impl.PackageManagerDelegate;
import com.r2.diablo.oneprivacy.proxy.impl.PersistentConfigurationDelegate;
import com.r2.diablo.oneprivacy.proxy.impl.SecurityGuardManagerDelegate;
import com.r2.diablo.oneprivacy.proxy.impl.SensorManagerDelegate;
import com.r2.diablo.oneprivacy.proxy.impl.SettingsDelegate;
import com.r2.diablo.oneprivacy.proxy.impl.TelephonyManagerDelegate;
import com.r2.diablo.oneprivacy.proxy.impl.UMengDelegate;
import com.r2.diablo.oneprivacy.proxy.impl.UsageStatsManagerDelegate;
import com.r2.diablo.oneprivacy.proxy.impl.WifiInfoDelegate;

import java.net.NetworkInterface;
import java.util.Map;

public class DelegateRegistry {
    /**
     * Writes with Map.put, so an existing entry for the same class name is replaced; calling this
     * twice only swaps in fresh delegate instances. The map must be non-null and mutable.
     */
    public static void register(Map<String, Object> delegates) {
        // normal
        delegates.put(ActivityManager.class.getName(), new ActivityManagerDelegate());
        delegates.put(ClipboardManager.class.getName(), new ClipboardManagerDelegate());
        delegates.put(Context.class.getName(), new ContextDelegate());
        delegates.put(Environment.class.getName(), new EnvironmentDelegate());
        delegates.put(LocationManager.class.getName(), new LocationManagerDelegate());
        delegates.put(NetworkInterface.class.getName(), new NetworkInterfaceDelegate());
        delegates.put(PackageManager.class.getName(), new PackageManagerDelegate());
        delegates.put(SensorManager.class.getName(), new SensorManagerDelegate());
        delegates.put(TelephonyManager.class.getName(), new TelephonyManagerDelegate());
        // UsageStatsManager exists from API 21 (Lollipop). On older devices no entry is added, so
        // a lookup under that name finds nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            delegates.put(UsageStatsManager.class.getName(), new UsageStatsManagerDelegate());
        }
        // Both WifiManager and WifiInfo map to WifiInfoDelegate, each with its own instance.
        delegates.put(WifiManager.class.getName(), new WifiInfoDelegate());
        delegates.put(WifiInfo.class.getName(), new WifiInfoDelegate());

        // settings
        delegates.put(Settings.Secure.class.getName(), new SettingsDelegate());
        delegates.put(Settings.System.class.getName(), new SettingsDelegate());

        // oaid
        delegates.put("com.alibaba.openid.OpenDeviceId", new OaidDelegate());
        delegates.put("com.alibaba.analytics.core.logbuilder.GoogleAdvertisingIdClient", new OaidDelegate());

        // umid
        delegates.put("com.alibaba.wireless.security.open.SecurityGuardManager", new SecurityGuardManagerDelegate());
        delegates.put("com.ta.audid.utils.UmidUtils", new SecurityGuardManagerDelegate());

        // ta
        delegates.put("com.ta.utdid2.core.persistent.PersistentConfiguration", new PersistentConfigurationDelegate());

        // deviceInfo
        delegates.put("com.ta.audid.collect.DeviceInfo2", new BuildDelegate());
        delegates.put("android.taobao.windvane.util.PhoneInfo", new BuildDelegate());
        delegates.put("com.r2.diablo.arch.component.maso.core.util.PhoneInfo", new BuildDelegate());
        delegates.put("mtopsdk.xstate.util.PhoneInfo", new BuildDelegate());
        delegates.put("com.weibo.ssosdk.MfpBuilder", new BuildDelegate());
        delegates.put(Build.class.getName(), new BuildDelegate());
        delegates.put(BuildCompat.class.getName(), new BuildDelegate());

        // umeng
        delegates.put("com.r2.diablo.oneprivacy.test.DeviceConfig", new UMengDelegate());
        delegates.put("com.umeng.commonsdk.statistics.common.DeviceConfig", new UMengDelegate());
        delegates.put(BluetoothAdapter.class.getName(), new BluetoothAdapterDelegate());
    }
}
