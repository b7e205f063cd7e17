package com.r2.diablo.arch.component.imageloader;

/**
 * Lets the app decide how an image url is treated.
 */
public interface InterceptCallback {

    /** Whether the url is of an animated image. */
    boolean isAnimated(String url);
}
