/*
 * Builds paths for the SDK's ladengsdk folder, either beside the app's internal files directory or
 * under the external storage root. The external root comes from PrivacyApiDelegate, which is given
 * a class and method name, and is used only when storage is mounted and writable.
 */
package account.cache2;

import android.content.Context;
import android.os.Environment;

import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import java.io.File;

public class StoragePaths {
    private static String appDirName = "ladengsdk";

    public static String getDataDirPath(Context context) {
        File dataDir = context.getFilesDir();
        // Uses the parent of getFilesDir, so "/data/data/app/files" yields
        // "/data/data/app/ladengsdk".
        return dataDir.getParent() + File.separator + appDirName;
    }

    public static String getExternalAppDir() throws Throwable {
        return getExternalStorageRoot() + File.separator + appDirName;
    }

    public static String getExternalStorageRoot() throws Throwable {
        if (isExternalStorageWritable()) {
            File dir = (File) PrivacyApiDelegate.delegate("android.os.Environment", "getExternalStorageDirectory", new Object[0]);
            return dir.getAbsolutePath();
        }
        // When storage is not writable the root is empty, so getExternalAppDir returns just the
        // separator followed by the folder name.
        return "";
    }

    public static boolean isExternalStorageWritable() throws Throwable {
        boolean storageReady = false;
        try {
            String externalStatus = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(externalStatus)) {
                File externalRoot = (File) PrivacyApiDelegate.delegate("android.os.Environment", "getExternalStorageDirectory", new Object[0]);
                if (externalRoot.canWrite()) {
                    storageReady = true;
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and leave the result false. A Throwable that is not an
            // Exception propagates to the caller.
            e.printStackTrace();
        }
        return storageReady;
    }
}
