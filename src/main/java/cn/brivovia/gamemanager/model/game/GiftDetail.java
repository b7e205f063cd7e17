package cn.brivovia.gamemanager.model.game;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.common.ModelJson;
import kotlin.Pair;

/**
 * 礼包详情
 */
@Keep
public class GiftDetail implements Parcelable {
    public int gameId;
    public int sceneId;
    public String giftName;
    /** 开始领取时间(毫秒) */
    public long beginTime;
    /** 剩余数量 */
    public int remainCount;
    /** 当前用户已领 */
    public boolean received;

    /**
     * 领取状态和按钮文案: 0 未开始, 1 可领取, 2 已领取, 3 已领完
     */
    public Pair<Integer, String> getGiftStatus() {
        if (received) {
            return new Pair<>(2, "已领取");
        }
        if (!isGiftGetBegin()) {
            return new Pair<>(0, "未开始");
        }
        if (remainCount <= 0) {
            return new Pair<>(3, "已领完");
        }
        return new Pair<>(1, "领取");
    }

    public boolean isGiftGetBegin() {
        return beginTime <= 0 || System.currentTimeMillis() >= beginTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ModelJson.write(dest, this);
    }

    public static final Creator<GiftDetail> CREATOR = new Creator<GiftDetail>() {
        @Override
        public GiftDetail createFromParcel(Parcel source) {
            return ModelJson.read(source, GiftDetail.class);
        }

        @Override
        public GiftDetail[] newArray(int size) {
            return new GiftDetail[size];
        }
    };
}
