package com.calvitia.sdk.manager;

import com.calvitia.sdk.application.AudioRecordCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the callbacks the embedder registers for the guest's audio recording. There is no
 * unregister; a callback registered twice is kept once.
 */
public final class AudioRecordController {
    private static final List<AudioRecordCallback> callbacks = new CopyOnWriteArrayList<>();

    private AudioRecordController() {
    }

    public static void registerCallback(AudioRecordCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }
}
