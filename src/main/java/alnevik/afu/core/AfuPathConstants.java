package alnevik.afu.core;

import android.content.Context;

import java.io.File;

/**
 * Where the AFU runtime keeps its files: versions/ (one folder per downloaded upgrade) lives under
 * the base dir.
 */
public class AfuPathConstants {

    public static File getBaseDir(Context context) {
        return new File(context.getFilesDir(), "afu");
    }
}
