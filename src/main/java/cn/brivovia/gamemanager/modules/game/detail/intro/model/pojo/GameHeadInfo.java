/*
 * Header data of a game detail page: the game plus optional live room, video, beta info, images
 * and events. isNull reports the header as empty when gameInfo is missing. isEmptyScore also
 * counts a missing evaluation or an empty expert score as having no score.
 */
package cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.brivovia.gamemanager.model.common.Image;
import cn.brivovia.gamemanager.model.community.BoardInfo;
import cn.brivovia.gamemanager.model.content.video.Video;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.model.game.vo.GameEvent;

import com.alibaba.fastjson.annotation.JSONField;
import com.brivovia.cs.interact.open.platform.live.dto.LiveRoomDTO;

import model.NullCheckable;

import java.util.ArrayList;
import java.util.List;

public class GameHeadInfo implements NullCheckable {

    public int showSydabexBottomText; // 是否展示底部文案

    public int showSydabexFollowButton; // 是否展示关注按钮

    public String sydabexBottomText; // 底部文案

    public BoardInfo boardInfo;

    public Game gameInfo;

    public int playCount;

    /**
     * Each JSONField name gives the JSON key the field is read from; videoInfo comes from
     * "videoDto".
     */
    @JSONField(name = "liveRoom")
    @Nullable
    public LiveRoomDTO liveRoom;

    @JSONField(name = "videoDto")
    @Nullable
    public Video videoInfo;

    /**
     * 比比测信息
     */
    @JSONField(name = "bibiBeta")
    @Nullable
    public BibiBetaInfo bibiBeta;

    @Nullable
    public ArrayList<Image> imageList;

    /**
     * 标识数据是真实还是预加载
     */
    public boolean isPreviewData;

    /**
     * 事件
     */
    @Nullable
    public List<GameEvent> eventList;

    public int toolbarHeight;

    public boolean hasPlayerVideo;


    @Override
    public boolean isNull() {
        return gameInfo == null;
    }

    /**
     * The null checks run first, so evaluation and getExpertScore are only reached when gameInfo
     * and evaluation exist.
     */
    public boolean isEmptyScore() {
        return gameInfo == null || gameInfo.evaluation == null || TextUtils.isEmpty(gameInfo.getExpertScore());
    }
}
