package cn.brivovia.library.crop;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Reads the result of the crop flow: the cropped image file, once the crop app has written it.
 */
public class CropResultHelper {

    /** The cropped image, or null when there is none (cancelled or failed). */
    public static Uri getResultUri(Context context) {
        if (context == null) {
            return null;
        }
        File file = CropUriProvider.getCropOutputFile(context);
        return file.exists() && file.length() > 0 ? Uri.fromFile(file) : null;
    }
}
