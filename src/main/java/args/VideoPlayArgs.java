package args;

import java.util.HashMap;

import cn.brivovia.gamemanager.model.content.ContentDetail;

/**
 * What the video play page was opened with: the content to show first and where the user came
 * from.
 */
public class VideoPlayArgs implements page.ViewModelArgs {

    public String contentId;
    public long feedId;
    public String source;
    public HashMap<String, String> sceneContext;
    /** The comment to scroll to, if any. */
    public String commentId;
    public String recId;
    public String contentIdRead;
    /** The content already loaded by the page that opened this one; null if none. */
    public ContentDetail contentDetail;
}
