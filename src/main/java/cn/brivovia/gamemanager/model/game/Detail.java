package cn.brivovia.gamemanager.model.game;

import androidx.annotation.Keep;

/**
 * 游戏详情
 */
@Keep
public class Detail {
    public String description;
}
