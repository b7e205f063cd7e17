/*
 * Records one player type's load progress: its type string, its current LoadState and the class
 * loader supplied by a plugin download.
 */
package com.r2.diablo.arch.component.uniformplayer.adapter;

import com.norrirel.videoplayer.api.Constant;

public class MediaPlayerLoadState {
    public MediaPlayerLoadState(String playerType) {
        this.playerType = playerType;
    }

    public enum LoadState {
        uninitialized, loading, loaded, loadFailed
    }

    @Constant.PlayerType
    private String playerType;
    /**
     * Set only after a plugin download succeeds; it stays null for types loaded without a
     * download.
     */
    private ClassLoader dynamicClassLoader;
    /**
     * Every new holder starts as uninitialized, the only state in which loadPlayer begins a load.
     */
    private LoadState loadState = LoadState.uninitialized;


    public ClassLoader getDynamicClassLoader() {
        return dynamicClassLoader;
    }

    public LoadState getLoadState() {
        return loadState;
    }

    public String getPlayerType() {
        return playerType;
    }

    public void setDynamicClassLoader(ClassLoader dynamicClassLoader) {
        this.dynamicClassLoader = dynamicClassLoader;
    }

    public void setLoadState(LoadState loadState) {
        this.loadState = loadState;
    }
}
