/*
 * Routes both CameraManager.openCamera overloads, the Handler one and the Executor one, through a
 * single Void PrivacyApiProxy built with no permission string. Each overload forwards its
 * arguments in its own order.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;

import java.util.concurrent.Executor;

import keep.KeepAnnotation;

@KeepAnnotation
@Keep
public final class CameraManagerDelegate {
    /**
     * Unlike the CAMERA-tied proxy in CameraDelegate, this proxy gets no permission argument.
     */
    private final PrivacyApiProxy<Void> mController = new PrivacyApiProxy<>();

    public CameraManagerDelegate() {
    }

    public void openCamera(CameraManager cameraManager, String cameraId, CameraDevice.StateCallback callback, Handler handler) throws CameraAccessException {
        mController.proxy(cameraManager, "openCamera", cameraId, callback, handler);
    }

    public void openCamera(CameraManager cameraManager, String cameraId, Executor executor, CameraDevice.StateCallback callback) throws CameraAccessException {
        // Here the Executor comes before the callback, the reverse of the Handler overload's
        // callback-then-handler order.
        mController.proxy(cameraManager, "openCamera", cameraId, executor, callback);
    }
}
