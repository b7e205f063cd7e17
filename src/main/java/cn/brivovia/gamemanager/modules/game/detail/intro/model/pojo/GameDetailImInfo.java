package cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo;

import cn.brivovia.reserve.pojo.ImGroupInfo;

import java.util.List;

/**
 * 游戏的IM群 recommended on the detail page.
 */
public class GameDetailImInfo {
    public List<ImGroupInfo> recommendGroupList;
}
