/*
 * Holds the settings for one image request as public fields with chainable setters, and turns them
 * into Phenix bitmap processors. buildProcessors is the shared step: it picks at most one shape
 * processor, either a circle crop or rounded corners, then appends blur. applyProcessors and
 * applyProcessorsWith push that list and a size limit onto a PhenixCreator, while toLoaderOptions
 * packs it into an ImageOptionsBuilder. clone gives a separate options object so one request can
 * be varied without changing another.
 */
package com.r2.diablo.arch.component.imageloader;

import android.graphics.drawable.Drawable;

import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.compat.effects.BlurBitmapProcessor;
import com.taobao.phenix.compat.effects.CropCircleBitmapProcessor;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;

import java.util.ArrayList;
import java.util.List;

import imageoptions.ImageOptionsBuilder;

public class ImageRequestOptions implements Cloneable {


    public String url;
    public int placeholderResId;
    public int errorResId;


    public LoadImageCallback callback;
    public boolean memoryCacheEnabled;
    public boolean firstFrameOnly;
    public int blurRadius;
    public Drawable placeholder;
    public int cornerRadiusTop;
    public int cornerRadiusRight;
    public int cornerRadiusBottom;
    public int cornerRadiusLeft;
    public boolean cropCircle;
    public float borderWidth;
    public int borderColor;
    public int priority;

    public OnImageLoadListener listener;

    /**
     * Boxed so that null means unset; toLoaderOptions passes fadeIn and progressive on only when
     * they are non-null.
     */
    public Boolean fadeIn = null;
    public Boolean progressive = null;
    public boolean noAnimation = false;
    public int width;
    public int height;

    public PhenixCreator applyProcessors(PhenixCreator creator, boolean watermarkEnable) {
        List<BitmapProcessor> processors = buildProcessors(watermarkEnable);
        // An empty list leaves the creator's processors untouched. limitSize is applied only when
        // both width and height are positive, so 0 in either skips it.
        if (processors.size() > 0) {
            creator.bitmapProcessors(processors.toArray(new BitmapProcessor[processors.size()]));
        }
        if (width > 0 && height > 0) {
            creator.limitSize(null, width, height);
        }
        return creator;
    }

    public PhenixCreator applyProcessorsWith(List<BitmapProcessor> extraProcessors,
                                             PhenixCreator creator, boolean watermarkEnable) {
        List<BitmapProcessor> processors = buildProcessors(watermarkEnable);
        // Extra processors run after the shape and blur ones; a null list throws from addAll.
        processors.addAll(extraProcessors);
        if (processors.size() > 0) {
            creator.bitmapProcessors(processors.toArray(new BitmapProcessor[processors.size()]));
        }
        if (width > 0 && height > 0) {
            creator.limitSize(null, width, height);
        }
        return creator;
    }

    @Override
    public ImageRequestOptions clone() {
        // width and height are copied, so a clone keeps the size set via setSize.
        ImageRequestOptions options = new ImageRequestOptions();
        // The copy is shallow: the callback, the listener and the placeholder Drawable are shared
        // with the original.
        options.url = url;
        options.placeholderResId = placeholderResId;
        options.errorResId = errorResId;
        options.callback = callback;
        options.memoryCacheEnabled = memoryCacheEnabled;
        options.firstFrameOnly = firstFrameOnly;
        options.blurRadius = blurRadius;
        options.placeholder = placeholder;
        options.cornerRadiusTop = cornerRadiusTop;
        options.cornerRadiusRight = cornerRadiusRight;
        options.cornerRadiusBottom = cornerRadiusBottom;
        options.cornerRadiusLeft = cornerRadiusLeft;
        options.cropCircle = cropCircle;
        options.borderWidth = borderWidth;
        options.borderColor = borderColor;
        options.priority = priority;

        options.listener = listener;
        options.fadeIn = fadeIn;
        options.progressive = progressive;
        options.noAnimation = noAnimation;
        options.width = width;
        options.height = height;
        return options;
    }

    public ImageRequestOptions setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * Builds a new list on each call, so callers may append to it, as applyProcessorsWith does.
     */
    public List<BitmapProcessor> buildProcessors(boolean watermarkEnable) {
        List<BitmapProcessor> processors = new ArrayList<>();

        // Shape processors depend on watermarkEnable, but blur below does not. A false flag still
        // yields a blur processor when blurRadius is positive.
        if (watermarkEnable) {
            // cropCircle takes precedence over corner radii, and only this branch uses borderWidth
            // and borderColor.
            if (cropCircle) {
                processors.add(new CropCircleBitmapProcessor(borderWidth, borderColor));
            } else if (cornerRadiusTop > 0 || cornerRadiusRight > 0 || cornerRadiusBottom > 0 || cornerRadiusLeft > 0) {
                // The branches test pairs of zero radii in order, and the first match picks one
                // edge and one radius. For example, setCornerRadii(10, 10, 0, 0) gives TOP with
                // 10, while (0, 0, 6, 6) fails the first three tests and gives BOTTOM with 6.
                if (cornerRadiusBottom == 0 && cornerRadiusLeft == 0) {
                    processors.add(new RoundedCornersBitmapProcessor(cornerRadiusTop,
                            0, RoundedCornersBitmapProcessor.CornerType.TOP));
                } else if (cornerRadiusRight == 0 && cornerRadiusLeft == 0) {
                    processors.add(new RoundedCornersBitmapProcessor(cornerRadiusTop,
                            0, RoundedCornersBitmapProcessor.CornerType.LEFT));
                } else if (cornerRadiusTop == 0 && cornerRadiusBottom == 0) {
                    processors.add(new RoundedCornersBitmapProcessor(cornerRadiusRight,
                            0, RoundedCornersBitmapProcessor.CornerType.RIGHT));
                } else if (cornerRadiusTop == 0 && cornerRadiusRight == 0) {
                    processors.add(new RoundedCornersBitmapProcessor(cornerRadiusBottom,
                            0, RoundedCornersBitmapProcessor.CornerType.BOTTOM));
                } else {
                    // Any other mix, including setCornerRadius(8), rounds all corners using the
                    // bottom radius alone, so differing radii collapse to one value.
                    processors.add(new RoundedCornersBitmapProcessor(cornerRadiusBottom,
                            0, RoundedCornersBitmapProcessor.CornerType.ALL));
                }
            }
        }

        // 高斯模糊
        if (blurRadius > 0) {
            // Reads the application context from the shared Phenix instance.
            BlurBitmapProcessor processor = new BlurBitmapProcessor(Phenix.instance().applicationContext(), blurRadius);
            processors.add(processor);
        }
        return processors;
    }

    public ImageRequestOptions setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
        return this;
    }


    public ImageRequestOptions setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }


    public ImageRequestOptions setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        return this;
    }


    public ImageRequestOptions setCropCircle(boolean cropCircle) {
        this.cropCircle = cropCircle;
        return this;
    }


    public ImageRequestOptions setErrorResId(int errorResId) {
        this.errorResId = errorResId;
        return this;
    }


    public ImageRequestOptions setFirstFrameOnly(boolean firstFrameOnly) {
        this.firstFrameOnly = firstFrameOnly;
        return this;
    }


    public ImageRequestOptions setNoAnimation(boolean noAnimation) {
        this.noAnimation = noAnimation;
        return this;
    }


    public ImageRequestOptions setLoadListener(OnImageLoadListener listener) {
        this.listener = listener;
        return this;
    }

    public ImageRequestOptions setCallback(LoadImageCallback callback) {
        this.callback = callback;
        return this;
    }


    public ImageRequestOptions setProgressive(boolean progressive) {
        this.progressive = progressive;
        return this;
    }


    public ImageRequestOptions setPlaceholder(Drawable placeholder) {
        this.placeholder = placeholder;
        return this;
    }


    public ImageRequestOptions setPlaceholderResId(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    /** The drawable or color resource shown while loading. */
    public ImageRequestOptions setPlaceholder(int resId) {
        // Same as setPlaceholderResId. The Drawable overload sets the separate placeholder field
        // instead, and both can be set at once.
        return setPlaceholderResId(resId);
    }

    /**
     * Sets one radius on all four sides. When that radius is positive, watermarkEnable is true and
     * cropCircle is off, buildProcessors turns it into a single ALL processor.
     */
    public ImageRequestOptions setCornerRadius(int cornerRadius) {
        cornerRadiusTop = cornerRadius;
        cornerRadiusRight = cornerRadius;
        cornerRadiusBottom = cornerRadius;
        cornerRadiusLeft = cornerRadius;
        return this;
    }

    public ImageRequestOptions setCornerRadii(int cornerRadiusTop, int cornerRadiusRight,
                                              int cornerRadiusBottom, int cornerRadiusLeft) {
        this.cornerRadiusTop = cornerRadiusTop;
        this.cornerRadiusRight = cornerRadiusRight;
        this.cornerRadiusBottom = cornerRadiusBottom;
        this.cornerRadiusLeft = cornerRadiusLeft;
        return this;
    }


    public ImageRequestOptions setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
        return this;
    }


    public ImageOptionsBuilder toLoaderOptions(boolean watermarkEnable) {
        // Returns null when buildProcessors yields nothing. fadeIn and progressive are set only in
        // the non-empty case, so they are dropped along with it.
        ImageOptionsBuilder builder = null;
        List<BitmapProcessor> processors = buildProcessors(watermarkEnable);
        if (!processors.isEmpty()) {
            builder = new ImageOptionsBuilder();
            builder.setBitmapProcessors(processors.toArray(new BitmapProcessor[processors.size()]));
            if (fadeIn != null) {
                builder.setFadeIn(fadeIn);
            }
            if (progressive != null) {
                builder.setProgressive(progressive);
            }
        }
        return builder;
    }
}
