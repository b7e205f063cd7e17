/*
 * A related-games block on the intro page that fetches its own games. The constructor builds a
 * RecommendModel with a page spec, plus a context made from the page names and the game id.
 * refresh asks that model for the list and hands the results to the caller's callback. Index, tag
 * name and title type are kept for the view to read.
 */
package cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo;

import cn.brivovia.gamemanager.model.common.Title;
import cn.brivovia.gamemanager.model.game.RecommendColumn;
import cn.brivovia.gamemanager.recommend.RecommendModel;
import cn.brivovia.gamemanager.recommend.pojo.RecommendContext;
import cn.brivovia.gamemanager.recommend.pojo.RecommendPage;
import cn.brivovia.gamemanager.recommend.pojo.related.AlgorithmGameDTO;
import cn.brivovia.library.network.ListDataCallback;

import java.util.ArrayList;

public class GameIntroRelativeGameItem extends GameIntroItem<RecommendColumn> {

    private RecommendModel mRecommendModel;

    private String tagName;

    public static final int TYPE_RELATIVE_GAME = 1;

    public static final int TYPE_RELATIVE_COMPANY = 2;

    public static final int TYPE_RELATIVE_LABEL   = 3;

    /**
     * Set only in the constructor; there is no setter.
     */
    private int             index;

    private int titleType;//标签带杠 红色字体UI ---  1，默认显示---  0

    /**
     * data must be non-null because getColumnId is called on it. itemSize falls back to 4 when
     * recommendItemSize is 0 or less: 6 stays 6, 0 becomes 4. columnPage 2 and columnSize 4 are
     * fixed.
     */
    public GameIntroRelativeGameItem(String currentPage, String fromPage, int gameId, int type, RecommendColumn data, Title title, int index) {
        super(gameId, type, data, title);
        mRecommendModel = new RecommendModel("9app_gamezone_related");
        RecommendPage page = new RecommendPage();
        page.columnId = data.getColumnId();
        page.columnPage = 2;
        page.columnSize = 4;
        page.itemSize = data.recommendItemSize > 0 ? data.recommendItemSize : 4;
        mRecommendModel.setPage(page);
        RecommendContext context = new RecommendContext();
        // The context always starts with downloadState 0 and sends the game id as a string, e.g.
        // 123 becomes "123".
        context.downloadState = 0;
        context.currentPage = currentPage;
        context.fromPage = fromPage;
        context.game = String.valueOf(gameId);
        mRecommendModel.setContext(context);
        this.index = index;
    }

    /**
     * Forwards to the model built in the constructor; the results arrive only through the
     * callback.
     */
    public void refresh(ListDataCallback<ArrayList<AlgorithmGameDTO>, Void> callback) {
        mRecommendModel.refresh(true, callback);
    }

    public int getIndex() {
        return index;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    public int getTitleType() {
        return titleType;
    }
}
