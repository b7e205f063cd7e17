package com.calvitia.sdk.proxy;

import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.net.Uri;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.model.ConfigurationContext;
import com.calvitia.sdk.reflect.com.android.internal.Ref_R;
import com.calvitia.sdk.server.customservice.config.ConfigurationManagerService;
import com.calvitia.sdk.server.virtualservice.am.ResourcesCache;
import com.calvitia.sdk.server.virtualservice.pm.VirtualPackageManagerService;

/**
 * The class names built here point into ComponentProxyStubs, so every combination of prefix,
 * suffix and hex id must exist there.
 */
public final class StubResolver {
    public static final int INVALID = -1;
    public static final int MODE_ONE = 1;
    public static final int MAX_VALUE = 100;

    public static boolean isPortraitOrientation(ActivityInfo activityInfo) {
        switch (activityInfo.screenOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT: {
                return true;
            }
        }
        return false;
    }

    public static boolean isLandscapeOrientation(ActivityInfo activityInfo) {
        switch (activityInfo.screenOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE: {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the theme sets windowIsTranslucent, windowIsFloating or windowShowWallpaper. Any
     * failure reading the theme is logged and counts as false, so the activity gets an opaque
     * stub.
     */
    private static boolean isTranslucentOrFloating(ActivityInfo activityInfo) {
        boolean isTranslucent = false;
        boolean isFloating = false;
        boolean isShowWallpaper = false;
        try {
            // Window styleable ids come from the framework's internal R class through reflection.
            int[] styleableRes = Ref_R.styleable.Window.get();
            int windowIsTranslucent = Ref_R.styleable.Window_windowIsTranslucent.get();
            int windowIsFloating = Ref_R.styleable.Window_windowIsFloating.get();
            int windowShowWallpaper = Ref_R.styleable.Window_windowShowWallpaper.get();
            ResourcesCache.StyledAttributes entry = ResourcesCache.getInstance().obtainAttributes(activityInfo.packageName, activityInfo.theme, styleableRes);
            TypedArray array;
            if (entry != null && (array = entry.array) != null) {
                isShowWallpaper = array.getBoolean(windowShowWallpaper, false);
                isTranslucent = entry.array.getBoolean(windowIsTranslucent, false);
                isFloating = entry.array.getBoolean(windowIsFloating, false);
            }
        } catch (Throwable e) {
            AppLogger.w(e);
        }
        return isFloating || isTranslucent || isShowWallpaper;
    }


    public static String toHex(int index) {
        return String.format("%02x", index);
    }

    /**
     * Inverse of toHex: "0a" gives 10. Throws NumberFormatException on non-hex text, including
     * "ffffffff", which toHex gives for -1.
     */
    public static int parseHex(String index) {
        return Integer.parseInt(index, 16);
    }
    public static String getHostAuthority() {
        return HostContext.getPackageName() + ".calvitia.stub.provider";
    }
    public static String getHostAuthorityForUser(int userId) {
        return getHostAuthority() + toHex(userId);
    }
    public static String getProviderAuthority(String packageName) {
        return VirtualPackageManagerService.getDefault()
                .getHostPackageName(packageName) + ".calvitia.stub.provider";
    }
    public static String getAuthority(int userId, String packageName) {
        return getProviderAuthority(packageName) + toHex(userId);
    }
    public static Uri getContentUri(int userId) {
        return Uri.parse("content://" + getHostAuthorityForUser(userId));
    }
    public static Uri getContentUri(int userId, String packageName) {
        return Uri.parse("content://" + getAuthority(userId, packageName));
    }
    /**
     * Precedence is forced orientation, then picture-in-picture, then translucent or floating,
     * then declared orientation, and otherwise the plain Activity stub. Example: id 3, portrait,
     * no PIP and opaque gives "ComponentProxyStubs$ActivityPortrait03".
     */
    public static String getProxyClassName(int id, ActivityInfo activityInfo) {
        boolean isPortrait = isPortraitOrientation(activityInfo);
        boolean isLandscape = isLandscapeOrientation(activityInfo);
        // 0x400000: activity supports picture-in-picture
        boolean supportsPictureInPicture = (activityInfo.flags & 0x400000) != 0;
        boolean isTranslucentOrFloating = isTranslucentOrFloating(activityInfo);
        ConfigurationContext configuration = ConfigurationManagerService.getDefault().getConfiguration();
        int forceOrientation = configuration.getForceOrientation();
        boolean forcePictureInPicture = configuration.isForcePictureInPicture();
        String prefix = "com.calvitia.sdk.proxy.ComponentProxyStubs$";
        String suffix = "Activity";
        // forceOrientation 1 forces the portrait PIP stub and 0 the landscape PIP stub for every
        // activity, ahead of its own flags. Any other value leaves the choice to the activity.
        if (forceOrientation == 1) {
            suffix += "PIPPortrait";
        } else if (forceOrientation == 0) {
            suffix += "PIPLandscape";
        } else if (supportsPictureInPicture || forcePictureInPicture) {
            if (isPortrait) {
                suffix += "PIPPortrait";
            } else if (isLandscape) {
                suffix += "PIPLandscape";
            } else {
                suffix += "PIP";
            }
        } else if (isTranslucentOrFloating) {
            // Portrait and unspecified translucent activities share the Dialog stub. Only
            // landscape gets its own.
            if (!isLandscape) {
                suffix += "Dialog";
            } else {
                suffix += "DialogLandscape";
            }
        } else if (isPortrait) {
            suffix += "Portrait";
        } else if (isLandscape) {
            suffix += "Landscape";
        }
        return prefix + suffix + toHex(id);
    }

    // a non-zero third argument selects the foreground service stub
    public static String getServiceClassName(int id, int flags, int foreground) {
        boolean isForeground = foreground != 0;
        String prefix = "com.calvitia.sdk.proxy.ComponentProxyStubs$";
        String suffix = isForeground ? "ForegroundService" : "Service";
        return prefix + suffix + toHex(id);
    }

}
