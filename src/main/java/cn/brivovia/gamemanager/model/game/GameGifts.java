package cn.brivovia.gamemanager.model.game;

import androidx.annotation.Keep;

/**
 * 游戏的礼包数
 */
@Keep
public class GameGifts {
    public int total;
}
