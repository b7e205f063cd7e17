/*
 * Intro section of a game page: QQ groups, notices, brief, developer info, events and recommended
 * IM groups, each optional. isNull decides whether there is anything to show.
 */
package cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.brivovia.gamemanager.model.game.vo.GameEvent;
import cn.brivovia.reserve.pojo.ImGroupInfo;

import model.NullCheckable;

import java.util.List;

/**
 * 游戏简介
 */
public class GameIntro implements NullCheckable {

    /**
     * 群号集合
     */
    @Nullable
    public List<GameQQGroup> gameQQGroupList;

    /**
     * 各种类型的通知
     */
    @Nullable
    public List<GameNotice> gameNoticeList;


    /**
     * 游戏简介信息
     */
    @Nullable
    public GameBrief gameBrief;

    /**
     * 游戏开发者信息
     */
    @Nullable
    public GameDeveloperInfo gameDeveloper;


    /**
     * 事件
     */
    @Nullable
    public List<GameEvent> eventList;

    @Nullable
    public List<ImGroupInfo> recommendGroupList;

    /**
     * True only when all five checks hold. gameNoticeList is not checked, so an intro that holds
     * only notices still counts as null.
     */
    @Override
    public boolean isNull() {
        return (gameDeveloper == null || TextUtils.isEmpty(gameDeveloper.devDesc))
                && (gameQQGroupList == null || gameQQGroupList.isEmpty())
                && (recommendGroupList == null || recommendGroupList.isEmpty())
                && (gameBrief == null || TextUtils.isEmpty(gameBrief.introduction))
                && (eventList == null || eventList.isEmpty());
    }
}
