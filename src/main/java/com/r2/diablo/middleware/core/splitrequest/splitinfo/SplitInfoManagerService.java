package com.r2.diablo.middleware.core.splitrequest.splitinfo;

import android.content.Context;

/**
 * 持有进程内已创建的 SplitInfoManager；AabFramework 安装前为 null
 */
public class SplitInfoManagerService {

    private static volatile SplitInfoManager sManager;

    public static void install(Context context) {
        if (sManager == null) {
            SplitInfoManager manager = SplitInfoManager.getInstance();
            manager.getAllSplitInfo(context);
            sManager = manager;
        }
    }

    public static SplitInfoManager getInstance() {
        return sManager;
    }
}
