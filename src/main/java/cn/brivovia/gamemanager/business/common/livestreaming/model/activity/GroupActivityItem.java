package cn.brivovia.gamemanager.business.common.livestreaming.model.activity;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.common.ModelJson;

/**
 * 直播间的一个活动(抽奖)
 */
@Keep
public class GroupActivityItem implements Parcelable {
    public long id;
    public String title;
    public String subtitle;
    public String activityImgUrl;
    public String lotteryId;
    /** 0: 未开奖 */
    public int lotteryStatus;
    public String lotteryRule;
    public String lotteryRuleUrl;
    public String prizeInfo;
    public String prizeUrl;
    public String gameId;
    public String gameName;
    public String barrage;
    public long packetCountdown;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getActivityImgUrl() {
        return activityImgUrl;
    }

    public String getLotteryId() {
        return lotteryId;
    }

    public int getLotteryStatus() {
        return lotteryStatus;
    }

    public String getLotteryRule() {
        return lotteryRule;
    }

    public String getLotteryRuleUrl() {
        return lotteryRuleUrl;
    }

    public String getPrizeInfo() {
        return prizeInfo;
    }

    public String getPrizeUrl() {
        return prizeUrl;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getBarrage() {
        return barrage;
    }

    public long getPacketCountdown() {
        return packetCountdown;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ModelJson.write(dest, this);
    }

    public static final Creator<GroupActivityItem> CREATOR = new Creator<GroupActivityItem>() {
        @Override
        public GroupActivityItem createFromParcel(Parcel source) {
            return ModelJson.read(source, GroupActivityItem.class);
        }

        @Override
        public GroupActivityItem[] newArray(int size) {
            return new GroupActivityItem[size];
        }
    };
}
