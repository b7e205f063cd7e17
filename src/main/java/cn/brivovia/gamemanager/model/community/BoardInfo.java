package cn.brivovia.gamemanager.model.community;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.common.ModelJson;
import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.user.User;
import com.brivovia.cs.interact.open.platform.live.dto.LiveRoomDTO;
import java.util.List;

/**
 * 版块(圈子)
 */
@Keep
public class BoardInfo implements Parcelable {
    public int boardId;
    public String boardName;
    public String logoUrl;
    public int gameId;
    public int followCount;
    public int contentCount;
    public int viewCount;
    public boolean followed;
    /** 0: 直接关注 */
    public int showBoardJoinButton;
    public int gameZoneStatus;
    public LiveRoomDTO liveRoom;
    public List<Content> topContentList;
    public List<User> activeUserList;
    public List<ActiviyBanner> bannerList;
    public List<ActiviyBanner> activityList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ModelJson.write(dest, this);
    }

    public static final Creator<BoardInfo> CREATOR = new Creator<BoardInfo>() {
        @Override
        public BoardInfo createFromParcel(Parcel source) {
            return ModelJson.read(source, BoardInfo.class);
        }

        @Override
        public BoardInfo[] newArray(int size) {
            return new BoardInfo[size];
        }
    };
}
