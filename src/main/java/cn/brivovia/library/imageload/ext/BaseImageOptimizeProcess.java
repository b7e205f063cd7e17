/*
 * Provides the shared settings for the URL rewriters. The constructor loads the "normal" and
 * "weak" strategies once. getQuality and getZoomFactor choose between them through isWeakNet,
 * which returns false here, so the normal values apply unless a subclass overrides it. The icon
 * size table must stay in ascending order.
 */
package cn.brivovia.library.imageload.ext;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

import strategy.ImageStrategy;

/**
 * 图片加载优化处理
 */
public abstract class BaseImageOptimizeProcess implements TUrlImageView.FinalUrlInspector {
    public final ImageStrategy mNormalStrategy;
    public final ImageStrategy mWeakStrategy;
    /* 图标尺寸从小到大排列 */
    public final int mMaxIconSize = 512;
    /**
     * Subclasses search this table in both directions and rely on the ascending order.
     */
    public final int[] mIconSize = new int[]{80, 120, 180, 270};


    public BaseImageOptimizeProcess() {
        // 各类型对应压缩参数，从默认参数和云参数中取
        mNormalStrategy = ImageStrategyConfig.getImageLoadStrategy("normal");
        mWeakStrategy = ImageStrategyConfig.getImageLoadStrategy("weak");
    }

    public boolean isWeakNet() {
        return false;
    }

    public String getQuality() {
        return isWeakNet() ? mWeakStrategy.quality : mNormalStrategy.quality;
    }

    public float getZoomFactor() {
        return isWeakNet() ? mWeakStrategy.zoomFactor : mNormalStrategy.zoomFactor;
    }

    public abstract boolean canProcess(String url);
}
