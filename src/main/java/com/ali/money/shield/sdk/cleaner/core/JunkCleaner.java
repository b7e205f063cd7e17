package com.ali.money.shield.sdk.cleaner.core;

import android.content.Context;

import java.io.File;
import java.util.List;

/** Deletes the junk files and folders it is given. */
public class JunkCleaner {
    public JunkCleaner(Context context) {
    }

    /** deletes each file or folder; returns the bytes freed */
    public long cleanJunkList(List<? extends JunkData.JunkFile> junkFiles) {
        long freed = 0;
        if (junkFiles == null) return 0;
        for (JunkData.JunkFile junk : junkFiles) {
            if (junk == null || junk.getPath() == null) continue;
            File file = new File(junk.getPath());
            freed += JunkData.deleteContent(file);
            if (file.isDirectory()) file.delete();
        }
        return freed;
    }
}
