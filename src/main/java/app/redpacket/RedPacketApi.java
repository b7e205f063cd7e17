/*
 * Sends the sign-in qualification MTOP request for one red-packet scene and hands the result to
 * the caller's DataCallback.
 */
package app.redpacket;

import cn.brivovia.gamemanager.activity.model.pojo.RedPacketInfo;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;

public class RedPacketApi {

    /**
     * Scene codes that callers pass as sceneType to choose where the request comes from.
     */
    public static final int RED_PACKET_SCENE_INDEX_HOME = 1;
    public static final int RED_PACKET_SCENE_GAME_DETAIL = 2;
    public static final int RED_PACKET_SCENE_PULLUP_DOWNLOAD = 3;

    public static void querySignInQualification(int sceneType, int gameId, DataCallback<RedPacketInfo> callback) {
        NGRequest request = NGRequest.createMtop("mtop.brivovia.cscore.signinactivity.signinQualification");
        // A gameId of zero or less leaves the parameter out, so the request carries only the
        // scene.
        if (gameId > 0) {
            request.put("gameId", gameId);
        }
        request.put("sceneId", sceneType);
        request.execute(callback);
    }
}
