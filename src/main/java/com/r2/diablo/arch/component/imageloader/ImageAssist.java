package com.r2.diablo.arch.component.imageloader;

import android.graphics.drawable.Drawable;

/**
 * Makes loader uris of local images, and tells animated drawables.
 */
public interface ImageAssist {

    String wrapRes(int resId);

    String wrapAsset(String path);

    String wrapFile(String path);

    boolean animatable(Drawable drawable);
}
