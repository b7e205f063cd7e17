/*
 * Callbacks for player state, user clicks, network changes and mute changes.
 * CoverVideoPlayerManager implements it, and its PlayerListenerAdapter supplies empty defaults.
 */
package app.video2;

/**
 * 播放器回调
 */
public interface VideoPlayerCallback {

    /**
     * 播放器准备完毕监听
     */
    void OnPreparedListener();

    /**
     * 播放完成
     */
    void OnCompletionListener();

    /**
     * 播放器开始播放
     */
    void onPlayerPlay();

    /**
     * 播放器暂停播放
     */
    void onPlayerPause();

    /**
     * 用户点击继续播放按钮
     */
    void onPlayerResumeBtnClick();

    /**
     * 用户点击暂停播放按钮
     */
    void onPlayerPauseBtnClick();

    /**
     * 播放器内部回掉进度条进度
     *
     * @param progress 进度条进度
     */
    void onPlayerProgress(int progress);

    /**
     * what and extra are values passed by the player; CoverVideoPlayerManager ignores them and
     * stops playback.
     */
    void onPlayerError(int what, int extra);

    /**
     * 用户点击关闭按钮
     */
    void onCloseClickListener();

    /**
     * 用户点击下载按钮
     */
    void onDownloadClickListener();

    /**
     * 网络变化
     */
    void onNetworkChanged(boolean isWifi);

    // 使用volumeMuted状态值控制视频播放的时候，播放器内部保持同步
    void onSetVolumeMute(boolean mute);
}
