package com.r2.diablo.arch.component.imageloader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Hooks around an image view's layout, measure and image changes. EMPTY does nothing.
 */
public interface ImageViewDelegate {

    ImageViewDelegate EMPTY = new ImageViewDelegate() {
    };

    default void onLayout(ImageView view, boolean changed, int left, int top, int right, int bottom) {
    }

    default void onMeasure(ImageView view, int widthMeasureSpec, int heightMeasureSpec) {
    }

    default void beforeSetImageUrl(ImageView view, String url) {
    }

    default void afterSetImageUrl(ImageView view, String url) {
    }

    default void beforeSetImageDrawable(ImageView view, Drawable drawable) {
    }

    default void afterSetImageDrawable(ImageView view, Drawable drawable) {
    }
}
