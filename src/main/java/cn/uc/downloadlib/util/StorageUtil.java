/*
 * Finds writable storage roots and reports which one a file path lies under. getStorageInfo builds
 * a StorageInfo once and caches it in a static field: on API 12 and later it lists volumes through
 * reflection on the storage service, sorting writable removable volumes into the external list and
 * writable fixed ones into the internal list, and on failure or older versions it falls back to
 * the primary storage path alone. Both routes end with correctStorageInfo, and getRootSDPath reads
 * the cache through the download manager's context.
 */
package cn.uc.downloadlib.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import cn.uc.downloadlib.logic.UCDownloadManagerImpl;

import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * sd卡获取辅助类，适当封装系统接口，处理兼容机型
 *
 */
public class StorageUtil {

    /**
     * Set on the first getStorageInfo call and never reset, so volumes mounted or removed later
     * are not reflected.
     */
    private static StorageInfo sStorageInfo;

    public static class StorageInfo
    {
        public List<String> internalStorageList = new ArrayList<String>();//内置SD卡
        public List<String> externalStorageList = new ArrayList<String>();//外置SD卡
        public String storagePrimary = "";
        public boolean externalStorageWritable = false;
    }

    /**
     * A writable primary path is put at the front of the external list if absent, then one copy is
     * removed again when the internal list already holds it; an empty or unwritable primary leaves
     * both lists unchanged.
     */
    private static void correctStorageInfo(StorageInfo info)
    {
        if (!TextUtils.isEmpty(info.storagePrimary))
        {
            if (new File(info.storagePrimary).canWrite())
            {
                if (!info.externalStorageList.contains(info.storagePrimary))
                {
                    info.externalStorageList.add(0, info.storagePrimary);
                }
                if (info.internalStorageList.contains(info.storagePrimary))
                {
                    info.externalStorageList.remove(info.storagePrimary);
                }
            }
        }
    }

    public static boolean getExternalStorageWritable()
    {
        String state;
        try
        {
            // Any throwable while reading the state is reported as not writable.
            state = Environment.getExternalStorageState();
        }
        catch (Throwable e)
        {
            return false;
        }
        if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(state))
        {
            // We can read and write the media
            return true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equalsIgnoreCase(state))
        {
            // We can only read the media
            return false;
        } else
        {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            return false;
        }
    }

    /**
     * 获得指定文件的sd卡根路径
     */
    public static String getRootSDPath(String fileAbsPath)
    {
        // Matching is a plain prefix test in list order, so the first root that starts the path
        // wins; for example /storage/emulated/0/Download/a.apk with internal root
        // /storage/emulated/0 returns that root.
        StorageInfo storageInfo = getStorageInfo(UCDownloadManagerImpl.getInstance().getContext());
        // The internal list is searched first. The external list is searched when no internal
        // root matches.
        if (storageInfo.internalStorageList.size() > 0)
        {
            for (String root : storageInfo.internalStorageList)
            {
                if (fileAbsPath.startsWith(root))
                {
                    return root;
                }
            }

        }
        if (storageInfo.externalStorageList.size() > 0)
        {
            for (String root : storageInfo.externalStorageList)
            {
                if (fileAbsPath.startsWith(root))
                {
                    return root;
                }
            }
        }

        // With no matching root the path itself is returned.
        return fileAbsPath;
    }

    @SuppressWarnings({"deprecation"})
    public static StorageInfo getStorageInfo(Context context)
    {
        if (sStorageInfo != null)
        {
            return sStorageInfo;
        }
        if (Build.VERSION.SDK_INT >= 12)
        {
            //Android v3.1以上才有的方法
            sStorageInfo = getStorageInfoByReflect(context);
        }
        else
        {
            sStorageInfo =  getStorageInfoByNormal();
        }
        return sStorageInfo;
    }

    /**
     * Both lists start empty here, so after correction the external list holds at most the primary
     * path and the internal list stays empty.
     */
    public static StorageInfo getStorageInfoByNormal()
    {
        StorageInfo info = new StorageInfo();
        boolean externalStorageWritable = getExternalStorageWritable();

        info.externalStorageWritable = externalStorageWritable;
        info.storagePrimary = getStoragePrimary();
        correctStorageInfo(info);
        return info;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private static StorageInfo getStorageInfoByReflect(Context context)
    {
        StorageInfo info = new StorageInfo();
        try
        {
            Object mStorageManager = context.getSystemService(Context.STORAGE_SERVICE);
            // getVolumeList on the storage service and getPath and isRemovable on each
            // StorageVolume are reached by reflection; any missing method or failed call lands in
            // the catch below.
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = mStorageManager.getClass().getDeclaredMethod("getVolumeList");
            getVolumeList.setAccessible(true);
            Object[] result = (Object[]) getVolumeList.invoke(mStorageManager);
            Method getPath = storageVolumeClazz.getMethod("getPath");
            getPath.setAccessible(true);
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            isRemovable.setAccessible(true);
            String path;
            boolean removable = false;
            for (int i = 0; i < result.length; i++)
            {
                path = (String) getPath.invoke(result[i]);
                removable = (Boolean) isRemovable.invoke(result[i]);
                // Removable volumes go to the external list and fixed ones to the internal list;
                // in both branches a volume that cannot be written is left out.
                if (removable)
                {
                    File storageDir = new File(path);
                    if (storageDir.canWrite())
                    {
                        info.externalStorageList.add(path);
                    }
                }
                else
                {
                    File storageDir = new File(path);
                    if (storageDir.canWrite())
                    {
                        info.internalStorageList.add(path);
                    }
                }
            }

            boolean externalStorageWritable = getExternalStorageWritable();
            info.externalStorageWritable = externalStorageWritable;
            info.storagePrimary = getStoragePrimary();
            correctStorageInfo(info);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            // The partly filled info is discarded and rebuilt from the primary path alone; if
            // getStoragePrimary throws again here, that exception leaves this method.
            info =  getStorageInfoByNormal();
        }
        return info;
    }

    public static String getStoragePrimary()
    {
        try
        {
            // 通过隐私代理调用 Environment.getExternalStorageDirectory()
            File storePath = (File) PrivacyApiDelegate.delegate("android.os.Environment", "getExternalStorageDirectory",
                    new Object[0]);
            // A null result from the delegate fails here with a NullPointerException, which the
            // catch rethrows like any other throwable.
            return storePath.getAbsolutePath();
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        }
    }

    /**
     * 原样抛出异常，不包装为受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // T is inferred as an unchecked type at the call site, so checked exceptions pass without
        // a throws clause; the method never returns, and its RuntimeException return type lets
        // callers write throw sneakyThrow(e) to end a method.
        throw (T) thrown;
    }

}
