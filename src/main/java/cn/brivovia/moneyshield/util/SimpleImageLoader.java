/*
 * Loads app icons, either for installed packages or for APK files on disk, as bitmaps and caches
 * them in memory under the package name or path. loadImage checks the LRU cache first and answers
 * at once on a hit. On a miss it loads and draws the icon on a TaskExecutors thread, hands the
 * result back through a Handler message and then caches it. A single shared instance owns the
 * cache and a PackageManager taken from the first context passed in.
 */
package cn.brivovia.moneyshield.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import androidx.collection.LruCache;

import com.ali.money.shield.sdk.cleaner.core.ApkEntity;
import com.ali.money.shield.sdk.cleaner.core.ApkManager;

import log.Logger2;

import app.threads2.TaskExecutors;

public class SimpleImageLoader {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile SimpleImageLoader instance;

    private LruCache<String, Bitmap> memoryCache;

    private PackageManager packageManager;

    public interface ImageLoadCallback {
        void onImageLoaded(Bitmap bm, String url);
    }

    public static SimpleImageLoader getInstance() {
        if (instance == null) {
            synchronized (SimpleImageLoader.class) {
                if (instance == null) {
                    instance = new SimpleImageLoader();
                }
            }
        }
        return instance;
    }

    private SimpleImageLoader() {
        // Cache capacity is counted in kilobytes at one tenth of the heap limit: a 256 MB limit
        // gives 262,144 KB and a cache of 26,214 KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 10;
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            public int sizeOf(String key, Bitmap bitmap) {
                // Entry size is in kilobytes to match the capacity unit: a 48×48 ARGB_8888 bitmap
                // has 192 row bytes, so 192 × 48 / 1024 = 9.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    private PackageManager getPackageManager(Context context) {
        // The PackageManager is taken from the first context seen and kept; later contexts are not
        // used to fetch it.
        if (this.packageManager == null) {
            this.packageManager = context.getPackageManager();
        }
        return this.packageManager;
    }

    private Drawable loadApkIcon(Context context, String apkPath) {
        Drawable installedDrawable = null;
        try {
            ApkEntity verifyResult = ApkManager.verifyApkFile(context, apkPath, 1);
            // The icon is only read when verification returns result code 7; any other code yields
            // null.
            if (verifyResult.result == 7) {
                PackageInfo info = getPackageManager(context).getPackageArchiveInfo(apkPath, 0);
                if (info != null) {
                    ApplicationInfo appInfo = info.applicationInfo;
                    // Pointing both source dirs at the archive lets loadIcon read the icon from
                    // the uninstalled APK's resources.
                    appInfo.sourceDir = apkPath;
                    appInfo.publicSourceDir = apkPath;
                    installedDrawable = appInfo.loadIcon(this.packageManager);
                }
            }
        } catch (ApkManager.VerifyApkException e) {
            Logger2.warn(e.toString());
        }
        return installedDrawable;
    }

    private Drawable loadInstalledIcon(Context context, String packageName) {
        Drawable installedDrawable = null;
        try {
            // An unknown package is logged and yields null instead of an exception.
            installedDrawable = getPackageManager(context).getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.warn(e.toString());
        }
        return installedDrawable;
    }

    public void loadImage(Context context, String packageName, boolean isApk, ImageLoadCallback callback) {
        Bitmap bm = this.getCachedBitmap(packageName);
        final String finalPackageName = packageName;
        final ImageLoadCallback finalCallback = callback;
        // The handler passes the background result to the callback together with the key that was
        // requested.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                finalCallback.onImageLoaded((Bitmap) msg.obj, finalPackageName);
            }
        };
        // On a cache hit the callback runs synchronously on the caller's thread; on a miss it runs
        // later through the handler.
        if (bm == null) {
            final Context finalContext = context;
            final boolean finalIsApk = isApk;
            TaskExecutors.execute(new Runnable() {

                @Override
                public void run() {
                    Bitmap cur = null;
                    if (finalIsApk) {
                        Drawable icon = SimpleImageLoader.this.loadApkIcon(finalContext, finalPackageName);
                        cur = SimpleImageLoader.this.drawableToBitmap(icon);
                    } else {
                        Drawable icon = SimpleImageLoader.this.loadInstalledIcon(finalContext, finalPackageName);
                        cur = SimpleImageLoader.this.drawableToBitmap(icon);
                    }
                    Message msg = handler.obtainMessage();
                    msg.obj = cur;
                    handler.sendMessage(msg);
                    // The callback can receive null when no icon was found; null is never cached,
                    // so such keys are loaded again on every call.
                    SimpleImageLoader.this.cacheBitmap(finalPackageName, cur);
                }
            });
        } else {
            callback.onImageLoaded(bm, packageName);
        }
    }

    private void cacheBitmap(String url, Bitmap bm) {
        // An existing entry is kept, so when two loads of one key race, only the first bitmap is
        // cached.
        if (getCachedBitmap(url) == null && bm != null) {
            memoryCache.put(url, bm);
        }
    }

    private Bitmap getCachedBitmap(String url) {
        return memoryCache.get(url);
    }

    public void clearCache() {
        memoryCache.evictAll();
    }

    private Bitmap drawableToBitmap(Drawable d) {
        if (d == null) {
            return null;
        }
        Rect bounds = new Rect();
        d.copyBounds(bounds);
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        // Draws at the drawable's intrinsic size; Bitmap.createBitmap throws for a width or height
        // of zero or less, which is what drawables without an intrinsic size report.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        // Bounds are reset to the full bitmap so the whole drawable is drawn into it.
        d.setBounds(0, 0, w, h);
        d.draw(c);
        d.copyBounds(bounds);
        return bitmap;
    }
}
