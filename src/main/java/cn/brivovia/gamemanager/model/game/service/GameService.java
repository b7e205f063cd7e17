package cn.brivovia.gamemanager.model.game.service;

import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;

/**
 * 游戏关注的服务端接口
 */
public class GameService {

    private static final GameService INSTANCE = new GameService();

    public static GameService getInstance() {
        return INSTANCE;
    }

    /**
     * 关注(follow true)或取消关注游戏
     */
    public void followGame(int gameId, boolean follow, DataCallback<FollowGameResult> callback) {
        NGRequest.createMtop("mtop.brivovia.cscore.user.followgame.follow")
                .put("gameId", gameId)
                .put("cancel", !follow)
                .execute(callback);
    }

    /**
     * 当前用户是否关注了该游戏
     */
    public void isFollowGame(int gameId, DataCallback<Boolean> callback) {
        NGRequest.createMtop("mtop.brivovia.cscore.user.followgame.status")
                .put("gameId", gameId)
                .execute(callback);
    }
}
