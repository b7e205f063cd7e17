package cn.brivovia.gamemanager.modules.main.home.minenew.pojo;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.game.newform.GameDTO;

/**
 * 我的游戏 tab 里的一个游戏, with the tab it is listed under and the user's member and star level
 * (carried for the stats).
 */
@Keep
public class MineGameExtend extends GameDTO {
    public String tabId;
    public int level;
    public int starLevel;
    /**
     * 1-based position in its tab, set when listed.
     */
    public int position;
}
