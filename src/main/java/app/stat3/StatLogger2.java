/*
 * Takes the lines that BgStatBuilder.report passes on. ContentListPayload wraps such a list as a
 * request parameter named contentList.
 */
package app.stat3;

import java.util.List;

public class StatLogger2 {

    /**
     * 当前不做处理。
     */
    public static void log(List<String> content) {
    }

    private static final String TAG = "BG-STAT";

    public static class ContentListPayload extends request.BaseParams {
        @param.ParamField
        @param.ParamName("contentList")
        public List<String> contentList;

        public ContentListPayload(List<String> content) {
            contentList = content;
        }
    }

}
