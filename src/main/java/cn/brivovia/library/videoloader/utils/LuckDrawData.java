/*
 * Holds one lottery draw: texts and URLs, game and activity ids, status values, a countdown end
 * time and the winner list. It travels as a Parcelable, so writeToParcel and the Parcel
 * constructor must list fields in the same order, an order that differs from the declaration order
 * because lotteryId comes just before the winner list. luckyDrawStatus is encoded as its enum
 * ordinal with -1 for null, and hitPrizeList is written as a list of HitPrize.
 */
package cn.brivovia.library.videoloader.utils;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽奖数据
 */
@Keep
public final class LuckDrawData implements Parcelable {
    /**
     * Stored in a Parcel by ordinal. Reordering constants, or inserting them before the last one,
     * changes how already-written values are read back.
     */
    public enum LuckyDrawStatus {
        PENDING_JOIN,
        JOINED_WAITING,
        JOINED_YES,
        JOINED_NOT,
        /**
         * 未参与
         */
        NOT_JOINED
    }


    private String title;
    private String desc;
    private String prizeName;
    private String prizePicUrl;
    private long serverNowTime;
    private boolean isExpired;
    private String ruleUrl;
    private String rules;
    private String prizeUrl;
    private int gameId;
    private String gameName;
    private String liveId;
    private long activityId;
    private String barrage;
    private String lotteryId;
    private boolean isFullScreen;
    private LuckyDrawStatus luckyDrawStatus;

    private int lotteryStatus;
    private long packetCountdown;//倒计时结束时间（毫秒）
    private boolean isOpened;
    private String luckyIconUrl;//奖品图标
    private List<List<PrizeItem>> prizeItems;
    private List<HitPrize> hitPrizeList;

    public LuckDrawData() {
    }

    public LuckDrawData(Parcel in) {
        title = in.readString();
        desc = in.readString();
        prizeName = in.readString();
        prizePicUrl = in.readString();
        serverNowTime = in.readLong();
        isExpired = in.readByte() != 0;
        ruleUrl = in.readString();
        rules = in.readString();
        prizeUrl = in.readString();
        gameId = in.readInt();
        gameName = in.readString();
        liveId = in.readString();
        activityId = in.readLong();
        barrage = in.readString();
        isFullScreen = in.readByte() != 0;
        // -1 stands for a null status. Any other value indexes values(), so it must be a valid
        // ordinal.
        int tmpLuckyDrawStatus = in.readInt();
        luckyDrawStatus = tmpLuckyDrawStatus == -1 ? null : LuckyDrawStatus.values()[tmpLuckyDrawStatus];

        lotteryStatus = in.readInt();
        packetCountdown = in.readLong();
        isOpened = in.readByte() != 0;
        luckyIconUrl = in.readString();
        // lotteryId is read here, after luckyIconUrl, because writeToParcel writes it in that
        // position.
        lotteryId = in.readString();
        // The list is created before readList fills it, so hitPrizeList is non-null after
        // unparceling. The HitPrize class loader lets readList rebuild each entry.
        hitPrizeList = new ArrayList<>();
        in.readList(hitPrizeList, HitPrize.class.getClassLoader());
    }

    public static final Creator<LuckDrawData> CREATOR = new Creator<LuckDrawData>() {
        @Override
        public LuckDrawData createFromParcel(Parcel in) {
            return new LuckDrawData(in);
        }

        @Override
        public LuckDrawData[] newArray(int size) {
            return new LuckDrawData[size];
        }
    };

    public long getActivityId() {
        return activityId;
    }

    public String getBarrage() {
        return barrage;
    }

    /**
     * Returns the milliseconds left until packetCountdown, an absolute time, or 0 once that time
     * has passed. For example, with packetCountdown 10,000 and the current time 7,500, it returns
     * 2,500.
     */
    public long getCountDownTime() {
        long currentTime = System.currentTimeMillis();
        if (currentTime >= packetCountdown) {
            return 0;
        } else {
            return packetCountdown - System.currentTimeMillis();
        }
    }

    public String getDesc() {
        return desc;
    }

    public int getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    /**
     * Returns the stored list itself, so changes made by the caller change this object.
     */
    public List<HitPrize> getHitPrizeList() {
        return hitPrizeList;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getLotteryId() {
        return lotteryId;
    }

    public int getLotteryStatus() {
        return lotteryStatus;
    }

    public LuckyDrawStatus getLuckyDrawStatus() {
        return luckyDrawStatus;
    }

    public String getLuckyIconUrl() {
        return luckyIconUrl;
    }

    public long getPacketCountdown() {
        return packetCountdown;
    }

    /**
     * Returns the stored nested list itself. Each inner list groups PrizeItem entries as set by
     * setPrizeItems.
     */
    public List<List<PrizeItem>> getPrizeItems() {
        return prizeItems;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public String getPrizePicUrl() {
        return prizePicUrl;
    }

    public String getPrizeUrl() {
        return prizeUrl;
    }

    public String getRuleUrl() {
        return ruleUrl;
    }

    public String getRules() {
        return rules;
    }

    public long getServerNowTime() {
        return serverNowTime;
    }

    public String getTitle() {
        return title;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public boolean isOpened() {
        return isOpened;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public void setBarrage(String barrage) {
        this.barrage = barrage;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setHitPrizeList(List<HitPrize> hitPrizeList) {
        this.hitPrizeList = hitPrizeList;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setLotteryId(String lotteryId) {
        this.lotteryId = lotteryId;
    }

    public void setLotteryStatus(int lotteryStatus) {
        this.lotteryStatus = lotteryStatus;
    }

    public void setLuckyDrawStatus(LuckyDrawStatus luckyDrawStatus) {
        this.luckyDrawStatus = luckyDrawStatus;
    }

    public void setLuckyIconUrl(String luckyIconUrl) {
        this.luckyIconUrl = luckyIconUrl;
    }

    public void setOpened(boolean opened) {
        isOpened = opened;
    }

    /**
     * Expects an absolute end time in milliseconds on the System.currentTimeMillis clock, because
     * getCountDownTime subtracts the current time from it.
     */
    public void setPacketCountdown(long packetCountdown) {
        this.packetCountdown = packetCountdown;
    }

    public void setPrizeItems(List<List<PrizeItem>> prizeItems) {
        this.prizeItems = prizeItems;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public void setPrizePicUrl(String prizePicUrl) {
        this.prizePicUrl = prizePicUrl;
    }

    public void setPrizeUrl(String prizeUrl) {
        this.prizeUrl = prizeUrl;
    }

    public void setRuleUrl(String ruleUrl) {
        this.ruleUrl = ruleUrl;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public void setServerNowTime(long serverNowTime) {
        this.serverNowTime = serverNowTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the Parcel format that the constructor reads. Any field added,
        // removed or moved must change in both places in the same way.
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(prizeName);
        dest.writeString(prizePicUrl);
        dest.writeLong(serverNowTime);
        dest.writeByte((byte) (isExpired ? 1 : 0));
        dest.writeString(ruleUrl);
        dest.writeString(rules);
        dest.writeString(prizeUrl);
        dest.writeInt(gameId);
        dest.writeString(gameName);
        dest.writeString(liveId);
        dest.writeLong(activityId);
        dest.writeString(barrage);
        dest.writeByte((byte) (isFullScreen ? 1 : 0));
        // Null becomes -1 so the reader can restore null instead of indexing values().
        dest.writeInt(luckyDrawStatus == null ? -1 : luckyDrawStatus.ordinal());
        dest.writeInt(lotteryStatus);
        dest.writeLong(packetCountdown);
        dest.writeByte((byte) (isOpened ? 1 : 0));
        dest.writeString(luckyIconUrl);
        dest.writeString(lotteryId);
        // writeList stores each HitPrize as a Parcelable, which the constructor's readList
        // rebuilds with the HitPrize class loader.
        dest.writeList(hitPrizeList);
    }
}
