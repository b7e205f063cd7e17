package cn.brivovia.gamemanager.model.game;

import androidx.annotation.Keep;

/**
 * 游戏评分
 */
@Keep
public class Evaluation {
    public String expertScore;
    public String instruction;
    public int commentCount;
}
