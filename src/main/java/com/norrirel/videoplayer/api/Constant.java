package com.norrirel.videoplayer.api;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Player cores, render views and playback states of the player.
 */
public class Constant {

    public static final String PLAYER_TYPE_SYSTEM = "SYSTEM";
    public static final String PLAYER_TYPE_TAO_BAO = "TAO_BAO";
    public static final String PLAYER_TYPE_ALI_YUN = "ALI_YUN";

    @StringDef({PLAYER_TYPE_SYSTEM, PLAYER_TYPE_TAO_BAO, PLAYER_TYPE_ALI_YUN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayerType {
    }

    public static final int RENDER_SURFACE_VIEW = 0;
    public static final int RENDER_TEXTURE_VIEW = 1;

    @IntDef({RENDER_SURFACE_VIEW, RENDER_TEXTURE_VIEW})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RenderType {
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_COMPLETED = 6;
    public static final int STATE_ERROR = 8;
}
