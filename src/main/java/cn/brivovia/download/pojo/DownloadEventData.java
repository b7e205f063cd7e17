package cn.brivovia.download.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.r2.diablo.base.downloader.pojo.DownloadRecord;

/**
 * A progress event of a download: its record, the bytes so far, the file length and the speed
 * (bytes per second).
 */
public class DownloadEventData implements Parcelable {
    public DownloadRecord downloadRecord;
    public long downloadedBytes;
    public long fileLength;
    public long speed;

    public DownloadEventData(DownloadRecord downloadRecord, long downloadedBytes, long fileLength, long speed) {
        this.downloadRecord = downloadRecord;
        this.downloadedBytes = downloadedBytes;
        this.fileLength = fileLength;
        this.speed = speed;
    }

    protected DownloadEventData(Parcel in) {
        downloadRecord = in.readParcelable(DownloadRecord.class.getClassLoader());
        downloadedBytes = in.readLong();
        fileLength = in.readLong();
        speed = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(downloadRecord, flags);
        dest.writeLong(downloadedBytes);
        dest.writeLong(fileLength);
        dest.writeLong(speed);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadEventData> CREATOR = new Creator<DownloadEventData>() {
        @Override
        public DownloadEventData createFromParcel(Parcel in) {
            return new DownloadEventData(in);
        }

        @Override
        public DownloadEventData[] newArray(int size) {
            return new DownloadEventData[size];
        }
    };
}
