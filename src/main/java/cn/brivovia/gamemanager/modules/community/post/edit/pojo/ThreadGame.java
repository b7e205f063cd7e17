package cn.brivovia.gamemanager.modules.community.post.edit.pojo;

import cn.brivovia.gamemanager.model.game.Game;

/**
 * 游戏 paragraph of the editor.
 */
public class ThreadGame extends PostsThreadContent {

    public ThreadGame(Game game) {
        super(2);
        this.game = game;
    }
}
