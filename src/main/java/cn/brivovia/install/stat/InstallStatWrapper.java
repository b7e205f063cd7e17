package cn.brivovia.install.stat;

import android.os.Parcel;
import android.os.Parcelable;

import com.r2.diablo.base.downloader.pojo.DownloadRecord;

/**
 * Carries an install's download record and its stat item between the installer and the result
 * page. The record is null for an install that was started from outside the downloader.
 */
public class InstallStatWrapper implements Parcelable {

    public final DownloadRecord downloadRecord;
    public final InstallStatItem installStatItem;

    public InstallStatWrapper(DownloadRecord downloadRecord, InstallStatItem installStatItem) {
        this.downloadRecord = downloadRecord;
        this.installStatItem = installStatItem;
    }

    protected InstallStatWrapper(Parcel in) {
        downloadRecord = in.readParcelable(DownloadRecord.class.getClassLoader());
        installStatItem = in.readParcelable(InstallStatItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(downloadRecord, flags);
        dest.writeParcelable(installStatItem, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InstallStatWrapper> CREATOR = new Creator<InstallStatWrapper>() {
        @Override
        public InstallStatWrapper createFromParcel(Parcel in) {
            return new InstallStatWrapper(in);
        }

        @Override
        public InstallStatWrapper[] newArray(int size) {
            return new InstallStatWrapper[size];
        }
    };
}
