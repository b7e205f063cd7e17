package fileprovider;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Content URIs of the app's files for other apps (the installer, share targets), through the
 * app's FileProvider.
 */
public final class FileProviderUtils {

    /** The authority of the FileProvider the manifest declares. */
    public static final String AUTHORITY = "cn.brivovia.box.cards.file.path.share";

    private FileProviderUtils() {
    }

    public static Uri getUri(Context context, File file) {
        return FileProvider.getUriForFile(context, AUTHORITY, file);
    }
}
