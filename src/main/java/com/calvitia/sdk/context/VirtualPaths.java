/*
 * Maps the directory layout of a virtual Android filesystem onto real paths under one base data
 * directory, mostly below its _root folder, with getters for system-like trees (data/user,
 * data/user_de, data/system, sdcard/Android, tmp) and for per-package entries within them. Each
 * directory File is built on first use and kept in a field. Only some getters also create the
 * directory on disk, so callers of the others must create it themselves. App storage names can
 * carry a Base64 MD5 suffix derived from the package name and a number, and a static helper turns
 * a real path back into its path relative to _root.
 */
package com.calvitia.sdk.context;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.calvitia.sdk.logger.AppLogger;

import java.io.File;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;

public class VirtualPaths {

    public static final String ROOT_NAME = "_root";//虚拟目录分区
    private final String basePath; // base data path : /data/data/$APP_ID

    private File tempDir;//cache/temp

    private File rootDir;//_root 真实路径:/data/data/$APP_ID/_root

    private File mediaDir;//sdcard/Android/media

    private File dataDir;//data

    private File dataDataDir;//data/data

    private File vmbDir;//vmb

    private File sdcardAndroidDir;//sdcard/Android

    private File sdcardAndroidDataDir;//sdcard/Android/data

    private File obbDir;//sdcard/Android/obb

    private File userDir;//user

    private File userDeDir;//user_de

    private File configDir;//config

    private File tmpDir;//tmp

    private File usersZeroDir;//users/0

    private File internalAppDir;//internal_app

    private File systemDir;

    private File systemDeDir;//system_de

    private File systemCeDir;//system_ce

    private File pidSelfDir;//PID_SELF

    private File selfAppDir;

    private final int kind;


    /**
     * Creates missing parents too; the mkdirs() result is not checked, so the File is returned
     * either way.
     */
    private File mkDirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }


    /**
     * Uses the host app's data directory as base, so HostContext must already hold a context.
     */
    public VirtualPaths() {
        this(HostContext.getContext().getApplicationInfo().dataDir);
    }

    /**
     * 16 random bytes encoded with flags URL_SAFE | NO_WRAP (10), which keeps padding, so the
     * token is 22 characters plus "==".
     */
    private String newRandomToken() {
        SecureRandom rand = new SecureRandom();
        byte[] token = new byte[16];
        rand.nextBytes(token);
        return Base64.encodeToString(token, 10);
    }

    private static final String UNIQUE_PREFIX = "~~";

    /**
     * Retries until a random "~~"-prefixed name under parent does not exist, then returns a child
     * of it named key plus a second token, e.g. key "pkg" gives parent/~~<token>/pkg-<token>;
     * neither directory is created here.
     */
    private File createUniqueDir(File parent, String key) {
        SecureRandom rand = new SecureRandom();
        byte[] token = new byte[16];
        File rnd;
        do {
            rand.nextBytes(token);
            String randName = UNIQUE_PREFIX + Base64.encodeToString(token, 10);
            rnd = new File(parent, randName);
        } while (rnd.exists());
        rand.nextBytes(token);

        String keyName = key + "-" + Base64.encodeToString(token, 10);
        return new File(rnd, keyName);
    }

    public File getUserDeDir() {
        if (userDeDir == null)
            userDeDir = new File(getRootDir(), "data/user_de");
        return userDeDir;
    }

    public File getDataDir() {
        if (dataDir == null)
            dataDir = new File(getRootDir(), "data");
        return dataDir;
    }

    /**
     * basePath is fixed in the constructor, so every _root-based path of an instance stays under
     * the same root.
     */
    public File getRootDir() {
        if (rootDir == null) {
            rootDir = new File(basePath, ROOT_NAME);
        }
        return rootDir;
    }

    /**
     * Creates the directory, and its _root/sdcard/Android parents, on every call, unlike
     * getSdcardAndroidDir.
     */
    public File getSdcardAndroidDataDir() {
        if (sdcardAndroidDataDir == null)
            sdcardAndroidDataDir = new File(getSdcardAndroidDir(), "data");
        mkDirs(sdcardAndroidDataDir);
        return sdcardAndroidDataDir;
    }

    /**
     * Lies directly under the host app's data dir, not under basePath or _root, so instances built
     * with another basePath share it.
     */
    public File getVmbDir() {
        if (vmbDir == null)
            vmbDir = new File(HostContext.getContext().getApplicationInfo().dataDir, "vmb");

        mkDirs(vmbDir);
        return vmbDir;
    }

    /**
     * Only the config directory is created; the returned sync File itself is not.
     */
    public File getSyncDir() {
        if (configDir == null) {
            configDir = new File(getRootDir(), "data/config");
        }
        mkDirs(configDir);
        return new File(configDir, "sync");
    }

    /**
     * Shares the configDir field with getSyncDir; whichever runs first builds it, with the same
     * path.
     */
    public File getJobConfFile() {
        if (configDir == null) {
            configDir = new File(getRootDir(), "data/config");
        }
        mkDirs(configDir);
        return new File(configDir, "job.conf");
    }

    // host cache/temp
    public File getTempDir() {
        // Under the host cache dir, outside basePath and _root.
        if (tempDir == null)
            tempDir = new File(HostContext.getContext().getCacheDir(), "temp");
        return mkDirs(tempDir);
    }

    // base path/PID_SELF
    public File getPidSelfDir() {
        // Built from basePath without _root and not created on disk.
        if (pidSelfDir == null)
            pidSelfDir = new File(basePath, "PID_SELF");

        return pidSelfDir;
    }


    // _root/data/system_ce
    public File getSystemCeDir() {
        if (systemCeDir == null)
            systemCeDir = new File(getRootDir(), "data/system_ce");

        return systemCeDir;
    }

    public File getTmpDir() {
        if (tmpDir == null)
            tmpDir = new File(getRootDir(), "tmp");
        return mkDirs(tmpDir);
    }

    // root/data/system/users/0
    public File getUsersZeroDir() {
        // Built through getSystemDir, so it resolves to _root/data/system/users/0.
        if (usersZeroDir == null)
            usersZeroDir = new File(getSystemDir(), "users/0");
        return usersZeroDir;
    }

    // self_app
    public File getSelfAppDir() {
        if (selfAppDir == null)
            selfAppDir = new File(getRootDir(), "data/self_app");
        return selfAppDir;
    }

    // system_de
    public File getSystemDeDir() {
        if (systemDeDir == null)
            systemDeDir = new File(getRootDir(), "data/system_de");
        return systemDeDir;
    }

    public File getInternalAppDir() {
        if (internalAppDir == null)
            internalAppDir = new File(getRootDir(), "data/internal_app");
        return internalAppDir;
    }

    // root/data/system
    public File getSystemDir() {
        if (systemDir == null)
            systemDir = new File(getRootDir(), "data/system");
        return systemDir;
    }

    // sdcard/Android
    public File getSdcardAndroidDir() {
        if (sdcardAndroidDir == null)
            sdcardAndroidDir = new File(getRootDir(), "sdcard/Android");
        return sdcardAndroidDir;
    }

    // Android/media
    public File getMediaDir() {
        // mkdirs also creates _root/sdcard/Android when it is missing.
        if (mediaDir == null)
            mediaDir = new File(getSdcardAndroidDir(), "media");
        return mkDirs(mediaDir);
    }

    public File getDataDataDir() {
        if (dataDataDir == null)
            dataDataDir = new File(getRootDir(), "data/data");
        return dataDataDir;
    }

    // data/user
    public File getUserDir() {
        if (userDir == null)
            userDir = new File(getRootDir(), "data/user");
        return userDir;
    }

    // Android/obb
    public File getObbDir() {
        if (obbDir == null)
            obbDir = new File(getSdcardAndroidDir(), "obb");
        return mkDirs(obbDir);
    }

    public VirtualPaths(String basePath) {
        kind = 0;
        this.basePath = basePath;
    }

    /**
     * The number is appended to the name before hashing, e.g. ("a.b", 3) hashes "a.b3"; an empty
     * or null name, or any exception, gives "1".
     */
    private String md5Token(String pkg, int userId) {
        try {
            if (TextUtils.isEmpty(pkg)) {
                return "1";
            } else {
                pkg = pkg + userId;
                MessageDigest md5final = MessageDigest.getInstance("MD5");
                return Base64.encodeToString(md5final.digest(pkg.getBytes()), 10);
            }
        } catch (Exception e) {
            return "1";
        }
    }

    // root/data/user_de/0/package
    public File getUserDeEntry(String packageName) {
        // Always user 0, e.g. "x" gives _root/data/user_de/0/x; nothing is created.
        return new File(this.getUserDeDir(), 0 + File.separator + packageName);
    }

    // root/data/user/0/package
    public File getUserEntry(String packageName) {
        return new File(this.getUserDir(), 0 + File.separator + packageName);
    }

    // sdcard/Android/obb/package
    public File getSystemCeEntry(String packageName) {
        return new File(this.getObbDir(), packageName);
    }

    // root/data/internal_app/package
    @Deprecated
    public File getInternalAppEntry(String packageName) {
        // Hashes the name alone, so the entry stays the same across versions, unlike
        // getInternalAppHashedEntry.
        return new File(this.getInternalAppDir(), packageName + "-" + md5Token(packageName));
    }

    // root/data/self_app/package
    @Deprecated
    public File getSelfAppEntry(String packageName) {
        return new File(this.getSelfAppDir(), packageName + "-" + md5Token(packageName));
    }

    // sdcard/Android/media/package
    public File getMediaEntry(String packageName) {
        return new File(this.getMediaDir(), packageName);
    }

    // sdcard/Android/data/package
    public File getSdcardAndroidDataEntry(String packageName) {
        return new File(this.getSdcardAndroidDataDir(), packageName);
    }

    // data/user/0/package/cache
    public File getUserCacheDir(String packageName) {
        return new File(this.getUserEntry(packageName), "cache");
    }

    // data/user/0/package/lib
    public File getUserLibDir(String packageName) {
        return new File(this.getUserEntry(packageName), "lib");
    }

    // base.apk
    public File getBaseApk(File dir) {
        return new File(dir, "base.apk");
    }

    /**
     * e.g. ("p", 5) returns "p-" plus the Base64 MD5 of "p5", so each versionCode yields a
     * different name.
     */
    public String hashedName(String name, int versionCode) {
        return name + "-" + md5Token(name, versionCode);
    }

    /**
     * Only the path is built; neither the entry nor self_app is created.
     */
    public File getSelfAppHashedEntry(String name, int versionCode) {
        return new File(this.getSelfAppDir(), this.hashedName(name, versionCode));
    }

    public File getInternalAppHashedEntry(String name, int versionCode) {
        return new File(this.getInternalAppDir(), this.hashedName(name, versionCode));
    }

    @Deprecated
    private String md5Token(String pkg) {
        try {
            if (TextUtils.isEmpty(pkg)) {
                return "1";
            } else {
                MessageDigest md5final = MessageDigest.getInstance("MD5");
                return Base64.encodeToString(md5final.digest(pkg.getBytes()), 10);
            }
        } catch (Exception e) {
            return "1";
        }
    }

    // package.apk or split_package.apk
    public String getApkName(String packageName, boolean split) {
        if (split)
            return "split_" + packageName + ".apk";
        return packageName + ".apk";
    }

    // oat/arm64/base.odex or oat/arm/base.odex
    public File getOdexFile(File dir) {
        // The ABI folder is arm64 when AbiUtils reports a 64-bit process, otherwise arm.
        return new File(dir, "oat" + File.separator + (AbiUtils.is64Bit() ? "arm64" : "arm") + File.separator + "base.odex");
    }

    // lib
    public File getLibDir(File dir) {
        return new File(dir, "lib");
    }

    // split_package.apk
    public File getApkFile(File dir, String packageName) {
        // Always the split_ form; the plain name comes only from getApkName with split false.
        return new File(dir, getApkName(packageName, true));
    }

    // lib/<library file name>
    public File getLibFile(File dir, String libName) {
        // The file name comes from AbiUtils.getLibFileName.
        return new File(this.getLibDir(dir), AbiUtils.getLibFileName(libName));
    }

    // tmp/session_<id>
    public File getSessionDir(int sessionId) {
        // getTmpDir creates tmp, but the session directory itself is not created.
        return new File(this.getTmpDir(), "session_" + sessionId);
    }

    // strips the path up to and including the _root segment
    public static String relativeToRoot(String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                // Segments are split on '/', e.g. /data/data/app/_root/data/user/0/x gives [data,
                // data, app, _root, data, user, 0, x].
                Uri uri = Uri.parse(path);
                List<String> pathSegments = uri.getPathSegments();

                if (pathSegments == null || pathSegments.isEmpty())
                    return path;

                // Only the first _root segment counts; any later one stays in the result.
                final int rootId = pathSegments.indexOf(ROOT_NAME);

                if (rootId > -1) {
                    Uri.Builder builder = new Uri.Builder();
                    // Keeps the segments after _root, so the example above becomes /data/user/0/x.
                    for (int i = rootId + 1;
                         i < pathSegments.size(); i++) {
                        String segment = pathSegments.get(i);
                        builder.appendEncodedPath(segment);
                    }
                    return builder.build().getPath();
                }
            }
        } catch (Exception e) {
            AppLogger.e("relativeToRoot failed : " + e.getMessage());
        }
        // Empty input, no segments, no _root segment or a parse failure all return the input
        // unchanged.
        return path;
    }

}
