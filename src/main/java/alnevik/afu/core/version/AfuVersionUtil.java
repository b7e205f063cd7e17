/*
 * Static helpers for comparing and persisting upgrade package versions: signature-set equality,
 * dotted versionName ordering, reading the afu_baseline meta-data string, and storing the current
 * version id in shared preferences. AfuVersionInfo uses the version comparison, the baseline
 * reader and the saved-id pair, the last to detect the first start of a new version.
 */
package alnevik.afu.core.version;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;

import java.math.BigInteger;
import java.util.HashSet;
import java.util.regex.Pattern;

import alnevik.afu.core.utils.SharedPreferencesUtil;

public class AfuVersionUtil {

    private static final String SP_KEY_CURRENT_VERSION_ID = "current_version_id";

    /**
     * Treats signatures as sets of their char strings, so order and duplicates are ignored; two
     * null arrays match, one null does not, and two empty arrays fail because a1 is empty.
     */
    public static boolean checkSignatures(final PackageInfo a, final PackageInfo b) {
        if (a.signatures == null && b.signatures == null) {
            return true; //都为空
        } else if ((a.signatures == null && b.signatures != null) || (a.signatures != null && b.signatures == null)) {
            return false; //其中之一为空
        } else {
            final HashSet<String> a1 = new HashSet<>();
            for (Signature s : a.signatures) {
                a1.add(s.toCharsString());
            }
            final HashSet<String> b1 = new HashSet<>();
            for (Signature s : b.signatures) {
                b1.add(s.toCharsString());
            }

            // Equal sizes plus containsAll means equal sets, e.g. {X,Y} against {Y,X} is true,
            // while {X,Y} against {X,X} collapses to {X} and fails here.
            if (a1.isEmpty() || a1.size() != b1.size()) {
                return false;
            }

            //进行匹配
            return a1.containsAll(b1);
        }
    }

    public static final int comparePackageVersion(PackageInfo a, PackageInfo b) {
        return compareStringVersion(
                a == null ? null : a.versionName,
                b == null ? null : b.versionName);
    }

    /**
     * compare two string version
     *
     * @param a
     * @param b
     * @return
     */
    public static final int compareStringVersion(String a, String b) {
        //check the null string
        if (TextUtils.isEmpty(a) && TextUtils.isEmpty(b)) {
            // Null or empty names rank below any non-empty name; two empty names are equal.
            return 0;
        } else if (!TextUtils.isEmpty(a) && TextUtils.isEmpty(b)) {
            return 1;
        } else if (TextUtils.isEmpty(a) && !TextUtils.isEmpty(b)) {
            return -1;
        }

        //把版本名分隔成数字数组
        final String[] strA = a.split(Pattern.quote("."));
        final String[] strB = b.split(Pattern.quote("."));
        // Pads the shorter name with zero segments, so 1.2 equals 1.2.0; split drops trailing
        // empty strings, so 1.2. also equals 1.2.
        final int count = Math.max(strA.length, strB.length);
        final BigInteger a1[] = new BigInteger[count];
        final BigInteger b1[] = new BigInteger[count];
        for (int i = 0; i < count; i++) {
            String tmp = (strA.length > i) ? strA[i] : "0";
            // Empty or non-numeric segments count as zero: 1.2-beta becomes [1, 0] and 1..3
            // becomes [1, 0, 3].
            if (tmp == null || tmp.isEmpty() || !TextUtils.isDigitsOnly(tmp)) {
                a1[i] = BigInteger.ZERO;
            } else {
                // BigInteger keeps numeric segments comparable even when they are longer than a
                // long can hold.
                a1[i] = new BigInteger(tmp);
            }

            tmp = strB.length > i ? strB[i] : "0";
            if (tmp == null || tmp.isEmpty() || !TextUtils.isDigitsOnly(tmp)) {
                b1[i] = BigInteger.ZERO;
            } else {
                b1[i] = new BigInteger(tmp);
            }
        }

        //依次进行大小比较
        for (int i = 0; i < count; i++) {
            // The first differing segment decides numerically, e.g. 1.10 against 1.9.1 gives
            // [1,10,0] against [1,9,1] and returns 1 at the second segment.
            if (a1[i].compareTo(b1[i]) > 0) {
                return 1;
            } else if (a1[i].compareTo(b1[i]) < 0) {
                return -1;
            }
        }

        return 0; //两个版本完全相同
    }

    /**
     * Reads the afu_baseline string from the application meta-data; a missing package, missing
     * bundle or empty value each raise IllegalStateException with its own message.
     */
    public static final String getPackageBaseline(PackageInfo info) throws IllegalStateException {
        if (info == null || info.applicationInfo == null) {
            throw new IllegalStateException("null package");
        }
        final Bundle bundle = info.applicationInfo.metaData;
        if (bundle == null) {
            throw new IllegalStateException("null meta data");
        } else {
            final String baseline = bundle.getString("afu_baseline");
            if (TextUtils.isEmpty(baseline)) {
                throw new IllegalStateException("no baseline");
            } else {
                return baseline;
            }
        }
    }

    /**
     * Same lookup, but any exception becomes a null result.
     */
    public static final String getPackageBaselineNoThrow(PackageInfo info) {
        String ret = null;
        try {
            ret = getPackageBaseline(info);
        } catch (Exception ignored) {
        }

        return ret;
    }

    /**
     * Returns the saved versionId.
     *
     * <p>It's used to detect if it is the first launch of a new package version.
     *
     * @param context
     * @return
     */
    public static String getSavedVersionId(final Context context) {
        // Null when nothing has been saved yet, so the first isFirstStartup check for a loaded
        // version reports true.
        return SharedPreferencesUtil.getMyProcessSharedPreferences(context).getString(SP_KEY_CURRENT_VERSION_ID, null);
    }

    /**
     * Saves this versionId.
     *
     * @param context
     * @param versionId
     */
    public static void saveVersionId(final Context context, final String versionId) {
        // commit writes synchronously before returning, so the id is stored before the next read;
        // its boolean result is ignored.
        SharedPreferencesUtil.getMyProcessSharedPreferences(context).edit()
                .putString(SP_KEY_CURRENT_VERSION_ID, versionId)
                .commit();
    }

}
