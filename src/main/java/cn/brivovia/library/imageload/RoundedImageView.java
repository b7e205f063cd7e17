package cn.brivovia.library.imageload;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Image view with rounded corners: an NGImageView whose corner radius starts at 8dp.
 */
public class RoundedImageView extends NGImageView {

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
    }
}
