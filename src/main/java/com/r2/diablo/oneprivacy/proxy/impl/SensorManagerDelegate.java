/*
 * Forwards SensorManager sensor lookups to two PrivacyApiProxy instances, one for single Sensor
 * results and one shared by both list queries. The two getDefaultSensor overloads both use
 * mSensorProxy, and only the argument list tells them apart: the second appends the wakeUp flag.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;

import java.util.List;

import keep.KeepAnnotation;

@KeepAnnotation
@Keep
public final class SensorManagerDelegate {

    private final PrivacyApiProxy<Sensor> mSensorProxy = new PrivacyApiProxy<Sensor>() {
    };

    private final PrivacyApiProxy<List<Sensor>> mSensorListProxy = new PrivacyApiProxy<List<Sensor>>() {
    };

    public Sensor getDefaultSensor(SensorManager receiver, int type) {
        return mSensorProxy.proxy(receiver, "getDefaultSensor", type);
    }

    public List<Sensor> getDynamicSensorList(SensorManager receiver, int type) {
        return mSensorListProxy.proxy(receiver, "getDynamicSensorList", type);
    }

    public List<Sensor> getSensorList(SensorManager receiver, int type) {
        return mSensorListProxy.proxy(receiver, "getSensorList", type);
    }

    public Sensor getDefaultSensor(SensorManager receiver, int type, boolean wakeUp) {
        return mSensorProxy.proxy(receiver, "getDefaultSensor", type, wakeUp);
    }


}
