/*
 * Answers getEnv with one environment value as a string, chosen by the key parameter. Values come
 * from app constants, channel and device identifiers, OS info, network state, storage sizes,
 * screen metrics and the webview core. Numbers and booleans go through String.valueOf, so the
 * caller gets text or null. The host supplies the Context used for the channel and device
 * identifiers.
 */
package cn.brivovia.gamemanager.business.common.bridge.handler;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import app.channel.ChannelReader;

import bridge.BridgeHost;

import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeHandler.BridgeMethod;
import cn.brivovia.library.network.state.NetworkStateManager;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.StorageFileUtil;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.DiablobaseApp;
import com.uc.webview.export.WebView;

@BridgeMethod("getEnv")
public class BridgeEnvironmentHandler extends BaseBridgeHandler2 {
    @Override
    public Object handleSync(@NonNull BridgeHost host, String method, JSONObject params) {
        // Null params return null before the host context is read.
        if (params == null) return null;
        Context context = host.getContext();
        String key = params.getString("key");
        String value = null;
        if ("apk_version".equals(key)) {
            // apk_version, build and version_code return fixed literals, so they change only when
            // edited here.
            value = "8.1.4.0";
        } else if ("build".equals(key)) {
            value = "240510192850";
        } else if ("ch".equals(key)) {
            value = ChannelReader.getChannelId(context);
        } else if ("density".equals(key)) {
            value = String.valueOf(DensityUtil.getDensity());
        } else if ("imei".equals(key)) {
            value = DensityUtil.getImei(context);
        } else if ("imsi".equals(key)) {
            value = DensityUtil.getImsi(context);
        } else if ("mac".equals(key)) {
            value = DensityUtil.getMacAddress(context);
        } else if ("model".equals(key)) {
            value = Build.MODEL;
        } else if ("network".equals(key)) {
            value = NetworkStateManager.getNetworkState().getName();
        } else if ("ram_total".equals(key)) {
            value = String.valueOf(StorageFileUtil.getTotalRamSize());
        } else if ("storage_external".equals(key)) {
            value = String.valueOf(StorageFileUtil.getExternalStorageSize());
        } else if ("storage_internal".equals(key)) {
            value = String.valueOf(StorageFileUtil.getInternalStorageSize());
        } else if ("storage_total".equals(key)) {
            value = String.valueOf(StorageFileUtil.getTotalStorageSize());
        } else if ("system_version".equals(key)) {
            value = Build.VERSION.RELEASE;
        } else if ("ut".equals(key)) {
            // ut and utdid are two keys for the same value from the app options.
            value = DiablobaseApp.getInstance().getOptions().getUtdid();
        } else if ("utdid".equals(key)) {
            value = DiablobaseApp.getInstance().getOptions().getUtdid();
        } else if ("version_code".equals(key)) {
            value = String.valueOf(80104000);
        } else if ("webview_width".equals(key) || "webview_real_width".equals(key)) {
            value = String.valueOf(DensityUtil.getScreenWidth());
        } else if ("webview_height".equals(key) || "webview_real_height".equals(key)) {
            value = String.valueOf(DensityUtil.getScreenHeight());
        } else if ("is_uccore".equals(key)) {
            // Reports "true" whenever the core type is anything other than 2.
            value = String.valueOf(WebView.getCoreType() != 2);
        } else if ("is_wifi".equals(key)) {
            value = String.valueOf(NetworkStateManager.getNetworkState().isWifi());
        } else if ("status_bar_height".equals(key)) {
            value = String.valueOf(DensityUtil.getStatusBarHeight());
        }
        // Stays null when no branch matched, for example for key "foo" or a missing key.
        return value;
    }

    /**
     * KEY names the same "key" parameter that handleSync reads.
     */
    public static final String KEY = "key";
}
