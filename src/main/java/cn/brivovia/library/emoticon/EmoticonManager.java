/*
 * Central singleton that caches emoticon images and loaded emoticon sets and tracks the sync of
 * user packages. init stores the context and, when package loading is on, starts the default
 * remote packages, syncs user packages and subscribes to account and package notifications;
 * destroy undoes that. Sets are built by loadEmotionsFromFile, which asks an EmoticonType's new
 * bean to read its package and stores the result in a map keyed by the package id's hashCode.
 * Images pass through two LRU caches of soft references, bitmaps and drawables built from them,
 * while fileCache maps original urls to local files found while sets are built.
 */
package cn.brivovia.library.emoticon;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.library.emoticon.model.pojo.EmoticonInfo;
import cn.brivovia.library.emoticon.model.pojo.EmoticonPackageInfo;
import cn.brivovia.library.imageloader.NGImageView;
import cn.brivovia.library.uikit.generic.NGScheme;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.arch.component.imageloader.ImageRequestOptions;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import app.emoticon.EmoticonConverter;
import app.emoticon.EmoticonSet;

import emoticon.EmoticonPackageListener;
import emoticon.EmoticonManager2;

import app.threads2.TaskExecutors;
import app.prefs2.SdkEnvironment;
import app.emoticon2.ChatEmoticonPackage;
import app.emoticon2.ForumEmoticonPackage;
import log.Logger2;
import remotedownload.RemotePackageController;

public class EmoticonManager implements INotify {
    /**
     * Capacity of the bitmap cache in entries; the drawable cache gets half of it, 64 entries.
     */
    public static final int MAX_EMOTICON_CACHE_SIZE = 128;
    private static EmoticonManager s_Instance;
    public final String TAG = EmoticonManager.class.getSimpleName();
    public final boolean DEBUG = false;
    /**
     * Entry count that trim cuts the bitmap cache down to, 84 of its 128 slots.
     */
    public final int TrimSize = 84;
    /**
     * Values are soft references, so the GC may clear a bitmap under memory pressure; readers
     * treat a cleared or recycled entry as a miss.
     */
    public final LruCache<String, SoftReference<Bitmap>> mEmoticonBitmapCache;
    public final LruCache<String, SoftReference<BitmapDrawable>> mEmoticonDrawableCache;
    /**
     * Maps an emoticon's original url to its local file name; filled by addFileCache and cleared
     * on each user sync and on destroy.
     */
    private HashMap<String, String> fileCache;
    /**
     * Progress of the last user package sync, moved along by the sync listener in
     * loadUserEmoticon.
     */
    private Status mCurrStatus = Status.Init;
    private Context mContext;

    /**
     * The same drawable serves as both placeholder and error image.
     */
    private final ImageRequestOptions mDisplayImageOptions = ImageUtils.getDefaultOptions()
            .setPlaceholderResId(R.drawable.default_icon_9u)
            .setErrorResId(R.drawable.default_icon_9u);
    /**
     * 表情包资源
     */
    private SparseArray<EmoticonSet> mEmoticonSetMap = new SparseArray<EmoticonSet>();
    /**
     * emoji表情
     */
    private EmoticonConverter mEmojiCompact = new EmoticonConverter();
    /**
     * Created lazily on the first bitmap cache miss in loadEmoticonBitmap.
     */
    private EmoticonLoader mEmoticonLoader;
    private EmoticonManager2 mPackageModel = EmoticonManager2.getInstance();
    /**
     * Remembers the init flag so destroy only unregisters the notifications that init registered.
     */
    private boolean loadPackage;

    private EmoticonManager() {
        mEmoticonBitmapCache = new LruCache<String, SoftReference<Bitmap>>(MAX_EMOTICON_CACHE_SIZE);
        mEmoticonDrawableCache = new LruCache<String, SoftReference<BitmapDrawable>>(MAX_EMOTICON_CACHE_SIZE / 2);
        fileCache = new HashMap<String, String>();
    }

    /**
     * Empty or null keys are dropped; a null bitmap is still stored and is later removed as a miss
     * by tryLoadBitmapFromCache.
     */
    private void cacheBitmap(String key, Bitmap bitmap) {
        if (!TextUtils.isEmpty(key)) {
            SoftReference<Bitmap> refBitmap = new SoftReference<Bitmap>(bitmap);
            mEmoticonBitmapCache.put(key, refBitmap);

        }
    }

    private void cacheBitmapDrawable(String key, BitmapDrawable bitmapDrawable) {
        if (!TextUtils.isEmpty(key)) {
            SoftReference<BitmapDrawable> refBitmap = new SoftReference<BitmapDrawable>(bitmapDrawable);
            mEmoticonDrawableCache.put(key, refBitmap);

        }
    }

    /**
     * Lazy singleton built with double-checked locking on the class.
     */
    public static EmoticonManager getInstance() {
        if (s_Instance == null) {
            synchronized (EmoticonManager.class) {
                if (s_Instance == null) {
                    s_Instance = new EmoticonManager();
                }
            }
        }
        return s_Instance;
    }


    /**
     * Does nothing for a logged-out user. Otherwise starts the chat and forum default packages,
     * clears fileCache so package loads can refill it, and syncs user packages while the listener
     * moves mCurrStatus through Download, Install, then Ready or Exeception.
     */
    private void loadUserEmoticon() {
        if (!AccountHelper.getAccountManager().isLogin()) {
            return;
        }
        loadDefaultEmoticon();
        mCurrStatus = Status.Start;
        fileCache.clear();
        mPackageModel.syncPackages(new EmoticonPackageListener() {
            // Install start times keyed by the pkgId hashCode; an entry is removed when that
            // package installs or fails.
            public SparseArray<Long> installTimes = new SparseArray<Long>();

            @Override
            public void onDownloadStart(String pkgId) {
                mCurrStatus = Status.Download;
            }

            @Override
            public void onProgress(String pkgId, long loaded, long total, long speed) {
            }

            @Override
            public void onDownloadComplete(String pkgId) {

            }

            @Override
            public void onInstallStart(String pkgId) {
                mCurrStatus = Status.Install;
                //表情包耗时统计
                long currentTime = System.currentTimeMillis();
                installTimes.put(pkgId.hashCode(), currentTime);
            }


            @Override
            public void onUnzipProgress(String pkgId, double progress) {

            }

            @Override
            public void onPackageReady(final EmoticonPackageInfo packageInfo) {
                // Ready is set before the null check, so even a null package marks the sync as
                // ready.
                mCurrStatus = Status.Ready;
                if (packageInfo == null) {
                    return;
                }
                // Parsing the package reads files, so it runs on a background executor, and the
                // load notification goes out only after the set is in the map.
                TaskExecutors.execute(new Runnable() {
                    @Override
                    public void run() {
                        loadEmotionsFromFile(mContext, EmoticonType.PackageEmoticon, packageInfo.getPkgId());
                        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("base_biz_emoticon_package_load"));
                    }
                });
            }


            @Override
            public void onError(String pkgId, int error, String msg) {
                clearInstall(pkgId, error);
                mCurrStatus = Status.Exeception;
                Logger2.warn(msg);
            }

            @Override
            public void onInstalled(String pkgId) {
                clearInstall(pkgId, 200);
            }

            public void clearInstall(String pkgId, int error) {

                int key = pkgId.hashCode();
                installTimes.remove(key);
            }
        });
    }


    /**
     * Returns the bitmap only while its soft reference is still set and the bitmap is not
     * recycled; any other state removes the entry so the next call reloads it.
     */
    private Bitmap tryLoadBitmapFromCache(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        SoftReference<Bitmap> refBitmap = mEmoticonBitmapCache.get(key);
        Bitmap bitmap = null;
        if (refBitmap != null && refBitmap.get() != null) {
            bitmap = refBitmap.get();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        } else {
            if (refBitmap != null) {
                refBitmap.clear();
            }
            mEmoticonBitmapCache.remove(key);
        }
        return null;
    }

    /**
     * Same rules as the bitmap lookup, with the drawable's bitmap checked for recycling.
     */
    private BitmapDrawable tryLoadDrawableFromCache(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        SoftReference<BitmapDrawable> refDrawable = mEmoticonDrawableCache.get(key);
        BitmapDrawable bitmapDrawable = null;
        if (refDrawable != null && refDrawable.get() != null) {
            bitmapDrawable = refDrawable.get();
        }
        if (bitmapDrawable != null && !bitmapDrawable.getBitmap().isRecycled()) {
            return bitmapDrawable;
        } else {
            if (refDrawable != null) {
                refDrawable.clear();
            }
            mEmoticonDrawableCache.remove(key);
        }
        return null;
    }


    /**
     * The first mapping wins: a url already present keeps its file name, and beans lacking a file
     * name or original url are ignored.
     */
    public void addFileCache(EmoticonInfo bean) {
        if (bean == null) {
            return;
        }
        if (!TextUtils.isEmpty(bean.getFileName()) &&
                !TextUtils.isEmpty(bean.getOriginalUrl()) &&
                !fileCache.containsKey(bean.getOriginalUrl())) {
            fileCache.put(bean.getOriginalUrl(), bean.getFileName());
        }
    }

    /**
     * Releases both caches and the loaded sets, stops the loader's executor and, if init
     * subscribed, unregisters the three notifications.
     */
    public void destroy() {
        mEmoticonDrawableCache.evictAll();
        mEmoticonBitmapCache.evictAll();
        synchronized (this) {
            if (mEmoticonSetMap.size() > 0) {
                mEmoticonSetMap.clear();
            }
        }
        if (mEmoticonLoader != null) {
            mEmoticonLoader.shutdownExecutor();
        }
        if (loadPackage) {
            FrameworkManager.getInstance().getEnvironment().unregisterNotification("base_biz_account_status_change", this);
            FrameworkManager.getInstance().getEnvironment().unregisterNotification("base_biz_emoticon_package_add", this);
            FrameworkManager.getInstance().getEnvironment().unregisterNotification("base_biz_emoticon_package_delete", this);
        }
        fileCache.clear();
    }

    public ImageRequestOptions getDisplayImageOptions() {
        return mDisplayImageOptions;
    }

    /**
     * Loads the emoji set on first use. loadEmotionsFromFile feeds the converter only when it
     * reads a set fresh, so the load here also covers a set that was already in the map.
     */
    public EmoticonConverter getEmojiCompactInstance(Context context) {
        if (!mEmojiCompact.isLoaded()) {
            EmoticonSet emojiSet = loadEmotionsFromFile(context, EmoticonType.EmojiEmoicon);
            if (emojiSet != null) {
                mEmojiCompact.load(emojiSet);
            }
        }
        return mEmojiCompact;
    }

    /**
     * Returns null when no sets are loaded or this package's set is absent; pkgId must be non-null
     * since its hashCode is the key.
     */
    public synchronized EmoticonBean getEmoticonBean(String pkgId, String code) {
        if (mEmoticonSetMap.size() > 0) {
            EmoticonSet builtinSet = getEmoticonSetFromCache(pkgId.hashCode());
            if (builtinSet != null) {
                return builtinSet.findByCode(code);
            }
        }
        return null;
    }


    public synchronized EmoticonSet getEmoticonSetFromCache(int pkgId) {
        return mEmoticonSetMap.get(pkgId);
    }

    /**
     * Falls back to the url itself when no local file was registered for it.
     */
    public String getFilePathCache(String url) {
        String filePath;
        filePath = fileCache.containsKey(url) ? fileCache.get(url) : url;
        return filePath;
    }

    /**
     * With loadPackage false only the context is stored; that context is what onPackageReady later
     * hands to loadEmotionsFromFile.
     */
    public void init(Context mcontext, boolean loadPackage) {
        mContext = mcontext;
        this.loadPackage = loadPackage;
        if (loadPackage) {
            EmoticonManager2.getInstance().init(mcontext);
            loadUserEmoticon();
            FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_account_status_change", this);
            FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_emoticon_package_add", this);
            FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_emoticon_package_delete", this);
        }

    }


    /**
     * True only while the last sync event was onPackageReady; a later download, install or error
     * event moves the status away again.
     */
    public boolean isEmoticonPkgsReady() {
        return mCurrStatus == Status.Ready;
    }

    /**
     * Despite the name, resName is opened as a file-system path. Decodes as RGB_565, two bytes per
     * pixel with no alpha, and returns null when the file can't be opened or decoded or decoding
     * runs out of memory.
     */
    public Bitmap loadBitmapFromAssets(Context context, String resName) {
        InputStream in = null;
        Bitmap bitmap = null;
        try {
            in = new FileInputStream(resName);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeStream(in, null, opt);
        } catch (IOException e) {
            Logger2.warn(e);
        } catch (OutOfMemoryError e) {
            Logger2.warn(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger2.warn(e);
                }
            }
        }
        return bitmap;
    }

    public void loadDefaultEmoticon() {
        new RemotePackageController(ChatEmoticonPackage.getInstance()).start();
        new RemotePackageController(ForumEmoticonPackage.getInstance()).start();
    }

    /**
     * Cache hits are set on the view at once. Misses load asynchronously through EmoticonLoader
     * with the ASSETS-cropped url, while the result is cached under the full url so later calls
     * hit.
     */
    public void loadEmoticonBitmap(final NGImageView view, final String url) {
        Bitmap bitmap = tryLoadBitmapFromCache(url);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            return;
        }
        Application application = SdkEnvironment.getInstance().getApplication();
        if (mEmoticonLoader == null) {
            mEmoticonLoader = new EmoticonLoader(application, this);
        }
        String localImage = NGScheme.ASSETS.crop(url);
        mEmoticonLoader.loadBitmap(localImage, new EmoticonLoader.BitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap localBitmap) {
                cacheBitmap(url, localBitmap);
                view.setImageBitmap(localBitmap);
            }
        });
    }

    /**
     * Looks in the drawable cache, then the bitmap cache, then reads the file at the FILE-cropped
     * path. When no bitmap can be had, an empty BitmapDrawable is returned without caching, so the
     * next call tries the file again.
     */
    public Drawable loadEmoticonDrawable(Context context, String resName) {
        BitmapDrawable bitmapDrawable = tryLoadDrawableFromCache(resName);
        if (bitmapDrawable != null) {
            return bitmapDrawable;
        }
        Resources res = context.getResources();
        Bitmap bitmap = tryLoadBitmapFromCache(resName);
        if (bitmap == null) {
            bitmap = loadBitmapFromAssets(context, NGScheme.FILE.crop(resName));
            cacheBitmap(resName, bitmap);
        }
        if (bitmap != null) {
            bitmapDrawable = new BitmapDrawable(res, bitmap);
            cacheBitmapDrawable(resName, bitmapDrawable);
        } else {
            bitmapDrawable = new BitmapDrawable(res);
        }
        return bitmapDrawable;
    }

    /**
     * 加载内部自带的表情包
     */
    public EmoticonSet loadEmotionsFromFile(Context context, EmoticonType type) {
        // Passes no pkgId, so the type's new bean keeps the id it carries itself.
        return loadEmotionsFromFile(context, type, null);
    }

    @Override
    public void onNotify(Notification2 noti) {
        // Only account changes trigger a resync; the package add and delete notifications are
        // received but not acted on here.
        if ("base_biz_account_status_change".equals(noti.name)) {
            loadUserEmoticon();
        }
    }

    /**
     * 自定义修裁减cache
     */
    public void trim() {
        // Drops every drawable but keeps the 84 most recently used bitmaps.
        mEmoticonDrawableCache.evictAll();
        mEmoticonBitmapCache.trimToSize(TrimSize);
        if (mEmoticonLoader != null) {
            mEmoticonLoader.shutdownExecutor();
        }

    }

    public EmoticonSet loadEmotionsFromFile(Context context, EmoticonType type, String pkgId) {
        // Defaults to returning a set already in the map when there is one.
        return loadEmotionsFromFile(context, type, pkgId, true);
    }

    /**
     * With fromDisk true a set already in the map is returned; with false the cached set is
     * removed first so the package is always read again. Only PackageEmoticon takes the given
     * pkgId, other types keep their own, and an empty id returns null. Read errors are logged and
     * yield null without touching the map.
     */
    @Nullable
    public EmoticonSet loadEmotionsFromFile(Context context, EmoticonType type, String pkgId, boolean fromDisk) {
        EmoticonBean emoticonInfo = type.getNewInstance();
        if (type == EmoticonType.PackageEmoticon) {
            emoticonInfo.setPkgId(pkgId);
        }
        if (TextUtils.isEmpty(emoticonInfo.getPkgId())) {
            return null;
        }
        // Same hashCode key that getEmoticonBean and getEmoticonSetFromCache use, so all three
        // agree on the slot.
        int key = emoticonInfo.getPkgId().hashCode();

        EmoticonSet builtinSet = null;
        if (fromDisk) {
            builtinSet = getEmoticonSetFromCache(key);
        } else {
            synchronized (this) {
                mEmoticonSetMap.remove(key);
            }
        }

        if (builtinSet == null) {
            try {
                builtinSet = emoticonInfo.loadEmoticonSet(context);
            } catch (Exception e) {
                Logger2.warn(e);
            }
            if (builtinSet != null) {
                synchronized (this) {
                    mEmoticonSetMap.put(key, builtinSet);
                }
                //emoji表情需要解析正则
                if (type == EmoticonType.EmojiEmoicon) {
                    mEmojiCompact.load(builtinSet);
                }
            }
        }
        return builtinSet;
    }


    /**
     * Steps of the user package sync as reported by the listener; isEmoticonPkgsReady checks only
     * Ready.
     */
    public enum Status {
        Init,
        Start,
        Download,
        Install,
        Ready,        //可以解析表情包
        Exeception
    }

}
