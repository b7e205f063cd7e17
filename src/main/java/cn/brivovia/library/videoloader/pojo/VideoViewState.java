/*
 * Holds a video view's playback state: position, mute, playing, whether the user stopped it, and
 * whether mobile data may be used. It is carried across a Parcel, with writeToParcel and the
 * Parcel constructor writing and reading the five fields in the same order and each boolean stored
 * as one byte. reset returns every field to the no-arg defaults.
 */
package cn.brivovia.library.videoloader.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoViewState implements Parcelable {
    private long position;
    /**
     * A new instance starts muted, and reset sets this back to true.
     */
    private boolean mute = true;
    private boolean stopByUser;
    private boolean playing;

    /**
     * 用户允许使用流量播放视频
     */
    private boolean allowUseMobile;

    public VideoViewState() {
    }

    /**
     * The int position widens into the long field. stopByUser and allowUseMobile stay false.
     */
    public VideoViewState(int position, boolean mute, boolean playing) {
        this.position = position;
        this.mute = mute;
        this.playing = playing;
    }

    /**
     * Reads a long and then four bytes, matching writeToParcel. Any non-zero byte counts as true.
     */
    public VideoViewState(Parcel in) {
        position = in.readLong();
        mute = in.readByte() != 0;
        stopByUser = in.readByte() != 0;
        playing = in.readByte() != 0;
        allowUseMobile = in.readByte() != 0;
    }

    public static final Creator<VideoViewState> CREATOR = new Creator<VideoViewState>() {
        @Override
        public VideoViewState createFromParcel(Parcel in) {
            return new VideoViewState(in);
        }

        @Override
        public VideoViewState[] newArray(int size) {
            return new VideoViewState[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order or adding a field requires the same change in the Parcel
        // constructor. Otherwise later fields are read from the wrong bytes.
        dest.writeLong(position);
        dest.writeByte((byte) (mute ? 1 : 0));
        dest.writeByte((byte) (stopByUser ? 1 : 0));
        dest.writeByte((byte) (playing ? 1 : 0));
        dest.writeByte((byte) (allowUseMobile ? 1 : 0));
    }

    public long getPosition() {
        return position;
    }

    public boolean isAllowUseMobile() {
        return allowUseMobile;
    }

    public boolean isMute() {
        return mute;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isStopByUser() {
        return stopByUser;
    }

    /**
     * Sets the same values as the no-arg constructor, including mute returning to true.
     */
    public void reset() {
        position = 0;
        mute = true;
        stopByUser = false;
        playing = false;
        allowUseMobile = false;
    }

    public void setAllowUseMobile(boolean allowUseMobile) {
        this.allowUseMobile = allowUseMobile;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setStopByUser(boolean stopByUser) {
        this.stopByUser = stopByUser;
    }

    @Override
    public String toString() {
        return "VideoViewState{" +
                "position=" + position +
                ", mute=" + mute +
                ", stopByUser=" + stopByUser +
                ", playing=" + playing +
                ", allowUseMobile=" + allowUseMobile +
                '}';
    }
}
