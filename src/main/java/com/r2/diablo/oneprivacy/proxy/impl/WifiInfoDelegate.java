/*
 * Routes WifiManager and WifiInfo queries through PrivacyApiProxy instances that all declare
 * INTERNET, grouped by return type: strings (BSSID, MAC address, SSID), integers (IP address,
 * network id, RSSI), DHCP info, configured networks and connection info. Integer results are
 * unboxed with 0 in place of null. The connection-info proxy builds its default value as a new
 * WifiInfo instead of null.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.Manifest;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;
import com.r2.diablo.oneprivacy.proxy.compat.ValueGetter;

import java.util.List;

import invocation.InvocationContext;

import keep.KeepAnnotation;

import org.joor.Reflect;

@KeepAnnotation
@Keep
public final class WifiInfoDelegate {
    private final PrivacyApiProxy<String> mMacInfoProxy = new PrivacyApiProxy<String>(
            Manifest.permission.INTERNET) {
    };

    private final PrivacyApiProxy<Integer> mIpInfoProxy = new PrivacyApiProxy<Integer>(
            Manifest.permission.INTERNET) {
    };

    private final PrivacyApiProxy<DhcpInfo> mDhcpInfoProxy = new PrivacyApiProxy<DhcpInfo>(
            Manifest.permission.INTERNET) {
    };

    /**
     * The default comes from jOOR's create(), which calls WifiInfo's no-argument constructor
     * reflectively.
     */
    private final PrivacyApiProxy<WifiInfo> mWifiInfoProxy = new PrivacyApiProxy<WifiInfo>(new ValueGetter<WifiInfo>() {
        @Override
        public WifiInfo getDefault(InvocationContext invocation) {
            return Reflect.F(WifiInfo.class).create().get();
        }
    }, Manifest.permission.INTERNET) {
    };

    private final PrivacyApiProxy<List<WifiConfiguration>> mWifiConfigurationProxy = new PrivacyApiProxy<List<WifiConfiguration>>(Manifest.permission.INTERNET) {
    };


    public String getBSSID(WifiInfo receiver) {
        return mMacInfoProxy.proxy(receiver, "getBSSID");
    }

    public List<WifiConfiguration> getConfiguredNetworks(WifiManager receiver) {
        return mWifiConfigurationProxy.proxy(receiver, "getConfiguredNetworks");
    }

    public WifiInfo getConnectionInfo(WifiManager receiver) {
        return mWifiInfoProxy.proxy(receiver, "getConnectionInfo");
    }

    public DhcpInfo getDhcpInfo(WifiManager receiver) {
        return mDhcpInfoProxy.proxy(receiver, "getDhcpInfo");
    }

    /**
     * A null result maps to 0, so a withheld value reads the same as the address 0.0.0.0.
     */
    public int getIpAddress(WifiInfo receiver) {
        Integer result = mIpInfoProxy.proxy(receiver, "getIpAddress");
        return (result != null) ? result : 0;
    }

    public String getMacAddress(WifiInfo receiver) {
        return mMacInfoProxy.proxy(receiver, "getMacAddress");
    }

    public int getNetworkId(WifiInfo receiver) {
        // Shares mIpInfoProxy with getIpAddress and getRssi; null again maps to 0.
        Integer result = mIpInfoProxy.proxy(receiver, "getNetworkId");
        return result != null ? result : 0;
    }

    /**
     * Null maps to 0 here as well.
     */
    public int getRssi(WifiInfo receiver) {
        Integer result = mIpInfoProxy.proxy(receiver, "getRssi");
        return (result != null) ? result : 0;
    }

    public String getSSID(WifiInfo receiver) {
        return mMacInfoProxy.proxy(receiver, "getSSID");
    }

}
