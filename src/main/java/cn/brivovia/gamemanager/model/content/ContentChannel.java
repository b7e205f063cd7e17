package cn.brivovia.gamemanager.model.content;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.common.ModelJson;
import java.util.List;

/**
 * 版块里的内容频道
 */
@Keep
public class ContentChannel implements Parcelable {
    /** 官方内容频道 */
    public static final int CHANNEL_TYPE_OFFICIAL = 3;
    /** 话题频道 */
    public static final int CHANNEL_TYPE_TOPIC = 6;
    public String channelId;
    public String channelName;
    /** 6: 话题 */
    public int channelType;
    public int contentCount;
    public int defaultSortType;
    public String statTag;
    public List<ContentSortType> sortTypeList;

    /**
     * 游戏专区的官方内容频道
     */
    public static ContentChannel generateOfficialContentChannel(int contentCount) {
        ContentChannel channel = new ContentChannel();
        channel.channelId = "official";
        channel.channelName = "官方";
        channel.channelType = CHANNEL_TYPE_OFFICIAL;
        channel.contentCount = contentCount;
        channel.statTag = "official";
        return channel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ModelJson.write(dest, this);
    }

    public static final Creator<ContentChannel> CREATOR = new Creator<ContentChannel>() {
        @Override
        public ContentChannel createFromParcel(Parcel source) {
            return ModelJson.read(source, ContentChannel.class);
        }

        @Override
        public ContentChannel[] newArray(int size) {
            return new ContentChannel[size];
        }
    };
}
