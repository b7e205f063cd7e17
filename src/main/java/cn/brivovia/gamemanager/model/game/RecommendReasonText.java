package cn.brivovia.gamemanager.model.game;

import androidx.annotation.Keep;

/**
 * 推荐理由的一段文字
 */
@Keep
public class RecommendReasonText {
    public String rawText;
    public boolean highlight;

    public RecommendReasonText() {
    }

    public RecommendReasonText(String rawText, boolean highlight) {
        this.rawText = rawText;
        this.highlight = highlight;
    }

    public String getRawText() {
        return rawText;
    }

    public void setRawText(String rawText) {
        this.rawText = rawText;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }
}
