/*
 * Rewrites image URLs on configured Aliyun OSS hosts by adding an x-oss-process query parameter
 * that describes a chain of processing steps. getOptimizeUrl starts the value with "image" and
 * doImageStrategy appends steps in a fixed order. The quality step comes first. After it comes
 * either an icon resize for square slots or a crop followed by a resize for other slots. The crop
 * step reads the image's natural size from ImageLoadFacade's cache, so it is only added after
 * putImageParams has stored a valid size for that exact URL.
 */
package cn.brivovia.library.imageload.ext;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.brivovia.library.util.UrlUtils;

/**
 * 阿里云图片优化
 */
public class AliyunImageOptimizeProcess extends BaseImageOptimizeProcess {
    public static final String OSS_PARAMS = "x-oss-process";
    public static final String OSS_PARAMS_IMAGE = "image";

    /**
     * 裁剪策略
     */
    private void cropImp(String url, int w, int h, StringBuilder stringBuilder) {
        // Without a cached natural size of the image there is nothing to crop against, so no crop
        // step is appended.
        ImageLoadFacade.ImageParams cacheP = ImageLoadFacade.getInstance().getImageParams(url);
        if (!ImageLoadFacade.ImageParams.isValid(cacheP)) {
            return;
        }
        Log.w("Ali_ImgOpt", "imageParams: " + cacheP.toString());

        int cropX = 0;
        int cropY = 0;
        //  裁剪高度 = 格子高度 / 格子宽度 * 图片宽度
        int cropWidth = cacheP.width;
        // The crop keeps the full image width and takes a height with the slot's aspect ratio.
        // Example: a 300x200 slot on a 1000x2000 image gives (200/300)*1000 = 666.
        int cropHeight = (int) ((float) h / w * cacheP.width);

        // 裁剪偏移量 = (图片高度 - 裁剪高度)/2
        cropY = (cacheP.height - cropHeight) / 2;
        // A width/height ratio at or below 3/7 counts as very tall, and the crop then starts at
        // the top instead of the centre. Example: 600x1500 gives 0.4, so cropY = 0. For 1000x2000
        // the ratio is 0.5, so cropY = (2000-666)/2 = 667.
        if ((float) cacheP.width / cacheP.height <= 0.42857143F) {
            // 比3/7还窄的话从顶部开始裁剪
            cropY = 0;
        }

        cropX = cropX < 0 ? 0 : cropX;
        // If the computed crop height is larger than the image height, the offset would be
        // negative, so it is clamped to 0.
        cropY = cropY < 0 ? 0 : cropY;

        // A crop width or height of zero or less falls back to the full image dimension.
        cropWidth = cropWidth > 0 ? cropWidth : cacheP.width;
        cropHeight = cropHeight > 0 ? cropHeight : cacheP.height;
        // crop格式为crop,x_100,y_100,w_100,h_100的形式
        Log.w("Ali_ImgOpt", "crop: cropX:" + cropX + " cropY:" + cropY + " cropWidth:" + cropWidth + " cropHeight:" + cropHeight);
        stringBuilder.append("/");
        stringBuilder.append("crop,");
        stringBuilder.append("x_");
        stringBuilder.append(cropX);
        stringBuilder.append(",");
        stringBuilder.append("y_");
        stringBuilder.append(cropY);
        stringBuilder.append(",");
        stringBuilder.append("w_");
        stringBuilder.append(cropWidth);
        stringBuilder.append(",");
        stringBuilder.append("h_");
        stringBuilder.append(cropHeight);
    }

    private void doCropStrategy(String url, int w, int h, StringBuilder action) {
        // Only slots with w >= h are cropped. This includes square slots that isIconUrl rejected,
        // for example those over 512 or with a cached size.
        if (w < h){
            // 如果宽度小于高度必然被高度拉伸，不需要再去优化
            return;
        }
        cropImp(url, w, h, action);
    }

    /**
     * 高清图标处理
     */
    private void doHighQualityIconStrategy(int w, StringBuilder action) {
        // Picks the smallest icon size strictly larger than w, so a 100 slot gets 120. For w >=
        // 270 no resize is appended.
        for (int i = 0; i < mIconSize.length; i++) {
            final int size = mIconSize[i];
            if (w >= size) {
                continue;
            }
            action.append("/");
            action.append("resize,");
            action.append("w_");
            action.append(size);
            action.append(",");
            action.append("h_");
            action.append(size);
            break;
        }
    }

    /**
     * w == h 按照图标显示，比显示的图标小的图片使用压缩处理
     */
    private void doIconStrategy(int w, StringBuilder action) {
        // Walks the sizes downwards and picks the largest one strictly smaller than w, so a 100
        // slot gets 80 and a 200 slot gets 180. For w <= 80 no resize is appended.
        for (int i = mIconSize.length - 1; i >= 0; i--) {
            final int iconSize = mIconSize[i];
            if (w <= iconSize) {
                continue;
            }
            action.append("/");
            action.append("resize,");
            action.append("w_");
            action.append(iconSize);
            action.append(",");
            action.append("h_");
            action.append(iconSize);
            break;
        }
    }

    /**
     * The quality step is appended before any size check, so it applies even when the slot size is
     * unknown.
     */
    private void doImageStrategy(String url, int w, int h, StringBuilder action) {
        // 质量
        doQualityStrategy(url, action);

        // width和height无效直接处理不了
        if (h <= 0 || w <= 0){
            return;
        }

        // Square slots that qualify as icons never go through crop or the zoom-based resize.
        if (isIconUrl(w, h, url)) {
            if (isHighQualityUrl(url)) {
                // 需要高清图标
                doHighQualityIconStrategy(w, action);
            } else {
                // w == h 按照图标显示
                doIconStrategy(w, action);
            }
        } else {
            // w != h 普通图片压缩
            doCropStrategy(url, w, h, action);
            doResizeStrategy(w, h, action);
        }
    }

    private void doQualityStrategy(String url, StringBuilder action) {
        // 弱网时压缩成jpg
        final String quality = getQuality();
        // Only when isWeakNet is true, the image is converted to jpg at the strategy's quality
        // string. Otherwise no format or quality step is added.
        if (isWeakNet()) {
            // Q_xx:经过压缩后的图片质量。 取值范围：1~100。 值越小，图片越模糊
            action.append("/");
            action.append("format,");
            action.append("jpg");
            action.append("/");
            action.append("quality,");
            action.append("Q_");
            action.append(quality);
        }
    }

    /**
     * 普通图片处理策略
     */
    private void doResizeStrategy(int w, int h, StringBuilder action) {
        // Wide slots are scaled by the strategy zoom factor, so 300x200 at 0.8 becomes
        // w_240,h_160. Square and tall slots use the exact slot size.
        if (w > h) {
            // 宽图==> 压缩和品质有关
            final float zoomFactor = getZoomFactor();
            action.append("/");
            action.append("resize,");
            action.append("w_");
            action.append((int) (w * zoomFactor));
            action.append(",");
            action.append("h_");
            action.append((int) (h * zoomFactor));
        } else {
            // 固定分辨率
            action.append("/");
            action.append("resize,");
            action.append("w_");
            action.append(w);
            action.append(",");
            action.append("h_");
            action.append(h);
        }
    }

    private String getOptimizeUrl(String url, int w, int h) {
        if (!canProcess(url)) {
            // 非阿里云链接，保持原样
            return url;
        }

        Log.w("Ali_ImgOpt", "origin: " + url);
        StringBuilder strategyBuilder = new StringBuilder();
        strategyBuilder.append(OSS_PARAMS_IMAGE);
        // 拼接处理策略
        doImageStrategy(url, w, h, strategyBuilder);

        // The URL is trimmed before the parameter is added. When no step was appended, the
        // parameter value is just "image".
        String optUrl = UrlUtils.addQueryParameter(url.trim(), OSS_PARAMS, strategyBuilder.toString());
        Log.w("Ali_ImgOpt", "> optUrl: " + optUrl);
        return optUrl;
    }

    private boolean isHighQualityUrl(String url) {
        // The marker is matched anywhere in the URL, including the path or other parameters.
        return url.contains("highQuality_=1");
    }

    /**
     * w == h、不超过最大图标尺寸、没有缓存的图片尺寸且比某一档图标大时按图标处理
     */
    private boolean isIconUrl(int w, int h, String url) {
        // An icon is a square slot no larger than mMaxIconSize (512) with no cached image size. It
        // must also be larger than at least one icon size. Because the sizes ascend, this means w
        // > 80.
        if (h != w || w > mMaxIconSize) {
            return false;
        }
        boolean noImageParams = !ImageLoadFacade.ImageParams.isValid(ImageLoadFacade.getInstance().getImageParams(url));
        boolean largerThanIcon = false;
        for (int i = 0; i < mIconSize.length; i++) {
            if (w > mIconSize[i]) {
                largerThanIcon = true;
                break;
            }
        }
        return noImageParams && largerThanIcon;
    }

    @Override
    public boolean canProcess(String url) {
        if (TextUtils.isEmpty(url)){
            return false;
        }
        try {
            // Returns true only for a listed host whose x-oss-process is absent or lacks "image".
            // This stops a URL that was already rewritten from being processed a second time. A
            // URL that fails to parse is left alone.
            final Uri uri = Uri.parse(url);
            if (ImageStrategyConfig.isAliyunHost(uri.getHost())) {
                // 已经处理过的url不需要再处理
                String ossProcess = uri.getQueryParameter(OSS_PARAMS);
                if (ossProcess == null || !ossProcess.contains(OSS_PARAMS_IMAGE)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // 非标准url
            return false;
        }
        return false;
    }

    @Override
    public String inspectFinalUrl(String url, int w, int h) {
        return getOptimizeUrl(url, w, h);
    }
}
