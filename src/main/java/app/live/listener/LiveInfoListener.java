/*
 * Callback contract for entering, progressing through and exiting a LiveInfo, each with its room
 * id.
 */
package app.live.listener;

import cn.brivovia.gamemanager.model.content.live.LiveInfo;

public interface LiveInfoListener {
    void onLiveEnter(LiveInfo liveInfo, long roomId);


    void onLiveProgress(LiveInfo liveInfo, long roomId);

    void onLiveExit(LiveInfo liveInfo, long roomId);
}
