package cn.brivovia.gamemanager.modules.main.home.findgame.pojo;

import cn.brivovia.gamemanager.model.content.Content;

import java.util.List;

/**
 * 下载后推荐的内容 of a game: its board's news collection and videos.
 */
public class GameDownloadRecContent {
    public int gameId;
    public int boardId;
    public NewsInfo newsInfo;
    public List<Content> contentDtoList;
}
