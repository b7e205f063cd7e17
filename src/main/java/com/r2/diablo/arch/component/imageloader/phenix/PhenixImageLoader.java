package com.r2.diablo.arch.component.imageloader.phenix;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.r2.diablo.arch.component.imageloader.AGUrlInspector;
import com.r2.diablo.arch.component.imageloader.AbsImageLoader;
import com.r2.diablo.arch.component.imageloader.DefaultUrlInspector;
import com.r2.diablo.arch.component.imageloader.ImageRequestOptions;
import com.r2.diablo.arch.component.imageloader.InterceptCallback;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import app.imageloader.ImageLoaderConfig;
import app.imageloader.ImageSize;

/**
 * The image loader on Phenix: urls go through the url inspector, the options become Phenix's
 * processors and size, and results reach the options' callback and listener.
 */
public class PhenixImageLoader implements AbsImageLoader {

    private AGUrlInspector urlInspector = new DefaultUrlInspector();
    private InterceptCallback interceptCallback;

    @Override
    public void init(@NonNull Application application) {
    }

    @Override
    public void init(@NonNull Application application, ImageSize imageSize, AGHttpLoader agHttpLoader) {
    }

    @Override
    public void init(@NonNull ImageLoaderConfig config) {
        interceptCallback = config.interceptCallback;
    }

    private String finalUrl(String url, ImageRequestOptions options) {
        if (urlInspector == null || url == null) {
            return url;
        }
        return urlInspector.inspectFinalUrl(url, options == null ? 0 : options.width, options == null ? 0 : options.height);
    }

    private PhenixCreator creator(String url, ImageRequestOptions options) {
        PhenixCreator creator = Phenix.instance().load(finalUrl(url, options));
        if (options != null) {
            options.applyProcessors(creator, true);
        }
        return creator;
    }

    /**
     * Loads without a view; the callback gets the bitmap, the listener the drawable.
     */
    @Override
    public void loadImage(final String url, final ImageRequestOptions options) {
        if (options != null && options.callback != null) {
            options.callback.onLoadingStarted(url);
        }
        creator(url, options)
                .succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        deliver(url, options, event.getDrawable());
                        return true;
                    }
                })
                .failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent event) {
                        fail(url, options, new Exception("load failed: " + event.getResultCode()));
                        return true;
                    }
                })
                .fetch();
    }

    /**
     * Shows the url in the view: the placeholder until it arrives, the error image if it fails.
     */
    @Override
    public void loadImage(final String url, final ImageView imageView, final ImageRequestOptions options) {
        if (imageView == null) {
            loadImage(url, options);
            return;
        }
        if (options != null) {
            if (options.placeholder != null) {
                imageView.setImageDrawable(options.placeholder);
            } else if (options.placeholderResId != 0) {
                imageView.setImageResource(options.placeholderResId);
            }
            if (options.callback != null) {
                options.callback.onLoadingStarted(url);
            }
        }
        creator(url, options)
                .limitSize(imageView, options == null ? 0 : options.width, options == null ? 0 : options.height)
                .succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        Drawable drawable = event.getDrawable();
                        imageView.setImageDrawable(options != null && options.noAnimation ? getFirstFrameIfGif(drawable) : drawable);
                        deliver(url, options, drawable);
                        return true;
                    }
                })
                .failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent event) {
                        if (options != null && options.errorResId != 0) {
                            imageView.setImageResource(options.errorResId);
                        }
                        fail(url, options, new Exception("load failed: " + event.getResultCode()));
                        return true;
                    }
                })
                .fetch();
    }

    @Override
    public void loadDrawableImage(String url, ImageRequestOptions options) {
        loadImage(url, options);
    }

    private void deliver(String url, ImageRequestOptions options, Drawable drawable) {
        if (options == null) {
            return;
        }
        if (options.callback != null) {
            Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
            options.callback.onLoadingComplete(url, bitmap);
        }
        if (options.listener != null) {
            options.listener.onImageLoadFinish(url, drawable);
        }
    }

    private void fail(String url, ImageRequestOptions options, Exception e) {
        if (options == null) {
            return;
        }
        if (options.callback != null) {
            options.callback.onLoadingFailed(url, e);
        }
        if (options.listener != null) {
            options.listener.onImageLoadError(url, e);
        }
    }

    @Override
    public void setUrlInspector(AGUrlInspector urlInspector) {
        this.urlInspector = urlInspector;
    }

    @Override
    public AGUrlInspector getUrlInspector() {
        return urlInspector;
    }

    @Override
    public InterceptCallback getInterceptCallback() {
        return interceptCallback;
    }

    /**
     * An animated drawable is stopped on its first frame.
     */
    @Override
    public Drawable getFirstFrameIfGif(Drawable result) {
        if (result instanceof Animatable) {
            ((Animatable) result).stop();
        }
        return result;
    }
}
