/*
 * Routes three android.hardware.Camera calls through one Void PrivacyApiProxy tied to the CAMERA
 * permission: both preview-callback setters and takePicture. Each call passes the camera, the
 * method name and the original callbacks.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.hardware.Camera;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;

import keep.KeepAnnotation;

@KeepAnnotation
@Keep
public final class CameraDelegate {
    private final PrivacyApiProxy<Void> mController = new PrivacyApiProxy<>("android.permission.CAMERA");

    public CameraDelegate() {
    }

    public final void setPreviewCallback(Camera camera, Camera.PreviewCallback cb) {
        mController.proxy(camera, "setPreviewCallback", cb);
    }

    public final void setPreviewCallbackWithBuffer(Camera camera, Camera.PreviewCallback cb) {
        mController.proxy(camera, "setPreviewCallbackWithBuffer", cb);
    }

    public final void takePicture(Camera camera, Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // The three callbacks keep Camera.takePicture's order: shutter, then raw, then jpeg.
        mController.proxy(camera, "takePicture", shutter, raw, jpeg);
    }
}
