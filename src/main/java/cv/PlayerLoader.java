package cv;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import dalvik.system.DexClassLoader;
import cn.brivovia.library.util.StorageFileUtil;
import log.Logger2;

/**
 * Installs and loads a plug-in (an apk with classes and native libraries) under
 * files/&lt;baseDirName&gt;/&lt;version&gt;/, and makes its target object with a class loader of
 * its own.
 */
public final class PlayerLoader {

    /** What to load: the listener names the plug-in, its paths and the object to make. */
    public interface LoadListener {

        String getLoaderName();

        /** Whether the target needs a context with the plug-in's resources; this loader gives none. */
        boolean needResourcesContext();

        /** Oldest version that may be loaded. */
        String getMiniVersionName();

        String getTargetClassName();

        Class[] getTargetConstructorParamTypes();

        /** Arguments for the target's constructor. */
        Object[] getExtraArgs(Context context, PlayerVersion version);

        VersionPath getVersionPath();
    }

    public interface InstallListener {

        void onInstallFailure(Throwable t);

        void onInstallSuccess(PlayerVersion version, Object target);

        void onDynamicLoadStart();
    }

    private PlayerLoader() {
    }

    /**
     * Loads the newest installed version, on a thread of its own; with none installed (or none
     * new enough) the listener gets onInstallFailure.
     */
    public static void load(final Context context, final LoadListener listener, final InstallListener installListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File baseDir = new File(context.getFilesDir(), listener.getVersionPath().baseDirName());
                String newest = null;
                String[] names = baseDir.list();
                if (names != null) {
                    for (String name : names) {
                        File apk = new File(new File(baseDir, name), listener.getVersionPath().apkName());
                        if (apk.isFile() && PlayerVersion.compare(name, listener.getMiniVersionName()) >= 0
                                && (newest == null || PlayerVersion.compare(name, newest) > 0)) {
                            newest = name;
                        }
                    }
                }
                if (newest == null) {
                    installListener.onInstallFailure(new FileNotFoundException(listener.getLoaderName() + ": no installed version"));
                    return;
                }
                installListener.onDynamicLoadStart();
                loadVersion(context, newest, listener, installListener);
            }
        }, listener.getLoaderName()).start();
    }

    /**
     * Installs file as newVersion and loads it, on the caller's thread. After a successful update
     * the old version's files are removed.
     */
    public static void install(boolean update, Context context, String oldVersion, String newVersion, File file,
                               LoadListener listener, InstallListener installListener) {
        VersionPath path = listener.getVersionPath();
        File versionDir = new File(new File(context.getFilesDir(), path.baseDirName()), newVersion);
        try {
            if (PlayerVersion.compare(newVersion, listener.getMiniVersionName()) < 0) {
                throw new IllegalArgumentException(listener.getLoaderName() + ": version " + newVersion + " too old");
            }
            StorageFileUtil.deleteFile(versionDir);
            File soDir = new File(versionDir, path.soDirName());
            if (!soDir.mkdirs()) {
                throw new IOException("can't create " + soDir);
            }
            File apk = new File(versionDir, path.apkName());
            try (InputStream in = new FileInputStream(file)) {
                StorageFileUtil.copy(in, apk);
            }
            // Android 14 loads only read-only dex files.
            apk.setReadOnly();
            extractNativeLibs(apk, soDir);
        } catch (Throwable t) {
            StorageFileUtil.deleteFile(versionDir);
            installListener.onInstallFailure(t);
            return;
        }
        if (loadVersion(context, newVersion, listener, installListener) && update && oldVersion != null
                && !oldVersion.equals(newVersion)) {
            StorageFileUtil.deleteFile(new File(new File(context.getFilesDir(), path.baseDirName()), oldVersion));
        }
    }

    private static boolean loadVersion(Context context, String versionName, LoadListener listener, InstallListener installListener) {
        VersionPath path = listener.getVersionPath();
        File versionDir = new File(new File(context.getFilesDir(), path.baseDirName()), versionName);
        try {
            if (listener.needResourcesContext()) {
                throw new UnsupportedOperationException(listener.getLoaderName() + ": no resources context");
            }
            File soDir = new File(versionDir, path.soDirName());
            File dexCacheDir = new File(versionDir, path.dexCacheDirName());
            dexCacheDir.mkdirs();
            ClassLoader classLoader = new DexClassLoader(new File(versionDir, path.apkName()).getAbsolutePath(),
                    dexCacheDir.getAbsolutePath(), soDir.getAbsolutePath(), context.getClassLoader());
            if (path.libSoName() != null) {
                System.load(new File(soDir, path.libSoName()).getAbsolutePath());
            }
            PlayerVersion version = new PlayerVersion(versionName, versionDir, classLoader);
            Class<?> targetClass = classLoader.loadClass(listener.getTargetClassName());
            Constructor<?> constructor = targetClass.getConstructor(listener.getTargetConstructorParamTypes());
            Object target = constructor.newInstance(listener.getExtraArgs(context, version));
            Logger2.info(listener.getLoaderName() + " loaded version " + versionName);
            installListener.onInstallSuccess(version, target);
            return true;
        } catch (Throwable t) {
            installListener.onInstallFailure(t);
            return false;
        }
    }

    /** Copies lib/&lt;abi&gt;/*.so of the first of the device's ABIs the apk carries into soDir. */
    private static void extractNativeLibs(File apk, File soDir) throws IOException {
        try (ZipFile zip = new ZipFile(apk)) {
            for (String abi : Build.SUPPORTED_ABIS) {
                String prefix = "lib/" + abi + "/";
                boolean found = false;
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    String name = entry.getName();
                    if (!entry.isDirectory() && name.startsWith(prefix) && name.endsWith(".so")
                            && name.indexOf('/', prefix.length()) < 0) {
                        try (InputStream in = zip.getInputStream(entry)) {
                            StorageFileUtil.copy(in, new File(soDir, name.substring(prefix.length())));
                        }
                        found = true;
                    }
                }
                if (found) {
                    return;
                }
            }
        }
    }
}
