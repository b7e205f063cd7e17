package com.r2.diablo.arch.component.imageloader;

import android.graphics.drawable.Drawable;

/**
 * Told of the drawable a load gave, or of its failure.
 */
public interface OnImageLoadListener {

    void onImageLoadFinish(String url, Drawable drawable);

    void onImageLoadError(String url, Exception e);
}
