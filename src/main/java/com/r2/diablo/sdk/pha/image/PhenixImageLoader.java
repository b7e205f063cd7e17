package com.r2.diablo.sdk.pha.image;

import android.text.TextUtils;
import android.widget.ImageView;

import com.taobao.pha.core.IImageLoader;
import com.taobao.phenix.intf.Phenix;

/**
 * Loads the images of PHA tab bars and headers with Phenix.
 */
public class PhenixImageLoader implements IImageLoader {

    @Override
    public void loadImage(ImageView imageView, String url) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        Phenix.instance().load(url).into(imageView);
    }
}
