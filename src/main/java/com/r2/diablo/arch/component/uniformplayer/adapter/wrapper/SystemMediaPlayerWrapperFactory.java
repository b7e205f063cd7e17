package com.r2.diablo.arch.component.uniformplayer.adapter.wrapper;

import android.content.Context;

import com.norrirel.videoplayer.api.IMediaPlayerWrapper;
import com.r2.diablo.arch.component.uniformplayer.wrapper.SystemMediaPlayerWrapper;

/**
 * Wrappers of Android's MediaPlayer, always at hand.
 */
public class SystemMediaPlayerWrapperFactory implements IMediaPlayerWrapperFactory {

    @Override
    public IMediaPlayerWrapper createMediaPlayerWrapper(Context context) {
        return new SystemMediaPlayerWrapper();
    }
}
