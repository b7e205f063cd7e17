package cn.brivovia.gamemanager.model.game.newform;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.common.ModelJson;
import cn.brivovia.gamemanager.model.game.Adm;
import cn.brivovia.gamemanager.model.game.GameGifts;
import cn.brivovia.gamemanager.model.game.download.DownloadBtnData;
import com.r2.diablo.arch.component.navigation.Navigation;
import java.util.List;

/**
 * 新版游戏数据
 */
@Keep
public class GameDTO implements Parcelable {
    /** 点游戏的跳转(详情页链接) */
    public String action;
    /** 跳转时作为 "actionParam" 交给目标页的参数 */
    public String actionParam;
    public int gameId;
    public String gameName;
    public String gameIcon;
    public String gameScore;
    public int gameCommentCount;
    public String recId;
    public String playedTimeContent;
    public GameIntroductionDTO gameIntroduction;
    public GameGifts gift;
    public Adm adm;
    public List<String> gameTags;
    public DownloadBtnData gameButton;

    public int getGameId() {
        return gameId;
    }

    public void jumpToWithActionParam() {
        jumpToWithActionParam(null);
    }

    /**
     * 跳到 action, 并带上 params 和 actionParam
     */
    public void jumpToWithActionParam(Bundle params) {
        if (!TextUtils.isEmpty(action)) {
            Bundle bundle = params != null ? params : new Bundle();
            if (!TextUtils.isEmpty(actionParam)) {
                bundle.putString("actionParam", actionParam);
            }
            Navigation.jumpTo(action, bundle);
        }
    }

    /**
     * 全部标签名, 以 " · " 连接
     */
    public String getTagsStr() {
        return getTagsStr(Integer.MAX_VALUE);
    }

    /**
     * 前 count 个标签名, 以 " · " 连接; "" without tags.
     */
    public String getTagsStr(int count) {
        StringBuilder sb = new StringBuilder();
        if (gameTags != null) {
            int n = 0;
            for (String tag : gameTags) {
                if (n >= count) break;
                if (tag == null || tag.isEmpty()) continue;
                if (n > 0) sb.append(" · ");
                sb.append(tag);
                n++;
            }
        }
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ModelJson.write(dest, this);
    }

    public static final Creator<GameDTO> CREATOR = new Creator<GameDTO>() {
        @Override
        public GameDTO createFromParcel(Parcel source) {
            return ModelJson.read(source, GameDTO.class);
        }

        @Override
        public GameDTO[] newArray(int size) {
            return new GameDTO[size];
        }
    };
}
