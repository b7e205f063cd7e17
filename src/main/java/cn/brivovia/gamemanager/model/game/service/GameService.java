package cn.brivovia.gamemanager.model.game.service;

import cn.brivovia.gamemanager.model.game.Game;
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

    /**
     * 通过包名查游戏id, 查不到时为 0
     */
    public void getGameId(String pkgName, DataCallback<Integer> callback) {
        NGRequest.createMtop("mtop.brivovia.cscore.game.basic.getDetail")
                .put("pkgName", pkgName)
                .execute(new DataCallback<Game>() {
                    @Override
                    public void onSuccess(Game game) {
                        callback.onSuccess(game != null ? game.getGameId() : 0);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }
                });
    }
}
