package com.r2.diablo.base.downloader.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One download of a game package: what is downloaded (game, package, version, urls and paths),
 * how far it is (bytes, state, error) and where it came from. The fields are public; the database
 * and the download service read and write them directly.
 */
public class DownloadRecord implements Parcelable {

    public int gameId;
    public String pkgName;
    public String appName;
    public String versionName;
    public int versionCode;
    public String appUrl;
    public String appDestPath;
    public String appIconUrl;
    public String appIconDestPath;
    public String signature;
    public long downloadedBytes;
    public long fileLength;
    public int downloadState;
    public int errorState;
    public int gameType;
    public String category;
    public int type;
    public String versionUpdateDesc;
    public int id;
    public String chId;
    public int isDefaultCh;
    public int oldGameId;
    public String headMd5;
    public String tailCrc;
    public int hashSize;
    public long timestamp;
    public String recId;
    public String from;
    public String taskId;
    public String happenVersion;
    public int inPrivatePath;
    public int zipComment;
    public String pkgFrom;
    public String distributionType;
    public long downloadSpeed;
    public long zipFileLength;
    public String appReferUrl;
    public boolean isCoreProcessAutoResume;
    public boolean isDownSuccess;
    /** Progress (0-100) of unpacking the downloaded package. */
    public int process;
    /** The URL the download was started from, for statistics; null until it started. Parcelled. */
    public String mDownloadUrl;
    /** Whether the show statistic of this record was reported already; not kept in the parcel. */
    public transient boolean isStatShow;

    public DownloadRecord() {
    }

    public DownloadRecord(int gameId, String pkgName, String appName, String versionName, int versionCode, String appUrl, String appDestPath, String appIconUrl, String appIconDestPath, String signature, long downloadedBytes, long fileLength, int downloadState, int errorState, int gameType, String category, int type, String versionUpdateDesc, int id, String chId, int isDefaultCh, int oldGameId, String headMd5, String tailCrc, int hashSize) {
        this.gameId = gameId;
        this.pkgName = pkgName;
        this.appName = appName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.appUrl = appUrl;
        this.appDestPath = appDestPath;
        this.appIconUrl = appIconUrl;
        this.appIconDestPath = appIconDestPath;
        this.signature = signature;
        this.downloadedBytes = downloadedBytes;
        this.fileLength = fileLength;
        this.downloadState = downloadState;
        this.errorState = errorState;
        this.gameType = gameType;
        this.category = category;
        this.type = type;
        this.versionUpdateDesc = versionUpdateDesc;
        this.id = id;
        this.chId = chId;
        this.isDefaultCh = isDefaultCh;
        this.oldGameId = oldGameId;
        this.headMd5 = headMd5;
        this.tailCrc = tailCrc;
        this.hashSize = hashSize;
    }

    protected DownloadRecord(Parcel in) {
        gameId = in.readInt();
        pkgName = in.readString();
        appName = in.readString();
        versionName = in.readString();
        versionCode = in.readInt();
        appUrl = in.readString();
        appDestPath = in.readString();
        appIconUrl = in.readString();
        appIconDestPath = in.readString();
        signature = in.readString();
        downloadedBytes = in.readLong();
        fileLength = in.readLong();
        downloadState = in.readInt();
        errorState = in.readInt();
        gameType = in.readInt();
        category = in.readString();
        type = in.readInt();
        versionUpdateDesc = in.readString();
        id = in.readInt();
        chId = in.readString();
        isDefaultCh = in.readInt();
        oldGameId = in.readInt();
        headMd5 = in.readString();
        tailCrc = in.readString();
        hashSize = in.readInt();
        timestamp = in.readLong();
        recId = in.readString();
        from = in.readString();
        taskId = in.readString();
        happenVersion = in.readString();
        inPrivatePath = in.readInt();
        zipComment = in.readInt();
        pkgFrom = in.readString();
        distributionType = in.readString();
        downloadSpeed = in.readLong();
        zipFileLength = in.readLong();
        appReferUrl = in.readString();
        isCoreProcessAutoResume = in.readInt() != 0;
        isDownSuccess = in.readInt() != 0;
        process = in.readInt();
        mDownloadUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gameId);
        dest.writeString(pkgName);
        dest.writeString(appName);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeString(appUrl);
        dest.writeString(appDestPath);
        dest.writeString(appIconUrl);
        dest.writeString(appIconDestPath);
        dest.writeString(signature);
        dest.writeLong(downloadedBytes);
        dest.writeLong(fileLength);
        dest.writeInt(downloadState);
        dest.writeInt(errorState);
        dest.writeInt(gameType);
        dest.writeString(category);
        dest.writeInt(type);
        dest.writeString(versionUpdateDesc);
        dest.writeInt(id);
        dest.writeString(chId);
        dest.writeInt(isDefaultCh);
        dest.writeInt(oldGameId);
        dest.writeString(headMd5);
        dest.writeString(tailCrc);
        dest.writeInt(hashSize);
        dest.writeLong(timestamp);
        dest.writeString(recId);
        dest.writeString(from);
        dest.writeString(taskId);
        dest.writeString(happenVersion);
        dest.writeInt(inPrivatePath);
        dest.writeInt(zipComment);
        dest.writeString(pkgFrom);
        dest.writeString(distributionType);
        dest.writeLong(downloadSpeed);
        dest.writeLong(zipFileLength);
        dest.writeString(appReferUrl);
        dest.writeInt(isCoreProcessAutoResume ? 1 : 0);
        dest.writeInt(isDownSuccess ? 1 : 0);
        dest.writeInt(process);
        dest.writeString(mDownloadUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadRecord> CREATOR = new Creator<DownloadRecord>() {
        @Override
        public DownloadRecord createFromParcel(Parcel in) {
            return new DownloadRecord(in);
        }

        @Override
        public DownloadRecord[] newArray(int size) {
            return new DownloadRecord[size];
        }
    };

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "DownloadRecord{gameId=" + gameId + ", pkgName=" + pkgName + ", appName=" + appName
                + ", versionCode=" + versionCode + ", downloadState=" + downloadState + ", errorState=" + errorState
                + ", downloadedBytes=" + downloadedBytes + ", fileLength=" + fileLength + ", taskId=" + taskId + "}";
    }

    public static final class Builder {
        private final DownloadRecord record = new DownloadRecord();

        public Builder withGameId(int gameId) {
            record.gameId = gameId;
            return this;
        }

        public Builder withPkgName(String pkgName) {
            record.pkgName = pkgName;
            return this;
        }

        public Builder withAppName(String appName) {
            record.appName = appName;
            return this;
        }

        public Builder withVersionName(String versionName) {
            record.versionName = versionName;
            return this;
        }

        public Builder withVersionCode(int versionCode) {
            record.versionCode = versionCode;
            return this;
        }

        public Builder withAppUrl(String appUrl) {
            record.appUrl = appUrl;
            return this;
        }

        public Builder withAppDestPath(String appDestPath) {
            record.appDestPath = appDestPath;
            return this;
        }

        public Builder withAppIconUrl(String appIconUrl) {
            record.appIconUrl = appIconUrl;
            return this;
        }

        public Builder withAppIconDestPath(String appIconDestPath) {
            record.appIconDestPath = appIconDestPath;
            return this;
        }

        public Builder withSignature(String signature) {
            record.signature = signature;
            return this;
        }

        public Builder withDownloadedBytes(long downloadedBytes) {
            record.downloadedBytes = downloadedBytes;
            return this;
        }

        public Builder withFileLength(long fileLength) {
            record.fileLength = fileLength;
            return this;
        }

        public Builder withDownloadState(int downloadState) {
            record.downloadState = downloadState;
            return this;
        }

        public Builder withErrorState(int errorState) {
            record.errorState = errorState;
            return this;
        }

        public Builder withGameType(int gameType) {
            record.gameType = gameType;
            return this;
        }

        public Builder withCategory(String category) {
            record.category = category;
            return this;
        }

        public Builder withType(int type) {
            record.type = type;
            return this;
        }

        public Builder withVersionUpdateDesc(String versionUpdateDesc) {
            record.versionUpdateDesc = versionUpdateDesc;
            return this;
        }

        public Builder withId(int id) {
            record.id = id;
            return this;
        }

        public Builder withChId(String chId) {
            record.chId = chId;
            return this;
        }

        public Builder withIsDefaultCh(int isDefaultCh) {
            record.isDefaultCh = isDefaultCh;
            return this;
        }

        public Builder withOldGameId(int oldGameId) {
            record.oldGameId = oldGameId;
            return this;
        }

        public Builder withHeadMd5(String headMd5) {
            record.headMd5 = headMd5;
            return this;
        }

        public Builder withTailCrc(String tailCrc) {
            record.tailCrc = tailCrc;
            return this;
        }

        public Builder withHashSize(int hashSize) {
            record.hashSize = hashSize;
            return this;
        }

        public Builder withTimestamp(long timestamp) {
            record.timestamp = timestamp;
            return this;
        }

        public Builder withRecId(String recId) {
            record.recId = recId;
            return this;
        }

        public Builder withFrom(String from) {
            record.from = from;
            return this;
        }

        public Builder withTaskId(String taskId) {
            record.taskId = taskId;
            return this;
        }

        public Builder withHappenVersion(String happenVersion) {
            record.happenVersion = happenVersion;
            return this;
        }

        public Builder withInPrivatePath(int inPrivatePath) {
            record.inPrivatePath = inPrivatePath;
            return this;
        }

        public Builder withZipComment(int zipComment) {
            record.zipComment = zipComment;
            return this;
        }

        public Builder withPkgFrom(String pkgFrom) {
            record.pkgFrom = pkgFrom;
            return this;
        }

        public Builder withDistributionType(String distributionType) {
            record.distributionType = distributionType;
            return this;
        }

        public DownloadRecord build() {
            return record;
        }
    }
}
