/*
 * Holds the arguments for opening a post detail screen and carries them across Android Parcel
 * boundaries. An instance is built from an int id, and the remaining fields are filled through
 * setters. writeToParcel and the Parcel constructor handle every field in one fixed order, and
 * CREATOR rebuilds instances from that stream.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.fragment;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.gamemanager.model.content.Content;

import java.util.HashMap;

/**
 * 参数传递类
 */
public class PostDetailArgs implements Parcelable {
    @Deprecated
    private int mTid;
    private String mSpecificPid;

    private String mContentId;
    private String mRecId;

    /**
     * Both flags default to false. Each is written to the parcel as a single byte, 1 for true and
     * 0 for false, and read back as true for any nonzero byte.
     */
    private boolean mContentRead = false;

    private boolean autoShowPostDialog = false;

    private int adpId;

    private int admId;

    private String momentSource;
    /**
     * Written with writeSerializable, then read back with readSerializable and cast to a HashMap.
     */
    private HashMap<String, String> momentScene;
    /**
     * 帖子部分信息
     */
    private Content content;

    /**
     * All other fields start as null, 0 or false until their setters are called.
     */
    public PostDetailArgs(int tid) {
        mTid = tid;
    }

    public String getSpecificPid() {
        return mSpecificPid;
    }

    public String getRecId() {
        return mRecId;
    }

    public void setSpecificPid(String specificPid) {
        mSpecificPid = specificPid;
    }

    public void setRecId(String mRecId) {
        this.mRecId = mRecId;
    }

    public int getTid() {
        return mTid;
    }

    public int getAdmId() {
        return admId;
    }

    public int getAdpId() {
        return adpId;
    }

    public void setAdmId(int admId) {
        this.admId = admId;
    }

    public void setAdpId(int adpId) {
        this.adpId = adpId;
    }

    public void setContentId(String contentId) {
        mContentId = contentId;
    }

    public String getContentId() {
        return mContentId;
    }

    public void setContentRead(boolean contentRead) {
        mContentRead = contentRead;
    }

    public boolean isContentRead() {
        return mContentRead;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public boolean isAutoShowPostDialog() {
        return autoShowPostDialog;
    }

    public void setAutoShowPostDialog(boolean autoShowPostDialog) {
        this.autoShowPostDialog = autoShowPostDialog;
    }

    public void setMomentScene(HashMap<String, String> momentScene) {
        this.momentScene = momentScene;
    }

    public HashMap<String, String> getMomentScene() {
        return momentScene;
    }

    public String getMomentSource() {
        return momentSource;
    }

    public void setMomentSource(String momentSource) {
        this.momentSource = momentSource;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the parcel format. The Parcel constructor must read the same types
     * in the same order, so a new field has to be added at the same place in both methods. A
     * mismatch would shift every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mTid);
        dest.writeString(this.mSpecificPid);
        dest.writeString(this.mContentId);
        dest.writeString(this.mRecId);
        dest.writeByte(this.mContentRead ? (byte) 1 : (byte) 0);
        dest.writeByte(this.autoShowPostDialog ? (byte) 1 : (byte) 0);
        dest.writeInt(this.adpId);
        dest.writeInt(this.admId);
        dest.writeString(this.momentSource);
        dest.writeSerializable(this.momentScene);
        // content is written as a nested Parcelable using the same flags, so Content must itself
        // implement Parcelable.
        dest.writeParcelable(this.content, flags);
    }

    public PostDetailArgs(Parcel in) {
        this.mTid = in.readInt();
        this.mSpecificPid = in.readString();
        this.mContentId = in.readString();
        this.mRecId = in.readString();
        this.mContentRead = in.readByte() != 0;
        this.autoShowPostDialog = in.readByte() != 0;
        this.adpId = in.readInt();
        this.admId = in.readInt();
        this.momentSource = in.readString();
        this.momentScene = (HashMap<String, String>) in.readSerializable();
        // Content's class loader is passed in so that the nested object's class can be resolved
        // while it is being unparcelled.
        this.content = in.readParcelable(Content.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a parcel. newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<PostDetailArgs> CREATOR = new Creator<PostDetailArgs>() {
        @Override
        public PostDetailArgs createFromParcel(Parcel source) {
            return new PostDetailArgs(source);
        }

        @Override
        public PostDetailArgs[] newArray(int size) {
            return new PostDetailArgs[size];
        }
    };
}
