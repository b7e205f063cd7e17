// Stand-in for the Taobao UI kit's image-load feature with a size strategy: the strategy's limit
// type says which side of the view bounds the decoded size. The ticket of the last load stands in
// mTicket, where the owning view reads it.
package com.taobao.uikit.extend.feature.features;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.tao.image.ImageStrategyConfig;

import imageoptions.ImageOptionsBuilder;

public class NGImageLoadFeature extends ImageLoadFeature {
    private PhenixTicket mTicket;
    private ImageStrategyConfig strategyConfig;

    public void setStrategyConfig(ImageStrategyConfig config) {
        strategyConfig = config;
    }

    /**
     * Set-up from the view's constructor. The feature has no layout attribute of its own here, so
     * enableAutoRelease[0] keeps the value the view passed in.
     */
    public void constructor(Context context, AttributeSet attrs, int defStyle, boolean[] enableAutoRelease) {
    }

    @Override
    public PhenixTicket load(String finalUrl, ImageOptionsBuilder options) {
        mTicket = super.load(finalUrl, options);
        return mTicket;
    }

    @Override
    protected int decodeWidth(ImageView host) {
        return limits(ImageStrategyConfig.SizeLimitType.HEIGHT_LIMIT) ? 0 : host.getWidth();
    }

    @Override
    protected int decodeHeight(ImageView host) {
        return limits(ImageStrategyConfig.SizeLimitType.WIDTH_LIMIT) ? 0 : host.getHeight();
    }

    /** true when the strategy lets only the given side bound the size */
    private boolean limits(ImageStrategyConfig.SizeLimitType only) {
        return strategyConfig != null && strategyConfig.sizeLimitType == only;
    }
}
