package com.r2.diablo.arch.component.imageloader;

import android.graphics.Bitmap;

/**
 * Told how a load of an image url goes.
 */
public interface LoadImageCallback {

    void onLoadingStarted(String imageUri);

    void onLoadingFailed(String imageUri, Throwable failReason);

    void onLoadingComplete(String imageUri, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri);
}
