/*
 * Menu group for actions on a post: string keys for help, recommend, report, favorite, edit,
 * delete and message, with an empty title.
 */
package app.listener.event;

public class PostTags extends MenuGroup {

    public static final String TAG_NAME_POST_HELP = "post_help";

    public static final String TAG_NAME_POST_RECOMMEND = "post_recommend";

    public static final String TAG_NAME_POST_REPORT = "post_report";

    public static final String TAG_NAME_POST_FAVORITE = "post_favorite";

    public static final String TAG_NAME_POST_EDIT = "post_edit";

    public static final String TAG_NAME_POST_DELETE = "post_delete";  // 删除

    public static final String TAG_NAME_POST_MESSAGE = "post_message";

    /**
     * Title is set to an empty string rather than left null, so readers of title get a non-null
     * value.
     */
    public PostTags() {
        title = "";
    }
}
