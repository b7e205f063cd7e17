package cn.brivovia.gamemanager.model.content.topic;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.common.ModelJson;

/**
 * 话题
 */
@Keep
public class Topic implements Parcelable {
    public long topicId;
    public int boardId;
    public String topicName;
    public String topicDesc;
    public String logoUrl;
    public String topicTipsWordUrl;
    public int topicContentCount;
    public int topicViewCount;
    /** 本地: 列表里的位置 */
    public int index;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ModelJson.write(dest, this);
    }

    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel source) {
            return ModelJson.read(source, Topic.class);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };
}
