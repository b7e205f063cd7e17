package cn.brivovia.library.crop;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import app.logging2.Logger;

/**
 * Where the crop flow keeps its files: the camera photo and the cropped result, both in the app's
 * cache, handed to the camera and crop apps as FileProvider uris.
 */
public class CropUriProvider {

    private static final String DIR = "crop";
    private static final String CAMERA_PHOTO = "camera_photo.jpg";
    private static final String CROP_OUTPUT = "crop_output.jpg";

    public static Uri getCameraPhotoUri(Context context) {
        return toContentUri(context, getFile(context, CAMERA_PHOTO));
    }

    public static Uri getCropOutputUri(Context context) {
        return toContentUri(context, getFile(context, CROP_OUTPUT));
    }

    static File getCropOutputFile(Context context) {
        return getFile(context, CROP_OUTPUT);
    }

    private static File getFile(Context context, String name) {
        File dir = new File(context.getCacheDir(), DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    private static Uri toContentUri(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".file.path.share", file);
        } catch (Exception e) {
            Logger.logErrorWithThrowable(e);
            return null;
        }
    }
}
