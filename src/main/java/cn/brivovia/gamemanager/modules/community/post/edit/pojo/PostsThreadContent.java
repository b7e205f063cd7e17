package cn.brivovia.gamemanager.modules.community.post.edit.pojo;

import android.text.TextUtils;

import cn.brivovia.gamemanager.model.content.post.PostUnit;
import cn.brivovia.gamemanager.model.game.Game;

/**
 * 编辑中的帖子的一段: threadContentType 0 正文, 1 图片, 2 游戏, 3 标题, 4 分隔.
 */
public class PostsThreadContent {

    public int threadContentType;
    public Game game;
    public boolean isCover;
    /**
     * True for a text paragraph made by splitting another at the cursor.
     */
    public boolean isSplitedEditText;
    /**
     * Length of the text last appended by merging a paragraph into this one.
     */
    public int appendTextLength;

    private String text;
    private String imgUrl;
    private int imgWidth;
    private int imgHeight;
    private int gameId;

    public PostsThreadContent() {
    }

    public PostsThreadContent(int threadContentType) {
        this.threadContentType = threadContentType;
    }

    /**
     * A paragraph of a published post: "text", "pic" or "game".
     */
    public PostsThreadContent(PostUnit unit) {
        if (unit == null) {
            return;
        }
        if ("pic".equals(unit.type)) {
            threadContentType = 1;
            imgUrl = unit.getImgUrl();
            imgWidth = unit.getImgWidth();
            imgHeight = unit.getImgHeight();
        } else if ("game".equals(unit.type)) {
            threadContentType = 2;
            gameId = unit.data != null ? unit.data.gameId : 0;
        } else {
            threadContentType = 0;
            text = unit.getText();
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void addText(String more) {
        text = TextUtils.isEmpty(text) ? more : text + more;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImageSize(int width, int height) {
        this.imgWidth = width;
        this.imgHeight = height;
    }

    /**
     * The paragraph's game, or the id it was published with when the game is not loaded.
     */
    public int getGameId() {
        return game != null ? game.getGameId() : gameId;
    }
}
