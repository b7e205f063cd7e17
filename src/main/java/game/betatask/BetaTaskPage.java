/*
 * Holds one page of beta event items as mapped by fastjson, with paging info in page, the items in
 * content, and a preview block of game info, title and main text.
 */
package game.betatask;

import cn.brivovia.library.network.protocal.model.PageInfo;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BetaTaskPage {

    @JSONField(name = "page")
    public PageInfo page;

    @JSONField(name = "content")
    public List<BetaTaskItem> content;

    @JSONField(name = "preview")
    public Preview preview;

    public static class Preview {

        @JSONField(name = "gameInfo")
        public GameInfo gameInfo;

        @JSONField(name = "title")
        public String title;

        @JSONField(name = "mainText")
        public String mainText;

    }
}
