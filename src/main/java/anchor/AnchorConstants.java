/*
 * Defines the key prefixes that keep anchor positions apart from anchor parameters, plus anchor
 * type codes and a content-id parameter key.
 */
package anchor;

public class AnchorConstants {
    public static final String KEY_PARAM_PREFIX = "pAnparam";
    public static final String KEY_INDEX_PREFIX = "pAnchor";

    public static class AnchorType {
        public static final int ANCHOR_TO_NEW = 0;
        public static final int ANCHOR_TO_HOT = 1;
        public static final int ANCHOR_TO_VIDEO_ALL = 2;

        public static final String KEY_ANCHOR_CONTENT_ID = KEY_PARAM_PREFIX + "ContentId";
    }
}
