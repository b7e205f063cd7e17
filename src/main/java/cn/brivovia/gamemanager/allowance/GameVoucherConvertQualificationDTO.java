package cn.brivovia.gamemanager.allowance;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 游戏代金券的兑换资格
 */
@Keep
public class GameVoucherConvertQualificationDTO {
    public int gameId;
    public String desc;
    /** 0 不可兑换, 1 可兑换, 2 已兑换 */
    public int convertStatus;
    public int convertAmount;
    public String allowanceReturnRatio;
    public List<String> tagList;

    public int getGameId() {
        return gameId;
    }

    public String getDesc() {
        return desc;
    }

    public int getConvertStatus() {
        return convertStatus;
    }

    public int getConvertAmount() {
        return convertAmount;
    }

    public String getAllowanceReturnRatio() {
        return allowanceReturnRatio;
    }

    public List<String> getTagList() {
        return tagList;
    }
}
