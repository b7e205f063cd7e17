package com.r2.diablo.sdk.metalog;

import com.r2.diablo.sdk.diablousertrack.IOnRecordCallback;

/**
 * Hears the user-track events that metalog records, and each page appearance by its spm-b key.
 */
public interface IMetalogUtEventCallback extends IOnRecordCallback {

    void onPageAppearEvent(String pageKey);
}
