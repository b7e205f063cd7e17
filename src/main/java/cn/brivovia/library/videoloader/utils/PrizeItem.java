package cn.brivovia.library.videoloader.utils;

import androidx.annotation.Keep;

/**
 * 抽奖转盘上的一个奖品：奖品id、名称，及点亮时的图片
 */
@Keep
public class PrizeItem {
    public long prizeId;
    public String prizeName;
    public String onImage;

    public long getPrizeId() {
        return prizeId;
    }

    public String getOnImage() {
        return onImage;
    }
}
