package cn.brivovia.gamemanager.modules.main.home.pop.ad.model.pojo;

import java.util.List;

/**
 * 底部 tab 引导气泡: one bubble text per tab (home, findGame, live, forum, mine).
 */
public class GuidBubbleList {

    private List<GuidBubbleInfo> data;

    public List<GuidBubbleInfo> getData() {
        return data;
    }

    public void setData(List<GuidBubbleInfo> data) {
        this.data = data;
    }

    public static class GuidBubbleInfo {
        private String tabId;
        private String bubbleText;

        public String getTabId() {
            return tabId;
        }

        public void setTabId(String tabId) {
            this.tabId = tabId;
        }

        public String getBubbleText() {
            return bubbleText;
        }

        public void setBubbleText(String bubbleText) {
            this.bubbleText = bubbleText;
        }
    }
}
