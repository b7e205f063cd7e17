/*
 * Sends both AudioRecord.startRecording overloads through one PrivacyApiProxy tied to the
 * RECORD_AUDIO permission; the optional MediaSyncEvent is passed as an extra argument.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.media.AudioRecord;
import android.media.MediaSyncEvent;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;

import keep.KeepAnnotation;

@KeepAnnotation
@Keep
public final class AudioRecordDelegate {
    /**
     * Typed Void because startRecording returns nothing; both overloads share this proxy.
     */
    private final PrivacyApiProxy<Void> mController = new PrivacyApiProxy<>("android.permission.RECORD_AUDIO");

    public AudioRecordDelegate() {
    }

    public void startRecording(AudioRecord audioRecord) throws IllegalStateException {
        mController.proxy(audioRecord, "startRecording");
    }

    public void startRecording(AudioRecord audioRecord, MediaSyncEvent event) throws IllegalStateException {
        mController.proxy(audioRecord, "startRecording", event);
    }
}
