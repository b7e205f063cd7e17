package cn.brivovia.library.notification.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A notification shown inside the app (a banner over the current page): what it says and links
 * to, when it may show (seconds for start/end, milliseconds for the show window), how long it
 * stays, the pages it must not cover, and the message ids for statistics.
 */
public class InnerNotifyData implements Parcelable {
    public String msgId;
    public String notifyType;
    public String msgType;
    public String bizType;
    public String title;
    public String summary;
    public String imageUrl;
    public String targetLocation;
    public String exts;
    public String tbMsgId;
    public String tbMsgSource;
    public long startTime;
    public long endTime;
    public long showStartTime;
    public long showEndTime;
    /** Milliseconds until the banner hides by itself; 0 or less keeps it. */
    public long autoDismissTime;
    /** Pages (class or page names) the banner is not shown over. */
    public List<String> ignorePages;

    public InnerNotifyData() {
    }

    protected InnerNotifyData(Parcel in) {
        msgId = in.readString();
        notifyType = in.readString();
        msgType = in.readString();
        bizType = in.readString();
        title = in.readString();
        summary = in.readString();
        imageUrl = in.readString();
        targetLocation = in.readString();
        exts = in.readString();
        tbMsgId = in.readString();
        tbMsgSource = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        showStartTime = in.readLong();
        showEndTime = in.readLong();
        autoDismissTime = in.readLong();
        ignorePages = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeString(notifyType);
        dest.writeString(msgType);
        dest.writeString(bizType);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(imageUrl);
        dest.writeString(targetLocation);
        dest.writeString(exts);
        dest.writeString(tbMsgId);
        dest.writeString(tbMsgSource);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(showStartTime);
        dest.writeLong(showEndTime);
        dest.writeLong(autoDismissTime);
        dest.writeStringList(ignorePages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InnerNotifyData> CREATOR = new Creator<InnerNotifyData>() {
        @Override
        public InnerNotifyData createFromParcel(Parcel in) {
            return new InnerNotifyData(in);
        }

        @Override
        public InnerNotifyData[] newArray(int size) {
            return new InnerNotifyData[size];
        }
    };
}
