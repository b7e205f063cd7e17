package cn.brivovia.gamemanager.model.game;

import androidx.annotation.Keep;

/**
 * 游戏标签
 */
@Keep
public class GameTag {
    public int tagId;
    public String tagName;
}
