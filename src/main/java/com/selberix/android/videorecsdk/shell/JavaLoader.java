/*
 * Loads a downloaded plugin from a per-version folder under the app's "updates" directory. It
 * builds a class loader over the plugin's dex files and a Resources object over the plugin's
 * base.apk, then reflectively constructs the plugin's engine-core class with a context carrying
 * both. The singleton keeps the resulting core in mSdk, so getSdkDelegate reuses it once a load
 * has succeeded. installDexes is a separate path that adds dex files to an existing class loader
 * by reflection. It picks one installer by whether LexClassLoader exists and then by API level,
 * and every installer appends to the loader's internal arrays rather than replacing them.
 */
package com.selberix.android.videorecsdk.shell;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.system.Os;
import android.text.TextUtils;
import android.util.Log;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexFile;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.zip.ZipFile;

public class JavaLoader extends Loader {

    /**
     * Fully qualified name of the plugin class that loadJava loads through the new class loader.
     * It must expose a public (Context, String) constructor and produce a VideoRecSdkEngineCore,
     * or the cast in loadJava throws.
     */
    private static final String PRELOADER_CLASS_NAME =
            "com.selberix.android.videorecsdk.loader.VideoRecSdkEngineCoreImplement";

    public static final String SO_ARMEABI_NAME = "armeabi-v7a";
    private static final String CLASS_NAME;
    public static final String TAG = "DexLoader";

    private static final String APK_SUFFIX = ".apk";
    private static final String JAR_SUFFIX = ".jar";
    private static final String ZIP_SUFFIX = ".zip";
    private static final String DEX_SUFFIX = ".dex";
    private static final String SO_SUFFIX = ".so";
    private static final String DOT_SUFFIX = ".";

    private static final String DEX_OPT_DIR = "code_cache";

    private static final String DEX_CLASSES_FILE = "classes.dex";

    private static final int MIN_SDK_VERSION = 4;

    static {
        CLASS_NAME = "JavaLoader";
    }

    /**
     * Holder idiom: INSTANCE is created when SingletonHolder is first initialised, which is on the
     * first instance() call, and JVM class initialisation makes that creation happen once.
     */
    public static final class SingletonHolder {
        public static final Loader INSTANCE = new JavaLoader();

        private SingletonHolder() {
        }
    }

    /**
     * Core cached by getSdkDelegate. It stays null when loadJava returns null, so a later
     * getSdkDelegate call tries the load again.
     */
    private VideoRecSdkEngineCore mSdk = null;

    public static boolean isART64(Context context){
        return ArtChecker.isArt64(context);
    }

    /**
     * Calls the hidden AssetManager.addAssetPath reflectively. That method returns a cookie, and a
     * value of zero or less means the path was not added, so it is turned into an exception
     * instead of letting a Resources object be built without those assets.
     */
    private static void addAssetPath(final AssetManager assetManager, String dexPath) throws Exception {
        Method addAssetPathMethod = ReflectionUtil.findMethodInClass(AssetManager.class, "addAssetPath", new Class[]{String.class});
        addAssetPathMethod.setAccessible(true);
        int result = (Integer) addAssetPathMethod.invoke(assetManager, dexPath);
        if (result <= 0) {
            throw new Exception("Failed to add asset path:" + dexPath + ", result:" + result +  ", disk is full!");
        }
    }

    /**
     * Replaces the array in fieldName with a new array holding the old elements followed by
     * extraElements. For example, 2 originals plus 3 extras give length 5 with the extras at
     * indices 2 to 4. The new array uses the original's component type, so the reflective set
     * receives the exact array type the field declares, for example an Element[] rather than an
     * Object[]. A null original array throws NullPointerException.
     */
    private final static void expandFieldArray(Object instance, String fieldName, Object[] extraElements) throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        Field jlrField = ReflectionUtil.findField(instance, fieldName);
        Object[] original = (Object[]) jlrField.get(instance);
        Object[] combined = (Object[]) Array.newInstance(
                original.getClass().getComponentType(), original.length + extraElements.length);
        System.arraycopy(original, 0, combined, 0, original.length);
        System.arraycopy(extraElements, 0, combined, original.length, extraElements.length);
        jlrField.set(instance, combined);
    }

    /**
     * Builds a new AssetManager that holds the host package's resources first and the plugin path
     * second. It wraps them in Resources that share the host's display metrics and configuration,
     * so lookups can reach both host and plugin resources. A failure from addAssetPath propagates
     * to the caller, so this method never returns null.
     */
    private static Resources genResourcesFromApk(Context sysContext, String dexPath) throws Exception {
        Resources superRes = sysContext.getResources();

        try {
            List<String> assetsPaths = getAssetsPath(sysContext);
            AssetManager newAssetManager = (AssetManager) AssetManager.class.newInstance();
            for (String assetPath : assetsPaths){
                addAssetPath(newAssetManager, assetPath);
            }
            addAssetPath(newAssetManager, dexPath);
            return new Resources(newAssetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
        }catch (Exception e){
            throw e;
        }
    }

    private static List<String> getAssetsPath(Context sysContext) throws Exception{
        List<String> assetsPaths = new ArrayList<String>();
        assetsPaths.add(sysContext.getPackageResourcePath());
        return assetsPaths;
    }

    /**
     * From Lollipop on, returns the context's own AssetManager. Below that, it returns a fresh one
     * whose only path is the package resource path, and any reflective failure propagates.
     */
    private static AssetManager getModuleAssetManager(Context context)throws Exception{
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP) {
            return context.getAssets();
        }
        try {
            AssetManager finalAssetManager = (AssetManager) AssetManager.class.newInstance();
            addAssetPath(finalAssetManager, context.getPackageResourcePath());
            return finalAssetManager;
        }catch (Exception e){
            throw e;
        }
    }

    /**
     * Three tiers. On M and later it asks Process.is64Bit. On Lollipop to L MR1 it checks whether
     * the process executable's link target contains "64", as app_process64 does. Below Lollipop it
     * returns false.
     */
    private static boolean is64bitCPU() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return android.os.Process.is64Bit();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                String result = Os.readlink("/proc/self/exe");
                return result.contains("64");
            } catch (Exception e) {
                // If readlink fails, the first entry of SUPPORTED_ABIS decides, and only an
                // "arm64" ABI counts as 64-bit.
                Log.e(TAG, String.format("Could not read /proc/self/exe. Err msg: %s", e.getMessage()));
                String abi = null;
                String[] supportedAbis = Build.SUPPORTED_ABIS;
                if (supportedAbis.length > 0) {
                    abi = supportedAbis[0];
                }
                return abi != null && abi.contains("arm64");
            }
        }

        return false;
    }

    /**
     * Adds the given dex files to the class loader, using the strategy that fits the platform.
     */
    public synchronized static void installDexes(ClassLoader loader, File dexOptDir, List<File> files) throws Exception {
        try {
            // An empty list skips every installer. On API 14 to 23 the later check still calls
            // files.get(0), so an empty list throws IndexOutOfBoundsException there, and that
            // exception is not caught by the IOException handler.
            if (!files.isEmpty()) {
                // LexClassLoader presence is tested before the API level, so any platform exposing
                // that class uses LexInstaller whatever its SDK_INT.
                if (LexInstaller.isLexAvailable()) {
                    LexInstaller.install(loader, files, dexOptDir);
                } else {
                    // Otherwise the API level picks the installer written for that release's
                    // internal loader layout: N and up, M, KitKat, ICS, and older.
                    int sdkInt = Build.VERSION.SDK_INT;
                    if (sdkInt >= Build.VERSION_CODES.N) {
                        NougatInstaller.install(loader, files, dexOptDir);
                    } else if (sdkInt >= Build.VERSION_CODES.M) {
                        MarshmallowInstaller.install(loader, files, dexOptDir);
                    } else if (sdkInt >= Build.VERSION_CODES.KITKAT) {
                        KitKatInstaller.install(loader, files, dexOptDir);
                    } else if (sdkInt >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        IceCreamSandwichInstaller.install(loader, files, dexOptDir);
                    } else {
                        LegacyInstaller.install(loader, files, dexOptDir);
                    }
                }
            }
            // On API 14 to 23 this verifies that the optimized output for the first file exists in
            // dexOptDir. Its name is the source name with the last extension replaced by ".dex",
            // for example "plugin.jar" gives "plugin.dex". A missing file raises IOException,
            // which is logged and rethrown.
            if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

                StringBuffer sb = new StringBuffer(files.get(0).getName());
                // An end index past the length is clamped by StringBuffer.replace, so sb.length()
                // + 1 acts as "to the end". A name without a dot gives lastIndexOf -1, and replace
                // then throws StringIndexOutOfBoundsException.
                sb.replace(sb.lastIndexOf("."), sb.length() + 1, ".dex");
                File dexFile = new File(dexOptDir, sb.toString());
                if (!dexFile.exists())
                    throw new IOException();
            }
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            throw e;
        }
    }

    /**
     * Installer for loaders that keep the parallel fields path, mPaths, mFiles, mZips and mDexs
     * instead of a DexPathList.
     */
    public static final class LegacyInstaller {

        private LegacyInstaller() {
        }

        public static void install(ClassLoader loader, List<File> additionalClassPathEntries, File optimizedDirectory)
                throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, IOException {
            installLegacy(loader, additionalClassPathEntries, optimizedDirectory);
        }

        /**
         * Maps a source file to its optimized-output path. A ".dex" name is kept. Otherwise the
         * last extension is replaced, or ".dex" is appended when there is no dot. For example,
         * "lib.jar" gives "<dir>/lib.dex" and "blob" gives "<dir>/blob.dex".
         */
        private static String getDexPath(File sourceFile, File dexOptimizedDirectory) {
            String dexFilePath = sourceFile.getName();
            if (!dexFilePath.endsWith(DEX_SUFFIX)) {
                int lastDotIndex = dexFilePath.lastIndexOf(DOT_SUFFIX);
                if (lastDotIndex < 0)
                    dexFilePath = dexFilePath.concat(DEX_SUFFIX);
                else {
                    StringBuilder sb = new StringBuilder(lastDotIndex + DEX_SUFFIX.length());
                    sb.append(dexFilePath, 0, lastDotIndex).append(DEX_SUFFIX);
                    dexFilePath = sb.toString();
                }
            }
            File outputFile = new File(dexOptimizedDirectory, dexFilePath);
            return outputFile.getPath();
        }

        /**
         * For each entry, appends ":" plus its absolute path to the loader's colon-separated path
         * string. It also fills the four parallel arrays at the same index, so mPaths[i],
         * mFiles[i], mZips[i] and mDexs[i] all describe one entry. The four arrays are then
         * appended in that same order, which keeps them aligned with the loader's existing arrays.
         */
        private static void installLegacy(ClassLoader loader, List<File> additionalClassPathEntries, File optimizedDirectory)
                throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, IOException {
            int extraCount = additionalClassPathEntries.size();
            Field pathField = ReflectionUtil.findField(loader, "path");
            StringBuilder path = new StringBuilder((String) pathField.get(loader));

            String[] extraPaths = new String[extraCount];
            File[] extraFiles = new File[extraCount];
            ZipFile[] extraZips = new ZipFile[extraCount];
            DexFile[] extraDexs = new DexFile[extraCount];
            for (ListIterator<File> iterator = additionalClassPathEntries.listIterator(); iterator.hasNext(); ) {
                File additionalEntry = iterator.next();
                String entryPath = additionalEntry.getAbsolutePath();
                path.append(':').append(entryPath);
                // After next(), previousIndex() is the 0-based index of the element just returned,
                // so the arrays are filled in list order.
                int index = iterator.previousIndex();
                extraPaths[index] = entryPath;
                extraFiles[index] = additionalEntry;
                extraZips[index] = new ZipFile(additionalEntry);

                String filePath = additionalEntry.getName();
                // Drops everything from the last dot and places the result in optimizedDirectory
                // with ".dex". For example, "plugin.jar" gives "<optDir>/plugin.dex".
                filePath = TextUtils.substring(filePath, 0, filePath.lastIndexOf('.'));
                filePath = optimizedDirectory.getAbsolutePath() + File.separator + filePath + DEX_SUFFIX;
                File dexFile = new File(filePath);
                // Creates an empty output file at that path if none exists; loadDex is then given
                // that path as its output.
                if (!dexFile.exists())
                    dexFile.createNewFile();

                extraDexs[index] = DexFile.loadDex(entryPath, filePath, 0);
            }

            pathField.set(loader, path.toString());
            expandFieldArray(loader, "mPaths", extraPaths);
            expandFieldArray(loader, "mFiles", extraFiles);
            expandFieldArray(loader, "mZips", extraZips);
            expandFieldArray(loader, "mDexs", extraDexs);
        }
    }

    /**
     * Installer used only when dalvik.system.LexClassLoader can be loaded. It builds such a loader
     * for the dex path and copies its arrays into the given loader.
     */
    public static final class LexInstaller {

        private LexInstaller() {
        }

        public static boolean isLexAvailable() {
            return hasLexClassLoader();
        }

        private static boolean hasLexClassLoader() {
            try {
                Class.forName("dalvik.system.LexClassLoader");
                return true;
            } catch (ClassNotFoundException e) {
                return false;
            }
        }

        public static void install(ClassLoader loader, List<File> additionalClassPathEntries,
                                    File optimizedDirectory) throws IllegalArgumentException, IllegalAccessException,
                NoSuchFieldException, InvocationTargetException, NoSuchMethodException, IOException,
                InstantiationException, ClassNotFoundException {

            installLex(loader, additionalClassPathEntries, optimizedDirectory);
        }

        /**
         * Only the first entry of the list is used. Every "." plus alphanumeric run in its name
         * becomes ".lex", so "plugin.dex" gives "plugin.lex" and "a.b.jar" gives "a.lex.lex". The
         * LexClassLoader is built with the lex path, the optimized directory, the source path and
         * the given loader as parent.
         */
        private static void installLex(ClassLoader loader, List<File> additionalClassPathEntries,
                                       File optimizedDirectory)
                throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException,
                InvocationTargetException, NoSuchMethodException, IOException, InstantiationException,
                ClassNotFoundException {
            File dexPath = additionalClassPathEntries.get(0);
            String dexName = dexPath.getName();
            String lexName = dexName.replaceAll("\\.[a-zA-Z0-9]+", ".lex");
            String lexPath = optimizedDirectory + File.separator + lexName;

            Class<?> lexLoaderClass = Class.forName("dalvik.system.LexClassLoader");
            Constructor<?> lexLoaderCtor = lexLoaderClass.getConstructor(String.class, String.class,
                    String.class, ClassLoader.class);
            Object lexInstance = lexLoaderCtor.newInstance(lexPath, optimizedDirectory.getAbsolutePath(),
                    dexPath.getAbsolutePath(), loader);

            Method loadClass = lexLoaderClass.getMethod("loadClass", String.class);
            try {
                // Exceptions from this loadClass call are printed and swallowed, so installation
                // goes on to the field copies below whatever the call does.
                loadClass.invoke(lexInstance, "call.ensureInit.function");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The target's mPaths grows by the colon-split pieces of the new loader's mRawDexPath,
            // for example "a.dex:b.dex" adds two entries. The mFiles and mZips fields are appended
            // pairwise after that. The new loader's mDexs is appended to the target's mLexs.
            setDeclaredField(
                    loader,
                    PathClassLoader.class,
                    "mPaths",
                    concatArrays(getDeclaredFieldValue(loader, PathClassLoader.class,
                            "mPaths"), splitPaths(getDeclaredFieldValue(lexInstance,
                            lexLoaderClass, "mRawDexPath"))));

            setDeclaredField(loader, PathClassLoader.class, "mFiles",
                    concatArrays(getDeclaredFieldValue(loader, PathClassLoader.class, "mFiles"),
                            getDeclaredFieldValue(lexInstance, lexLoaderClass, "mFiles")));

            setDeclaredField(loader, PathClassLoader.class, "mZips",
                    concatArrays(getDeclaredFieldValue(loader, PathClassLoader.class, "mZips"),
                            getDeclaredFieldValue(lexInstance, lexLoaderClass, "mZips")));

            setDeclaredField(loader, PathClassLoader.class, "mLexs",
                    concatArrays(getDeclaredFieldValue(loader, PathClassLoader.class, "mLexs"),
                            getDeclaredFieldValue(lexInstance, lexLoaderClass, "mDexs")));

        }

        private static Object getDeclaredFieldValue(Object target, Class<?> clazz, String name)
                throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        }

        /**
         * Looks the field up on clazz rather than on the target's runtime class, so it reaches
         * private fields declared on PathClassLoader even when the target is a subclass. The
         * target must still be an instance of clazz, or set throws IllegalArgumentException.
         */
        private static void setDeclaredField(Object target, Class<?> clazz, String name, Object value)
                throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            Object origin = field.get(target);
            field.set(target, value);
        }

        /**
         * raw must be a String; a null value throws NullPointerException and any other type throws
         * ClassCastException.
         */
        private static Object splitPaths(Object raw) {
            return ((String) raw).split(":");
        }

        /**
         * Returns a copy one element longer with element in the last slot; the original array is
         * left unchanged.
         */
        private static Object appendElement(Object array, Object element) {
            Class<?> clazz = array.getClass().getComponentType();
            int oldLen = Array.getLength(array);
            int newLen = oldLen + 1;
            Object newArray = Array.newInstance(clazz, newLen);
            for (int i = 0; i < newLen; i++)
                if (i < oldLen) {
                    Array.set(newArray, i, Array.get(array, i));
                } else {
                    Array.set(newArray, i, element);
                }
            return newArray;
        }

        /**
         * The result takes array1's component type, so each element of array2 must fit that type
         * or Array.set throws IllegalArgumentException. Array.get and Array.set box and unbox
         * values, so primitive arrays work as well. For example, lengths 3 and 2 give indices 0 to
         * 2 from array1 and 3 to 4 from array2.
         */
        private static Object concatArrays(Object array1, Object array2) {
            Class<?> clazz = array1.getClass().getComponentType();
            int len1 = Array.getLength(array1);
            int len2 = Array.getLength(array2);
            int sumLen = len1 + len2;
            Object result = Array.newInstance(clazz, sumLen);
            for (int i = 0; i < sumLen; i++)
                if (i < len1) {
                    Array.set(result, i, Array.get(array1, i));
                } else {
                    Array.set(result, i, Array.get(array2, i - len1));
                }
            return result;
        }

    }

    /**
     * Builds DexPathList elements itself through ElementFactory, opening each file with
     * DexPathList.loadDexFile, and appends them to dexElements.
     */
    public static final class IceCreamSandwichInstaller {

        private IceCreamSandwichInstaller() {
        }

        public static void install(ClassLoader loader, List<File> additionalClassPathEntries, File optimizedDirectory)
                throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException,
                NoSuchMethodException, IOException {
            installElements(loader, additionalClassPathEntries, optimizedDirectory);
        }

        private static void installElements(ClassLoader loader, List<File> additionalClassPathEntries, File optimizedDirectory)
                throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException,
                NoSuchMethodException, IOException {
            Field pathListField = ReflectionUtil.findField(loader, "pathList");
            Object dexPathList = pathListField.get(loader);
            Object[] extraElements = makeDexElements(dexPathList,
                    new ArrayList<>(additionalClassPathEntries), optimizedDirectory);
            // No usable element means dexElements is left untouched and IOException reports the
            // failure.
            if (extraElements.length == 0) {
                throw new IOException();
            } else {
                expandFieldArray(dexPathList, "dexElements", extraElements);
            }

        }

        private static Object[] makeDexElements(Object pathList, ArrayList<File> files, File optimizedDirectory)
                throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
            ArrayList<Object> elements = new ArrayList<>();
            Method method = ReflectionUtil.findMethod(pathList, "loadDexFile", new Class[]{File.class, File.class});
            for (File file : files) {
                String name = file.getName();
                DexFile dex = null;
                File zip = null;
                // A bare ".dex" gets only a DexFile. Archives, including ".so" names, get both the
                // DexFile and a zip reference to the same file.
                if (name.endsWith(DEX_SUFFIX)) {
                    dex = (DexFile) method.invoke(pathList, file, optimizedDirectory);
                } else if (name.endsWith(APK_SUFFIX) || name.endsWith(JAR_SUFFIX) || name.endsWith(ZIP_SUFFIX) || name.endsWith(SO_SUFFIX)) {
                    dex = (DexFile) method.invoke(pathList, file, optimizedDirectory);
                    zip = file;
                } else if (file.isDirectory()) {

                    elements.add(ElementFactory.makeElement(pathList.getClass().getName(), file, true, null, null));
                    continue;
                } else {
                    Log.w(TAG, "Unknown file type for: " + file);
                    continue;
                }
                if (zip != null || dex != null) {
                    elements.add(ElementFactory.makeElement(pathList.getClass().getName(), file, false, zip, dex));
                }
            }
            return elements.toArray(new Object[elements.size()]);
        }

    }

    /**
     * Same element-building approach as the ICS installer. The differences are that directories
     * are passed with the directory flag false, and unknown file types are skipped without
     * logging.
     */
    public static final class KitKatInstaller {

        private KitKatInstaller() {
        }

        public static void install(ClassLoader loader, List<File> additionalClassPathEntries, File optimizedDirectory)
                throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException,
                NoSuchMethodException, IOException {
            installElements(loader, additionalClassPathEntries, optimizedDirectory);
        }

        private static void installElements(ClassLoader loader, List<File> additionalClassPathEntries, File optimizedDirectory)
                throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException,
                NoSuchMethodException, IOException {
            Field pathListField = ReflectionUtil.findField(loader, "pathList");
            Object dexPathList = pathListField.get(loader);
            // Any exception from loadDexFile reaches the caller wrapped in
            // InvocationTargetException instead of being collected in this list.
            ArrayList<IOException> suppressedExceptions = new ArrayList<>();
            Object[] extraElements = loadDexElements(dexPathList,
                    new ArrayList<>(additionalClassPathEntries), optimizedDirectory, suppressedExceptions);
            if (extraElements.length == 0) {
                throw new IOException();
            } else {
                expandFieldArray(dexPathList, "dexElements", extraElements);
            }

            // Merges the collected exceptions into the DexPathList's own list, new ones first. For
            // example, 2 new and 3 existing give an array of 5 with the new ones at 0 to 1. A null
            // existing array is replaced by the new ones alone.
            if (suppressedExceptions.size() > 0) {
                Field suppressedExceptionsField = ReflectionUtil.findField(dexPathList,
                        "dexElementsSuppressedExceptions");

                IOException[] dexElementsSuppressedExceptions = (IOException[]) suppressedExceptionsField
                        .get(dexPathList);

                int suppressedSize = suppressedExceptions.size();
                if (dexElementsSuppressedExceptions == null) {
                    dexElementsSuppressedExceptions = suppressedExceptions
                            .toArray(new IOException[suppressedSize]);
                } else {
                    IOException[] combined = new IOException[suppressedSize
                            + dexElementsSuppressedExceptions.length];
                    suppressedExceptions.toArray(combined);
                    System.arraycopy(dexElementsSuppressedExceptions, 0, combined, suppressedSize,
                            dexElementsSuppressedExceptions.length);
                    dexElementsSuppressedExceptions = combined;
                }

                suppressedExceptionsField.set(dexPathList, dexElementsSuppressedExceptions);
            }
        }

        private static Object[] loadDexElements(Object dexPathList, List<File> additionalClassPathEntries,
                                                File optimizedDirectory, List<IOException> suppressedExceptions)
                throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
            Method loadDexFileMethod = ReflectionUtil.findMethod(dexPathList, "loadDexFile",
                    new Class[]{File.class, File.class});
            ArrayList<Object> allElements = new ArrayList<>();
            for (File file : additionalClassPathEntries) {
                String name = file.getName();

                DexFile dex = null;
                File zip = null;

                if (name.endsWith(DEX_SUFFIX)) {
                    dex = (DexFile) loadDexFileMethod.invoke(dexPathList, file, optimizedDirectory);
                } else if (name.endsWith(APK_SUFFIX) || name.endsWith(JAR_SUFFIX)
                        || name.endsWith(ZIP_SUFFIX) || name.endsWith(SO_SUFFIX)) {
                    dex = (DexFile) loadDexFileMethod.invoke(dexPathList, file, optimizedDirectory);
                    zip = file;
                } else if (file.isDirectory()) {

                    Object element = ElementFactory.makeElement(dexPathList.getClass().getName(),
                            file, false, null, null);
                    allElements.add(element);
                    continue;
                } else {
                    continue;
                }

                if (zip != null || dex != null) {
                    Object element = ElementFactory.makeElement(dexPathList.getClass().getName(),
                            file, false, zip, dex);
                    allElements.add(element);
                }

            }

            return allElements.toArray(new Object[allElements.size()]);
        }

    }

    /**
     * Lets the platform's DexPathList.makePathElements(List, File, List) build the elements, and
     * that method reports per-file I/O failures through suppressedExceptions.
     */
    public static final class MarshmallowInstaller {

        private MarshmallowInstaller() {
        }

        public static void install(ClassLoader loader, List<File> additionalClassPathEntries, File optimizedDirectory)
                throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException,
                NoSuchMethodException, IOException {
            installElements(loader, additionalClassPathEntries, optimizedDirectory);
        }

        private static void installElements(ClassLoader loader, List<File> additionalClassPathEntries, File optimizedDirectory)
                throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException,
                NoSuchMethodException, IOException {
            Field pathListField = ReflectionUtil.findField(loader, "pathList");
            Object dexPathList = pathListField.get(loader);
            ArrayList<IOException> suppressedExceptions = new ArrayList<>();
            Object[] extraElements = makePathElements(dexPathList,
                    additionalClassPathEntries, optimizedDirectory, suppressedExceptions);
            if (extraElements.length == 0) {
                throw new IOException();
            } else {
                expandFieldArray(dexPathList, "dexElements", extraElements);
            }

            // Same merge as in the KitKat installer: new exceptions are placed before the ones
            // already stored on the DexPathList.
            if (suppressedExceptions.size() > 0) {
                Field suppressedExceptionsField = ReflectionUtil.findField(dexPathList,
                        "dexElementsSuppressedExceptions");

                IOException[] dexElementsSuppressedExceptions = (IOException[]) suppressedExceptionsField.get(dexPathList);

                int suppressedSize = suppressedExceptions.size();
                if (dexElementsSuppressedExceptions == null) {
                    dexElementsSuppressedExceptions = suppressedExceptions
                            .toArray(new IOException[suppressedSize]);
                } else {
                    IOException[] combined = new IOException[suppressedSize
                            + dexElementsSuppressedExceptions.length];
                    suppressedExceptions.toArray(combined);
                    System.arraycopy(dexElementsSuppressedExceptions, 0, combined, suppressedSize,
                            dexElementsSuppressedExceptions.length);
                    dexElementsSuppressedExceptions = combined;
                }

                suppressedExceptionsField.set(dexPathList, dexElementsSuppressedExceptions);
            }
        }

        private static Object[] makePathElements(Object dexPathList, List<File> files,
                                                 File optimizedDirectory, List<IOException> suppressedExceptions)
                throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
            Method makeDexElements = ReflectionUtil.findMethod(dexPathList, "makePathElements",
                    new Class[]{List.class, File.class, List.class});

            return (Object[]) makeDexElements.invoke(dexPathList, files, optimizedDirectory,
                    suppressedExceptions);
        }

    }

    /**
     * Uses the platform's makeDexElements(List, File, List, ClassLoader), which also takes the
     * class loader the new elements belong to; here that is the loader being extended.
     */
    public static final class NougatInstaller {

        private NougatInstaller() {
        }

        /**
         * Installation for Android N (API 24) and later.
         */
        public static void install(ClassLoader loader, List<File> additionalClassPathEntries, File optimizedDirectory)
                throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException,
                NoSuchMethodException, IOException {
            installElements(loader, additionalClassPathEntries, optimizedDirectory);
        }

        private static void installElements(ClassLoader loader, List<File> additionalClassPathEntries, File optimizedDirectory)
                throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException,
                NoSuchMethodException, IOException {
            Field pathListField = ReflectionUtil.findField(loader, "pathList");
            Object dexPathList = pathListField.get(loader);
            ArrayList<IOException> suppressedExceptions = new ArrayList<>();
            Object[] extraElements = callMakeDexElements(dexPathList,
                    additionalClassPathEntries, optimizedDirectory, suppressedExceptions, loader);
            if (extraElements.length == 0) {
                throw new IOException();
            } else {
                expandFieldArray(dexPathList, "dexElements", extraElements);
            }

            // Same merge of platform-reported I/O failures into dexElementsSuppressedExceptions as
            // the other element-based installers: new exceptions first.
            if (suppressedExceptions.size() > 0) {
                Field suppressedExceptionsField = ReflectionUtil.findField(dexPathList,
                        "dexElementsSuppressedExceptions");

                IOException[] dexElementsSuppressedExceptions = (IOException[]) suppressedExceptionsField.get(dexPathList);

                int suppressedSize = suppressedExceptions.size();
                if (dexElementsSuppressedExceptions == null) {
                    dexElementsSuppressedExceptions = suppressedExceptions
                            .toArray(new IOException[suppressedSize]);
                } else {
                    IOException[] combined = new IOException[suppressedSize
                            + dexElementsSuppressedExceptions.length];
                    suppressedExceptions.toArray(combined);
                    System.arraycopy(dexElementsSuppressedExceptions, 0, combined, suppressedSize,
                            dexElementsSuppressedExceptions.length);
                    dexElementsSuppressedExceptions = combined;
                }

                suppressedExceptionsField.set(dexPathList, dexElementsSuppressedExceptions);
            }
        }

        private static Object[] callMakeDexElements(Object dexPathList, List<File> files,
                                                    File optimizedDirectory, List<IOException> suppressedExceptions, ClassLoader loader)
                throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
            Method makeDexElements = ReflectionUtil.findMethod(dexPathList, "makeDexElements",
                    new Class[]{List.class, File.class, List.class, ClassLoader.class});

            return (Object[]) makeDexElements.invoke(dexPathList, files, optimizedDirectory,
                    suppressedExceptions, loader);
        }

    }

    /**
     * Each call returns the same Loader created by SingletonHolder.
     */
    public static final Loader instance() {
        return JavaLoader.SingletonHolder.INSTANCE;
    }

    /**
     * Expects <updates>/<pluginVersion>/ to contain classes.dex, optional extra .dex files,
     * base.apk, lib/<abi>/ and an odex/ output directory. It returns null when classes.dex or
     * base.apk is missing, or when an exception escapes to the outer catch. Exceptions inside the
     * inner try are logged, and the method then returns whatever sdkCore holds at that point.
     */
    private final VideoRecSdkEngineCore loadJava(Context context, String pluginVersion) {

        VideoRecSdkEngineCore sdkCore = null;

        try {
            String assetDir = "";
            String soDir = "";

            String abiSuffix;
            // Only two ABIs are considered: arm64-v8a when ArtChecker reports 64-bit ART,
            // otherwise armeabi-v7a.
            if (isART64(context)) {
                abiSuffix = "arm64-v8a";
            } else {
                abiSuffix = "armeabi-v7a";
            }

            File supportInternalDir = DirectoryUtil.getDirectory(context, "updates");
            // assetDir ends with a separator. For example, version "2" gives ".../updates/2/" and
            // implementDexFile ".../updates/2/classes.dex".
            assetDir = supportInternalDir.getAbsolutePath() + File.separator + pluginVersion + File.separator;
            String implementDexFile = assetDir + DEX_CLASSES_FILE;
            String coreDexFile = assetDir + "base.apk";
            soDir = assetDir + "lib" + File.separator + abiSuffix;
            File soDirObj = new File(soDir);
            Log.d(CLASS_NAME, "SOLibrary:" + soDirObj.getAbsolutePath());

            String dexOptDirPath = assetDir + "odex";
            File dexOptDir = new File(dexOptDirPath);
            // The optimized-dex directory is created on demand; the mkdirs result is not checked.
            if (!dexOptDir.exists()) {
                dexOptDir.mkdirs();
            }
            // Native libraries are only listed and logged here; they are attached to the class
            // loader later.
            if (soDirObj.listFiles() != null) {
                File[] soFiles = soDirObj.listFiles();
                int soFileCount = soFiles.length;

                for (int i = 0; i < soFileCount; ++i) {
                    File soPathFile = soFiles[i];
                    Log.d("Aliplayer", "Aliplayer SO File:" + soPathFile.getAbsolutePath());
                }
            }

            if (new File(implementDexFile).exists()) {
                try {
                    Log.d(CLASS_NAME, "Mutidex\u52a0\u8f7d\u591adex\u6587\u4ef6");
                    File dexLibDir = new File(assetDir);
                    File[] files = dexLibDir.listFiles();
                    List<File> dexFiles = new ArrayList<File>();
                    // support multi dex
                    dexFiles.add(new File(implementDexFile));
                    for (File dexFile : files) {
                        Log.d(CLASS_NAME, "File List:" + dexFile.getAbsolutePath());
                        if (dexFile.getName().endsWith(DEX_SUFFIX) && !dexFile.getName().equals(DEX_CLASSES_FILE)) {
                            dexFiles.add(dexFile);
                        }
                    }

                    // 生成重定向Resources
                    if(!new File(coreDexFile).exists()){
                        Log.d(CLASS_NAME, "插件资源文件不存在");
                        return null;
                    }
                    Resources resources = genResourcesFromApk(context, coreDexFile);
                    if (resources == null) {
                        throw new Exception("Could not generate Resources from " + coreDexFile);
                    }

                    File getSonDirFile = new File(assetDir, "lib");
                    // The native library directory is passed only when both lib/ and lib/<abi>
                    // exist; otherwise the class loader gets null.
                    File soDirFile = getSonDirFile.exists() && soDirObj.exists() ? soDirObj : null;

                    // The host's class loader is the parent of the new loader, and the odex
                    // directory receives the optimized output.
                    BaseDexClassLoader mClassLoader = ClassLoaderFactory.createClassLoader("recsdk",
                            dexFiles, new File(dexOptDirPath),
                            soDirFile, context.getClassLoader());

                    // Receives the host context, the new class loader and the plugin Resources,
                    // and is what the core's constructor gets as its Context.
                    PluginContext pluginContext = new PluginContext(context, mClassLoader, resources);

                    Class clazz = mClassLoader.loadClass(PRELOADER_CLASS_NAME);

                    Constructor con = clazz.getConstructor(Context.class, String.class);
                    // The constructor receives the plugin context and assetDir, including its
                    // trailing separator.
                    sdkCore = (VideoRecSdkEngineCore) con.newInstance(pluginContext, assetDir);


                    // Runs after the core is constructed. If it throws, the catch below only logs,
                    // and the already assigned sdkCore is still returned.
                    NativeLibLoader.installLibraryDir(soDirObj, mClassLoader);
                    Log.d(CLASS_NAME, "初始化Loader成功");

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(CLASS_NAME, "创建委派失败", e);
                } catch (Throwable e) {
                    e.printStackTrace();
                    Log.e(CLASS_NAME, "创建委派失败", e);
                }
            } else {
                return null;
            }


        } catch (Exception e1) {
            return null;
        }

        return sdkCore;
    }

    /**
     * Reports true only when classes.dex and lib/<abi> both exist for the version; base.apk is not
     * checked here. corePath already ends with a separator and another is added, but java.io.File
     * collapses the duplicate. Any exception yields false.
     */
    @Override
    public boolean checkSdkCore(Context context, String pluginVersion, String pluginEntry) {
        boolean ret = false;

        try{
            File updateDir = DirectoryUtil.getDirectory(context, "updates");

            String abiSuffix;
            if (isART64(context)) {
                abiSuffix = "arm64-v8a";
            } else {
                abiSuffix = "armeabi-v7a";
            }

            String corePath = updateDir.getAbsolutePath() + File.separator + pluginVersion + File.separator ;
            String implementDexFile = corePath + File.separator + DEX_CLASSES_FILE;

            String soLibrary = corePath  + File.separator + "lib" + File.separator + abiSuffix;

            if(new File(implementDexFile).exists() && new File(soLibrary).exists()){
                ret = true;
            }
        }catch (Exception ignore){

        }

        return ret;
    }

    /**
     * The first non-null result is kept. After that, calls return the cached core whatever
     * pluginVersion they pass, while a null result leaves the next call to retry.
     */
    @Override
    public VideoRecSdkEngineCore getSdkDelegate(Context context, String pluginVersion) {
        if (mSdk == null) {
            mSdk = loadJava(context, pluginVersion);
        }
        return mSdk;
    }
}
