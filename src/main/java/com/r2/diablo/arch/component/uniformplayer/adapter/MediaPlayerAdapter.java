/*
 * Builds media players and player stubs for a player-type string, falling back to a system player
 * when the requested type is not ready. loadPlayer moves each type's MediaPlayerLoadState, held by
 * PlayerLoadStateHolder, from uninitialized to loaded or loadFailed. It does this either at once,
 * for classes already present, or after an asynchronous plugin download whose class loader is
 * installed into the wrapper and stub factories. The create and stub methods call loadPlayer first
 * and then read that state. The async variants park a LoadCallback in a shared list while a load
 * is in progress and post their results through the main-thread handler. Factories are built
 * lazily and cached per type.
 */
package com.r2.diablo.arch.component.uniformplayer.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norrirel.videoplayer.api.Constant;
import com.norrirel.videoplayer.api.IMediaPlayer;
import com.norrirel.videoplayer.api.IMediaPlayerWrapper;
import com.r2.diablo.arch.component.uniformplayer.adapter.stub.AliyunPlayerStubFactory;
import com.r2.diablo.arch.component.uniformplayer.adapter.stub.TaobaoPlayerStubFactory;
import com.r2.diablo.arch.component.uniformplayer.adapter.wrapper.AbsMediaPlayerWrapperFactory;
import com.r2.diablo.arch.component.uniformplayer.adapter.wrapper.AliyunMediaPlayerWrapperFactory;
import com.r2.diablo.arch.component.uniformplayer.adapter.wrapper.IMediaPlayerWrapperFactory;
import com.r2.diablo.arch.component.uniformplayer.adapter.wrapper.SystemMediaPlayerWrapperFactory;
import com.r2.diablo.arch.component.uniformplayer.adapter.wrapper.TaobaoMediaPlayerWrapperFactory;
import com.r2.diablo.arch.component.uniformplayer.player.MediaPlayerAdapter2;
import com.r2.diablo.arch.component.uniformplayer.wrapper.SafeMediaPlayerWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import playerloader.VideoPlayerFactoryLoadCallback;
import plugin.stub.DynamicStubLoader;
import player2.PlayerLoadStateHolder;
import plugin.PluginManager;
import plugindownload.PluginDownloader;

/**
 * 播放器的统一抽象
 */
public class MediaPlayerAdapter {

    /**
     * Set by getInstance. The synchronized lazy check makes every getInstance caller get the same
     * object.
     */
    public static MediaPlayerAdapter instance;

    @Constant.PlayerType
    private String playerType = "TAO_BAO";
    /**
     * Both maps are keyed by type. A type with no matching factory is cached as null, and
     * containsKey then stops it from being rebuilt.
     */
    private HashMap<String, IMediaPlayerWrapperFactory> wrapperFactories = new HashMap<>();
    private HashMap<String, DynamicStubLoader> stubFactories = new HashMap<>();
    private Executor executor = Executors.newSingleThreadExecutor();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Callbacks waiting on a download in progress. The list is shared by all types, so whichever
     * plugin load reports first runs and clears every waiting callback.
     */
    private ArrayList<LoadCallback> loadCallbacks = new ArrayList<>();

    private MediaPlayerAdapter() {
    }

    public static synchronized MediaPlayerAdapter getInstance() {
        if (instance == null) {
            instance = new MediaPlayerAdapter();
        }
        return instance;
    }

    /**
     * Only "TAO_BAO" and "ALI_YUN" get a stub loader. "SYSTEM" and any other string are cached as
     * null.
     */
    private DynamicStubLoader createStubFactory(@Constant.PlayerType String playerType) {
        if (!stubFactories.containsKey(playerType)) {
            DynamicStubLoader stubFactory = null;
            if (playerType.equals("TAO_BAO")) {
                stubFactory = new TaobaoPlayerStubFactory();
            } else if (playerType.equals("ALI_YUN")) {
                stubFactory = new AliyunPlayerStubFactory();
            }
            stubFactories.put(playerType, stubFactory);
        }
        return stubFactories.get(playerType);
    }

    /**
     * Recognises "SYSTEM", "TAO_BAO" and "ALI_YUN". Any other string yields and caches null.
     */
    private IMediaPlayerWrapperFactory createWrapperFactory(@Constant.PlayerType String playerType) {
        if (!wrapperFactories.containsKey(playerType)) {
            IMediaPlayerWrapperFactory wrapperFactory = null;
            if (playerType.equals("SYSTEM")) {
                wrapperFactory = new SystemMediaPlayerWrapperFactory();
            } else if (playerType.equals("TAO_BAO")) {
                wrapperFactory = new TaobaoMediaPlayerWrapperFactory();
            } else if (playerType.equals("ALI_YUN")) {
                wrapperFactory = new AliyunMediaPlayerWrapperFactory();
            }
            wrapperFactories.put(playerType, wrapperFactory);
        }
        return wrapperFactories.get(playerType);
    }

    /**
     * 专门用于异步加载部分
     */
    private void loadWithCallback(final Context context, @Constant.PlayerType String playerType, final LoadCallback callback) {
        final String finalPlayerType = playerType;
        // Starts the load first, so the state read next reflects this call. A loaded state runs
        // onSuccess at once on the caller's thread, loadFailed runs onError(-1, ""), and loading
        // queues the callback until the download reports.
        loadPlayer(context, finalPlayerType);
        MediaPlayerLoadState.LoadState loadState = PlayerLoadStateHolder.getInstance().getLoadState(finalPlayerType).getLoadState();
        if (loadState == MediaPlayerLoadState.LoadState.loaded) {
            callback.onSuccess();
        } else if (loadState == MediaPlayerLoadState.LoadState.loadFailed) {
            callback.onError(-1, "");
        } else if (loadState == MediaPlayerLoadState.LoadState.loading) {
            loadCallbacks.add(callback);
        }
    }


    /**
     * 创建播放器，一般用这个方法就对了
     */
    public IMediaPlayer createDefaultMediaPlayer(Context context) {
        return createMediaPlayerForType(context, playerType);
    }

    /**
     * 可以创建指定类型的播放器，未加载成功时使用系统播放器
     */
    public IMediaPlayer createMediaPlayerForType(Context context, @Constant.PlayerType String playerType) {
        // For example, if "ALI_YUN" is still downloading, its state is loading, so the caller gets
        // a SYSTEM-backed player; calls made after the load finishes get the "ALI_YUN" wrapper. An
        // unrecognised string is marked loaded by loadPlayer, its factory is null, and
        // SafeMediaPlayerWrapper is used, so a non-null player is always returned.
        loadPlayer(context, playerType);
        MediaPlayerLoadState loadState = PlayerLoadStateHolder.getInstance().getLoadState(playerType);
        IMediaPlayerWrapper wrapper = null;
        if (loadState.getLoadState() != MediaPlayerLoadState.LoadState.loaded) {
            IMediaPlayerWrapperFactory wrapperFactory = createWrapperFactory("SYSTEM");
            if (wrapperFactory != null) {
                wrapper = wrapperFactory.createMediaPlayerWrapper(context);
            }
        } else {
            IMediaPlayerWrapperFactory wrapperFactory = createWrapperFactory(playerType);
            if (wrapperFactory != null) {
                wrapper = wrapperFactory.createMediaPlayerWrapper(context);
            }
        }
        if (wrapper == null) {
            wrapper = new SafeMediaPlayerWrapper();
        }
        return new MediaPlayerAdapter2(wrapper);
    }

    /**
     * 异步创建播放器，注意，这里回调是在主线程，这样的使用方便于Activity中管理，如果想要在异步线程返回，请采用其他方法
     */
    public void createMediaPlayerAsync(final Context context, @Constant.PlayerType final String playerType, final CreateMediaPlayerCallback callback) {
        // Both outcomes build a player. After a failed load, createMediaPlayerForType falls back
        // to the system wrapper, so the caller still receives onSuccess. Creation runs on
        // whichever thread delivers the load result; only the result is posted to the main thread.
        loadWithCallback(context, playerType, new LoadCallback() {
            @Override
            public void onSuccess() {
                final IMediaPlayer mediaPlayer = createMediaPlayerForType(context, playerType);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPlayer != null) {
                            callback.onSuccess(mediaPlayer);
                        } else {
                            callback.onError(-1, "");
                        }
                    }
                });
            }

            @Override
            public void onError(int errorType, String errorMsg) {
                final IMediaPlayer mediaPlayer = createMediaPlayerForType(context, playerType);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPlayer != null) {
                            callback.onSuccess(mediaPlayer);
                        } else {
                            callback.onError(-1, "");
                        }
                    }
                });
            }
        });
    }


    /**
     * 获取当前选中类型的播放器stub
     * 获取失败时返回null，这里也尝试先去加载，但是有初始化耗时，可能接口带来卡顿，建议使用getPlayerStubAsync
     *
     * @param context 建议是Activity或者服务的application
     */
    @Deprecated
    public Object getPlayerStub(Context context) {
        return getPlayerStubForType(context, playerType);
    }

    /**
     * 获取指定播放类型的stub
     *
     * @param context    建议是Activity或者服务的application
     */
    @Deprecated
    public Object getPlayerStubForType(Context context, @Constant.PlayerType String playerType) {
        // The first call may start a download and return null at once. Null is also returned for
        // types without a stub loader.
        loadPlayer(context, playerType);
        if (PlayerLoadStateHolder.getInstance().getLoadState(playerType).getLoadState() != MediaPlayerLoadState.LoadState.loaded) {
            return null;
        }
        DynamicStubLoader stubFactory = createStubFactory(playerType);
        Object stub = null;
        if (stubFactory != null) {
            stub = stubFactory.createPlayerStub(context);
        }
        return stub;
    }


    /**
     * 异步获取播放器的stub,失败返回回调onError
     *
     * @param context    建议是Activity或者服务的application
     * @param playerType 返回播放器的类型
     */
    @Deprecated
    public void getPlayerStubAsync(final Context context, @Constant.PlayerType final String playerType, final CreatePlayerStubCallback callback) {

        // On failure, the error is passed straight through without going through mainHandler, so
        // it arrives on whatever thread reports the load result.
        loadWithCallback(context, playerType, new LoadCallback() {
            @Override
            public void onSuccess() {
                final Object stub = getPlayerStubForType(context, playerType);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stub != null) {
                            callback.onSuccess(stub);
                        } else {
                            callback.onError(-1, "");
                        }
                    }
                });
            }

            @Override
            public void onError(int errorType, String errorMsg) {
                callback.onError(errorType, errorMsg);
            }
        });
    }

    /**
     * 设置此APP适用的播放器类型
     */
    public void setPlayerType(Context context, @Constant.PlayerType String playerType) {
        // Loading starts here too, so the chosen type can be ready before the first create call.
        this.playerType = playerType;
        loadPlayer(context, playerType);
    }

    /**
     * 在Application的onCreate中可以提前调用此接口，这样后面就可以快速创建没有延迟了
     */
    public void loadPlayer(final Context context, @Constant.PlayerType final String playerType) {
        final MediaPlayerLoadState playerLoadState = PlayerLoadStateHolder.getInstance().getLoadState(playerType);
        // Only the first call for each type does any work. Later calls return while loading or
        // after an outcome, so a loadFailed type is never retried.
        if (playerLoadState.getLoadState() != MediaPlayerLoadState.LoadState.uninitialized) {
            return;
        }
        IMediaPlayerWrapperFactory wrapperFactory = createWrapperFactory(playerType);
        // The SYSTEM factory, and the null factory of an unrecognised type, are not
        // AbsMediaPlayerWrapperFactory, so they count as loaded with no download.
        if (!(wrapperFactory instanceof AbsMediaPlayerWrapperFactory)) {
            playerLoadState.setLoadState(MediaPlayerLoadState.LoadState.loaded);
            return;
        }
        final AbsMediaPlayerWrapperFactory absFactory = (AbsMediaPlayerWrapperFactory) wrapperFactory;
        // When the player comes from bundled code rather than a plugin, the outcome depends only
        // on whether its classes can be found.
        if (!absFactory.isFromDynamic(context)) {
            if (absFactory.canFindClass(context)) {
                playerLoadState.setLoadState(MediaPlayerLoadState.LoadState.loaded);
            } else {
                playerLoadState.setLoadState(MediaPlayerLoadState.LoadState.loadFailed);
            }
            return;
        }
        // Set before the download starts, so calls made in the meantime see loading and queue
        // their callbacks instead of starting a second download.
        playerLoadState.setLoadState(MediaPlayerLoadState.LoadState.loading);
        PluginDownloader.loadAsync(context.getApplicationContext(), playerType, new VideoPlayerFactoryLoadCallback() {
            @Override
            public void onLoadVideoPlayerFactorySuccess() {
                // The plugin's class loader is installed in the wrapper factory, the stub loader
                // and the state before the state flips to loaded. Anything that sees loaded can
                // then resolve classes through it.
                ClassLoader classLoader = PluginManager.getInstance(context.getApplicationContext()).getPlugin(playerType).getClassLoader();
                absFactory.setDynamicClassloader(classLoader);
                DynamicStubLoader stubFactory = createStubFactory(playerType);
                if (stubFactory != null) {
                    stubFactory.setDynamicClassloader(classLoader);
                }
                playerLoadState.setDynamicClassLoader(classLoader);
                playerLoadState.setLoadState(MediaPlayerLoadState.LoadState.loaded);
                for (LoadCallback callback : loadCallbacks) {
                    callback.onSuccess();
                }
                // Clearing after the loop keeps each callback from firing again on a later load.
                loadCallbacks.clear();
            }

            @Override
            public void onLoadVideoPlayerFactoryFailure(int errorType, String errorMsg) {
                playerLoadState.setLoadState(MediaPlayerLoadState.LoadState.loadFailed);
                for (LoadCallback callback : loadCallbacks) {
                    callback.onError(errorType, errorMsg);
                }
                loadCallbacks.clear();
            }
        });
    }

    public interface CreateMediaPlayerCallback {
        void onSuccess(IMediaPlayer player);

        void onError(int errorCode, String errorMsg);
    }

    public interface CreatePlayerStubCallback {
        void onSuccess(Object stub);

        void onError(int errorCode, String errorMsg);
    }

    /**
     * Internal signal between loadWithCallback and the plugin download results.
     */
    public interface LoadCallback {
        void onSuccess();

        void onError(int errorType, String errorMsg);
    }

}
