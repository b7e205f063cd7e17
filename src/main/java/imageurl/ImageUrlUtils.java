package imageurl;

import android.text.TextUtils;

import scheme.LocalImageUri;

/**
 * Urls the image loader is given: a drawable of the app, a url without its scheme, a local file
 * whose thumbnail is shown.
 */
public final class ImageUrlUtils {

    private ImageUrlUtils() {
    }

    public static String getResourceUrl(int resId) {
        return LocalImageUri.fromRes(resId);
    }

    /** "//host/a.png" gets https, a path on disk becomes a file uri; any other url is kept. */
    public static String getImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.startsWith("//")) {
            return "https:" + url;
        }
        if (url.startsWith("/")) {
            return LocalImageUri.fromFile(url);
        }
        return url;
    }

    /** A local image (path or file uri) is loaded from disk; the loader scales it to the view. */
    public static String getThumbnailUrl(String path) {
        if (TextUtils.isEmpty(path) || path.contains("://")) {
            return path;
        }
        return LocalImageUri.fromFile(path);
    }
}
