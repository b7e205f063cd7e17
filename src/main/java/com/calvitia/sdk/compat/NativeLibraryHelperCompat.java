package com.calvitia.sdk.compat;

import android.os.Build;

import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.com.android.internal.content.Ref_NativeLibraryHelper;
import com.calvitia.sdk.reflect.com.android.internal.content.Ref_NativeLibraryHelperR;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeLibraryHelperCompat {
    /**
     * Reflected platform handle opened on the package file; all copy methods share it, and it is
     * never reassigned after construction.
     */
    private final Object handle;

    public NativeLibraryHelperCompat(File file) {
        this.handle = Ref_NativeLibraryHelper.Handle.create.invoke(file);
        if (this.handle == null) {
            AppLogger.e("create handle error " + file, new NullPointerException());
        }
        // Sets the handle's extractNativeLibs field to true before any copy runs, so every copy
        // made through this instance sees that value.
        Ref_NativeLibraryHelper.Handle.extractNativeLibs.set(this.handle, true);
    }

    /**
     * Calls the platform's copyNativeBinaries on the shared handle with the destination directory
     * and the in-archive lib directory path; failures surface as the thrown Exception.
     */
    public int copyNativeBinaries(File sharedLibraryDir, String apkLibDirPath) throws Exception {
        return Ref_NativeLibraryHelper.copyNativeBinaries.invokeWithException(handle, sharedLibraryDir, apkLibDirPath);
    }

    private int copyNativeBinariesForAbis(File file, String[] abis, boolean extractNativeLibs, boolean debuggable) throws Exception {
        // API 30 and above bind the overload that also takes a debuggable flag; older levels bind
        // the four-argument form, which drops that flag.
        if (Build.VERSION.SDK_INT >= 30) {
            return Ref_NativeLibraryHelperR.copyNativeBinariesForSupportedAbi.invokeWithException(handle, file, abis, extractNativeLibs, debuggable);
        } else {
            return Ref_NativeLibraryHelper.copyNativeBinariesForSupportedAbi.invokeWithException(handle, file, abis, extractNativeLibs);
        }
    }

    /**
     * Returns 1 when both passes succeed or are skipped, the first failing platform code
     * otherwise, and -110 if either pass throws. For example, a 32-bit result of -114 counts as
     * success and the 64-bit pass still runs, while -2 is returned at once and the 64-bit pass
     * never runs.
     */
    public int copyNativeLibraries(File sharedLibraryDir) {
        try {
            // -114: no native libraries, -113: no matching ABIs; neither counts as a failure
            if (Build.SUPPORTED_32_BIT_ABIS.length > 0) {
                int copyRet;
                // The destination directory is passed as the file parameter; extraction is forced
                // on and debuggable is forced off.
                copyRet = copyNativeBinariesForAbis(sharedLibraryDir, Build.SUPPORTED_32_BIT_ABIS,
                        true, false);

                if ((copyRet < 0) && (copyRet != -114)
                        && (copyRet != -113)) {
                    AppLogger.w("Failure copying 32 bit native libraries; copyRet=" + copyRet);
                    return copyRet;
                }
            }

            if (Build.SUPPORTED_64_BIT_ABIS.length > 0) {
                int copyRet;
                copyRet = copyNativeBinariesForAbis(sharedLibraryDir, Build.SUPPORTED_64_BIT_ABIS,
                        true, false);

                if ((copyRet < 0) && (copyRet != -114)
                        && (copyRet != -113)) {
                    AppLogger.w("Failure copying 64 bit native libraries; copyRet=" + copyRet);
                    return copyRet;
                }
            }
        } catch (Exception e) {
            AppLogger.e("Copying native libraries failed", e);
            return -110;
        }

        return 1;
    }

    /**
     * Uses an exact, case-sensitive match against four fixed names, so null or any other string
     * yields false.
     */
    public static boolean is32BitAbi(String abi) {
        return "armeabi".equals(abi) || "armeabi-v7a".equals(abi) || "mips".equals(abi) ||
                "x86".equals(abi);
    }

    public static boolean isSupportedAbi(String abiShort) {
        return is32BitAbi(abiShort) || is64BitAbi(abiShort);
    }

    public static boolean is64BitAbi(String abi) {

        return "arm64-v8a".equals(abi) || "x86_64".equals(abi) || "mips64".equals(abi);
    }

    /**
     * Returns true as soon as any element is a 32-bit name; an empty set yields false.
     */
    public static boolean has32BitAbi(Set<String> supportedAbis) {
        for (String abi : supportedAbis) {
            if (is32BitAbi(abi)) {
                return true;
            }
        }
        return false;
    }

    public static boolean has64BitAbi(Set<String> supportedAbis) {
        for (String abi : supportedAbis) {
            if (is64BitAbi(abi)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A path that is not a directory, including one that does not exist, is read as a single
     * archive. A directory is scanned one level deep, and the ABIs of every regular file ending in
     * .apk are merged. An unreadable archive adds nothing, because listApkAbis returns an empty
     * set for it.
     */
    public static Set<String> collectApkAbis(String apkPath) {
        File apkFile = new File(apkPath);
        if (!apkFile.isDirectory()) {
            return listApkAbis(apkPath);
        }

        Set<String> result = new HashSet<String>();

        // listFiles returns null when the directory cannot be listed, which leaves the result
        // empty.
        File[] files = apkFile.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".apk")) {
                    Set<String> partResult = listApkAbis(file.getAbsolutePath());
                    result.addAll(partResult);
                }
            }
        }

        return result;
    }

    /**
     * Any failure while opening or reading the zip is logged, and the method returns an empty set
     * instead of throwing.
     */
    private static Set<String> listApkAbis(String apkPath) {
        try (ZipFile zipFile = new ZipFile(apkPath)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            Set<String> abis = new HashSet<String>();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                // Names containing ../ are skipped, so such a path segment never becomes an ABI
                // name.
                if (name.contains("../")) {
                    continue;
                }
                if (!name.startsWith("lib/") || entry.isDirectory() || !name.endsWith(".so")) {
                    continue;
                }

                // For lib/arm64-v8a/libfoo.so the first slash is at 3 and the last at 13, so
                // substring(4, 13) gives arm64-v8a. For lib/libfoo.so both indexes are 3, so the
                // entry has no ABI folder and is skipped. A deeper name such as lib/a/b/x.so
                // yields a/b.
                int lastSlash = name.lastIndexOf("/");
                if (lastSlash == name.indexOf("/")) {
                    continue;
                }

                abis.add(name.substring(name.indexOf("/") + 1, lastSlash));

            }
            return abis;
        } catch (Exception e) {
            AppLogger.w(e);
            return Collections.emptySet();
        }
    }


    /**
     * The order of supportedAbis sets the preference, not the set. With device order arm64-v8a,
     * armeabi-v7a and a package that ships only armeabi-v7a, the loop returns armeabi-v7a. It
     * returns null when nothing matches, including for an empty array.
     */
    public static String findSupportedAbi(String[] supportedAbis, Set<String> apkAbis) {
        for (String supportedAbi : supportedAbis) {
            if (apkAbis.contains(supportedAbi)) {
                return supportedAbi;
            }
        }

        return null;
    }
}
