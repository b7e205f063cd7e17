package alnevik.afu.core.preload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import alnevik.afu.core.AfuPathConstants;
import alnevik.afu.core.version.AfuVersionFetcher;
import alnevik.afu.core.version.AfuVersionInfo;

/**
 * Status of the preload (dex optimization) of the newest downloaded upgrade. Preload runs in this
 * process, so a listener is "connected" as soon as it registers; callbacks come on the main thread.
 */
public class AfuPreloadHelper {

    public interface OnAfuPreloadStatusListener {
        void onAfuPreloadStart(String afuBaseline);

        void onAfuPreloadComplete(String afuBaseline);

        void onAfuPreloadFailed(String afuBaseline, int code, String error);

        void onAfuPreloadStep(String afuBaseline, int step, int stepTotal);

        void onAfuPreloadMessage(String message);

        void onAfuPreloadServiceConnected();
    }

    private static volatile AfuPreloadHelper sInstance;

    private final Context mContext;
    private final List<OnAfuPreloadStatusListener> mListeners = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private AfuPreloadHelper(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static AfuPreloadHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AfuPreloadHelper.class) {
                if (sInstance == null) {
                    sInstance = new AfuPreloadHelper(context);
                }
            }
        }
        return sInstance;
    }

    public void registerListener(final OnAfuPreloadStatusListener listener) {
        if (listener == null || mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListeners.contains(listener)) {
                    listener.onAfuPreloadServiceConnected();
                }
            }
        });
    }

    public void unregisterListener(OnAfuPreloadStatusListener listener) {
        mListeners.remove(listener);
    }

    /**
     * True when the newest local upgrade has its optimized dex in its dex cache.
     */
    public boolean isCompleted() {
        List<AfuVersionInfo> versions = AfuVersionFetcher.fetchVersions(
                new File(AfuPathConstants.getBaseDir(mContext), "versions"));
        if (versions.isEmpty()) {
            return false;
        }
        String[] dexFiles = versions.get(0).dexCacheDir.list();
        return dexFiles != null && dexFiles.length > 0;
    }
}
