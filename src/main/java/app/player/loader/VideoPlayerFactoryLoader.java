/*
 * Loads a video player factory object from a dynamically installed package, queues callers until
 * it is ready and reaches that object only through reflection. loadFactory queues each caller
 * under a lock, and only a caller that finds loading false starts PlayerLoader.load. A successful
 * install stores the factory and its class loader, and both success and failure then start an
 * update check. That check downloads a newer package to a temp file and installs it; only when
 * nothing was loaded before does that install settle the queued callers. Caller callbacks are
 * posted to the main thread.
 */
package app.player.loader;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norrirel.videoplayer.api.Constant;

import cv.PlayerLoader;
import cv.PlayerVersion;
import cv.VersionPath;
import log.Logger2;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VideoPlayerFactoryLoader implements PlayerLoader.LoadListener {

    private static final String LOG_TAG = "VideoPlayerFactoryLoader";

    private final Context context;

    /**
     * loader锁.
     */
    private final byte[] lock = new byte[0];

    /**
     * 加载回调列表.
     */
    private final HashMap<LoadCallback, Void> pendingCallback = new HashMap<LoadCallback, Void>();

    /**
     * 已加载的loader对象.
     */
    private volatile Object videoFactory;

    /**
     * loader加载中标识，加载完成后修改为false.
     */
    private volatile boolean loading;

    /**
     * 主线程处理，用于执行外层回调.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * checkUpdate copies the current value into each UpdateCheckCallback, so setListener does not
     * reach a check already started; the other paths read it when their posted task runs.
     */
    private VideoPlayerFactoryListener listener;

    /**
     * Stored together with videoFactory under the lock in applyLoadedFactory; null until the first
     * install succeeds.
     */
    private ClassLoader classLoader;

    @Constant.PlayerType
    private String playerType;


    /**
     * Without an explicit player type the loader uses the TAO_BAO package.
     */
    public VideoPlayerFactoryLoader(Context context) {
        this.context = context;
        this.playerType = "TAO_BAO";
    }

    public VideoPlayerFactoryLoader(Context context, @Constant.PlayerType String playerType) {
        this.context = context;
        this.playerType = playerType;
    }

    @Override
    public String getLoaderName() {
        return "uvp_loader";
    }

    @Override
    public boolean needResourcesContext() {
        return false;
    }

    @Override
    public String getMiniVersionName() {
        return "1.2.3";
    }

    /**
     * Because the target type is plain Object, the loaded factory is held only as Object and every
     * call into it goes through reflectInvoke.
     */
    @Override
    public String getTargetClassName() {
        return "java.lang.Object";
    }

    @Override
    public Class[] getTargetConstructorParamTypes() {
        return new Class[0];
    }

    @Override
    public Object[] getExtraArgs(Context context, PlayerVersion version) {
        return new Object[0];
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    /**
     * Sends the command getVersionName with null params; returns null when no factory is loaded or
     * the call throws, since invokeQuietly logs and swallows the error.
     */
    public String getVersionName() {
        return (String) invokeQuietly(videoFactory, "getVersionName", null);
    }

    public void loadFactory(final LoadCallback callback) {
        // Fast path: a loaded factory succeeds at once, directly on the main thread or posted to
        // it from any other thread.
        if (isLoaded()) {
            if (callback != null) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    callback.onLoadVideoPlayerFactorySuccess();
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoadVideoPlayerFactorySuccess();
                        }
                    });
                }
            }
            return;
        }
        // Each callback is queued under the lock, but only a caller that finds loading false goes
        // on to start PlayerLoader.load. A callback passed twice is kept once because it is a map
        // key.
        synchronized (lock) {
            if (callback != null) {
                pendingCallback.put(callback, null);
            }
            if (loading) {
                return;
            }
            loading = true;
        }

        // On install success the factory is applied and an update check runs against that version.
        // On failure the check runs with a null version, so the queued callbacks are settled only
        // by the later download and install or by their failure.
        PlayerLoader.load(context, this, new PlayerLoader.InstallListener() {
            @Override
            public void onInstallFailure(Throwable t) {
                runCheckUpdate(VideoPlayerFactoryLoader.this, null);
            }

            @Override
            public void onInstallSuccess(PlayerVersion version, Object target) {
                applyLoaded(VideoPlayerFactoryLoader.this, version.getClassLoader(), target, false);
                runCheckUpdate(VideoPlayerFactoryLoader.this, version);
            }

            @Override
            public void onDynamicLoadStart() {
                // Only tells the listener that loading began, on the main thread; the queue is
                // left as it is.
                final VideoPlayerFactoryListener listener = getListener(VideoPlayerFactoryLoader.this);
                if (listener != null) {
                    getMainHandler(VideoPlayerFactoryLoader.this).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadVideoPlayerFactoryStart();
                        }
                    });
                }
            }
        });

    }


    /**
     * Waits for the factory, then sends the command getVideoPlayer. The video_type entry is
     * written into the caller's own map, and a null map is replaced by a new HashMap.
     */
    public void getVideoPlayer(final String videoType, final Map<String, Object> params, final VideoCallback callback) {
        loadFactory(new LoadCallback() {
            @Override
            public void onLoadVideoPlayerFactorySuccess() {
                Map<String, Object> newParams = params;
                if (newParams == null) {
                    newParams = new HashMap<String, Object>();
                }
                newParams.put("video_type", videoType);
                Object playerObject = null;
                try {
                    playerObject = callFactory(getVideoFactory(VideoPlayerFactoryLoader.this), "getVideoPlayer", newParams);
                } catch (Throwable e) {
                    Logger2.error(e);
                    // Reflection wraps the factory's exception, so the innermost cause supplies
                    // the message; this failure reaches only this caller, with code 0.
                    Throwable rootCause = getRootCause(e);
                    onLoadFailure(0, rootCause == null ? "invoke error" : rootCause.getMessage());
                    return;
                }
                // A null player is reported as a failure instead of being passed to onSuccess.
                if (playerObject == null) {
                    onLoadFailure(0, "Video Object is null");
                } else {
                    callback.onSuccess(playerObject);
                }
            }

            @Override
            public void onLoadFailure(int errCode, String errMsg) {
                callback.onFailure(errCode, errMsg);
            }
        });
    }

    public void setListener(VideoPlayerFactoryListener listener) {
        this.listener = listener;
    }

    /**
     * Tells the listener on the main thread that a check is starting, then asks the UpdateChecker
     * singleton. The answer goes to an UpdateCheckCallback bound to loadedVersion, which is null
     * when the first load failed.
     */
    private void checkUpdate(PlayerVersion loadedVersion) {
        final VideoPlayerFactoryListener listener = this.listener;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCheckVideoPlayerFactoryUpdateStart();
                }
            });
        }
        UpdateChecker.getInstance().check(new UpdateCheckCallback(this, loadedVersion, listener));
    }


    /**
     * True once applyLoadedFactory has stored a non-null factory.
     */
    public boolean isLoaded() {
        synchronized (lock) {
            if (videoFactory != null) {
                return true;
            }
        }
        return false;
    }


    /**
     * Handles the answer to one update check; a null loadedVersion means callers are still waiting
     * on the first load, so failures here are dispatched to them.
     */
    private class UpdateCheckCallback implements UpdateChecker.UpdateCallback {

        private final VideoPlayerFactoryLoader loader;

        private final PlayerVersion loadedVersion;

        private final VideoPlayerFactoryListener listener;


        public UpdateCheckCallback(VideoPlayerFactoryLoader loader,
                                   PlayerVersion loadedVersion,
                                   VideoPlayerFactoryListener listener) {
            this.loader = loader;
            this.loadedVersion = loadedVersion;
            this.listener = listener;
        }

        @Override
        public void onUpdateInfo(UpdateInfo updateInfo) {
            // A null answer, an empty url or an empty version all go through onFailure with code
            // 0.
            if (updateInfo == null) {
                onFailure(0, "update info is null");
                return;
            }

            String url = updateInfo.url;
            String version = updateInfo.version;

            Logger2.info("VideoPlayerFactoryLoader check version newVersion " + version + ", loaded version " + loadedVersion);

            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(version)) {
                onFailure(0, "version or url is empty");
                return;
            }
            // Unlike the other listener calls, this one is not posted and runs on the thread that
            // delivers onUpdateInfo.
            if (this.listener != null) {
                listener.onCheckVideoPlayerFactoryUpdateSuccess();
            }
            // Downloads whenever nothing is loaded, or when PlayerVersion.compare ranks the
            // offered version above the loaded versionName; an equal or lower offer ends the check
            // here.
            if (loadedVersion == null
                    || PlayerVersion.compare(version, loadedVersion.versionName) > 0) {
                new DownloadTask2(this, version, url).execute();
            }
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            Logger2.error("VideoPlayerFactoryLoader video check update onFailure " + errCode + " " + errMsg);

            final VideoPlayerFactoryListener listener = this.listener;
            if (listener != null) {
                getMainHandler(loader).post(new FailureNotifier(this, errMsg));
            }
            // With a factory already loaded a failed check only reaches the listener; otherwise
            // every queued callback fails as well.
            if (loadedVersion == null) {
                dispatchFailure(loader, 0, errMsg);
            }
        }

        private class FailureNotifier implements Runnable {

            private final UpdateCheckCallback updateCheck;

            private final String message;

            public FailureNotifier(UpdateCheckCallback updateCheck, String message) {
                this.updateCheck = updateCheck;
                this.message = message;
            }

            @Override
            public void run() {
                // Always reports code 0 with the message, whatever errCode onFailure received.
                updateCheck.listener.onCheckVideoPlayerFactoryUpdateFailure(0, message);
            }
        }

        /**
         * Runs the download and the install off the main thread through AsyncTask.
         */
        private class DownloadTask2 extends AsyncTask<Object, Object, Object> {

            private final UpdateCheckCallback updateCheck;

            private final String version;

            private final String url;


            public DownloadTask2(UpdateCheckCallback updateCheck,
                                 String version, String url) {
                this.updateCheck = updateCheck;
                this.version = version;
                this.url = url;
            }

            @Override
            public Object doInBackground(Object... params) {
                Context context = getContext(updateCheck.loader);
                // The file goes to files/tmp as uvp_<version>.so, e.g. version 1.3.0 gives
                // tmp/uvp_1.3.0.so. A leftover file of that name is deleted first so the exists
                // check below cannot pass on an old copy.
                File tmpDir = new File(context.getFilesDir(), "tmp");
                tmpDir.mkdirs();
                File dest = new File(tmpDir, "uvp_" + version + ".so");
                dest.delete();

                try {
                    Downloader.download(url, dest, null);
                    // A download that returns without creating the file is treated as a failure,
                    // so the catch removes it.
                    if (!dest.exists()) {
                        throw new Exception("Download file not exist");
                    }
                } catch (Throwable e) {
                    Logger2.error("VideoPlayerFactoryLoader new version load download fail, sad!!!");
                    Logger2.error(e);
                    dest.delete();

                    // Only a first load reports the download failure to callers; during an update
                    // it is just logged.
                    if (updateCheck.loadedVersion == null) {
                        dispatchFailure(updateCheck.loader, 0, getRootCause(e).getMessage());
                    }
                    return null;
                }

                // updateAction tells install whether a version is being replaced, and the old
                // versionName is passed only then. InstallCallback deletes the temp file after
                // install reports back.
                boolean updateAction = (updateCheck.loadedVersion != null);
                PlayerLoader.install(updateAction,
                        getContext(updateCheck.loader),
                        updateCheck.loadedVersion == null ? null : updateCheck.loadedVersion.versionName,
                        version, dest, updateCheck.loader, new InstallCallback(this, dest));

                return null;
            }

            private class InstallCallback implements PlayerLoader.InstallListener {

                private final DownloadTask2 downloadTask;

                private final File file;

                public InstallCallback(DownloadTask2 downloadTask, File file) {
                    this.downloadTask = downloadTask;
                    this.file = file;
                }

                @Override
                public void onInstallFailure(Throwable t) {
                    // Code 1 marks an install failure, apart from the code 0 used for check,
                    // download and invoke failures.
                    file.delete();
                    if (downloadTask.updateCheck.loadedVersion == null) {
                        dispatchFailure(downloadTask.updateCheck.loader, 1, getRootCause(t).getMessage());
                    }
                }

                @Override
                public void onInstallSuccess(PlayerVersion version, Object target) {
                    // The temp file is removed on both outcomes. A successful update over a loaded
                    // factory is not stored in this loader; only a first load stores the new
                    // factory and wakes callers, with updateAction true.
                    file.delete();
                    if (downloadTask.updateCheck.loadedVersion == null) {
                        applyLoaded(downloadTask.updateCheck.loader, version.getClassLoader(), target, true);
                    }
                }

                @Override
                public void onDynamicLoadStart() {

                }
            }

        }


    }

    /**
     * These static accessors give the nested callbacks the loader's private state through an
     * explicit loader reference.
     */
    private static VideoPlayerFactoryListener getListener(VideoPlayerFactoryLoader loader) {
        return loader.listener;
    }

    private static Handler getMainHandler(VideoPlayerFactoryLoader loader) {
        return loader.mainHandler;
    }

    private static void applyLoaded(VideoPlayerFactoryLoader loader, ClassLoader cLoader, Object target, boolean updateAction) {
        loader.applyLoadedFactory(cLoader, target, updateAction);
    }

    private static void runCheckUpdate(VideoPlayerFactoryLoader loader, PlayerVersion loadedVersion) {
        loader.checkUpdate(loadedVersion);
    }

    private static Context getContext(VideoPlayerFactoryLoader loader) {
        return loader.context;
    }

    /**
     * Follows getCause to the innermost throwable and returns null only for null input. E.g. an
     * InvocationTargetException wrapping a RuntimeException caused by an IOException yields the
     * IOException.
     */
    private static Throwable getRootCause(Throwable t) {
        if (t != null) {
            while (t.getCause() != null) {
                t = t.getCause();
            }
        }
        return t;
    }

    private static void dispatchFailure(VideoPlayerFactoryLoader loader, int errCode, String errMsg) {
        loader.notifyFailure(errCode, errMsg);
    }


    /**
     * Clears loading and snapshots then empties the queue under the lock, so a later loadFactory
     * call starts a new load. The snapshot is delivered on the main thread outside the lock,
     * callbacks first and then the listener.
     */
    private void notifyFailure(final int errCode, final String errMsg) {
        final Set<LoadCallback> pending;
        synchronized (lock) {
            loading = false;
            pending = new HashSet<LoadCallback>(pendingCallback.keySet());
            pendingCallback.clear();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (LoadCallback loadCallback : pending) {
                    if (loadCallback != null) {
                        loadCallback.onLoadFailure(errCode, errMsg);
                    }
                }
                final VideoPlayerFactoryListener listener = getListener(VideoPlayerFactoryLoader.this);
                if (listener != null) {
                    listener.onLoadVideoPlayerFactoryFailure(errCode, errMsg);
                }
            }
        });
    }


    /**
     * Stores the class loader and factory, clears loading and takes the queue in one locked step;
     * the snapshot is then woken on the main thread, followed by the listener with updateAction.
     */
    private void applyLoadedFactory(ClassLoader classLoader, Object target, final boolean updateAction) {
        final Set<LoadCallback> pending;
        synchronized (lock) {
            this.classLoader = classLoader;
            this.videoFactory = target;
            loading = false;
            pending = new HashSet<LoadCallback>(pendingCallback.keySet());
            pendingCallback.clear();
        }

        // Runs on the loading thread after the store, so it queries the factory just saved.
        Logger2.info(LOG_TAG + " load video version " + getVersionName());

        // post in main thread
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (LoadCallback loadCallback : pending) {
                    if (loadCallback != null) {
                        loadCallback.onLoadVideoPlayerFactorySuccess();
                    }
                }
                final VideoPlayerFactoryListener listener = getListener(VideoPlayerFactoryLoader.this);
                if (listener != null) {
                    listener.onLoadVideoPlayerFactorySuccess(updateAction);
                }
            }
        });
    }

    /**
     * Shared by all loaders; replaced when the target is not an instance of the cached method's
     * declaring class, e.g. after another class loader supplies a different factory class.
     */
    private static Method cachedInvokeMethod;

    private static Object callFactory(Object targetObj, String apiName, Map<String, Object> params) throws Throwable {
        return reflectInvoke(targetObj, apiName, params);
    }

    /**
     * Calls the target's public invoke(String, Map). Lookup errors propagate, and an exception
     * thrown inside invoke arrives wrapped in InvocationTargetException.
     */
    private static Object reflectInvoke(Object targetObj, String command, Map<String, Object> params) throws Throwable {
        if (targetObj == null) {
            throw new IllegalArgumentException("video factory object is null");
        }
        Method method = cachedInvokeMethod;
        if (method == null || !method.getDeclaringClass().isInstance(targetObj)) {
            method = targetObj.getClass().getMethod("invoke", String.class, Map.class);
            cachedInvokeMethod = method;
        }
        return method.invoke(targetObj, command, params);
    }

    private static Object invokeQuietly(Object targetObj, String command, Map<String, Object> params) {
        try {
            return reflectInvoke(targetObj, command, params);
        } catch (Throwable throwable) {
            Logger2.error(throwable);
        }
        return null;
    }

    private static Object getVideoFactory(VideoPlayerFactoryLoader loader) {
        return loader.videoFactory;
    }

    /**
     * Builds a new path for the configured playerType on each call; an unknown type gives an empty
     * package name.
     */
    @Override
    public VersionPath getVersionPath() {
        return new PlayerVersionPath(PlayerVersionPath.apkNameFor(playerType));
    }
}
