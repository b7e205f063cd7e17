/*
 * Looks up split modules and loads native libraries from them. Every method first checks
 * LansaRexManagerHolder.isInstalled, then scans the SplitInfo collection from SplitInfoManager. It
 * returns null or false when not installed, when the collection is null or when nothing matches.
 * The find methods return the first SplitInfo whose name lists contain the given string.
 * loadLibrary matches a split's lib file against System.mapLibraryName, then loads it with
 * System.load or through a generated loader class, reached by reflection inside the module's
 * SplitDexClassLoader.
 */
package app.lansarex;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.annotation.RestrictTo;

import com.r2.diablo.middleware.core.lansarex.ReflectionHelper;
import com.r2.diablo.middleware.core.lansarex.SplitDexClassLoader;
import com.r2.diablo.middleware.core.splitrequest.splitinfo.SplitInfo;

import com.r2.diablo.middleware.core.splitrequest.splitinfo.SplitFileLocator;
import com.r2.diablo.middleware.core.splitrequest.splitinfo.SplitInfoManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SplitLibraryHelper {
    private static final String TAG = "SplitLibraryLoaderHelpe";

    /**
     * 查找组件对应的内部模块的 SplitInfo
     *
     * @return 返回 SplitInfo 如果查找不到，返回 null
     */
    public static SplitInfo findSplitInfoByComponent(Context context, String componentClz) {
        // Before install, every lookup here reports no match instead of querying SplitInfoManager.
        if (!LansaRexManagerHolder.isInstalled()) {
            return null;
        }
        SplitInfoManager splitInfoManager = SplitInfoManager.getInstance();
        Collection<SplitInfo> splitInfoList = splitInfoManager.getAllSplitInfo(context);
        if (splitInfoList == null) {
            return null;
        }

        // The collection's iteration order decides which split wins when two list the same
        // component.
        for (SplitInfo splitInfo : splitInfoList) {
            if (splitInfo.getComponents() == null) {
                continue;
            }
            for (String tmpComponentName : splitInfo.getComponents()) {
                if (tmpComponentName.equals(componentClz)) {
                    return splitInfo;
                }
            }
        }
        return null;
    }

    /**
     * 查找指定名称对应内部模块的 SplitInfo
     *
     * @return 返回 SplitInfo 如果查找不到，返回 null
     */
    public static SplitInfo findSplitInfoByAnyName(Context context, String anyName) {
        if (!LansaRexManagerHolder.isInstalled()) {
            return null;
        }
        SplitInfoManager splitInfoManager = SplitInfoManager.getInstance();
        Collection<SplitInfo> splitInfoList = splitInfoManager.getAllSplitInfo(context);
        if (splitInfoList == null) {
            return null;
        }

        // Within each split, checks activities, then receivers, then services, then components
        // before moving on, so the first split that has the name in any list is returned.
        for (SplitInfo splitInfo : splitInfoList) {
            if (splitInfo.getActivities() != null) {
                for (String tmpComponentName : splitInfo.getActivities()) {
                    if (tmpComponentName.equals(anyName)) {
                        return splitInfo;
                    }
                }
            }
            if (splitInfo.getReceivers() != null) {
                for (String tmpComponentName : splitInfo.getReceivers()) {
                    if (tmpComponentName.equals(anyName)) {
                        return splitInfo;
                    }
                }
            }

            if (splitInfo.getServices() != null) {
                for (String tmpServiceName : splitInfo.getServices()) {
                    if (tmpServiceName.equals(anyName)) {
                        return splitInfo;
                    }
                }
            }

            if (splitInfo.getComponents() == null) {
                continue;
            }
            for (String tmpComponentName : splitInfo.getComponents()) {
                if (tmpComponentName.equals(anyName)) {
                    return splitInfo;
                }
            }
        }
        return null;
    }

    /**
     * 查找 Service 对应的内部模块的 SplitInfo
     *
     * @return 返回 SplitInfo 如果查找不到，返回 null
     */
    public static SplitInfo findSplitInfoByService(Context context, String serviceClz) {
        if (!LansaRexManagerHolder.isInstalled()) {
            return null;
        }
        SplitInfoManager splitInfoManager = SplitInfoManager.getInstance();
        Collection<SplitInfo> splitInfoList = splitInfoManager.getAllSplitInfo(context);
        if (splitInfoList == null) {
            return null;
        }

        for (SplitInfo splitInfo : splitInfoList) {
            if (splitInfo.getServices() == null) {
                continue;
            }
            for (String tmpServiceName : splitInfo.getServices()) {
                if (tmpServiceName.equals(serviceClz)) {
                    return splitInfo;
                }
            }
        }
        return null;
    }


    /**
     * 加载模块中的 so 库
     *
     * @param context 为 Application 时直接由系统加载
     * @param libName lib name
     * @return true 成功, false 失败
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    public static boolean loadLibrary(Context context, String libName) {
        if (!LansaRexManagerHolder.isInstalled()) {
            return false;
        }
        SplitInfoManager splitInfoManager = SplitInfoManager.getInstance();
        Collection<SplitInfo> splitInfoList = splitInfoManager.getAllSplitInfo(context);
        if (splitInfoList == null) {
            return false;
        }

        for (SplitInfo splitInfo : splitInfoList) {
            try {
                // An IOException from getLibData skips that split, and the scan goes on with the
                // next.
                SplitInfo.LibData libData = splitInfo.getLibData(context);
                if (libData == null) {
                    continue;
                }
                List<SplitInfo.LibData.Lib> libList = libData.getLibs();
                // Expects getLibs to return a non-null list once libData itself is non-null.
                for (SplitInfo.LibData.Lib lib : libList) {
                    String fullLibPath = SplitFileLocator.getInstance().getLibDir(splitInfo, libData.getAbi()).getAbsolutePath() + File.separator + lib.getName();
                    Log.d(TAG, "loadSplitLibrary: " + fullLibPath);
                    // mapLibraryName turns the bare name into the platform file name; on Android
                    // "foo" becomes "libfoo.so", which is then compared with each lib entry's
                    // name.
                    if (lib.getName().equals(System.mapLibraryName(libName))) {
                        // 宿主的情况下使用系统加载库，其他模块的情况通过插件加载
                        if (context instanceof Application) {
                            fullLibPath = SplitFileLocator.getInstance().getLibDir(splitInfo, libData.getAbi()).getAbsolutePath() + File.separator + lib.getName();
                            try {
                                // An Application context loads the file straight from the split's
                                // lib directory for its ABI. An UnsatisfiedLinkError ends the
                                // whole search with false, without trying later splits.
                                System.load(fullLibPath);
                                return true;
                            } catch (java.lang.UnsatisfiedLinkError e) {
                                return false;
                            }
                        }
                        // Other contexts need a valid class loader already registered for the
                        // module. If none is found, the break stops scanning this split's libs,
                        // but the outer loop goes on with later splits.
                        SplitDexClassLoader splitDexClassLoader = SplitDexClassLoaderRegistry.getInstance().findValidByModuleName(splitInfo.getModuleName());
                        if (splitDexClassLoader != null) {
                            return invokeSplitLibraryLoader(splitDexClassLoader, splitInfo.getModuleName(), libName);
                        }
                        break;
                    }
                }
            } catch (IOException ignore) {
            }
        }
        return false;
    }


    /**
     * Builds the class name as the fixed package plus moduleName plus "SplitLibraryLoader". For
     * module "video" that gives com.r2.diablo.middleware.core.splitlib.videoSplitLibraryLoader. It
     * creates the class with its no-argument constructor and calls loadSplitLibrary(libName) on
     * it. Any Throwable, such as a missing class or method or an error thrown inside the loader,
     * becomes false.
     */
    private static boolean invokeSplitLibraryLoader(ClassLoader classLoader, String moduleName, String libName) {
        try {
            Class<?> aClass = classLoader.loadClass("com.r2.diablo.middleware.core.splitlib." + moduleName + "SplitLibraryLoader");
            Object instance = aClass.newInstance();
            Method m = ReflectionHelper.findMethod(aClass, "loadSplitLibrary", String.class);
            m.invoke(instance, libName);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

}
