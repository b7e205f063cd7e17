package com.r2.diablo.arch.component.uniformplayer.adapter.wrapper;

/**
 * Wrappers of the Taobao player, loaded from its bundle when the app has it.
 */
public class TaobaoMediaPlayerWrapperFactory extends AbsMediaPlayerWrapperFactory {

    @Override
    public String getWrapperClassName() {
        return "com.norrirel.videoplayer.wrapper.taobao.TaobaoMediaPlayerWrapper";
    }
}
