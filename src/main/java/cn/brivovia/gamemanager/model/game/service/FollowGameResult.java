package cn.brivovia.gamemanager.model.game.service;

import androidx.annotation.Keep;

/**
 * 关注游戏的结果
 */
@Keep
public class FollowGameResult {
    public boolean result;
}
