package cn.brivovia.library.imageloader;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

/**
 * The image view under the image loader's package name; the same view as
 * cn.brivovia.library.imageload.NGImageView.
 */
@Keep
public class NGImageView extends cn.brivovia.library.imageload.NGImageView {

    public NGImageView(Context context) {
        super(context);
    }

    public NGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NGImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
