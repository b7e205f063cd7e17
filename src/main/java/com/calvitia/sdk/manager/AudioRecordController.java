package com.calvitia.sdk.manager;

import com.calvitia.sdk.application.AudioRecordCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plain holder of the callbacks the embedder registers for the guest's audio recording
 * (LiteSdkImpl.registerAudioRecordCallback). Nothing reads them: AudioRecordCallback declares no
 * method, and the guest's audio entry points (u406u4c0u4cf/NativeCallbacks) forward only to
 * NativeDataBridge, which is not in the tree.
 */
public final class AudioRecordController {
    private static final List<AudioRecordCallback> callbacks = new CopyOnWriteArrayList<>();

    private AudioRecordController() {
    }

    public static void registerCallback(AudioRecordCallback callback) {
        callbacks.add(callback);
    }
}
