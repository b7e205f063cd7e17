package cn.brivovia.gamemanager.model.game;

import androidx.annotation.Keep;

/**
 * 礼包
 */
@Keep
public class Gift {
    public boolean hasGift;
    /** 礼包数 */
    public int total;
}
