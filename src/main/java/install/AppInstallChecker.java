package install;

import android.content.Context;

import cn.brivovia.library.util.PackageInfoHelper;

/**
 * Whether the apps a login can hand over to are on the device.
 */
public final class AppInstallChecker {

    public static final String PACKAGE_ALIPAY = "com.eg.android.AlipayGphone";
    public static final String PACKAGE_TAOBAO = "com.taobao.taobao";

    private AppInstallChecker() {
    }

    public static boolean isAlipayInstalled(Context context) {
        return context != null && PackageInfoHelper.isPackageInstalled(context, PACKAGE_ALIPAY);
    }

    public static boolean isTaobaoInstalled(Context context) {
        return context != null && PackageInfoHelper.isPackageInstalled(context, PACKAGE_TAOBAO);
    }
}
