/*
 * Parcelable record of one recorded live stream: the cover image, read from the JSON field
 * "recordPicUrl", the start and stop times, a selection flag, and the video resources by
 * resolution. Description helpers format startTime with TimeUtils2, and getVideoUrl chooses a
 * playback URL. writeToParcel and the Parcel constructor must keep the same field order.
 */
package cn.brivovia.gamemanager.business.common.livestreaming.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import cn.brivovia.library.util.TimeUtils2;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频信息
 */
@Keep
public class VideoInfo implements Parcelable {

    /**
     * 封面图片
     */
    @JSONField(name = "recordPicUrl")
    public String coverUrl;

    public long startTime;

    public long stopTime;

    /**
     * 是否选中
     */
    public boolean isSelect;

    public List<VideoResource> recordVideoResourceList = new ArrayList<>();

    public String getDesc() {
        return TimeUtils2.formatSmartDayTime(startTime) + "场";
    }

    public String getDescCover() {
        return "上次直播时间：" + TimeUtils2.formatSmartDayTime(startTime);
    }

    /**
     * true asks for "HD", false for "UD". The first resource with that resolution wins; otherwise
     * the first resource is used, and an empty list gives "". E.g. resources [UD, HD] with false
     * give the UD URL.
     */
    public String getVideoUrl(boolean isHb) {
        String resolution = "HD";
        if (!isHb) {
            resolution = "UD";
        }
        for (VideoResource videoResource : recordVideoResourceList) {
            if (TextUtils.equals(resolution, videoResource.resolution)) {
                return videoResource.videoUrl;
            }
        }

        if (!recordVideoResourceList.isEmpty()) {
            return recordVideoResourceList.get(0).videoUrl;
        }
        return "";
    }

    public static final Parcelable.Creator<VideoInfo> CREATOR = new Parcelable.Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel source) {
            return new VideoInfo(source);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.coverUrl);
        dest.writeLong(this.startTime);
        dest.writeLong(this.stopTime);
        // The list is written before isSelect, and the constructor reads in this same order;
        // changing one without the other corrupts the fields that follow.
        dest.writeList(this.recordVideoResourceList);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    public VideoInfo() {
    }

    public VideoInfo(Parcel in) {
        this.coverUrl = in.readString();
        this.startTime = in.readLong();
        this.stopTime = in.readLong();
        // A fresh list is needed because readList appends into it.
        this.recordVideoResourceList = new ArrayList<VideoResource>();
        in.readList(this.recordVideoResourceList, VideoResource.class.getClassLoader());
        this.isSelect = in.readByte() != 0;
    }
}
