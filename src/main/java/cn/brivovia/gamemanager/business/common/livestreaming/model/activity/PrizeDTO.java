package cn.brivovia.gamemanager.business.common.livestreaming.model.activity;

import androidx.annotation.Keep;

/**
 * 中奖的奖品
 */
@Keep
public class PrizeDTO {
    public long prizeId;
    public String prizeName;
    public String prizeUrl;

    public long getPrizeId() {
        return prizeId;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public String getPrizeUrl() {
        return prizeUrl;
    }
}
