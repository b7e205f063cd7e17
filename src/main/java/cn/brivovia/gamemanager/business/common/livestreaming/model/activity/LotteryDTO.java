package cn.brivovia.gamemanager.business.common.livestreaming.model.activity;

import androidx.annotation.Keep;

import cn.brivovia.library.videoloader.utils.HitPrize;
import cn.brivovia.library.videoloader.utils.PrizeItem;
import java.util.List;

/**
 * 抽奖的状态和结果
 */
@Keep
public class LotteryDTO {
    public GroupActivityItem groupActivity;
    public List<HitPrize> hitPrizeList;
    public List<PrizeItem> prizeItems;
    /** 中的奖 */
    public List<PrizeDTO> list;
    /** 1:参与未开奖 2:未中奖 3:中奖 */
    public int lotteryStatus;

    public GroupActivityItem getGroupActivity() {
        return groupActivity;
    }

    public List<HitPrize> getHitPrizeList() {
        return hitPrizeList;
    }

    public List<PrizeItem> getPrizeItems() {
        return prizeItems;
    }

    public List<PrizeDTO> getList() {
        return list;
    }

    public int getLotteryStatus() {
        return lotteryStatus;
    }
}
