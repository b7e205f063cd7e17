package cn.brivovia.gamemanager.modules.main.home.mine.model.pojo;

import cn.brivovia.gamemanager.model.community.BoardInfo;

import com.brivovia.cs.interact.open.platform.live.dto.LiveRoomDTO;

/**
 * 我的圈子 (board) with its counts and live room.
 */
public class ForumBoard {
    public int boardId;
    public int gameId;
    public String boardName;
    public String logoUrl;
    public int threadCount;
    public int followCount;
    public int todayPostCount;
    public LiveRoomDTO liveRoom;

    public BoardInfo toBoardInfo() {
        BoardInfo info = new BoardInfo();
        info.boardId = boardId;
        info.gameId = gameId;
        info.boardName = boardName;
        info.logoUrl = logoUrl;
        info.followCount = followCount;
        info.liveRoom = liveRoom;
        return info;
    }
}
