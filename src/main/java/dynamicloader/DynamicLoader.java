/*
 * Loads an implementation class from a versioned package on disk at runtime and builds an instance
 * of it by reflection. loadExistingAsync runs on a background thread and tries each listed version
 * that is not below the minimum, in list order, until one loads. If none loads, it falls back to
 * the package copy found in the native library directory, and after using that copy it deletes the
 * other version folders. installNewVersionAsync checks a new package file, moves it into its
 * version folder, extracts native libraries, builds a class loader, optionally creates the
 * instance and then prunes old folders. LoaderParams supplies the names, paths and constructor
 * details, and LoadCallback receives the outcome on the worker thread.
 */
package dynamicloader;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.List;

public class DynamicLoader {

    /**
     * The target class must be loadable through classLoader and must have a public constructor
     * matching getTargetConstructorParamTypes. Failures from loadClass, getConstructor or the
     * constructor itself propagate to the caller.
     */
    public static Object createInstance(Context context, ClassLoader classLoader, LoaderParams params, VersionInfo2 versionInfo2) throws Exception {
        return loadTargetInstance(context, classLoader, params, versionInfo2);
    }

    /**
     * The async loaders call every method of this callback from their background thread, never the
     * main thread. onDynamicLoadStart comes first, and one of the other two follows when loading
     * ends.
     */
    public interface LoadCallback<T> {
        void onDynamicLoadStart();

        /**
         * obj is null when installNewVersionAsync ran with preloadOnly set, because no instance is
         * created then.
         */
        void onLoadSuccess(VersionInfo2 versionInfo, T obj);

        void onLoadFailed(Throwable t);
    }

    /**
     * An empty getMiniVersionName means no lower bound. createConstructorArgs must return values
     * in the order and types given by getTargetConstructorParamTypes. needResourcesContext selects
     * a ResourceContext built over the version's APK instead of the plain application context.
     */
    public interface LoaderParams {
        String getLoaderName();

        VersionPaths getVersionPath();

        String getMiniVersionName();

        Class[] getTargetConstructorParamTypes();

        Object[] createConstructorArgs(Context context, VersionInfo2 versionInfo2);

        String getTargetClassName();

        boolean needResourcesContext();
    }

    /**
     * The flag gates only debug and info output; warnings and errors are always logged.
     */
    public static void setLogEnabled(boolean enable) {
        DynamicLog.enabled = enable;
    }

    /**
     * The cast to T is unchecked because of erasure. A wrong type only fails later, where the
     * caller uses the result.
     */
    private static <T> T loadTargetInstance(Context context, ClassLoader classLoader, LoaderParams params, VersionInfo2 versionInfo) throws Exception {
        Class<?> targetClass = classLoader.loadClass(params.getTargetClassName());
        Constructor<?> targetConstructor = targetClass.getConstructor(params.getTargetConstructorParamTypes());
        return (T) targetConstructor.newInstance(params.createConstructorArgs(context, versionInfo));
    }


    /**
     * 1.可能在主线程被调用，内部使用异步；
     * 2.始终加载目前新版或者旧版中，高版本的包
     */
    public static final <T> void loadExistingAsync(final Context context, final LoaderParams params, final LoadCallback<T> callback) {
        // Runs on AsyncTask's shared thread pool, so several loads may overlap.
        new AsyncTask<Object, Object, Object>() {
            @Override
            public Object doInBackground(Object... params1) {
                // The application context is used for file lookups and is passed to the created
                // object, instead of the context the caller supplied.
                Context appContext = context.getApplicationContext();
                Throwable throwable = null;

                String loaderName = params.getLoaderName();
                DynamicLog.logDebug(loaderName + " tryLoad");

                callback.onDynamicLoadStart();

                final VersionPaths versionPaths = params.getVersionPath();
                // 查找团标中的版本
                final String libSoName = versionPaths.libSoName();
                VersionInfo2 apkVersionInfo = null;
                // The file named libSoName inside nativeLibraryDir is read as a package. Its
                // folder is <base dir>/<versionName>, but apkFile points at the library file
                // itself, so no copy is made.
                if (!TextUtils.isEmpty(libSoName)) {
                    String dir = appContext.getApplicationInfo().nativeLibraryDir;
                    File libSoFile = new File(dir, libSoName);
                    String versionName = LoaderFiles.getVersionName(appContext, libSoFile);
                    if (!TextUtils.isEmpty(versionName)) {
                        File baseDir = new File(LoaderFiles.getBaseDir(appContext, versionPaths), versionName);
                        File apkFile = libSoFile;
                        apkVersionInfo = new VersionInfo2(versionName, baseDir, apkFile, versionPaths);
                    }
                }
                String minVersionName = params.getMiniVersionName();
                if (apkVersionInfo != null) {
                    // Example: with a minimum of "1.2" and a bundled version of "1.5", only
                    // versions of 1.5 or higher are tried from disk. Older ones are skipped even
                    // if they load.
                    if (VersionInfo2.compareVersions(apkVersionInfo.versionName, minVersionName) > 0) {
                        // 保证团标中的版本号不低于期望版本号
                        minVersionName = apkVersionInfo.versionName;
                    }
                }

                VersionInfo2 versionInfo = null;
                // 遍历取第一个验证成功的版本
                List<VersionInfo2> versionInfos = LoaderFiles.listVersions(appContext, versionPaths, true);
                DynamicLog.logDebug(loaderName + " exist versions count " + versionInfos.size());
                // A non-null realImpl marks success; each later step checks it.
                Object realImpl = null;
                if (!versionInfos.isEmpty()) {
                    for (VersionInfo2 versionInfo2 : versionInfos) {
                        try {
                            // When the minimum is empty, every listed version qualifies.
                            if (TextUtils.isEmpty(minVersionName)
                                    || VersionInfo2.compareVersions(versionInfo2.versionName, minVersionName) >= 0) {
                                // versionInfo is assigned before the steps that can fail. It is
                                // read only after realImpl is non-null, and by then it names the
                                // version that produced the instance.
                                versionInfo = versionInfo2;
                                versionInfo2.checkSoFiles();
                                versionInfo2.loadClassLoader();
                                realImpl = DynamicLoader.createInstance(params.needResourcesContext() ? new ResourceContext(appContext, versionInfo2.getClassLoader(), versionInfo2.apkFile.getAbsolutePath()) : appContext, versionInfo2.getClassLoader(), params, versionInfo2);
                            }
                        } catch (Throwable t) {
                            throwable = t;
                            DynamicLog.logWarn(throwable);
                        }
                        if (realImpl != null) {
                            // 每次验证一个包，成功就立即退出
                            break;
                        }
                    }
                }

                // The fallback runs only when no version on disk produced an instance and a
                // bundled version name was found.
                if (realImpl == null && apkVersionInfo != null) {
                    DynamicLog.logDebug(loaderName + ", no exist version found, try to load factory version. " + apkVersionInfo);
                    // 目前版本不存在，则考虑使用团标中的版本
                    try {
                        // 由团标中的版本创建类加载器
                        if (!apkVersionInfo.baseDir.exists()) {
                            apkVersionInfo.baseDir.mkdirs();
                            LoaderFiles.extractSoFiles(apkVersionInfo.apkFile, apkVersionInfo.soDir);
                        }
                        apkVersionInfo.loadClassLoader();
                        realImpl = DynamicLoader.createInstance(params.needResourcesContext() ? new ResourceContext(appContext, apkVersionInfo.getClassLoader(), apkVersionInfo.apkFile.getAbsolutePath()) : appContext, apkVersionInfo.getClassLoader(), params, apkVersionInfo);
                        // Set only after creation succeeds, so a failed fallback leaves
                        // versionInfo unchanged.
                        versionInfo = apkVersionInfo;
                    } catch (Throwable t) {
                        throwable = t;
                        DynamicLog.logWarn(throwable);
                    }
                }
                if (realImpl != null) {
                    DynamicLog.logDebug(loaderName + " load exist success " + realImpl);
                    // This reference comparison is true only when the fallback produced the
                    // instance. apkVersionInfo is a fresh object and never one of the listed
                    // versions.
                    if (versionInfo == apkVersionInfo) {
                        // 如果使用的是团标包，那么清除其他版本的目录
                        List<VersionInfo2> list = LoaderFiles.listVersions(appContext, versionPaths, false);
                        // Every folder whose name differs from the bundled version is deleted. The
                        // bundled version's own folder, with its extracted libraries and dex
                        // cache, is kept.
                        for (VersionInfo2 vi : list) {
                            if (TextUtils.equals(vi.versionName, versionInfo.versionName)) {
                                continue;
                            }
                            LoaderFiles.deleteFile(vi.baseDir);
                        }
                    }
                    callback.onLoadSuccess(versionInfo, (T) realImpl);
                } else {
                    // An empty list, or every candidate skipped by the minimum check, leaves no
                    // recorded exception, so a generic one is reported instead.
                    if (throwable == null) {
                        throwable = new Exception("version not found");
                    }
                    DynamicLog.logWarn(throwable);
                    callback.onLoadFailed(throwable);
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * With preloadOnly set, only the target class is loaded and no instance is made.
     * currentVersion is protected from cleanup. newVersionFile is renamed into place, so after
     * success it usually no longer exists at its old path.
     */
    public static final <T> void installNewVersionAsync(final boolean preloadOnly, final Context context, final String currentVersion, final String newVersionName, final File newVersionFile, final LoaderParams params, final LoadCallback<T> callback) {
        new AsyncTask<Object, Object, Object>() {
            @Override
            public Object doInBackground(Object... params1) {
                // Stays null through validation and is set just before the version folder is
                // cleared. Only failures after that point remove a partly installed folder.
                File targetFolder = null;
                try {
                    String loaderName = params.getLoaderName();
                    DynamicLog.logDebug(loaderName + " load new version " + newVersionName + ", current version " + currentVersion + ", new version file " + newVersionFile);

                    callback.onDynamicLoadStart();

                    // The new version must be strictly newer. Example: current "2.0" and new "2.0"
                    // compare as 0 and are rejected, while new "2.0.1" gives [2,0,1] against
                    // [2,0,0], returns 1 and proceeds.
                    if (VersionInfo2.compareVersions(newVersionName, currentVersion) <= 0) {
                        throw new Exception("Try to load a lower version, current version: " +
                                currentVersion + ", new version: " + newVersionName);
                    }
                    if (newVersionFile == null || !newVersionFile.exists()) {
                        throw new Exception("new version file does not exist " + newVersionFile);
                    }
                    if (TextUtils.isEmpty(newVersionName)) {
                        throw new Exception("new version name is empty");
                    }

                    final Context appContext = context.getApplicationContext();
                    String apkVersionName;
                    final VersionPaths versionPaths = params.getVersionPath();
                    apkVersionName = LoaderFiles.getVersionName(appContext, newVersionFile);
                    // The version read from the file must equal the given name as a string. For
                    // example, "2.0" and "2.0.0" do not match here, although compareVersions
                    // treats them as equal.
                    if (!TextUtils.equals(apkVersionName, newVersionName)) {
                        throw new Exception("version name in apk file [" + apkVersionName + "] is not match with the given version name [" + newVersionName + "]");
                    }
                    String minVersionName = params.getMiniVersionName();
                    if (!TextUtils.isEmpty(minVersionName) && VersionInfo2.compareVersions(newVersionName, minVersionName) < 0) {
                        throw new Exception("version name in apk file is less than the given mini version!");
                    }
                    File baseDir = new File(LoaderFiles.getBaseDir(appContext, versionPaths), newVersionName);

                    targetFolder = baseDir;
                    // Any earlier contents of this version's folder are removed, so a reinstall of
                    // the same version starts empty.
                    LoaderFiles.deleteFile(baseDir);
                    baseDir.mkdirs();
                    VersionInfo2 versionInfo = new VersionInfo2(apkVersionName, baseDir, versionPaths);
                    // 移动文件
                    versionInfo.apkFile.delete();
                    // renameTo returns false when it cannot move the file, for example across file
                    // systems. The existence check below detects this and falls back to copying.
                    newVersionFile.renameTo(versionInfo.apkFile);
                    if (versionInfo.apkFile.exists()) {
                        DynamicLog.logDebug(loaderName + " move file success");
                    } else {
                        DynamicLog.logWarn(loaderName + " move file failed, try copy...");
                        LoaderFiles.copyFile(newVersionFile, versionInfo.apkFile);
                    }

                    // 将 so 文件从 apk 文件中提取出来
                    versionInfo.checkSoFiles();
                    DynamicLog.logDebug(loaderName + " new version extractSoFiles success");
                    // 加载类加载器
                    versionInfo.loadClassLoader();
                    // 生成接口的实现类
                    Object realImpl = null;
                    ClassLoader classLoader = versionInfo.getClassLoader();
                    // The resource context is built even in preload mode, where it goes unused.
                    final Context loadContext = params.needResourcesContext() ? new ResourceContext(appContext, classLoader, versionInfo.apkFile.getAbsolutePath()) : appContext;

                    if (preloadOnly) {
                        // 不生成对象
                        Class<?> targetClass = classLoader.loadClass(params.getTargetClassName());
                        DynamicLog.logDebug(loaderName + " preload only, target class: " + targetClass);
                    } else {
                        realImpl = DynamicLoader.createInstance(loadContext, classLoader, params, versionInfo);
                        DynamicLog.logDebug(loaderName + " generate target impl: " + realImpl);
                    }
                    DynamicLog.logDebug(loaderName + " new version prepare success, " + versionInfo);
                    // 清理历史版本，只保留当前版本和新版本
                    List<VersionInfo2> list = LoaderFiles.listVersions(appContext, versionPaths, false);
                    // Example: with folders 1.0, 1.1 and 1.2, current version 1.1 and new version
                    // 1.2, only 1.0 is deleted.
                    for (VersionInfo2 vi : list) {
                        if (TextUtils.equals(vi.versionName, currentVersion)) {
                            continue;
                        }
                        if (TextUtils.equals(vi.versionName, apkVersionName)) {
                            continue;
                        }
                        LoaderFiles.deleteFile(vi.baseDir);
                    }

                    callback.onLoadSuccess(versionInfo, (T) realImpl);
                } catch (Throwable t) {
                    DynamicLog.logWarn(t);
                    LoaderFiles.deleteFile(targetFolder);
                    callback.onLoadFailed(t);
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
