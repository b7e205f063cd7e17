/*
 * Helpers for OSS image URLs: isOssUrl tests a URL against configurable host fragments, resizeUrl
 * adds an x-oss-process resize parameter derived from the requested size, and appendQueryParam
 * does the appending through android.net.Uri.
 */
package app.imageloader;

import android.net.Uri;
import android.text.TextUtils;

import log.Logger2;

public class ImageUrlUtils {

    private static final String OSS_PROCESS_KEY = "x-oss-process";

    private static final String RESIZE_FORMAT = "image/resize,l_%d";

    /**
     * Matched by substring anywhere in the URL; setOssHosts replaces the whole array and ignores
     * null.
     */
    private static String[] ossHosts = new String[]{
            ".aliyuncs.com"
    };

    public static String appendQueryParam(String originalUrl, String key, String value) {
        // An empty URL gives "", an empty key gives the trimmed URL, and a parse failure is logged
        // and gives "".
        if (TextUtils.isEmpty(originalUrl)) {
            return "";
        }

        if (TextUtils.isEmpty(key)) {
            return originalUrl.trim();
        }

        try {
            Uri uri = Uri.parse(originalUrl);
            Uri newUri = uri.buildUpon().appendQueryParameter(key, value).build();
            return newUri.toString();
        } catch (Exception e) {
            Logger2.log("Error on append param to url: %s, key: %s, value: %s",
                    originalUrl, key, value);
            Logger2.logException(e);
        }

        return "";
    }

    public static String resizeUrl(String originalUrl, int width, int height) {
        if (!TextUtils.isEmpty(originalUrl) && isOssUrl(originalUrl)) {

            // A URL that already has the processing key, or a zero dimension, is returned as is;
            // the zero check also keeps the ratio below from dividing by zero.
            if (originalUrl.contains(OSS_PROCESS_KEY)) {
                return originalUrl;
            }

            if (height == 0 || width == 0) {
                return originalUrl;
            }

            float factor = 0.8F;
            int resize;

            // Sides within a 1.5 ratio use their average, otherwise 0.8 of the longer side; the
            // result is rounded to the nearest multiple of 12, remainders of 6 going up. Example:
            // 400x300 gives 350 then 348; 1000x300 gives 800 then 804.
            if ((width >= height && width * 1.0F / height <= 1.5F) || (height >= width && height * 1.0F / width <= 1.5F)) {
                resize = (width + height) / 2;
            } else {
                resize = (int) (Math.max(width, height) * factor);
            }

            int remainder = resize % 12;
            if (remainder >= 6) {
                // 向上取整
                resize = resize - remainder + 12;
            } else if (remainder > 0) {
                // 向下取整
                resize = resize - remainder;
            }

            String resizeString = String.format(RESIZE_FORMAT, resize);

            String newUrl = appendQueryParam(originalUrl, OSS_PROCESS_KEY, resizeString);

            return newUrl;
        }

        return originalUrl;
    }

    public static boolean isOssUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            for (String ossHost : ossHosts) {
                if (url.contains(ossHost)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static void setOssHosts(String[] ossHosts) {
        if (ossHosts != null) {
            ImageUrlUtils.ossHosts = ossHosts;
        }
    }
}
