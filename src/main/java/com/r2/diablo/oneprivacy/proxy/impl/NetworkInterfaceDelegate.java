/*
 * Routes network address reads on Inet4Address, Inet6Address and NetworkInterface through three
 * PrivacyApiProxy instances tied to INTERNET, chosen by return type: byte arrays, strings or
 * interface-address lists. The IPv4 and IPv6 overloads share proxies and method names, so only the
 * target object's type tells them apart.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.List;

import keep.KeepAnnotation;

@KeepAnnotation
@Keep
public final class NetworkInterfaceDelegate {
    /**
     * Shared by raw IP address bytes and by the MAC bytes from getHardwareAddress, because both
     * return byte[].
     */
    private final PrivacyApiProxy<byte[]> mNetworkInterfaceProxy = new PrivacyApiProxy<byte[]>("android.permission.INTERNET") {};
    private final PrivacyApiProxy<String> mNetworkAddressProxy = new PrivacyApiProxy<String>("android.permission.INTERNET") {};
    private final PrivacyApiProxy<List<InterfaceAddress>> mInterfaceAddressProxy = new PrivacyApiProxy<List<InterfaceAddress>>("android.permission.INTERNET") {
    };

    public NetworkInterfaceDelegate() {
    }

    public byte[] getAddress(Inet4Address address) {
        return mNetworkInterfaceProxy.proxy(address, "getAddress");
    }

    public byte[] getHardwareAddress(NetworkInterface networkInterface) {
        return mNetworkInterfaceProxy.proxy(networkInterface, "getHardwareAddress");
    }

    public String getHostAddress(Inet4Address address) {
        return mNetworkAddressProxy.proxy(address, "getHostAddress");
    }

    public List<InterfaceAddress> getInterfaceAddresses(NetworkInterface networkInterface) {
        return mInterfaceAddressProxy.proxy(networkInterface, "getInterfaceAddresses");
    }

    public byte[] getAddress(Inet6Address address) {
        // Uses the same proxy and method name as the IPv4 overload; the Inet6Address target yields
        // a 16-byte address instead of 4.
        return mNetworkInterfaceProxy.proxy(address, "getAddress");
    }

    public String getHostAddress(Inet6Address address) {
        return mNetworkAddressProxy.proxy(address, "getHostAddress");
    }
}
