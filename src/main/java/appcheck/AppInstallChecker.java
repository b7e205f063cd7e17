package appcheck;

import android.content.Context;

import cn.brivovia.library.util.PackageHelper;

/**
 * Whether the apps a third-party login hands over to are installed.
 */
public final class AppInstallChecker {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    private static final String TAOBAO_PACKAGE = "com.taobao.taobao";

    private AppInstallChecker() {
    }

    public static boolean isAlipayInstalled(Context context) {
        return PackageHelper.isAppInstalled(context, ALIPAY_PACKAGE);
    }

    public static boolean isTaobaoInstalled(Context context) {
        return PackageHelper.isAppInstalled(context, TAOBAO_PACKAGE);
    }
}
