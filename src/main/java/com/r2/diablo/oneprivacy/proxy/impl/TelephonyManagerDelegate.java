/*
 * Routes TelephonyManager queries through five PrivacyApiProxy instances grouped by result. Device
 * identifiers (device ID, IMEI, MEID, SIM serial, subscriber ID) declare READ_PHONE_STATE, and
 * cell location declares ACCESS_FINE_LOCATION. Operator and country strings, phone and SIM type
 * codes and listen declare no permission. Overloads that take a slot or subscription index append
 * it to the arguments under the same framework method name.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.Manifest;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;

import keep.KeepAnnotation;

@KeepAnnotation
@Keep
public class TelephonyManagerDelegate {

    /**
     * READ_PHONE_STATE is passed to the constructor as the permission this group of identifier
     * calls depends on.
     */
    private final PrivacyApiProxy<String> mPhoneInfoProxy = new PrivacyApiProxy<String>(
            Manifest.permission.READ_PHONE_STATE
    ) {
    };

    /**
     * Shared by getPhoneType and both getSimState overloads; each caller maps a null result to its
     * own constant.
     */
    private final PrivacyApiProxy<Integer> mSimTypeProxy = new PrivacyApiProxy<Integer>() {
    };

    private final PrivacyApiProxy<String> mSimInfoProxy =
            new PrivacyApiProxy<String>() {

            };

    /**
     * Used only by listen, which discards the Void result.
     */
    private final PrivacyApiProxy<Void> mListenProxy =
            new PrivacyApiProxy<Void>() {
            };

    /**
     * Built with the diamond and no class body, so, unlike the other fields, no anonymous subclass
     * is created for it.
     */
    private final PrivacyApiProxy<CellLocation> mLocationProxy = new PrivacyApiProxy<>(
            Manifest.permission.ACCESS_FINE_LOCATION);

    public CellLocation getCellLocation(TelephonyManager receiver) {
        return mLocationProxy.proxy(receiver, "getCellLocation");
    }

    public String getDeviceId(TelephonyManager receiver) {
        return mPhoneInfoProxy.proxy(receiver, "getDeviceId");
    }

    public String getImei(TelephonyManager receiver) {
        return mPhoneInfoProxy.proxy(receiver, "getImei");
    }

    public String getMeid(TelephonyManager receiver) {
        return mPhoneInfoProxy.proxy(receiver, "getMeid");
    }

    public String getNetworkCountryIso(TelephonyManager receiver) {
        return mSimInfoProxy.proxy(receiver, "getNetworkCountryIso");
    }

    public String getNetworkOperator(TelephonyManager receiver) {
        return mSimInfoProxy.proxy(receiver, "getNetworkOperator");
    }

    public String getNetworkOperatorName(TelephonyManager receiver) {
        return mSimInfoProxy.proxy(receiver, "getNetworkOperatorName");
    }


    /**
     * A null proxy result becomes PHONE_TYPE_NONE; returning the Integer directly would throw
     * NullPointerException when unboxed to int.
     */
    public int getPhoneType(TelephonyManager receiver) {
        Integer result = mSimTypeProxy.proxy(receiver, "getPhoneType");
        return result != null ? result : TelephonyManager.PHONE_TYPE_NONE;
    }

    public String getSimCountryIso(TelephonyManager receiver) {
        return mSimInfoProxy.proxy(receiver, "getSimCountryIso");
    }

    public String getSimOperator(TelephonyManager receiver) {
        return mSimInfoProxy.proxy(receiver, "getSimOperator");
    }

    public String getSimOperatorName(TelephonyManager receiver) {
        return mSimInfoProxy.proxy(receiver, "getSimOperatorName");
    }

    public String getSimSerialNumber(TelephonyManager receiver) {
        return mPhoneInfoProxy.proxy(receiver, "getSimSerialNumber");
    }


    /**
     * Null becomes SIM_STATE_UNKNOWN, for the same unboxing reason as getPhoneType.
     */
    public int getSimState(TelephonyManager receiver) {
        Integer result = mSimTypeProxy.proxy(receiver, "getSimState");
        return result != null ? result : TelephonyManager.SIM_STATE_UNKNOWN;
    }


    public String getSubscriberId(TelephonyManager receiver) {
        return mPhoneInfoProxy.proxy(receiver, "getSubscriberId");
    }

    public void listen(TelephonyManager receiver, PhoneStateListener listener, int events) {
        mListenProxy.proxy(receiver, "listen", listener, events);
    }

    /**
     * The appended slotIndex is the only thing that separates this call from the no-argument
     * getDeviceId under the same name.
     */
    public String getDeviceId(TelephonyManager receiver, int slotIndex) {
        return mPhoneInfoProxy.proxy(receiver, "getDeviceId", slotIndex);
    }

    public String getMeid(TelephonyManager receiver, int slotIndex) {
        return mPhoneInfoProxy.proxy(receiver, "getMeid", slotIndex);
    }

    public String getNetworkCountryIso(TelephonyManager receiver, int subId) {
        return mSimInfoProxy.proxy(receiver, "getNetworkCountryIso", subId);
    }


    public String getSimSerialNumber(TelephonyManager receiver, int subId) {
        return mPhoneInfoProxy.proxy(receiver, "getSimSerialNumber", subId);
    }

    public String getSubscriberId(TelephonyManager receiver, int slotIndex) {
        return mPhoneInfoProxy.proxy(receiver, "getSubscriberId", slotIndex);
    }

    /**
     * Same null-to-SIM_STATE_UNKNOWN mapping as the overload without subId.
     */
    public int getSimState(TelephonyManager receiver, int subId) {
        Integer result = mSimTypeProxy.proxy(receiver, "getSimState", subId);
        return result != null ? result : TelephonyManager.SIM_STATE_UNKNOWN;
    }


}
