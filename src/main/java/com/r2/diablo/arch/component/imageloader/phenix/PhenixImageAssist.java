/*
 * Turns resource ids, asset paths and file paths into local image URI strings through
 * LocalImageUri. It reports a drawable as animatable when it is either a platform Animatable or a
 * Phenix AnimatedImageDrawable.
 */
package com.r2.diablo.arch.component.imageloader.phenix;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.r2.diablo.arch.component.imageloader.ImageAssist;
import com.taobao.phenix.animate.AnimatedImageDrawable;

import scheme.LocalImageUri;

public class PhenixImageAssist implements ImageAssist {
    @Override
    public String wrapRes(int resId) {
        return LocalImageUri.fromRes(resId);
    }

    @Override
    public String wrapAsset(String path) {
        return LocalImageUri.fromAsset(path);
    }

    @Override
    public String wrapFile(String path) {
        return LocalImageUri.fromFile(path);
    }

    @Override
    public boolean animatable(Drawable drawable) {
        return drawable instanceof Animatable || drawable instanceof AnimatedImageDrawable;
    }

}
