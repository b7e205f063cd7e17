/*
 * Holds the log upload entry point and ContentList, a JSON bean that carries a list of log strings
 * under the key "contentList".
 */
package cn.brivovia.accountsdk.library.network.stat;

import cn.brivovia.accountsdk.base.iface.format.Expose;
import cn.brivovia.accountsdk.base.iface.format.SerializedName;
import cn.brivovia.accountsdk.library.network.entity.json.AbstractJsonBean;

import java.util.List;

/**
 * 日志上传
 */
public class StatUploader {
    private static final String TAG = "BG-STAT";

    public static void postToNet(List<String> logs) {
    }

    /**
     * 日志列表
     */
    public static class ContentList extends AbstractJsonBean {
        @Expose
        @SerializedName("contentList")
        public List<String> contentList;

        /**
         * Keeps the given list itself rather than a copy.
         */
        public ContentList(List<String> logs) {
            contentList = logs;
        }
    }
}
