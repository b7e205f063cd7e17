/*
 * Deprecated string keys for Bundle arguments; interface fields are implicitly public static
 * final.
 */
package message;

@Deprecated
public interface ArgsKeys {
    String ARGS_TAB_INDEX = "tab_index";
    String BUNDLE_SUMMARY = "summary";
    String BUNDLE_TITLE = "title";
    String BUNDLE_TYPE = "type";
    String BUNDLE_IMAGE_URL = "imageUrl";
    String BUNDLE_URL_JUMP_URL = "url_jump_url";
}
