package cn.brivovia.gamemanager.model.content;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.common.ModelJson;
import cn.brivovia.gamemanager.model.game.Game;
import com.brivovia.cs.interact.open.platform.live.dto.LiveRoomDTO;
import java.util.List;

/**
 * 内容详情
 */
@Keep
public class ContentDetail extends AbstractContent implements Parcelable {
    public int replyCount;
    public int complainStatus;
    /** 版主 */
    public boolean moderator;
    public String originalName;
    public String originalUrl;
    public List<Game> gameInfoList;
    public List<LiveRoomDTO> liveRooms;
    /** 本地: 打开它的场景 */
    public String fromScene;

    public static ContentDetail transform(Content content) {
        if (content == null) {
            return null;
        }
        return ModelJson.parse(ModelJson.toJson(content), ContentDetail.class);
    }

    public boolean isShort() {
        return post != null && post.isShort();
    }

    public boolean isLong() {
        return post != null && !post.isShort();
    }

    /**
     * 置顶
     */
    public boolean isTop() {
        return displayOrder == 1 || displayOrder == 2;
    }

    public boolean hasTag() {
        return tagList != null && !tagList.isEmpty();
    }

    public long getAuthorUcid() {
        return user != null ? user.ucid : 0;
    }

    public long getFirstTopic() {
        return topicList != null && !topicList.isEmpty() ? topicList.get(0).topicId : 0;
    }

    public Game getFirstGame() {
        return gameInfoList != null && !gameInfoList.isEmpty() ? gameInfoList.get(0) : null;
    }

    public int getGameId() {
        Game game = getFirstGame();
        if (game != null) {
            return game.getGameId();
        }
        return board != null ? board.gameId : 0;
    }

    public Game findGame(int gameId) {
        if (gameInfoList != null) {
            for (Game game : gameInfoList) {
                if (game != null && game.getGameId() == gameId) {
                    return game;
                }
            }
        }
        return null;
    }

    public String getVideoCover() {
        if (video != null) {
            return video.getCoverUrl();
        }
        return post != null && post.video != null ? post.video.cover : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ModelJson.write(dest, this);
    }

    public static final Creator<ContentDetail> CREATOR = new Creator<ContentDetail>() {
        @Override
        public ContentDetail createFromParcel(Parcel source) {
            return ModelJson.read(source, ContentDetail.class);
        }

        @Override
        public ContentDetail[] newArray(int size) {
            return new ContentDetail[size];
        }
    };
}
