package com.r2.diablo.arch.component.imageloader;

/**
 * Image options of the Diablobase image component: c is the listener of a load that wants the
 * drawable rather than a bitmap.
 */
public class a_2 extends ImageLoadOptions {

    public OnImageLoadListener c;

    /** Sets the bitmap callback. */
    public a_2 n(LoadImageCallback callback) {
        setCallback(callback);
        return this;
    }

    @Override
    public a_2 setImageLoadListener(OnImageLoadListener listener) {
        super.setImageLoadListener(listener);
        c = listener;
        return this;
    }

    @Override
    public a_2 clone() {
        a_2 options = copyInto(new a_2());
        options.quality = quality;
        options.urlFlag = urlFlag;
        options.c = c;
        return options;
    }
}
