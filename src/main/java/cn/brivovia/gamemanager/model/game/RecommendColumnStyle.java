package cn.brivovia.gamemanager.model.game;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 推荐栏目的样式
 */
@Keep
public class RecommendColumnStyle {
    public String styleId;
    public int rightCornerStyle;
    public List<RecommendReasonText> reasonTextList;

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public int getRightCornerStyle() {
        return rightCornerStyle;
    }

    public List<RecommendReasonText> getReasonTextList() {
        return reasonTextList;
    }

    public void setReasonTextList(List<RecommendReasonText> reasonTextList) {
        this.reasonTextList = reasonTextList;
    }
}
