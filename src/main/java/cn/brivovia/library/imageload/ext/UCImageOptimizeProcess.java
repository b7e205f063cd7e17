/*
 * Acts as the fallback rewriter and accepts every URL that no earlier processor took. It skips
 * empty URLs and URLs containing a webp extension. Otherwise it builds a size token from the slot
 * and passes it with the strategy quality to UCOptimizeUrlFactory. The constructor sets that
 * factory's static optimizeEnabled flag.
 */
package cn.brivovia.library.imageload.ext;

import android.text.TextUtils;
import android.util.Log;

public class UCImageOptimizeProcess extends BaseImageOptimizeProcess {

    public UCImageOptimizeProcess() {
        UCOptimizeUrlFactory.optimizeEnabled = true;
    }

    private String getOptimizeUrl(String url, int w, int h) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // The check matches only these two exact casings, anywhere in the URL.
        if (url.contains(".webp") || url.contains(".WEBP")) {
            // 已经是处理后的链接，不需要再次处理，直接return
            return url;
        }

        Log.w("UC_ImgOpt", "origin: " + url);

        UCOptimizeUrlFactory factory = new UCOptimizeUrlFactory(url);
        factory = factory.prepare();

        final String quality = getQuality();

        boolean isGif = url.contains(".gif") || url.contains(".GIF");
        // GIFs get their separate strategy only on a weak network.
        if (isGif && isWeakNet()) {
            factory = factory.applyGifStrategy();
        }

        final float zoomFactor = getZoomFactor();

        String wh = "";
        // w == h 按照图标显示; w != h 普通图片压缩
        if (h > 0 && w > 0) {
            // For a square slot of at most 512, the token uses the largest icon size strictly
            // below w, so 200 gives "180x180" and w <= 80 gives no token. For larger squares, w
            // and h are scaled by the zoom factor, so 600 at 0.8 gives "480x480".
            if (h == w) {
                // 不超过512时取比宽度小的最大一档图标尺寸
                if (w <= mMaxIconSize) {
                    for (int i = mIconSize.length - 1; i >= 0; i--) {
                        final int iconSize = mIconSize[i];
                        if (w > iconSize) {
                            // 重设尺寸
                            wh = iconSize + "x" + iconSize;
                            break;
                        }
                    }
                } else {
                    wh = ((int) (w * zoomFactor)) + "x" + ((int) (h * zoomFactor));
                }
            } else {
                // A wide slot fixes only the scaled width, so 300x200 at 0.8 gives "240x". A tall
                // slot fixes only the height, giving "x" followed by h.
                if (w > h) {
                    // 宽图==> 压缩和品质有关
                    wh = ((int) (w * zoomFactor)) + "x";
                } else {
                    // 固定高度
                    wh = "x" + h;
                }
            }
        }
        if (!TextUtils.isEmpty(wh)) {
            // 压缩成目标宽高的图片链接
            factory.resize(wh);
        }

        // The quality is passed to build whether or not a resize was applied.
        url = factory.build("", quality);

        Log.w("UC_ImgOpt", "> optUrl: " + url);

        return url;
    }

    // 所有链接都按UC链接处理
    @Override
    public boolean canProcess(String url) {
        return true;
    }

    @Override
    public String inspectFinalUrl(String url, int w, int h) {
        return getOptimizeUrl(url, w, h);
    }
}
