// Stand-in for the Taobao UI kit's TUrlImageView: an ImageView that shows the image of a URL,
// loaded through Phenix by its image-load feature (mImageLoad). Before the load the URL goes through
// the view's final-URL inspector, or the global one, which may rewrite it for the view's size.
// The view's features (the load among them) are kept by its base, TImageView.
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.taobao.uikit.extend.feature.features.ImageLoadFeature;
import com.taobao.uikit.feature.view.TImageView;

import imageoptions.ImageOptionsBuilder;

public class TUrlImageView extends TImageView {
    /** Rewrites a URL before it is loaded, e.g. to ask the server for an image of the view's size. */
    public interface FinalUrlInspector {
        String inspectFinalUrl(String url, int width, int height);
    }

    private static volatile FinalUrlInspector globalInspector;

    /** When set, the image is let go while the view is off the window and loaded again on return. */
    protected boolean mEnableAutoRelease = true;

    private ImageLoadFeature mImageLoad = new ImageLoadFeature();
    private FinalUrlInspector inspector;
    private ImageOptionsBuilder phenixOptions;
    private boolean fadeIn;
    private boolean fadePending;
    private boolean skipAutoSize;
    private String imageUrl;

    public TUrlImageView(Context context) {
        this(context, null);
    }

    public TUrlImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TUrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addFeature(mImageLoad);
    }

    public static void setGlobalFinalUrlInspector(FinalUrlInspector inspector) {
        globalInspector = inspector;
    }

    public void setFinalUrlInspector(FinalUrlInspector inspector) {
        this.inspector = inspector;
    }

    public ImageLoadFeature getmImageLoad() {
        return mImageLoad;
    }

    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    /** When set, the URL is loaded as given, not fitted to the view's size by the inspector. */
    public void setSkipAutoSize(boolean skip) {
        skipAutoSize = skip;
    }

    public void setPlaceHoldImageResId(int resId) {
        mImageLoad.setPlaceHoldImageResId(resId);
    }

    public void setErrorImageResId(int resId) {
        mImageLoad.setErrorImageResId(resId);
    }

    /** options for the loads that are given none */
    public void setPhenixOptions(ImageOptionsBuilder options) {
        phenixOptions = options;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String url) {
        setImageUrl(url, null, null);
    }

    public void setImageUrl(String url, ImageOptionsBuilder options) {
        setImageUrl(url, null, options);
    }

    public void setImageUrl(String url, String specificUrl) {
        setImageUrl(url, specificUrl, null);
    }

    /** specificUrl, when given, is loaded as it is in place of url (url stays the image's url). */
    public void setImageUrl(String url, String specificUrl, ImageOptionsBuilder options) {
        imageUrl = url;
        ImageOptionsBuilder o = options != null ? options : phenixOptions;
        String finalUrl = specificUrl;
        if (finalUrl == null || finalUrl.isEmpty()) {
            finalUrl = url;
            FinalUrlInspector i = inspector != null ? inspector : globalInspector;
            if (i != null && url != null && !skipAutoSize) {
                finalUrl = i.inspectFinalUrl(url, getWidth(), getHeight());
            }
        }
        mImageLoad.load(finalUrl, o);
        fadePending = o != null && o.getFadeIn() != null ? o.getFadeIn() : fadeIn;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (fadePending && drawable instanceof BitmapDrawable) {
            fadePending = false;
            setAlpha(0f);
            animate().alpha(1f).setDuration(200).start();
        }
    }

    /** loads the image again if its load was stopped */
    public void resume() {
        mImageLoad.resume();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mEnableAutoRelease) resume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mEnableAutoRelease) mImageLoad.release();
    }
}
