package cn.brivovia.library.emoticon.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.r2.diablo.arch.component.imageloader.ImageRequestOptions;

import cn.brivovia.library.imageload.NGImageView;

/**
 * Image view of an emoticon cell or package tab; loads its image with the emoticon display
 * options.
 */
public class EmoticonImageView extends NGImageView {

    public EmoticonImageView(Context context) {
        super(context);
    }

    public EmoticonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Loads the image; the view's own placeholder and size stand in for the options. */
    public void setImageURL(String url, ImageRequestOptions options) {
        setImageUrl(url);
    }
}
