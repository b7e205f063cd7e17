package cn.brivovia.download.externaldownload.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.download.pojo.SimpleGameInfo;

/**
 * A download of a game from outside the app's store (a net-disk or other link): the game, the
 * file address, the page it was found on, the kind of link and the task id.
 */
public class ExternalDownloadData implements Parcelable {
    public SimpleGameInfo game;
    public String downloadUrl;
    public String referUrl;
    public String type;
    public String taskId;

    public ExternalDownloadData() {
    }

    public static ExternalDownloadData build(int gameId, String gameName, String gameIcon, String type,
                                             String downloadUrl, String taskId) {
        ExternalDownloadData data = new ExternalDownloadData();
        SimpleGameInfo game = new SimpleGameInfo();
        game.gameId = gameId;
        game.gameName = gameName;
        game.iconUrl = gameIcon;
        data.game = game;
        data.type = type;
        data.downloadUrl = downloadUrl;
        data.taskId = taskId;
        return data;
    }

    public int getGameId() {
        return game == null ? 0 : game.gameId;
    }

    public String getGameName() {
        return game == null ? null : game.gameName;
    }

    public String getGameIcon() {
        return game == null ? null : game.iconUrl;
    }

    protected ExternalDownloadData(Parcel in) {
        game = in.readParcelable(SimpleGameInfo.class.getClassLoader());
        downloadUrl = in.readString();
        referUrl = in.readString();
        type = in.readString();
        taskId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(game, flags);
        dest.writeString(downloadUrl);
        dest.writeString(referUrl);
        dest.writeString(type);
        dest.writeString(taskId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExternalDownloadData> CREATOR = new Creator<ExternalDownloadData>() {
        @Override
        public ExternalDownloadData createFromParcel(Parcel in) {
            return new ExternalDownloadData(in);
        }

        @Override
        public ExternalDownloadData[] newArray(int size) {
            return new ExternalDownloadData[size];
        }
    };
}
