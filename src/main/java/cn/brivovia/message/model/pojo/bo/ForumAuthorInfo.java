/*
 * Holds whether a forum author wrote the topic and the title shown for that author, and parcels
 * both so SubjectTitle can carry them.
 */
package cn.brivovia.message.model.pojo.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 论坛帖子作者信息
 */
public class ForumAuthorInfo implements Parcelable {
    private boolean isTopicAuthor;
    private String authorTitle;

    public ForumAuthorInfo() {
    }

    public String getAuthorTitle() {
        return authorTitle;
    }

    public boolean isTopicAuthor() {
        return isTopicAuthor;
    }

    public void setAuthorTitle(String authorTitle) {
        this.authorTitle = authorTitle;
    }

    public void setTopicAuthor(boolean topicAuthor) {
        isTopicAuthor = topicAuthor;
    }

    @Override
    public String toString() {
        return "ForumAuthorInfo{" +
                "isTopicAuthor=" + isTopicAuthor +
                ", authorTitle='" + authorTitle + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is stored as one byte, 1 for true and 0 for false, followed by the title
        // string.
        dest.writeByte(this.isTopicAuthor ? (byte) 1 : (byte) 0);
        dest.writeString(this.authorTitle);
    }

    public ForumAuthorInfo(Parcel in) {
        // Any non-zero byte reads as true, so the 1 written by writeToParcel gives true and the 0
        // gives false.
        this.isTopicAuthor = in.readByte() != 0;
        this.authorTitle = in.readString();
    }

    public static final Creator<ForumAuthorInfo> CREATOR = new Creator<ForumAuthorInfo>() {
        @Override
        public ForumAuthorInfo createFromParcel(Parcel source) {
            return new ForumAuthorInfo(source);
        }

        @Override
        public ForumAuthorInfo[] newArray(int size) {
            return new ForumAuthorInfo[size];
        }
    };
}
