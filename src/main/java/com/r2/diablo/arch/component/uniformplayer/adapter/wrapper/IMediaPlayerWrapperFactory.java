package com.r2.diablo.arch.component.uniformplayer.adapter.wrapper;

import android.content.Context;

import com.norrirel.videoplayer.api.IMediaPlayerWrapper;

/**
 * Makes the wrapper of one player library; null when the library cannot be had.
 */
public interface IMediaPlayerWrapperFactory {

    IMediaPlayerWrapper createMediaPlayerWrapper(Context context);
}
