/*
 * Describes one playable variant of a video: its format, resolution, duration, the fragments it is
 * split into and the headers for its requests, plus a cursor for the current fragment. The cursor
 * is written to a Parcel after the arrays and read back from the same place, so it survives a
 * round trip.
 */
package cn.brivovia.gamemanager.video.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频信息对象
 */
public class VideoInfo implements Parcelable {
    /**
     * 视频格式
     */
    public String format;
    /**
     * 分辨率
     */
    public String resolution;
    /**
     * 时长
     */
    public long duration;
    /**
     * 视频片段
     */
    public Fragment[] fragments;
    /**
     * 视频请求附带header
     */
    public Header[] headers;

    private int mCurFragmentIndex = 0;

    public VideoInfo() {
    }

    public int getCurFragmentIndex() {
        return mCurFragmentIndex;
    }

    /**
     * Requires non-null fragments. Any index past the last fragment is stored as fragments.length,
     * one past the end; e.g. with 3 fragments, 5 becomes 3 and 2 stays 2. Values at or below the
     * last index, negatives included, are kept as given.
     */
    public void setCurFragmentIndex(int curFragmentIndex) {
        mCurFragmentIndex =
            curFragmentIndex > fragments.length - 1 ? fragments.length : curFragmentIndex;
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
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
        dest.writeString(this.format);
        dest.writeString(this.resolution);
        dest.writeLong(this.duration);
        dest.writeTypedArray(this.fragments, 0);
        dest.writeTypedArray(this.headers, 0);
        // Written last so it lines up with the final readInt in the Parcel constructor.
        dest.writeInt(mCurFragmentIndex);
    }

    public VideoInfo(Parcel in) {
        this.format = in.readString();
        this.resolution = in.readString();
        this.duration = in.readLong();
        this.fragments = in.createTypedArray(Fragment.CREATOR);
        this.headers = in.createTypedArray(Header.CREATOR);
        this.mCurFragmentIndex = in.readInt();
    }
}
