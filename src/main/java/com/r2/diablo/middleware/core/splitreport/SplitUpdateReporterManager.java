package com.r2.diablo.middleware.core.splitreport;

import com.r2.diablo.middleware.core.AabFramework;

/**
 * 取得配置中的 split 更新报告者；框架未安装或未配置时为 null
 */
public final class SplitUpdateReporterManager {

    private SplitUpdateReporterManager() {
    }

    public static SplitUpdateReporter getUpdateReporter() {
        AabFramework framework = AabFramework.instance();
        return framework == null ? null : framework.getSplitConfiguration().updateReporter;
    }
}
