package com.r2.diablo.middleware.core.splitrequest.splitinfo;

import java.io.File;

/**
 * split 文件所在的位置：apk 所在目录与解压后的 so 目录
 */
public class SplitFileLocator {

    private static final SplitFileLocator INSTANCE = new SplitFileLocator();

    public static SplitFileLocator getInstance() {
        return INSTANCE;
    }

    /**
     * split 主 apk 所在的目录
     */
    public File getSplitDir(SplitInfo splitInfo) {
        return new File(splitInfo.getApkPaths().get(0)).getParentFile();
    }

    /**
     * 随 APK 安装的 split，其 so 由系统解压到应用的 so 目录
     */
    public File getLibDir(SplitInfo splitInfo, String abi) {
        return new File(splitInfo.getNativeLibraryDir());
    }
}
