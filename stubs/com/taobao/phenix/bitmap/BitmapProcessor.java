// Stand-in for the Phenix image-loading SDK: a step that turns a decoded bitmap into the one shown.
package com.taobao.phenix.bitmap;

import android.graphics.Bitmap;

public interface BitmapProcessor {
    /** a key telling this step apart (type and settings) */
    String getId();

    Bitmap process(String url, Bitmap source);
}
