package cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel;

import cn.brivovia.gamemanager.model.game.Game;

import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.base.AbsPostDetailPanelData;

/**
 * 帖子详情：正文里的游戏.
 */
public class PostContentGameData extends AbsPostDetailPanelData {

    public Game game;
}
