package board;

import cn.brivovia.gamemanager.model.community.BoardInfo;

/**
 * What the board home page was opened with. The board id is 0 while only the game is known, and
 * is set once the board has been looked up.
 */
public class BoardArgs {

    private int boardId;
    private final int gameId;
    private final String channelId;
    private final BoardInfo boardInfo;

    public BoardArgs(int boardId, int gameId, String channelId, BoardInfo boardInfo) {
        this.boardId = boardId;
        this.gameId = gameId;
        this.channelId = channelId;
        this.boardInfo = boardInfo;
    }

    public int getBoardId() {
        return boardId;
    }

    public void setBoardId(int boardId) {
        this.boardId = boardId;
    }

    public int getGameId() {
        return gameId;
    }

    public String getChannelId() {
        return channelId;
    }

    public BoardInfo getBoardInfo() {
        return boardInfo;
    }
}
