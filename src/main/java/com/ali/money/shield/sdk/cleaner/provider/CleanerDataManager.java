// Stand-in for the money-shield cleaner SDK: removal of the app junk folders a scan found.
package com.ali.money.shield.sdk.cleaner.provider;

import android.content.Context;

import com.ali.money.shield.sdk.cleaner.core.JunkData;

import java.io.File;
import java.util.List;

public class CleanerDataManager {
    private static volatile CleanerDataManager instance;

    public static CleanerDataManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CleanerDataManager.class) {
                if (instance == null) instance = new CleanerDataManager();
            }
        }
        return instance;
    }

    /** deletes each folder's content; returns the bytes freed */
    public long clearPkgJunkInfo(List<PkgJunkInfo> infos) {
        long freed = 0;
        if (infos == null) return 0;
        for (PkgJunkInfo info : infos) {
            if (info != null && info.getPath() != null) freed += JunkData.deleteContent(new File(info.getPath()));
        }
        return freed;
    }
}
