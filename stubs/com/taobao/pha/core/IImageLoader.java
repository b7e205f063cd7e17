// Stand-in for the PHA (progressive hybrid app) container SDK: loads an image of a tab bar or header into a view.
package com.taobao.pha.core;

import android.widget.ImageView;

public interface IImageLoader {
    void loadImage(ImageView imageView, String url);
}
