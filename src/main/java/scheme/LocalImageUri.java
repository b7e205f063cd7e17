package scheme;

import android.net.Uri;

import java.io.File;

/**
 * Uris the image loader understands for local images: a drawable resource of this app, a file in
 * the assets folder, or a file on disk.
 */
public final class LocalImageUri {

    private LocalImageUri() {
    }

    public static String fromRes(int resId) {
        return "res://" + resId;
    }

    public static String fromAsset(String path) {
        return "file:///android_asset/" + (path != null && path.startsWith("/") ? path.substring(1) : path);
    }

    public static String fromFile(String path) {
        return path == null ? null : Uri.fromFile(new File(path)).toString();
    }
}
