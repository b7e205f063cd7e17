/*
 * Describes one version of a loadable package on disk: its version name, the APK, the native
 * library folder and the dex cache under its base folder. It also creates the class loader for
 * that version lazily. checkSoFiles should run before loadClassLoader, and getClassLoader returns
 * null until loadClassLoader has succeeded. compareVersions orders dotted numeric strings, and
 * compareTo negates it so that sorting puts the newest version first.
 */
package dynamicloader;

import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.util.regex.Pattern;

/**
 * 本地已存在的一个版本
 */
public class VersionInfo2 implements Comparable<VersionInfo2> {
    public final String versionName;
    public final File apkFile;
    public final File soDir;
    public final File baseDir;
    public final File dexCacheDir;
    /**
     * Null until loadClassLoader succeeds, and reused after that.
     */
    private ClassLoader classLoader;

    /**
     * The APK is expected at baseDir/apkName.
     */
    public VersionInfo2(String versionName, File baseDir, VersionPaths versionPaths) {
        this(versionName, baseDir, new File(baseDir, versionPaths.apkName()), versionPaths);
    }

    public VersionInfo2(String versionName, File baseDir, File apkFile, VersionPaths versionPaths) {
        this.versionName = versionName;
        this.baseDir = baseDir;
        this.apkFile = apkFile;
        this.dexCacheDir = new File(baseDir, versionPaths.dexCacheDirName());
        // On 64-bit the folder name gets "64" appended, so 32-bit and 64-bit extractions live in
        // separate folders.
        this.soDir = new File(baseDir, versionPaths.soDirName() + (LoaderFiles.is64Bit() ? "64" : ""));
    }

    public void checkSoFiles() throws Throwable {
        // Only the folder's existence is checked, not its contents.
        if (!this.soDir.exists()) {
            DynamicLog.logDebug("CheckSoFiles, soDir does not exist, re-extract into " + this.soDir);
            LoaderFiles.extractSoFiles(this.apkFile, this.soDir);
        }
    }

    /**
     * 为了对 versionInfo 排序，逆序排序版本
     */
    @Override
    public int compareTo(VersionInfo2 another) {
        // A null argument makes this object rank first.
        if (another == null) {
            return -1;
        } else {
            // Negation makes the order descending. Example: "1.10" against "1.9" compares [1,10]
            // with [1,9], gives 1, is negated to -1, and so "1.10" sorts ahead of "1.9".
            return -compareVersions(this.versionName, another.versionName);
        }
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    /**
     * Returns the milliseconds spent, which is near zero when the loader already exists. The
     * system class loader is passed as the parent.
     */
    public long loadClassLoader() throws Throwable {
        long start = SystemClock.elapsedRealtime();

        if (classLoader == null) {
            classLoader = ClassLoaderCompat.createClassLoader(
                    ClassLoader.getSystemClassLoader(),
                    apkFile.getAbsolutePath(),
                    dexCacheDir.getAbsolutePath(),
                    soDir.getAbsolutePath()
            );
        }

        return SystemClock.elapsedRealtime() - start;
    }

    @Override
    public String toString() {
        return "VersionInfo{" +
                "versionName='" + versionName + '\'' +
                ", apkFile=" + apkFile +
                ", soDir=" + soDir +
                '}';
    }

    /**
     * An empty string ranks below any non-empty one. Missing parts count as 0, and parts that are
     * not all digits count as 0. Example: "1.2" equals "1.2.0", and "1.2a" against "1.2" compares
     * [1,0] with [1,2] and returns -1. A digit run beyond int range makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static final int compareVersions(String leftVersion, String rightVersion) {
        if (TextUtils.isEmpty(leftVersion) && TextUtils.isEmpty(rightVersion))
            return 0;
        if (!TextUtils.isEmpty(leftVersion) && TextUtils.isEmpty(rightVersion))
            return 1;
        if (TextUtils.isEmpty(leftVersion) && !TextUtils.isEmpty(rightVersion))
            return -1;
        // split takes a regex, so the dot is quoted to match a literal '.' instead of any
        // character.
        String[] leftItems = leftVersion.split(Pattern.quote("."));
        String[] rightItems = rightVersion.split(Pattern.quote("."));
        int arrayLength = Math.max(leftItems.length, rightItems.length);
        int[] leftVersionArray = new int[arrayLength];
        int[] rightVersionArray = new int[arrayLength];
        for (int i = 0; i < arrayLength; i++) {
            String item = leftItems.length > i ? leftItems[i] : "0";
            if (!TextUtils.isEmpty(item) && TextUtils.isDigitsOnly(item))
                leftVersionArray[i] = Integer.parseInt(item);
            else
                leftVersionArray[i] = 0;

            item = rightItems.length > i ? rightItems[i] : "0";
            if (!TextUtils.isEmpty(item) && TextUtils.isDigitsOnly(item))
                rightVersionArray[i] = Integer.parseInt(item);
            else
                rightVersionArray[i] = 0;
        }
        int leftVersionInt;
        int rightVersionInt;
        for (int i = 0; i < arrayLength; i++) {
            leftVersionInt = leftVersionArray[i];
            rightVersionInt = rightVersionArray[i];
            if (leftVersionInt > rightVersionInt)
                return 1;
            else if (leftVersionInt < rightVersionInt)
                return -1;
        }
        return 0;
    }
}
