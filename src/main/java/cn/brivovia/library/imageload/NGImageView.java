package cn.brivovia.library.imageload;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import com.r2.diablo.arch.component.imageloader.ImageRequestOptions;

/**
 * The app's image view: an ImageLoadView that remembers the URL it was last asked to load.
 */
@Keep
public class NGImageView extends ImageLoadView {
    private String mImageUrl;

    public NGImageView(Context context) {
        super(context);
    }

    public NGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NGImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageUrl(String url) {
        mImageUrl = url;
        super.setImageUrl(url);
    }

    public void setImageURL(String url) {
        setImageUrl(url);
    }

    /** Loads the URL with the given options (placeholder, corners, callback). */
    public void setImageURL(String url, ImageRequestOptions options) {
        mImageUrl = url;
        ImageLoader.displayImage(this, url, options);
    }

    /** The URL last given to setImageUrl / setImageURL, or null. */
    public String getImageUrl() {
        return mImageUrl;
    }
}
