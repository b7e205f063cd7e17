/*
 * Detects which vendor ROM the device runs and opens that vendor's permission screen. Each
 * subclass passes a system property name to the constructor, and isThisRom reads that property
 * through DensityUtil.getSystemProperty, treating any non-empty value as a match.
 * hasFloatPermission and hasLocationPermission check app ops through DensityUtil.checkOp and
 * report the permission as granted below KitKat. The Huawei and MIUI subclasses replace the
 * floating-window check. The show methods build vendor intents and log any exception instead of
 * throwing it.
 */
package cn.brivovia.library.util.roms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import cn.brivovia.library.util.DensityUtil;

import log.Logger2;

/**
 * ROM的抽象类，不同的ROM定义不同的属性
 * <p>
 * 定义设置权限的接口
 */

public abstract class RomEntity {
    /**
     * System property name that isThisRom reads. It is set once in the constructor and never
     * changed.
     */
    private final String mPropertyKey;
    /**
     * Property names passed by the three subclasses. A device counts as that ROM when the named
     * property has a non-empty value.
     */
    public static final String PROPERTY_KEY_MIUI = "ro.miui.ui.version.name";
    public static final String PROPERTY_KEY_HUAWEI = "ro.build.version.emui";
    public static final String PROPERTY_KEY_SMARTISAN = "ro.smartisan.version";

    public RomEntity(String key) {
        mPropertyKey = key;
    }

    /**
     * 判断是否是这个ROM
     *
     * @return 当前手机是不是这个key定义的ROM
     */
    public boolean isThisRom() {
        // A null or empty value means the device is not this ROM. This includes the case where no
        // key was given.
        String value = getPropertyValue();
        Logger2.debug("RomEntity key:" + mPropertyKey + " value:" + value);
        return !TextUtils.isEmpty(value);
    }

    /**
     * 打开设置权限的界面
     */
    public abstract void showPermissionActivity(Context context);
    public abstract void showPermissionActivityForResult(Activity activity, int requestCode);

    /**
     * 获取属性值
     */
    private String getPropertyValue() {
        // A null or empty key skips the property lookup and yields null, so isThisRom returns
        // false.
        if (!TextUtils.isEmpty(mPropertyKey)) {
            return DensityUtil.getSystemProperty(mPropertyKey);
        }
        return null;
    }

    public final String getPropertyKey() {
        return mPropertyKey;
    }

    public boolean hasFloatPermission(Context context) {
        // Below KitKat no app-op check is made, and the permission is reported as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        // AppOps 24: 悬浮窗
        return DensityUtil.checkOp(context, 24);
    }

    public boolean hasLocationPermission(Context context) {
        // Uses the same KitKat cutoff as hasFloatPermission, so older devices always report
        // location as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        // AppOps 0: 粗略定位
        return DensityUtil.checkOp(context, 0);
    }

    /**
     * 华为手机，读取华为的属性 ro.build.version.emui
     */
    public static class HuaweiRom extends RomEntity {
        /**
         * Ten characters long, the same count that substring(10) removes before the version is
         * parsed in both methods below.
         */
        private static final String PREFIX = "EmotionUI_";
        public HuaweiRom() {
            super(PROPERTY_KEY_HUAWEI);
        }

        @Override
        public boolean hasFloatPermission(Context context) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return true;
            }
            // This is the raw EMUI property. For example, "EmotionUI_3.1" leaves "3.1" after
            // substring(10), which parses to version 3.1.
            String key = super.getPropertyValue();
            Logger2.debug("------RomEntity EmotionUI value:" + key);
            if (!TextUtils.isEmpty(key)) {
                // Stays 0 if the text after the first ten characters is not a number or the value
                // is too short. Either case leads to the final return true.
                float versions = 0;
                try {
                    versions = Float.parseFloat(key.substring(10));
                } catch (Exception e) {
                    Logger2.error(e);
                }
                Logger2.debug("RomEntity EmotionUI version:" + versions);
                // Only EMUI 3.0 and later get the app-op check. Earlier versions, an empty
                // property and unparseable values all report the permission as granted.
                if (versions >= 3.0f) {
                    return DensityUtil.checkOp(context, 24);
                }
            }
            return true;
        }

        @Override
        public void showPermissionActivity(Context context) {
            try {
                Intent intent = new Intent("huawei.intent.action.NOTIFICATIONMANAGER");
                intent.putExtra("showTabsNumber", 1);
                // FLAG_ACTIVITY_NEW_TASK is needed because the given Context may not be an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                Logger2.error(e);
            }
        }

        @Override
        public void showPermissionActivityForResult(Activity activity, int requestCode) {
            String valStr = super.getPropertyValue();
            if (!TextUtils.isEmpty(valStr)) {
                try {
                    float version = Float.parseFloat(valStr.substring(10));
                    Logger2.debug("------RomEntity EmotionUI version:" + version);
                    Intent intent = null;
                    // Exactly 3.0 uses the notification-manager action, and 3.1 or later names the
                    // system-manager activity directly. Any other value, such as 2.3 or 3.05,
                    // leaves intent null, so nothing is started.
                    if(version == 3.0f) {
                        try {
                            intent = new Intent("huawei.intent.action.NOTIFICATIONMANAGER");
                            intent.putExtra("showTabsNumber", 1);
                        } catch (Exception e) {
                            Logger2.error(e);
                        }
                    } else if (version >= 3.1f){
                        try {
                            intent = new Intent();
                            intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
                        } catch (Exception e) {
                            Logger2.error(e);
                        }
                    }
                    if (null != intent) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivityForResult(intent, requestCode);
                    }
                } catch (Exception e) {
                    Logger2.error(e);
                }
            }
        }
    }

    /**
     * 小米手机，读取 ro.miui.ui.version.name
     */
    public static class MiuiRom extends RomEntity {
        public MiuiRom() {
            super(PROPERTY_KEY_MIUI);
        }

        private boolean isMiuiFloatWindowOpAllowed(Context context) {
            // On KitKat and later this is the same app-op check as the base class. Below KitKat it
            // asks DensityUtil.isFloatWindowAllowed instead of reporting the permission as
            // granted.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? DensityUtil.checkOp(context, 24) : DensityUtil.isFloatWindowAllowed(context);
        }

        @Override
        public boolean hasFloatPermission(Context context) {
            return isMiuiFloatWindowOpAllowed(context);
        }

        @Override
        public void showPermissionActivity(Context context) {
            // A requestCode of -1 together with a non-null context selects the plain startActivity
            // path in showMiuiInstalledAppDetails.
            showMiuiInstalledAppDetails(context, null, -1);
        }

        @Override
        public void showPermissionActivityForResult(Activity activity, int requestCode) {
            showMiuiInstalledAppDetails(null, activity, requestCode);
        }

        /**
         * Both callers pass exactly one of context or activity as non-null, and that choice picks
         * startActivity or startActivityForResult.
         */
        private void showMiuiInstalledAppDetails(Context context, Activity activity, int requestCode) {
            String val = super.getPropertyValue();
            // Only the property values V6, V7 and V8 open the security-center permission editor
            // for this package, named in extra_pkgname. Any other value, such as V9, goes to the
            // app details settings page instead.
            if ("V6".equals(val) || "V7".equals(val) || "V8".equals(val)) {
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    if (null != context && requestCode == -1) {
                        intent.putExtra("extra_pkgname", context.getPackageName());
                        context.startActivity(intent);
                    } else if (null != activity){
                        intent.putExtra("extra_pkgname", activity.getPackageName());
                        activity.startActivityForResult(intent, requestCode);
                    }
                } catch (Exception e) {
                    Logger2.error(e);
                }
            } else {
                if (null != context) {
                    DensityUtil.openAppDetailSettings(context, context.getPackageName());
                }
            }
        }
    }

    /**
     * Smartisan Rom
     */
    public static class SmartisanRom extends RomEntity {
        /**
         * Keeps the base floating-window and location checks. Only the permission screen it opens
         * differs.
         */
        public SmartisanRom() {
            super(PROPERTY_KEY_SMARTISAN);
        }

        @Override
        public void showPermissionActivity(Context context) {
            try {
                // The same action is used by the for-result variant. A failure to start, such as
                // no matching activity, is logged and swallowed.
                Intent intent = new Intent("com.smartisanos.security.action.PACKAGE_OVERVIEW");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                Logger2.error(e);
            }
        }

        @Override
        public void showPermissionActivityForResult(Activity activity, int requestCode) {
            try {
                Intent intent = new Intent("com.smartisanos.security.action.PACKAGE_OVERVIEW");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                Logger2.error(e);
            }
        }
    }

}
