package guide;

import org.json.JSONObject;

/**
 * 安装失败时引导去的客服反馈页编号(配置 feed_back_page_id), -1 为不引导
 */
public class PageGuideInfo {

    public int defaultPageId = -1;
    public int uidChangedPageId = -1;
    public int containerErrorPageId = -1;

    /**
     * A key missing from the config keeps -1.
     */
    public static PageGuideInfo parse(JSONObject json) {
        PageGuideInfo info = new PageGuideInfo();
        info.defaultPageId = json.optInt("defaultPageId", -1);
        info.uidChangedPageId = json.optInt("uidChangedPageId", -1);
        info.containerErrorPageId = json.optInt("containerErrorPageId", -1);
        return info;
    }
}
