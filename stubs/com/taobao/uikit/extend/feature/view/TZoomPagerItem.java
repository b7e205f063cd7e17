// Stand-in for the Taobao UI kit's TZoomPagerItem: one page of an image pager, a zoomable image
// view filling the page.
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class TZoomPagerItem extends FrameLayout {
    private final TZoomImageView imageView;

    public TZoomPagerItem(Context context) {
        super(context);
        imageView = new TZoomImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public TZoomImageView getImageView() {
        return imageView;
    }
}
