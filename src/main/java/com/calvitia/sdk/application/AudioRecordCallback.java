package com.calvitia.sdk.application;

/**
 * Callback the embedder registers for the guest's audio recording.
 */
public interface AudioRecordCallback {
}
