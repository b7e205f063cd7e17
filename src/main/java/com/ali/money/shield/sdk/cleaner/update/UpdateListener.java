package com.ali.money.shield.sdk.cleaner.update;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a downloaded rule file in: it is copied into the rule folder under its rule set's name,
 * where the cleaner reads it.
 */
public class UpdateListener {
    public interface IUpdateListener {
        /** true when nothing had to be done; otherwise the outcome goes to stateListener */
        boolean updateDb(Context context, String filePath, String dirPath, int version,
                         FileDownloadStateListener stateListener);
    }

    public static final IUpdateListener sAppCleanUpdateListener = new RuleFileListener("clean_white_list");
    public static final IUpdateListener sJunkCacheAllUpdateListener = new RuleFileListener("pkgcache_all");

    private static class RuleFileListener implements IUpdateListener {
        private final String name;

        RuleFileListener(String name) {
            this.name = name;
        }

        @Override
        public boolean updateDb(Context context, String filePath, String dirPath, int version,
                                FileDownloadStateListener stateListener) {
            File dir = dirPath != null ? new File(dirPath) : new File(context.getFilesDir(), "cleaner_rules");
            dir.mkdirs();
            File target = new File(dir, name);
            try (InputStream in = new FileInputStream(filePath); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
                stateListener.onUpdateFinished(true, "rules " + name + " updated to version " + version);
            } catch (IOException e) {
                stateListener.onUpdateFinished(false, "cannot store rules " + name + ": " + e.getMessage());
            }
            return false;
        }
    }
}
