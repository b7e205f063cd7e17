package cn.brivovia.gamemanager.modules.search.pojo;

import cn.brivovia.gamemanager.model.game.Game;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 搜索联想词: a word, or a game (showType 2). Each shown word and game counts its position among
 * the words resp. games of the response (GameIndex, DefIndex).
 */
public class AutoCompleteWord {

    /**
     * Number of entries of the last response.
     */
    public static int PAGE_SIZE = 0;

    public String name;
    public int showType;
    public Game game;
    public String queryId;
    public String recId;
    public int isFixed;
    public int showCount;
    /**
     * 1 when the word comes from the user's history.
     */
    public int wordSourceType;

    @JSONField(serialize = false, deserialize = false)
    private String keyword;
    @JSONField(serialize = false, deserialize = false)
    private AbInfo abInfo;
    @JSONField(serialize = false, deserialize = false)
    private final GameIndex gameIndex = new GameIndex();
    @JSONField(serialize = false, deserialize = false)
    private final DefIndex index = new DefIndex();

    public String getName() {
        return name;
    }

    public String getRecId() {
        return recId;
    }

    /**
     * The keyword the user typed when this word was suggested.
     */
    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public AbInfo getAbInfo() {
        return abInfo;
    }

    public void setAbInfo(AbInfo abInfo) {
        this.abInfo = abInfo;
    }

    public GameIndex getGameIndex() {
        return gameIndex;
    }

    public DefIndex getIndex() {
        return index;
    }

    /**
     * Position of an entry among the games of the response; totalCount counts them.
     */
    public static class GameIndex {
        public static int totalCount;
        private int index;

        public int incrementAndGet() {
            index = ++totalCount;
            return index;
        }

        public int getIndex() {
            return index;
        }

        public int getTotal() {
            return totalCount;
        }
    }

    /**
     * Position of an entry among the plain words of the response.
     */
    public static class DefIndex {
        public static int totalCount;
        private int index;

        public int incrementAndGet() {
            index = ++totalCount;
            return index;
        }

        public int getIndex() {
            return index;
        }

        public int getTotal() {
            return totalCount;
        }
    }
}
