/*
 * Helpers for version strings. compareVersion compares dot-separated numeric versions part by
 * part, and getAndroidVersionName maps an Android API level to a display name.
 */
package cn.brivovia.gamemanager.business.common.util;

import android.text.TextUtils;

public class VersionUtils {

    /**
     * 比较两个版本号
     * @param version1  版本号1
     * @param version2  版本号2
     * @return  如果版本号 1 > 版本号 2，则返回 1，相等则返回 0 ，否则返回 -1
     * @throws IllegalArgumentException 如果两个版本号任意一个为空，则抛出异常
     * @throws NumberFormatException 如果版本号中存在非数字，则抛出异常
     */
    public static int compareVersion(String version1, String version2) throws IllegalArgumentException, NumberFormatException {
        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)) {
            throw new IllegalArgumentException("compare version can not be null.");
        }
        // A version without a dot, such as "10", is rejected even though it is numeric.
        if (!version1.contains(".") || !version2.contains(".")) {
            throw new IllegalArgumentException("version format error, version should contains '.'");
        }
        String[] vals1 = version1.split("\\.");
        String[] vals2 = version2.split("\\.");

        int i = 0;
        // compare up to the length of the shorter version string
        int len = vals1.length > vals2.length ? vals2.length : vals1.length;
        int res = 0;
        while (i < len ) {
            int v1 = Integer.parseInt(vals1[i]);
            int v2 = Integer.parseInt(vals2[i]);
            res =  v1 > v2 ? 1 : v1 == v2 ? 0 : -1;
            i++;
            // The first unequal part decides the result, and later parts are not parsed. A
            // non-numeric part therefore throws only if it is reached.
            if (res != 0) {
                break;
            }
        }
        if (res != 0) {
            return res;
        }
        else{
            // When the shared prefix is equal, the version with more parts is greater. For
            // example, "1.2" against "1.2.0" returns -1.
            if (vals1.length < vals2.length) {
                return -1;
            } else if (vals1.length > vals2.length) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Covers API levels 21 through 30 explicitly. Any other value falls to the default branch.
     */
    public static String getAndroidVersionName(int androidApiLevel) {
        String result = "";
        switch (androidApiLevel) {
            case 21:
                result = "5.0";
                break;
            case 22:
                result = "5.1";
                break;
            case 23:
                result = "6.0";
                break;
            case 24:
                result = "7.0";
                break;
            case 25:
                result = "7.1";
                break;
            case 26:
                result = "8.0";
                break;
            case 27:
                result = "8.1";
                break;
            case 28:
                result = "9.0";
                break;
            case 29:
                result = "10.0";
                break;
            case 30:
                result = "11";
                break;
            default:
                // Levels above 30 get the "above 11" label. Every level below 21, including 0 or
                // negative input, gets the "4.4 and below" label.
                if (androidApiLevel > 30) {
                    result = "11以上";
                } else {
                    result = "4.4以下";
                }
                break;
        }
        return result;
    }
}
