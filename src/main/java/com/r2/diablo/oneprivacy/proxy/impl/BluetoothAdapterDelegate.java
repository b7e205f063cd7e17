/*
 * Routes BluetoothAdapter.getAddress through a String-typed PrivacyApiProxy tied to the BLUETOOTH
 * permission.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.bluetooth.BluetoothAdapter;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;

import keep.KeepAnnotation;

@KeepAnnotation
@Keep
public final class BluetoothAdapterDelegate {
    /**
     * The empty braces create an anonymous subclass, which keeps the String type argument in its
     * generic superclass.
     */
    private final PrivacyApiProxy<String> mAddressProxy = new PrivacyApiProxy<String>("android.permission.BLUETOOTH") {};

    public BluetoothAdapterDelegate() {
    }

    public String getAddress(BluetoothAdapter adapter) {
        return mAddressProxy.proxy(adapter, "getAddress");
    }
}
