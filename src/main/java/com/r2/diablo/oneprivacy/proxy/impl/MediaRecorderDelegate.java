/*
 * Routes MediaRecorder.start through a Void PrivacyApiProxy tied to the RECORD_AUDIO permission,
 * passing no arguments beyond the recorder.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.media.MediaRecorder;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;

import keep.KeepAnnotation;

@KeepAnnotation
@Keep
public final class MediaRecorderDelegate {
    /**
     * The anonymous subclass keeps the Void type argument in its generic superclass.
     */
    private final PrivacyApiProxy<Void> proxy = new PrivacyApiProxy<Void>("android.permission.RECORD_AUDIO") {};

    public MediaRecorderDelegate() {
    }

    public void start(MediaRecorder mediaRecorder) throws IllegalStateException {
        proxy.proxy(mediaRecorder, "start");
    }
}
