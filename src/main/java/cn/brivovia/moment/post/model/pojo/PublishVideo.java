/*
 * Parcelable carrier for one published video's content id, stored as a single string so it can
 * travel inside a Bundle or Intent.
 */
package cn.brivovia.moment.post.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class PublishVideo implements Parcelable {

    // 发表的视频id
    public String contentId;
    public PublishVideo() {}

    /**
     * Android requires this CREATOR to rebuild instances from a Parcel; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<PublishVideo> CREATOR = new Creator<PublishVideo>() {
        @Override
        public PublishVideo createFromParcel(Parcel source) {
            return new PublishVideo(source);
        }

        @Override
        public PublishVideo[] newArray(int size) {
            return new PublishVideo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(contentId);
    }

    /**
     * Reads fields in the order writeToParcel writes them; any new field must be added to both at
     * the same position.
     */
    public PublishVideo(Parcel source) {
        contentId = source.readString();
    }

}
