/*
 * Static wrappers that send an Mtop request through NGRequest with one gameId parameter and
 * deliver the result to the caller's DataCallback. One fetches a game's comment out-link and the
 * other its simple game info.
 */
package app.gameapi;

import cn.brivovia.download.externaldownload.data.CommentOutLink;
import cn.brivovia.download.pojo.SimpleGameInfo;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;

public class GameApi {

    public static void getCommentOutLink(int gameId, DataCallback<CommentOutLink> dataCallback) {
        NGRequest.createMtop("mtop.ningame.content.comment.gamecomment.getCommentOutLink")
                .put("gameId", gameId)
                .execute(dataCallback);
    }

    public static void getSimpleGameInfo(int gameId, DataCallback<SimpleGameInfo> callback) {
        NGRequest.createMtop("mtop.selberix.ng.game.discover.game.simpleinfo")
                .put("gameId", gameId)
                .execute(callback);
    }
}
