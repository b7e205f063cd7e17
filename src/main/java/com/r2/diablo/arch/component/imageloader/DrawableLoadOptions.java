package com.r2.diablo.arch.component.imageloader;

/**
 * Image options of the Diablobase image component: drawableListener is the listener of a load
 * that wants the drawable rather than a bitmap.
 */
public class DrawableLoadOptions extends ImageLoadOptions {

    public OnImageLoadListener drawableListener;

    @Override
    public DrawableLoadOptions setImageLoadListener(OnImageLoadListener listener) {
        super.setImageLoadListener(listener);
        drawableListener = listener;
        return this;
    }

    @Override
    public DrawableLoadOptions clone() {
        DrawableLoadOptions options = copyInto(new DrawableLoadOptions());
        options.quality = quality;
        options.urlFlag = urlFlag;
        options.drawableListener = drawableListener;
        return options;
    }
}
