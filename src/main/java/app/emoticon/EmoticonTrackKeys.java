/*
 * Holds string constants in the nested interface EmoticonAction, next to an empty nested interface
 * EmoticonTag.
 */
package app.emoticon;

public class EmoticonTrackKeys {

    public interface EmoticonAction {
        public static final String ADD = "添加表情";
        public static final String COLLECT = "收藏表情";
        public static final String DETAIL = "表情详情";
        public static final String PACKAGE = "表情包详情";
        public static final String PREVIEW = "表情预览";
        public static final String STORE = "表情商店";
    }

    public interface EmoticonTag {
    }
}
