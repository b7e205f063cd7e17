/*
 * Static checks that identify the device vendor. The ...Device methods ask RomUtil about the
 * system ROM first and fall back to brand matching. The ...Brand methods use matchesBrand alone,
 * so a device recognised only by its ROM passes the former but not the latter.
 */
package device.brand;

import android.os.Build;
import android.text.TextUtils;

import cn.brivovia.library.util.roms.RomUtil;

public class BrandUtil {

    private static String brand = Build.BRAND;

    public static boolean isHuaweiDevice() {
        return RomUtil.isEmui() || matchesBrand("huawei") || matchesBrand("honor");
    }

    public static boolean isMeizuDevice() {
        return RomUtil.isFlyme() || matchesBrand("Meizu");
    }

    public static boolean isXiaomiDevice() {
        // Short-circuits: a positive RomUtil.isMiui() skips both brand comparisons, so
        // isXiaomiDevice and isRedmiDevice both return true on any such device.
        return RomUtil.isMiui() || matchesBrand("xiaomi") || matchesBrand("mi");
    }

    public static boolean isOppoDevice() {
        return RomUtil.isOppo() || matchesBrand("oppo");
    }

    public static boolean isVivoDevice() {
        return RomUtil.isVivo() || matchesBrand("vivo");
    }

    public static boolean isRedmiDevice() {
        return RomUtil.isMiui() || matchesBrand("xiaomi") || matchesBrand("redmi");
    }

    /**
     * 与 Build.MANUFACTURER 或 Build.BRAND 忽略大小写比较
     */
    public static boolean matchesBrand(String targetBrand) {
        // A null or empty target returns false before any comparison. Otherwise MANUFACTURER is
        // checked before BRAND, ignoring case, and either match is enough; for example, target
        // "mi" with BRAND "Mi" returns true.
        if (TextUtils.isEmpty(targetBrand)) {
            return false;
        } else if (targetBrand.equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        } else if (targetBrand.equalsIgnoreCase(Build.BRAND)) {
            return true;
        }
        return false;
    }

    public static boolean isHuaweiBrand() {
        return matchesBrand("Huawei") || matchesBrand("HONOR");
    }

    public static boolean isOppoBrand() {
        return matchesBrand("oppo");
    }

    public static boolean isVivoBrand() {
        return matchesBrand("vivo");
    }

    public static boolean isXiaomiBrand() {
        return matchesBrand("XiaoMi") || matchesBrand("redmi") || matchesBrand("mi");
    }

    public static boolean isMeizuBrand() {
        return matchesBrand("MEIZU");
    }


    public static boolean isSamsungBrand() {
        return matchesBrand("Samsung");
    }

    public static boolean isOnePlusBrand() {
        return matchesBrand("OnePlus");
    }

    public static boolean isRealmeBrand() {
        return matchesBrand("Realme");
    }
}
